/*
 * Runs a timed picture quiz with four name buttons per turn. Characters come as a comma-separated
 * string whose entries split on '~' into an id, the right name and the wrong names, from
 * GetCharacters for a new game or from the "vipquiz" preferences for a saved one.
 * DownloadImageTask fills images in windows of up to 20, and the end of the first window calls
 * prepare, which starts the countdown and play. Answers change giuste and penality, refresh moves
 * on and asks for later windows, and finished shows the points dialog. Leaving an unfinished game
 * writes the s_ keys that onCreate reads back.
 */
package smile.vipquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import java.io.InputStream;
import java.math.RoundingMode;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Play extends Activity {
	
	private ProgressBar timer;
	private TextView missing, seconds, record;
	private ImageView image;
	private Button answer_1,  answer_2, answer_3, answer_4;
	private CountDownTimer counter;
	private String category, type, difficulty;
	public String personaggi;
	/**
	 * correct is the button, 0 to 3, that holds the right name; giuste counts right answers; time
	 * is the game length in ms.
	 */
	private int correct, giuste, time, limit;
	/**
	 * penality shifts the remaining time, +1500 ms per right answer and -2000 per wrong one;
	 * time_left is recomputed on every tick.
	 */
	protected long penality, time_left;
	/**
	 * Turns finished so far; played indexes the entry on screen and moves with it, except that the
	 * last turn raises only sum.
	 */
	private int sum;
	private SharedPreferences p;
	private Errors_Dialogs_Utility EDU = Errors_Dialogs_Utility.getInstance();
	private UiLifecycleHelper uiHelper;
	/**
	 * The picture window, with min included and max excluded, moved by 20 in refresh.
	 */
	public int min =0, max =20;
	/**
	 * finish blocks answers after the end, notClickedYet allows one answer per turn, and done
	 * keeps the end dialog to one.
	 */
	private boolean finish = false, notClickedYet = true, done;
	private int played = 0;
	private int lenght;
	private boolean savedPrepare = false;
	private boolean addedTime = false;
	public ArrayList<String> urls;
	/**
	 * Synchronized because the download thread appends while the UI thread reads; slot i holds the
	 * picture for entry i and is set to null after its turn.
	 */
	private List<Bitmap> images;
	private boolean noConnection = false;
	/**
	 * Set when play finds its picture missing, so the end of the window resumes the turn.
	 */
	private boolean waitingImage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		    uiHelper = new UiLifecycleHelper(this, callback);
		    uiHelper.onCreate(savedInstanceState);
			setContentView(R.layout.play);
			missing = (TextView) this.findViewById(R.id.missing);
			record = (TextView) this.findViewById(R.id.record_play);
			seconds = (TextView) this.findViewById(R.id.seconds);
			p =  getSharedPreferences("vipquiz", MODE_PRIVATE); 
			urls = new ArrayList<String>();
			images = Collections.synchronizedList(new ArrayList<Bitmap>());
			
			// Any type other than "new" restores the game saved under the s_ keys.
			type = getIntent().getExtras().getString("type");


			if (!type.equals("new")) {
				savedPrepare = true;
				EDU.loader(this, getString(R.string.loading_characters));
				personaggi = p.getString("s_personaggi", "");
				difficulty = p.getString("s_difficulty", "");
				time = p.getInt("s_totaltime", 0);
				if (!addedTime) {
					// With time 60000 and s_time 45000, penality is -15000, so the first tick
					// gives -15000 + 3000000 - 2940000 = 45000 ms left.
					penality = -(time - p.getLong("s_time", 0 ));
					addedTime = true;
				}
				
				category = p.getString("s_category", null);		
				
	            SharedPreferences prefs = getSharedPreferences("record_"+category+"_"+ p.getInt("s_limit", 255) +"_"+difficulty, MODE_PRIVATE);
	            int record_giuste = prefs.getInt("record_giuste", 0);
	            int record_lenght = prefs.getInt("record_lenght", 0);
	            record.setText("Record: " + record_giuste + "/" + record_lenght);
				sum = p.getInt("s_sum", 0);
				played = sum;
				giuste = p.getInt("s_correct", 0);
				limit = p.getInt("s_limit", 255);
				seconds.setText(time/1000 +"");
				missing.setText(getString(R.string.giuste)+" "+giuste+"/"+sum);
				


	            String[] matchCharacters = personaggi.split(",");
	            
	            // Placeholders for played turns keep picture indexes equal to entry indexes when
	            // the window appends.
	            for(int i=0; i<sum; i++) {
	            	images.add(null);
	            }
	            lenght = personaggi.split(",").length;
	            // The window starts at the first unplayed entry: with 30 entries and sum 17, min
	            // is 17 and max is 37, clipped to 30.
	            min = sum;
	            max = min + 20;
	            if (max > lenght){
	            	max = lenght;
	            }

	            // Part 0 of each entry names its picture, and the list covers all entries so any
	            // window can index it.
	            for (int i=0; i < matchCharacters.length; i++) { 
	            	String id = matchCharacters[i].split("~")[0];
					urls.add("http://www.quizapp.example/VipMatch/vips/vip_" + id + ".jpg");
				}

	            new DownloadImageTask().execute(urls);
			
			} else {
			category = getIntent().getExtras().getString("category");
			limit = getIntent().getExtras().getInt("limit");
			time = getIntent().getExtras().getInt("time");
			difficulty = getIntent().getExtras().getString("difficulty");
			seconds.setText(time/1000 +"");
			
			new GetCharacters().execute();
	         
            SharedPreferences prefs = getSharedPreferences("record_"+category+"_"+ limit +"_"+difficulty, MODE_PRIVATE);
            int record_giuste = prefs.getInt("record_giuste", 0);
            int record_lenght = prefs.getInt("record_lenght", 0);
            record.setText("Record: " + record_giuste + "/" + record_lenght);
      		// Starting a new game drops any saved one.
      		p.edit().putString("s_personaggi", null).commit();
      		p.edit().putLong("s_time", 0 ).commit();
      		p.edit().putInt("s_sum", 0).commit();
      		p.edit().putInt("s_correct", 0).commit();
      		p.edit().putString("s_category", null).commit();
      		p.edit().putInt("s_limit", 0).commit();
      		p.edit().putInt("s_totaltime", 0).commit();

			}

	}
	
	
    /**
     * Runs once, after the first window downloads. The 3000000 ms countdown ticks every
     * millisecond, and the game's own limit is time_left, derived from the elapsed ticks, time and
     * penality.
     */
    public void prepare () {
		timer = (ProgressBar) this.findViewById(R.id.timer);
		image = (ImageView) this.findViewById(R.id.imageVIP);
		answer_1 = (Button) this.findViewById(R.id.answer_1);
		answer_2 = (Button) this.findViewById(R.id.answer_2);
		answer_3 = (Button) this.findViewById(R.id.answer_3);
		answer_4 = (Button) this.findViewById(R.id.answer_4);


		//to get the smooth time
		timer.setMax(3000000);
		counter = new CountDownTimer(3000000, 1) {
			public void onTick(long millisUntilFinished) {
				// Elapsed time is 3000000 - millisUntilFinished: with time 60000 and penality 0,
				// after 10 s this gives 2990000 - 2940000 = 50000 ms.
				time_left = penality + millisUntilFinished - (3000000 - time);
				// The used share is scaled to the maximum: (60000 - 50000) * 3000000 / 60000 =
				// 500000, a sixth. Because time_left is a long, the product is computed in long
				// and does not overflow.
				timer.setProgress((int) ((time - time_left)*3000000/time)); 
				// This equals time_left / 1000, and rounding up to one decimal shows 12.34 as
				// 12.4.
				float remainingSeconds = 3000.0f - (((3000000-time_left)))/1000.0f;
				NumberFormat numf = NumberFormat.getNumberInstance();
				numf.setMaximumFractionDigits(1);
				numf.setRoundingMode(RoundingMode.CEILING);
			    // Penalties can bring time_left to zero long before onFinish, so the game ends
			    // here.
			    if (remainingSeconds <= 0 ) {
			    	time_left = 0;
			    	finished(true);
			    } else {
			    	seconds.setText(numf.format(remainingSeconds) +"");
			    }
			}

			@Override
			public void onFinish() {
				finished(true);
			}
		}.start();
		play();
	}


public void play() {
	Random rand = new Random();
	final Button[] buttons = {answer_1, answer_2, answer_3, answer_4};
	final String[] matchCharacters = personaggi.split(",");
    lenght = personaggi.split(",").length;
	
	// Part 1 is the right name and parts 2 to 4 fill the other buttons, so each entry needs at
	// least five parts.
	final String[] turnCharacters = matchCharacters[played].split("~");
	int used=2;
	// used hands parts 2, 3 and 4 to the other buttons in order.
	correct = rand.nextInt(4);

	
	// The image of played may still be downloading: the loader shows until its batch ends.
	if (images.size() <= played) {
		waitingImage = true;
		EDU.loader(this, getString(R.string.loading_characters));
		return;
	}
	image.setImageBitmap(images.get(played));


	for(int i=0; i<4; i++) {
		if(i==correct) {
			buttons[correct].setText(Errors_Dialogs_Utility.getInstance().toProperCase(turnCharacters[1]));
		} else {
			buttons[i].setText(Errors_Dialogs_Utility.getInstance().toProperCase(turnCharacters[used]));
			used++;
		}	
	}

	answer_1.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			buttonCliked(0,buttons);

		}
	});

	answer_2.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			buttonCliked(1,buttons);

		}
	});

	answer_3.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			buttonCliked(2,buttons);

		}
	});

	answer_4.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			buttonCliked(3,buttons);
		}
	});

}

/**
 * Only the first click of a turn counts. A right answer turns green and adds 1500 ms; a wrong one
 * turns red, shows the right button green and takes 2000 ms. The next turn follows 400 ms later.
 */
public void buttonCliked (int which, Button[] buttons) {
	if(!finish){
		if(notClickedYet) {
			if(correct == which) {
				buttons[which].setBackgroundColor(getResources().getColor(R.color.MediumSeaGreen));
				refreshAfterMillis(400);
				giuste++;
				penality += 1500;
			} else {
				buttons[which].setBackgroundColor(getResources().getColor(R.color.MediumVioletRed));
				buttons[correct].setBackgroundColor(getResources().getColor(R.color.MediumSeaGreen));
				refreshAfterMillis(400);
				penality -= 2000;
			}
			notClickedYet = false;
		}

	}
}

public void refresh() {
	// With 30 entries, the refresh after the thirtieth answer finds sum 29, makes it 30 and ends
	// the game.
	if (sum != personaggi.split(",").length-1) {
		images.set(played, null);
		played++;
		play();
		sum++;
		// The next window is fetched 10 turns ahead: with 50 entries, min 0 and max 20, reaching
		// sum 10 moves them to 20 and 40 and downloads entries 20 to 39.
		if (sum == max-10) {
			min += 20;
			max += 20;
			if (max > lenght){
				max = lenght;
			}

			new DownloadImageTask().execute(urls);
		}
	} else {
		sum++;
		finished(true);
	}
	missing.setText(getString(R.string.giuste)+" "+giuste+"/"+sum);
	notClickedYet = true;
	answer_1.setBackgroundColor(getResources().getColor(R.color.PurpleQuiz));
	answer_2.setBackgroundColor(getResources().getColor(R.color.PurpleQuiz));
	answer_3.setBackgroundColor(getResources().getColor(R.color.PurpleQuiz));
	answer_4.setBackgroundColor(getResources().getColor(R.color.PurpleQuiz));
}

/**
 * Only onFinish matters here; it runs refresh on the UI thread after i ms.
 */
public void refreshAfterMillis(long i) {
	new CountDownTimer(i, 1) {

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {	
			refresh();
		}
	}.start();
}

/**
 * Several paths end the game, and done keeps the dialog and cleanup to a single run. Only a
 * "saved" game clears its keys here, because a new one already did so in onCreate.
 */
public void finished(boolean b) {
	counter.cancel();
	finish = true;
	if (!done) {
		pointsDialog();	

		if (type.equals("saved")) {
			p.edit().putString("s_personaggi", null).commit();
			p.edit().putLong("s_time", 0 ).commit();
			p.edit().putInt("s_sum", 0).commit();
			p.edit().putInt("s_correct", 0).commit();       
		}
		
		done = true;
	}
}

/**
 * Cancelling the dialog closes the screen. Message sends the nickname and a summary, and it is
 * skipped if the version lookup fails.
 */
public void pointsDialog() {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			finish();			
		}		
	});
	
	Adapter_Points adapter = new Adapter_Points(this, this, giuste, time_left,lenght, category, limit+"", difficulty, uiHelper);
	String nick = getSharedPreferences("vipquiz", MODE_PRIVATE).getString("nickname", "");
	try {
		PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        String version = pInfo.versionName;
        // The cast applies before the division, so 45678 ms is reported as 45 s.
        new Message().execute(nick, "Ho finito la partita: " + giuste + "/" + lenght + " in " + (int) time_left/1000 + "s. Vrs: " + version);
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	}
	builder.setAdapter(adapter, null);
	builder.show();
}


public class GetCharacters extends AsyncTask<String, String, String> {


    @Override
    protected void onPreExecute() {
        super.onPreExecute();      
        EDU.loader(Play.this, getString(R.string.loading_characters));
    }

    @Override
    protected String doInBackground(String... params) {
		// The default locale's three-letter language code is sent along with the category and
		// limit.
		String lingua = Locale.getDefault().getISO3Language();
		return WebServices.getInstance().getCharacters(category, limit, lingua);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        
        // A null result counts as a connection failure, which closes the screen.
        if (result != null) {
        personaggi = result;

        String[] matchCharacters = personaggi.split(",");
        
        for (int i=0; i < matchCharacters.length; i++){ 
        	String id = matchCharacters[i].split("~")[0];
			urls.add("http://www.quizapp.example/VipMatch/vips/vip_" + id + ".jpg");
		}
        
        // This first window ends with min still 0, so onPostExecute calls prepare.
        new DownloadImageTask().execute(urls);

        } else {
        cError();
        }
    }
  }

public class Message extends AsyncTask<String, String, String> {
	@Override
	protected String doInBackground(String... params) {
		
		return WebServices.getInstance().messages(params[0], params[1]);
}
}


private class DownloadImageTask extends AsyncTask<ArrayList<String>, Void, Bitmap> {
	// The batch as min and max stood when it was made; refresh moves them on while it downloads.
	private final int first = min, last = max;

    @Override
    protected Bitmap doInBackground(ArrayList<String>... urls) {
    	
    Bitmap bitmap = null;
    	// Appends bitmaps for indexes first to last-1 in order. Any failure calls cError, which
    	// finishes the screen.
    	for (int i = first; i < last; i++) {
    		Log.i("Images", ""+i);
    		try {
    			InputStream in = new URL(urls[0].get(i)).openStream();
    			bitmap = BitmapFactory.decodeStream(in);
    			in.close();
    			images.add(bitmap);
    		} catch (Exception e) {
    			e.printStackTrace();
    			// the error toast and loader must be handled on the UI thread
    			runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					cError();
    				}
    			});
    		}	    	
    	}	
    	return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        Errors_Dialogs_Utility.getInstance().dismissLoader();
        // This reads the current min, not first, so only the first window before any refresh
        // vibrates and prepares. A restored game past its first turn relies on savedPrepare
        // instead.
        if (min == 0){
        	Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    		v.vibrate(125);
    		prepare(); 
    		savedPrepare = false;
        }
        if (min > 0 && savedPrepare) {  
        	prepare(); 
        	savedPrepare = false;

        }
        // Resumes a turn that play left waiting.
        if (waitingImage) {
        	waitingImage = false;
        	play();
        }
    }
    
}


/**
 * Also closes the screen and sets noConnection, so onDestroy does not save the game.
 */
public void cError() {
	Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show();	
	Errors_Dialogs_Utility.getInstance().dismissLoader();
	finish();
	noConnection = true;
}

//FUNZIONI PER GESTIRE IL FACEBOOK

private Session.StatusCallback callback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        onSessionStateChange(session, state, exception);
	    }
	};
	
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	    uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
	        @Override
	        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	            Log.e("Activity", String.format("Error: %s", error.toString()));
	        }
	
	        @Override
	        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	            Log.i("Activity", "Success!");
	            FacebookDialog.getNativeDialogDidComplete(data);
	        }
	    });
	}
	
private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	 }

@Override
protected void onResume() {
	 // The countdown restarts from 3000000, so penality is reset: with time 60000 and time_left
	 // 40000 it becomes -20000, and the next tick gives 40000.
	 if (counter != null) {
		counter.start();
		penality = -(time - time_left); 
	 }
	super.onResume();
    uiHelper.onResume();
	
}

@Override
protected void onStop() {
	 if (counter != null) {
		counter.cancel();
	 }
	super.onStop();
	 uiHelper.onStop();
}

@Override
protected void onPause() {
	 if (counter != null) {
		counter.cancel();
	 }
	super.onPause();
	 uiHelper.onPause();
}

@Override
protected void onRestart() {
	 if (counter != null) {
		counter.start();
		penality = -(time - time_left); 
	}
	super.onRestart();
}

@Override
public void onBackPressed() {
	if (counter != null) {
		counter.cancel();
	}
	// Saves the s_ keys that onCreate restores for any type other than "new".
	if (!finish) {
		p.edit().putString("s_personaggi", personaggi).commit();
		p.edit().putLong("s_time", time_left).commit();
		Log.i("s_time", time_left+"");
		p.edit().putInt("s_sum", sum).commit();
		p.edit().putInt("s_correct", giuste).commit();
		p.edit().putString("s_category", category).commit();
		p.edit().putInt("s_limit", limit).commit();
		p.edit().putInt("s_totaltime", time).commit();
		p.edit().putString("s_difficulty", difficulty).commit();
		Log.i("s_totaltime", time+"");
		Toast.makeText(this, R.string.partita_salvata, Toast.LENGTH_LONG).show();
	}
	super.onBackPressed();
}

@Override
protected void onDestroy() {
	 if (counter != null) {
		counter.cancel();
	 }
	// The same save, unless the game ended or a connection error closed the screen.
	if (!finish && !noConnection) {
		p.edit().putString("s_personaggi", personaggi).commit();
		p.edit().putLong("s_time", time_left).commit();
		p.edit().putInt("s_sum", sum).commit();
		p.edit().putInt("s_correct", giuste).commit();
		p.edit().putString("s_category", category).commit();
		p.edit().putInt("s_limit", limit).commit();
		p.edit().putInt("s_totaltime", time).commit();
		p.edit().putString("s_difficulty", difficulty).commit();
		
	}
	super.onDestroy();
}

@Override
protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	uiHelper.onSaveInstanceState(outState);
}

}
