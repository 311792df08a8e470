/*
 * Click handler that toggles the current card set in or out of My Sets. It sends the add or remove
 * request through AddToMySetsLogic, flips the local model and shows a matching toast. It tracks
 * the add event only, then redraws the general header.
 */
package net.calrovex.android.views.cardset.detail;

import android.view.View;
import android.widget.Toast;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.logic.content.add_to_my_sets.AddToMySetsLogic;

class OnAddToMySetButtonClickListener implements View.OnClickListener {
    final CardSetDetailFragment fragment;

    OnAddToMySetButtonClickListener(CardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        GZLog.d("CardSetDetailFragment OnAddToMySetButtonClickListener Start");
        // A new logic object is made per click, and the fragment is handed to each request.
        AddToMySetsLogic mLogic = new AddToMySetsLogic();
        // mySetsFolder decides the direction: false adds, true removes.
        if (!fragment.cardSetModel.mySetsFolder) {
            mLogic.addToMySetsForCardSet(fragment, fragment.cardSetModel.cardSetId);
            // The local model is flipped right after the request call, without any result being
            // checked.
            fragment.cardSetModel.addToMySets();
            Toast.makeText(fragment.getActivity(), R.string.card_set_detail_view_add_to_my_sets_toast, Toast.LENGTH_SHORT).show();
            GZMixpanelManager.track(GZMixpanelManager.Event.MY_SET_CARD_SET_ADD);
        } else {
            mLogic.delFromMySetsForCardSet(fragment, fragment.cardSetModel.cardSetId);
            fragment.cardSetModel.delFromMySets();
            Toast.makeText(fragment.getActivity(), R.string.card_set_detail_view_del_to_my_sets_toast, Toast.LENGTH_SHORT).show();
        }
        // A return of 1 redraws the header with false and 2 with true; any other value only logs
        // an error and leaves the header as it is.
        switch (fragment.isPromotional()) {
            case 1:
                fragment.generalHeaderView.configureGeneralHeaderView(fragment.cardSetModel, false);
                break;

            case 2:
                fragment.generalHeaderView.configureGeneralHeaderView(fragment.cardSetModel, true);
                break;

            default:
                GZLog.e("cardSetModel is null");
                break;
        }
        GZLog.d("CardSetDetailFragment OnAddToMySetButtonClickListener End");
    }
}
