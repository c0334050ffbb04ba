/*
 * Builds the end-of-game summary as a one-row list adapter. It shows this game's correct answers
 * and remaining time next to the best result saved for the same category, question limit and
 * difficulty, and flags a new best. The OK button closes the hosting activity and stores the
 * result when it beats the saved one. The share button posts an Open Graph action through the
 * Facebook dialog and reports the share to the web service on a background task. Both listeners
 * read the values captured by the constructor and by getView.
 */
package smile.vipquiz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class Adapter_Points extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private Activity activity;
	private int corrects;
	private String category;
	private int length;
	/**
	 * Remaining game time in milliseconds; zero or less is shown as 0 s and counts as time having
	 * run out.
	 */
	private long time_left;
	private View v;
	private String limit;
	private String difficulty;
	private UiLifecycleHelper UIHelper;
	
	/**
	 * context is later cast to Activity for the share dialog, so it must be an Activity; UIhelper
	 * receives the pending share call so its result can be tracked.
	 */
	public Adapter_Points(Context context, Activity activity, int corrects, long time_left, int length, String category, String limit, String difficulty, UiLifecycleHelper UIhelper) {
		this.context = context;
		this.activity = activity;
		this.corrects = corrects;
		this.length = length;
		this.category = category;
		this.time_left = time_left;
		this.limit = limit;
		this.difficulty = difficulty;
		this.UIHelper = UIhelper;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public int getCount() {
		// The adapter always has exactly one row, the summary, so getItem and getItemId carry no
		// data.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored; the field v only
		// keeps the last one.
		v = inflater.inflate(R.layout.dialog_points, null);
		
		TextView record = (TextView)v.findViewById(R.id.record);
		record.setVisibility(View.GONE);
		
		TextView giuste = (TextView)v.findViewById(R.id.giuste);
		giuste.setText(corrects+"/"+length);
		
		TextView tempo = (TextView)v.findViewById(R.id.tempo);
		float time = 0;
		// Zero or negative remaining time stays 0, which picks the time-out label below; for
		// example, 12345 ms gives 12.345 s.
		if(time_left > 0){
			time = (float)time_left/1000;
		}
		
		TextView lbl = (TextView)v.findViewById(R.id.lbl_punti);
		if(time == 0){
			lbl.setText(R.string.tempo_scaduto);
		}else{
			lbl.setText(R.string.partita_finita);
		}
		// Answering every question overrides either label, even when time_left is 0.
		if(corrects == length){
			lbl.setText(R.string.hai_vinto);
		}
		
		final NumberFormat numf = NumberFormat.getNumberInstance();
		numf.setMaximumFractionDigits(1);
		// With one fraction digit and CEILING, 12.345 s prints as 12.4 and 12.0 prints as 12,
		// using the device locale's separator.
		numf.setRoundingMode(RoundingMode.CEILING);
		
		tempo.setText(numf.format(time)+" s");
		
		// Records live in a separate preferences file for each category, limit and difficulty
		// combination, so each setting keeps its own best.
		final SharedPreferences prefs = activity.getSharedPreferences("record_"+category+"_"+limit+"_"+difficulty, Context.MODE_PRIVATE);
		// With no saved record all three values read 0, so any game with at least one correct
		// answer, or with time left, counts as a new record.
		final int record_giuste = prefs.getInt("record_giuste", 0);
		final int record_lenght = prefs.getInt("record_lenght", 0);
		final long record_time_left = prefs.getLong("record_time_left", 0);
		
		TextView tv_record_giuste = (TextView)v.findViewById(R.id.giuste_record);
		tv_record_giuste.setText(record_giuste+"/"+record_lenght);
		
		TextView tv_time_left = (TextView)v.findViewById(R.id.tempo_record);
		float record_seconds = 0;
		if(record_time_left > 0){
			record_seconds = (float)record_time_left/1000;
		}

		tv_time_left.setText(numf.format(record_seconds)+" s");
		
		// A new record: more correct answers, or as many with more time left
		if(corrects > record_giuste || (corrects == record_giuste && time_left > record_time_left)){
			record.setVisibility(View.VISIBLE);
		}
		
		Button ok = (Button)v.findViewById(R.id.ok_point);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish only schedules teardown, so the commits below still run. The condition
				// repeats the badge test on the same captured values, so what is stored matches
				// what was shown.
				activity.finish();
				if(corrects > record_giuste || (corrects == record_giuste && time_left > record_time_left)){
					// Each of the three edits commits synchronously on its own; count, length and
					// time are stored together only when the whole block runs.
					prefs.edit().putInt("record_giuste", corrects).commit();
					prefs.edit().putInt("record_lenght", length).commit();
					prefs.edit().putLong("record_time_left", time_left).commit();
				}
			}
		});
		
		// Final copy of this game's time, because the share listener can only capture final locals.
		final float time1 = time;
		Button share = (Button)v.findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	    		OpenGraphObject game = OpenGraphObject.Factory.createForPost("vipquizfb:play");
	        	game.setProperty("title", context.getString(R.string.fb_title));
	        	game.setProperty("image", "http://www.app-logo.example/logo.png");
	        	game.setProperty("url", "https://play.google.com/store/apps/details?id=smile.vipquiz");
	        	String f = context.getResources().getString(R.string.fb_message);
	        	// The fb_message resource is filled with the correct count, the total, the
	        	// formatted seconds and the category, in that order.
	        	String fb_message = String.format(f, corrects, length, numf.format(time1), category);
	        	game.setProperty("description", fb_message);
	    		
	    		OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
	            action.setProperty("game", game);
		        // This cast requires the adapter's context to be an Activity.
		        FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder((Activity) context, action, "vipquizfb:play", "game").build();
		        
		        // Registering the presented call lets UiLifecycleHelper match the share result
		        // when it comes back to the activity.
		        UIHelper.trackPendingDialogCall(shareDialog.present());
		        // The nickname comes from the shared "vipquiz" preferences and is null if none has
		        // been saved.
		        String nickname = context.getSharedPreferences("vipquiz", Context.MODE_PRIVATE).getString("nickname", null);
				new Message().execute(nickname, "Ho condiviso su Facebook");
			}
		});
		
	
		return v;
	}
	
	/**
	 * A fire-and-forget task: params[0] is the nickname and params[1] the message text. The
	 * returned string is unused because there is no onPostExecute.
	 */
	public class Message extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			return WebServices.getInstance().messages(params[0], params[1]);
		}

	}

}
