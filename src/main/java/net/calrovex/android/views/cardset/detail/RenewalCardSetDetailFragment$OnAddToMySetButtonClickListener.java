package net.calrovex.android.views.cardset.detail;

import android.view.View;
import android.widget.Toast;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.logic.content.add_to_my_sets.AddToMySetsLogic;

class RenewalCardSetDetailFragment$OnAddToMySetButtonClickListener implements View.OnClickListener {
    final RenewalCardSetDetailFragment fragment;

    RenewalCardSetDetailFragment$OnAddToMySetButtonClickListener(RenewalCardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        GZLog.d("CardSetDetailFragment OnAddToMySetButtonClickListener Start");
        AddToMySetsLogic addToMySetsLogic = new AddToMySetsLogic();
        // Toggles on mySetsFolder: not in my sets adds the set, otherwise removes it. The local
        // model and toast change right after the request call.
        if (!fragment.cardSetModel.mySetsFolder) {
            //マイセットに追加
            addToMySetsLogic.addToMySetsForCardSet(fragment, fragment.cardSetModel.cardSetId);

            fragment.cardSetModel.addToMySets();
            Toast.makeText(fragment.getActivity(), 2131165339, Toast.LENGTH_SHORT).show();
            // Only adding is tracked. Removal sends no event.
            GZMixpanelManager.track(GZMixpanelManager.Event.MY_SET_CARD_SET_ADD);
        } else {
            //マイセットから削除
            addToMySetsLogic.delFromMySetsForCardSet(fragment, fragment.cardSetModel.cardSetId);

            fragment.cardSetModel.delFromMySets();
            Toast.makeText(fragment.getActivity(), 2131165347, Toast.LENGTH_SHORT).show();
        }

        // The header is rebuilt with false for state 1 and true for 2. Any other value, including
        // 3, only logs an error and leaves the header as it was.
        switch (fragment.isPromotional()) {
            case 1:
                fragment.generalHeaderView.configureGeneralHeaderView(fragment.cardSetModel, false);
                break;
            case 2:
                fragment.generalHeaderView.configureGeneralHeaderView(fragment.cardSetModel, true);
                break;
            default: GZLog.e("cardSetModel is null");
                break;
        }
    }
}
