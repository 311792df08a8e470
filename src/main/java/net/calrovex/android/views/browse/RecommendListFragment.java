/*
 * Shows a browse list of content from the "recommended" search path, with a description line and a
 * settings menu. Loading is inherited from AbstractContentSearchFragment. When the settings dialog
 * reports done, the list is reloaded through refresh.
 */
package net.calrovex.android.views.browse;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import net.calrovex.android.R;
import net.calrovex.android.views.browse.base.AbstractContentSearchFragment;
import net.calrovex.android.views.settings.RecommendSettingsDialogFragment;

public class RecommendListFragment extends AbstractContentSearchFragment {
    @Override
    protected String getSearchPath() {
        return "recommended";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.menu_recommend);

        // The description view belongs to the inherited layout, so it is set here, after the view
        // exists.
        description.setVisibility(View.VISIBLE);
        description.setText(R.string.description_of_recommend);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Unlike the other browse lists, this neither calls super.onCreateOptionsMenu nor
        // onCreateOptionsMenuSearchView, so only the recommend menu is inflated.
        getActivity().getMenuInflater().inflate(R.menu.recommend, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        int id = item.getItemId();
        if (id == R.id.action_settings) {
            RecommendSettingsDialogFragment fragment = new RecommendSettingsDialogFragment();
            fragment.setOnDoneListener(new RecommendSettingsDialogFragment.OnDoneListener() {
                @Override
                public void onDone() {
                    refresh();
                }
            });
            // Shown with a null tag; its onDone listener calls refresh so the list reloads after
            // the dialog finishes.
            fragment.show(getFragmentManager(), null);

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
