/*
 * Sets up the record screen by inflating its layout, finding the high-score list view and
 * allocating empty holders for category titles, player names and points; nothing here fills them
 * or binds the list.
 */
package smile.vipquiz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class Record extends Activity{

	
	private String[][][] asds;
	private String records;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);
		
		//dichiarazioni
		class Titles
		{
			String category, difficulty, limit;
		}
		
		ListView lv= (ListView) findViewById(R.id.highscores);
		// Three levels of three slots each, 27 strings, all starting as null.
		asds =new String[3][3][3];
		List<Titles> tit = new ArrayList<Titles>();
		List<String> names = new ArrayList<String>();
		List<Integer> points = new ArrayList<Integer>();
		
	}
}
