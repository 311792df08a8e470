/*
 * Row view for the service settings list. It inflates view_sns_settings_list into itself, and
 * configureCell shows the service name and a connected or disconnected label.
 */
package net.calrovex.android.views.sns_settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.logic.sns_settings.SnsSettingsModel;

public class SnsSettingsListView extends LinearLayout {

    public SnsSettingsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_sns_settings_list, this);
    }

    /**
     * The adapter reuses cells, so this sets both texts on every call. No value from a previous
     * row is left behind.
     */
    public void configureCell(SnsSettingsModel model) {
        TextView serviceNameTextView = (TextView)findViewById(R.id.service_name_text_view);
        TextView serviceStatusTextView = (TextView)findViewById(R.id.service_status_text_view);

        serviceNameTextView.setText(model.service);
        // The label depends only on model.connected. disconnectable does not change the text.
        String status =
                model.connected ?
                        getResources().getString(R.string.sns_settings_connected)
                        : getResources().getString(R.string.sns_settings_disconnected);
        serviceStatusTextView.setText(status);
    }
}
