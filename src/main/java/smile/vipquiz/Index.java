/*
 * The start screen. On first launch it asks for a nickname and may show a one-time tutorial; it
 * also asks now and then for a store review, keeping all of this in the "vipquiz" preferences. The
 * review due time is a millisecond timestamp under "review". The version13 flag sets it one day
 * ahead once, "not now" pushes it another day, and opening the store pushes it out of reach.
 * Dialog answers are reported to the web service through the background Message task, and the main
 * buttons open game setup, another app's store page and the info screen.
 */
package smile.vipquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class Index extends Activity {
	private SharedPreferences prefs;
	/**
	 * Read once in onCreate; the nickname dialog does not update this field, so review messages in
	 * the same session send the value read at start.
	 */
	private String nickname;
	/**
	 * Read once in onCreate and reused by the review dialog's not-now button.
	 */
	private long now;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.index);
	    
	    prefs = getSharedPreferences("vipquiz", Context.MODE_PRIVATE);
	    nickname = prefs.getString("nickname", null);
	    // Defaults to true, so the tutorial appears after the first nickname is saved; it is
	    // cleared once shown.
	    final boolean tutorial = prefs.getBoolean("tutorial", true);
	    
	    now = Calendar.getInstance().getTimeInMillis();
	    // One-time step: without the flag, the first review prompt is set for 86400000 ms (24
	    // hours) after now, and the flag stops later launches from moving it.
	    boolean version13 = prefs.getBoolean("version13", false);
	    if(!version13){
	    	prefs.edit().putLong("review", (now + 86400000)).commit();
	    	prefs.edit().putBoolean("version13", true).commit();
	    }
	    
	    if(nickname == null){
	    	final Dialog d = new Dialog(this);
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(R.layout.dialog_nickname);
			d.getWindow().setBackgroundDrawable( new ColorDrawable(Color.WHITE));
			// The dialog can't be cancelled, so it stays until a non-empty nickname is entered.
			d.setCancelable(false);
			
			final EditText nick = (EditText)d.findViewById(R.id.nickname);
			
			Button done = (Button)d.findViewById(R.id.nickname_done);
			done.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Trimming means a name of only spaces is rejected like an empty one.
					String text = nick.getText().toString().trim();
					if(text.length() == 0){
						Toast.makeText(Index.this, R.string.devi_inserire_un_nickname, Toast.LENGTH_LONG).show();
					}else{
						prefs.edit().putString("nickname", text).commit();
						d.cancel();
						// The tutorial only follows a nickname entry, so with a nickname already
						// stored it never shows from here.
						if(tutorial){
							tutorial(text);
						    prefs.edit().putBoolean("tutorial", false).commit();
						}
					}
				}
			});
			
			d.show();
	    }
	    
	    // Without a stored time the default is now, and now > now is false, so no prompt appears.
	    long reviewTime = prefs.getLong("review", now);
	    Log.i("Now", now + "");
	    Log.i("ReviewTime", reviewTime + "");
	    
	    if(now > reviewTime){
	    	review();
	    }
	    
	    Button gioca = (Button)findViewById(R.id.gioca);
	    gioca.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new  Intent(Index.this, SaveChoiche.class);
				startActivity(i);
				// Slides the next screen in from the left while this one fades.
				overridePendingTransition(R.anim.translate_left, android.R.anim.fade_out);
				}
		});
	    
	    ImageButton vipMatch = (ImageButton)findViewById(R.id.vipmatch);
	    vipMatch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The market: URI opens the store app's page for the other app.
				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("market://details?id=smile.vipmatch"));
				startActivity(goToMarket);
			}
		});
	    
	    Button info = (Button)findViewById(R.id.info);
	    info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Index.this, Info.class);
				startActivity(i);
				overridePendingTransition(R.anim.translate_left, android.R.anim.fade_out);
			}
		});
	}
	
	/**
	 * Shows the cancelable review request. Cancelling with back or an outside touch leaves the due
	 * time unchanged, so the prompt returns on the next launch.
	 */
	public void review(){
		final Dialog d = new Dialog(this);
    	d.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	d.setContentView(R.layout.dialog_request);
    	d.getWindow().setBackgroundDrawable( new ColorDrawable(Color.WHITE));
    	d.setCancelable(true);
    	
    	TextView title = (TextView)d.findViewById(R.id.title_dialog);
    	TextView text = (TextView)d.findViewById(R.id.text_dialog);
    	Button si = (Button)d.findViewById(R.id.si);
    	Button no = (Button)d.findViewById(R.id.no);
    	
    	title.setText(R.string.ti_piaciuto_vipquiz_);
    	text.setText(R.string.text_review);
    	si.setText(R.string.go_playstore);
    	no.setText(R.string.not_now);
    	
    	si.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=smile.vipquiz");
	    		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	    		// 99999999999999 ms is thousands of years past the epoch, so now never exceeds it
	    		// again.
	    		prefs.edit().putLong("review", 99999999999999L).commit();
	    		new Message().execute(nickname, "Ho recensito VipQuiz");
	    		d.cancel();
			}
		});
    	
    	no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.cancel();
				// Postpones the prompt by one day from when this screen was created, not from the
				// click.
				prefs.edit().putLong("review", (now + 86400000)).commit();
				new Message().execute(nickname, "Aspetto a recensire");
			}
		});
    	
    	d.show();
	}
	
	/**
	 * Reports the install or update first, then shows a one-button dialog with the tutorial text
	 * formatted with the nickname.
	 */
	public void tutorial(String nick){
		new Message().execute(nick, "Ho scaricato/aggiornato VipQuiz");
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	d.setContentView(R.layout.dialog_request);
    	d.getWindow().setBackgroundDrawable( new ColorDrawable(Color.WHITE));
    	d.setCancelable(true);
    	
    	TextView title = (TextView)d.findViewById(R.id.title_dialog);
    	TextView text = (TextView)d.findViewById(R.id.text_dialog);
    	text.setGravity(Gravity.FILL);
    	Button si = (Button)d.findViewById(R.id.si);
    	Button no = (Button)d.findViewById(R.id.no);
    	// The layout is shared with the review dialog, so the second button is hidden to leave one
    	// acknowledge button.
    	no.setVisibility(View.GONE);
    	
    	title.setText(R.string.benvenuto_su_vipquiz);
    	String tutorial = getResources().getString(R.string.tutorial);
    	String format = String.format(tutorial, nick);
    	text.setText(format);
    	si.setText(R.string.capito);
    	
    	si.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.cancel();
			}
		});
    	
    	d.show();
	}
	
	/**
	 * params[0] is the nickname, possibly null, and params[1] the message; the response is
	 * discarded.
	 */
	public class Message extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			return WebServices.getInstance().messages(params[0], params[1]);
		}

	}
}
