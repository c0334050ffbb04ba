/*
 * Shows an information screen that fills the version label from the installed package info and
 * turns its icons and buttons into actions. Three of them open external pages through ACTION_VIEW
 * intents, and the others open small dialogs built from layouts on each click. The bug dialog
 * hands its text to sendEmail, the nickname dialog stores the name in the "vipquiz" preferences,
 * and the suggestion dialog starts a Suggerimenti task that calls the web service off the UI
 * thread. The field d holds the bug or suggestion dialog opened last, and the task's result
 * handler cancels whichever one it refers to at that moment.
 */
package smile.vipquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class Info extends Activity {

	/**
	 * Shared by the bug and suggestion dialogs, with each click replacing the reference; the
	 * nickname dialog uses its own local variable and leaves this field alone.
	 */
	protected Dialog d;
	private String nome;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);

        final Button bug = (Button) this.findViewById(R.id.reportBug);
        final Button editNickname = (Button) this.findViewById(R.id.editNickname);
        
        final ImageView twitter = (ImageView) this.findViewById(R.id.twitter);
        final ImageView facebook = (ImageView) this.findViewById(R.id.facebook);
        final Button recensione = (Button) this.findViewById(R.id.reviewUs);
               
        final TextView vers = (TextView) this.findViewById(R.id.version);
        
        // If the lookup fails, only a stack trace is printed and the label keeps whatever text the
        // layout gives it.
        try {
        	PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			vers.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        
        twitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				    Uri uri = Uri.parse("https://twitter.com/#!/quizapp_example");
		            startActivity(new Intent(Intent.ACTION_VIEW, uri));				
			}
		});
        
        facebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    Uri uri = Uri.parse("http://www.facebook.com/pages/QuizPage/000000000000000");
		        startActivity(new Intent(Intent.ACTION_VIEW, uri));
				
			}
		});
        
        
        recensione.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=smile.vipquiz");
		        startActivity(new Intent(Intent.ACTION_VIEW, uri));
				
			}
		});
        
        
        bug.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            
	            // A new dialog is made on every tap, so the form always starts empty.
	            d = new Dialog(Info.this);
	            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            d.setContentView(R.layout.dialog_bug);
	            d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
	            
	            final EditText email = (EditText) d.findViewById(R.id.email);
	            Button send = (Button) d.findViewById(R.id.send_email);
	              
	            send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						// Trimming means text of only spaces counts as empty, so the error toast
						// shows and the dialog stays open for another try.
						String text = email.getText().toString().trim(); 
						if (text.length() > 0 ) {						
							sendEmail(text);
							d.cancel();
						} else {
							Toast.makeText(Info.this, R.string.error_empty_text, Toast.LENGTH_LONG).show();
						}
					}
				});
	            
	            d.show();
	            
	            
			}
		});
        
        
        
        editNickname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
		        // This local shadows the field d, so the done listener below closes exactly this
		        // dialog.
		        final Dialog d = new Dialog(Info.this);
		        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        d.setContentView(R.layout.dialog_nickname);
		        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
		        d.setCancelable(true);
		        
		        final EditText nick = (EditText) d.findViewById(R.id.nickname);
		        Button done = (Button) d.findViewById(R.id.nickname_done);
		        done.setText(R.string.modifica);
		        
		        done.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							String text = nick.getText().toString().trim();
							// An empty or all-space name is refused with a toast, and nothing is
							// stored.
							if (text.length() == 0) {
								Toast.makeText(Info.this, R.string.error_nickname, Toast.LENGTH_LONG).show();
							} else {
							// The "nickname" key in "vipquiz" is the one Play.pointsDialog reads
							// when it reports a finished game.
							SharedPreferences prefs = getSharedPreferences("vipquiz", MODE_PRIVATE);
							// commit writes synchronously, so the name is stored before the dialog
							// closes.
							prefs.edit().putString("nickname", text).commit();
							d.cancel();
						}
					}
				});
		        
		        d.show();
			}
		});
        
        
        final Button sugg = (Button) this.findViewById(R.id.sugg);
        sugg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d = new Dialog(Info.this);
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(R.layout.dialog_hint);
				d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
				
				final Spinner S_categories = (Spinner) d.findViewById(R.id.categories);
				final EditText nome = (EditText) d.findViewById(R.id.nome);

				Button invia = (Button) d.findViewById(R.id.invia);
				// The spinner shows these three localized labels, and the text of the chosen label
				// is what gets sent, not an index.
				String[] categories = {getString(R.string.personaggi_famosi), getString(R.string.sportivi), getString(R.string.fumetti_cartoni)};
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(Info.this, android.R.layout.simple_list_item_1, categories);
				S_categories.setAdapter(adapter);
				invia.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String text = nome.getText().toString().trim();
						String category = S_categories.getSelectedItem().toString();
						
						if (text.length() == 0) {
							Toast.makeText(Info.this, R.string.error_character_name, Toast.LENGTH_LONG).show();
						} else {
							text = Errors_Dialogs_Utility.getInstance().toProperCase(text);
							Toast.makeText(Info.this, R.string.sending, Toast.LENGTH_SHORT).show();
							// The five arguments map in order onto WebServices.suggerimenti, and
							// the last three are sent as empty strings. The task, not this click,
							// cancels the dialog.
							new Suggerimenti().execute(text, category, "", "", "");	
						}

					}
				});
				d.show();
				
			}
		});
	}
	
	
	/**
	 * Reports a failed request and hides the shared loader, but unlike Play.cError it leaves this
	 * screen open.
	 */
	public void cError() {
		Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show();	
		Errors_Dialogs_Utility.getInstance().dismissLoader();
	}
	
	@SuppressWarnings("deprecation")
	protected void sendEmail(String text) {
		// The recipient, subject and the user's text go in as extras of a message/rfc822 send,
		// which is offered through a chooser titled from resources.
		Intent email = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
		email.setType("message/rfc822");
		String[] to = {"bugs@quizapp.example"};
		email.putExtra(Intent.EXTRA_EMAIL, to);
		email.putExtra(Intent.EXTRA_SUBJECT, "Bug");
		email.putExtra(Intent.EXTRA_TEXT, text);
		try {
			// An ActivityNotFoundException from starting the chooser is caught and shown as a
			// toast.
			startActivity(Intent.createChooser(email, getString(R.string.client_mail)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(Info.this, "No email client installed.", Toast.LENGTH_LONG).show();
		}
	
	}
	
	
	/**
	 * Sends one suggestion, so params must hold five strings, which are read by index 0 to 4. A
	 * null result from the service counts as a connection failure.
	 */
	public class Suggerimenti extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			
			return WebServices.getInstance().suggerimenti(params[0],params[1],params[2],params[3],params[4]);
		}
		
		protected void onPostExecute(String result) {
			if (result == null) {
				cError();
			} else {
				Toast.makeText(Info.this, result, Toast.LENGTH_SHORT).show();
			}
			// The dialog in d is cancelled whether or not the call succeeded.
			d.cancel();
			super.onPostExecute(result);
		}	
	}
	
}
