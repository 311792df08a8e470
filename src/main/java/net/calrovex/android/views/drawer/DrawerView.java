/*
 * A single drawer row that inflates drawer_view into itself. configureCell fills the icon, the
 * title and a numeric badge from a DrawerRow. Counters are read from the application object only
 * for NOTIFICATIONS and FRIENDS, so every other row gets 0, which hides the badge. It extends
 * GZCheckedLayout so the row can reflect a checked state.
 */
package net.calrovex.android.views.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.views.drawer.DrawerAdapter.DrawerRow;

public class DrawerView extends GZCheckedLayout {

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the layout's children directly, which is what lets
        // configureCell find them by id.
        LayoutInflater.from(context).inflate(R.layout.drawer_view, this);

        setBackgroundColor(getResources().getColor(R.color.white_pressed));
    }

    public void configureCell(DrawerRow drawerRow) {
        ((ImageView) findViewById(R.id.imgView_icon)).setImageResource(drawerRow.imageResourceId);
        ((TextView) findViewById(R.id.textView_title)).setText(getContext().getString(drawerRow.titleResourceId));
        
        // For example, NOTIFICATIONS with notificationNum 3 shows "3", while DASHBOARD stays 0 and
        // its badge is hidden.
        int number = 0;
        if (drawerRow == DrawerRow.NOTIFICATIONS)
            number = GZApplication.getApplication().notificationNum;
        else if (drawerRow == DrawerRow.FRIENDS)
            number = GZApplication.getApplication().unreadfriendRequestNum;

        TextView redBullionView = (TextView) findViewById(R.id.textView_notifNum);
        redBullionView.setText(String.valueOf(number));
        // GONE rather than INVISIBLE, so a hidden badge takes no space in the row.
        if (number == 0)
            redBullionView.setVisibility(GONE);
        else
            redBullionView.setVisibility(VISIBLE);

    }
}
