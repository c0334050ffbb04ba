/*
 * Offers a new game or the loading of a saved one, choosing its behaviour from whether the
 * "s_personaggi" key exists in the private "vipquiz" preferences. Starting a new game while that
 * key exists first shows a confirm dialog, and confirming opens Game_Settings with type "new". The
 * load button opens Play with type "saved" only when the key exists; otherwise it is greyed.
 * onResume checks the key again, so the button follows saves made or removed on other screens.
 */
package smile.vipquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class SaveChoiche extends Activity{

	
	private SharedPreferences prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_choiche);
		
		// The click handlers and onResume read this field, which relies on onCreate having run
		// first, as the activity lifecycle ensures.
		prefs = getSharedPreferences("vipquiz", MODE_PRIVATE);
		
		Button nuova = (Button) findViewById(R.id.nuova);
		Button carica = (Button) findViewById(R.id.carica);

		nuova.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Read at click time, not cached, so a save written after this screen opened still
				// triggers the overwrite warning.
				String personaggi = prefs.getString("s_personaggi", null);
				if(personaggi != null)
				{
					final Dialog d = new Dialog(SaveChoiche.this);
					
					d.requestWindowFeature(Window.FEATURE_NO_TITLE);
					d.setContentView(R.layout.dialog_request);
					
					// A white background replaces the default dialog window background behind the
					// custom layout.
					d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
					
					TextView title = (TextView) d.findViewById(R.id.title_dialog);
					TextView text = (TextView) d.findViewById(R.id.text_dialog);
					Button si = (Button) d.findViewById(R.id.si);
					Button no = (Button) d.findViewById(R.id.no);
					
					title.setText(R.string.sovrascrivere);
					text.setText(R.string.overwrite_text);
					si.setText(R.string.si_gioca);
					no.setText(R.string.no);
					
					si.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent i = new Intent(SaveChoiche.this,Game_Settings.class);
							i.putExtra("type", "new");
							startActivity(i);
							overridePendingTransition(R.anim.translate_left, android.R.anim.fade_out);
							// Closing the dialog after starting the next activity keeps it from
							// still showing when the user comes back here.
							d.cancel();
						}
						
						
					});
					
					// Declining only dismisses the dialog and leaves the saved game and this
					// screen untouched.
					no.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							d.cancel();
							
						}
					});
					d.show();
				}
				else
				{
					// With no save there is nothing to overwrite, so setup starts straight away
					// with the same extras and animation as the confirmed path.
					Intent i = new Intent(SaveChoiche.this,Game_Settings.class);
					i.putExtra("type", "new");
					startActivity(i);
					overridePendingTransition(R.anim.translate_left, android.R.anim.fade_out);
				}
			}
		});
		
		
		
		String personaggi = prefs.getString("s_personaggi", null);
		// With no save the button is only greyed and gets no listener, so taps on it do nothing.
		if(personaggi == null)
		{
			carica.setBackgroundColor(getResources().getColor(R.color.TransGray));			
		}
		else
		{
			
			carica.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(SaveChoiche.this,Play.class);
					i.putExtra("type", "saved");
					startActivity(i);
					overridePendingTransition(R.anim.translate_left, android.R.anim.fade_out);				
				}
			});						
		}
	}


	@Override
	protected void onResume() {
		
		super.onResume();
		// Looked up again because the reference from onCreate was a local variable.
		Button carica = (Button) findViewById(R.id.carica);
		
		// onResume also runs right after onCreate, so on first start this check sets the final
		// state of the button.
		String personaggi = prefs.getString("s_personaggi", null);
		if(personaggi == null)
		{
			carica.setBackgroundColor(getResources().getColor(R.color.TransGray));
			// Removes a listener set earlier in case the save has disappeared since then.
			carica.setOnClickListener(null);
		}
		else
		{
			
			// Restores the normal colour, which a previous resume may have replaced with grey.
			carica.setBackgroundColor(getResources().getColor(R.color.PurpleQuiz));
			carica.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(SaveChoiche.this,Play.class);
					i.putExtra("type", "saved");
					startActivity(i);
					overridePendingTransition(R.anim.translate_left, android.R.anim.fade_out);				
				}
			});					
		}
	}
}
