/*
 * Lets the player pick a category, a character count and a difficulty, then starts Play with those
 * choices and a time limit derived from count and difficulty. Each option button is wired by
 * clickToChose, which highlights it within its group through buttonBehav and stores its value in a
 * field. The play button checks that all three fields are set before building the intent. All
 * wiring happens in onResume, so the layout and listeners are rebuilt each time the activity
 * returns to the front.
 */
package smile.vipquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class Game_Settings extends Activity{
	/**
	 * 0 and the empty strings mean "not chosen yet"; the play handler checks them in this order:
	 * count, category, difficulty.
	 */
	protected int number = 0;
	protected String category = "";
	protected String difficulty = "";
	/**
	 * Time limit in milliseconds, passed to Play as the "time" extra.
	 */
	protected int time;
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-inflating the layout resets the button highlights, while the selection fields keep
		// their values.
		setContentView(R.layout.game_settings);
		
		Button vips = (Button) findViewById(R.id.vips);
		Button sportivi = (Button) findViewById(R.id.sportivi);
		Button fumetti = (Button) findViewById(R.id.fumetti);
		final Button[] categories = {vips, sportivi, fumetti};
		clickToChose(vips, true, "Personaggi Famosi", categories);
		clickToChose(sportivi, true, "Sportivi", categories);
		clickToChose(fumetti, true, "Fumetti & Cartoni", categories);
		
		Button _25 = ((Button)findViewById(R.id._25));
		Button _50 = ((Button)findViewById(R.id._50));
		Button _100 = ((Button)findViewById(R.id._100));
		final Button[] numbers = {_25, _50, _100};
		clickToChose(_25, 25, numbers);
		clickToChose(_50, 50, numbers);
		clickToChose(_100, 100, numbers);

		Button facile = ((Button)findViewById(R.id.facile));
		Button medio = ((Button)findViewById(R.id.medio));
		Button difficile = ((Button)findViewById(R.id.difficile));
		final Button[] difficulties = {facile, medio, difficile};
		clickToChose(facile, false, "facile", difficulties);
		clickToChose(medio, false, "medio", difficulties);
		clickToChose(difficile, false, "difficile", difficulties);
		
		Button play = (Button)findViewById(R.id.play);
		play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("Gioca", number + " " + category + " " + difficulty);
				if(number == 0){
					Toast.makeText(getApplicationContext(), R.string.error_characters_number, Toast.LENGTH_LONG).show();
				}else if(category.equals("")){
					Toast.makeText(getApplicationContext(), R.string.error_category, Toast.LENGTH_LONG).show();
				}else if(difficulty.equals("")){
					Toast.makeText(getApplicationContext(), R.string.error_difficulty, Toast.LENGTH_LONG).show();
				}else{
					Intent i1 = new Intent(Game_Settings.this, Play.class);
					// The launching intent must carry extras, otherwise getExtras() returns null
					// here.
					i1.putExtra("type", getIntent().getExtras().getString("type"));
					i1.putExtra("category", category);
					// Time scales with count and difficulty. facile gives 1000 ms per character
					// (25 gives 25000), medio gives 17000, 30000 or 75000, and difficile gives
					// 10000, 20000 or 50000 for 25, 50 or 100.
					if(number == 25){
						if(difficulty.equals("facile")){
							time = 25000;
						}else if(difficulty.equals("medio")){
							time = 17000;
						}else{
							time = 10000;
						}
					}else if(number == 50){
						if(difficulty.equals("facile")){
							time = 50000;
						}else if(difficulty.equals("medio")){
							time = 30000;
						}else{
							time = 20000;
						}
					}else if(number == 100){
						if(difficulty.equals("facile")){
							time = 100000;
						}else if(difficulty.equals("medio")){
							time = 75000;
						}else{
							time = 50000;
						}
					}else if(number == 255){
						time = 0;
					}
					i1.putExtra("time", time);
					i1.putExtra("limit", number);
					i1.putExtra("difficulty", difficulty);
					startActivity(i1);
					// finish removes the settings screen, so leaving Play does not return here.
					finish();
				}
			}
		});
	}
	
	/**
	 * Gives choiche the dark colour and every other button in its group the normal one, so each
	 * group shows a single selection.
	 */
	public void buttonBehav(Button[] set,  Button choiche){
		 for (int i = 0; i < set.length; i++) {
			 if(set[i].equals(choiche)){
				 set[i].setBackgroundColor(getResources().getColor(R.color.DarkPurpleQuiz));
			 }else{
		         set[i].setBackgroundColor(getResources().getColor(R.color.PurpleQuiz));
		      }
		 }
	}
	
	/**
	 * Count buttons store their int in number.
	 */
	public void clickToChose(final Button button, final int value, final Button[] set){
		 button.setOnClickListener(new View.OnClickListener() {
				
				@Override
		 		public void onClick(View v) {
					buttonBehav(set, button);
					number = value;
				}
			});
	}
	
	/**
	 * The flag routes the value: true writes category, false writes difficulty.
	 */
	public void clickToChose(final Button button, final boolean isCategory, final String value, final Button[] set){
		 button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonBehav(set, button);
				if(isCategory){
					category = value;
				}else{
					difficulty = value;
				}
			}
		});
	}
	
	/**
	 * params[0] is the nickname and params[1] the message text; the web service response is
	 * discarded.
	 */
	public class Message extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			return WebServices.getInstance().messages(params[0], params[1]);
		}

	}
}
