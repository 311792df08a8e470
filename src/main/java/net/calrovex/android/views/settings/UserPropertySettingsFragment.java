/*
 * Shows one button row per user property and reports the property behind a tapped button to a
 * listener. newInstance stores the list in the arguments, onCreate reads it back, onCreateView
 * finds the row container, and onActivityCreated fills that container, so the lifecycle order is
 * relied on.
 */
package net.calrovex.android.views.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.logic.settings.model.UserPropertyModel;

public class UserPropertySettingsFragment extends Fragment {

    ArrayList<UserPropertyModel> userProperties;

    OnNextClickListener onNextClickListener;

    private ViewGroup mySelfTypeGroup;
    /**
     * Counts rows added so far; getChildAt(row_count) finds the new row only if mySelfTypeGroup
     * starts with no children.
     */
    private int row_count;

    public static UserPropertySettingsFragment newInstance(ArrayList<UserPropertyModel> userProperties) {
        UserPropertySettingsFragment fragment = new UserPropertySettingsFragment();

        Bundle b = new Bundle();
        b.putSerializable("userProperties", userProperties);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        userProperties = (ArrayList<UserPropertyModel>) b.getSerializable("userProperties");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_property_settings, container, false);

        mySelfTypeGroup = (ViewGroup) view.findViewById(R.id.mtg);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        row_count = 0;
        for (UserPropertyModel model : userProperties) {
            // Inflating with a root attaches the row to mySelfTypeGroup and returns the group
            // rather than the row, so the row is then fetched by index.
            getActivity().getLayoutInflater().inflate(R.layout.member_type_row, mySelfTypeGroup);

            // The button id is the row index, used to look up the property on click.
            TableRow row = (TableRow) mySelfTypeGroup.getChildAt(row_count);
            ((Button) row.getChildAt(0)).setId(row_count);
            ((Button) row.getChildAt(0)).setText(model.userPropertyShowName);

            ((Button) row.getChildAt(0)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that GZClickEventUtil.isClickEvent rejects are ignored.
                    if(GZClickEventUtil.isClickEvent()) {
                        int id = v.getId();
                        UserPropertyModel model = userProperties.get(id);
                        // The listener is called directly, so setOnNextClickListener must have
                        // been called before a tap gets this far.
                        onNextClickListener.onNextClick(model);
                    }
                }
            });
            row_count++;
        }
    }

    public void setOnNextClickListener(OnNextClickListener onNextClickListener) {
        this.onNextClickListener = onNextClickListener;
    }

    public interface OnNextClickListener {
        void onNextClick(UserPropertyModel userProperty);
    }
}
