/*
 * Binds SnsSettingsModel rows to SnsSettingsListView cells and reuses a recycled cell when one is
 * given. Rows that are connected but cannot be disconnected are disabled.
 */
package net.calrovex.android.views.sns_settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.logic.sns_settings.SnsSettingsModel;

public class SnsSettingsListAdapter extends ArrayAdapter<SnsSettingsModel> {

    public SnsSettingsListAdapter(Context context, int resource, List<SnsSettingsModel> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SnsSettingsModel item = getItem(position);
        if (convertView == null) {
            convertView = new SnsSettingsListView(getContext(), null);
        }
        SnsSettingsListView view = (SnsSettingsListView)convertView;
        view.configureCell(item);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        SnsSettingsModel item = getItem(position);
        // A row that is not connected is enabled. A row that is connected and disconnectable is
        // enabled. A row that is connected but not disconnectable is disabled.
        return !item.connected || item.disconnectable;
    }

}
