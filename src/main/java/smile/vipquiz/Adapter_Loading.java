/*
 * Supplies the single list row of a loading dialog. It inflates the custom_loader layout and
 * writes the message given at construction into its loadingText view.
 */
package smile.vipquiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Adapter with exactly one row: the loading dialog's spinner beside its message.
 */
public class Adapter_Loading extends BaseAdapter{
	private LayoutInflater inflater;
	private String msg;
	
	public Adapter_Loading(Context context, String msg) {
		this.msg = msg;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Fixed at one, so getView is asked only for position 0. getItem and getItemId return null
		// and 0 because the row carries no data.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored. With a null root, the
		// layout's own root layout params are not applied.
		View v = inflater.inflate(R.layout.custom_loader, null);
		TextView loadingText = (TextView)v.findViewById(R.id.loadingText);
		loadingText.setText(msg);
		return v;
	}

}
