/*
 * Adapts a list of string-keyed maps into two-line list rows. createDataMap builds each map under
 * the three key constants, getView copies the two text entries into the android.R.id.text1 and
 * text2 views of the row, and isEnabled reads the boolean entry so the ListView can treat a row as
 * clickable or not.
 */
package net.calrovex.android.views.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrovex.android.R;

public class ApplicationInfoAdapter extends ArrayAdapter<Map<String, Object>> {

	/**
	 * The three keys are shared by createDataMap and the two readers, so a map built any other way
	 * must use the same keys and value types.
	 */
	public static final String APPLICATION_INFO_DATA_KEY_TEXT1 = "text1";
	public static final String APPLICATION_INFO_DATA_KEY_TEXT2 = "text2";
	public static final String APPLICATION_INFO_DATA_KEY_ENABLED = "enabled";

	public ApplicationInfoAdapter(Context context, int resource, List<Map<String, Object>> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// The row layout is always application_info_list_item; the resource passed to the
			// constructor is not used here. A recycled convertView skips inflation and only has
			// its texts rewritten.
			convertView = inflater.inflate(R.layout.application_info_list_item, null, false);
		}

		TextView text1View = (TextView) convertView.findViewById(android.R.id.text1);
		TextView text2View = (TextView) convertView.findViewById(android.R.id.text2);
		Map<String, Object> data = getItem(position);
		text1View.setText((String)data.get(APPLICATION_INFO_DATA_KEY_TEXT1));
		text2View.setText((String)data.get(APPLICATION_INFO_DATA_KEY_TEXT2));

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		Map<String, Object> data = getItem(position);
		// The stored value is unboxed, so every map must hold a non-null Boolean under the enabled
		// key or this throws NullPointerException.
		return (Boolean)data.get(APPLICATION_INFO_DATA_KEY_ENABLED);
    }

	public static Map<String, Object> createDataMap(String text1, String text2, Boolean enabled) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put(APPLICATION_INFO_DATA_KEY_TEXT1, text1);
		data.put(APPLICATION_INFO_DATA_KEY_TEXT2, text2);
		data.put(APPLICATION_INFO_DATA_KEY_ENABLED, enabled);
		return data;
	}
}
