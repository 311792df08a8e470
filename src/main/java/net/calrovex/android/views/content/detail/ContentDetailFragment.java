/*
 * Base for content detail screens that supplies the shared click listeners and the share-menu
 * flow, each pushing a follow-up fragment onto the hosting GZBaseActivity. Subclasses fill
 * cardSetId and recommendContentModels, attach these listeners, and implement shareStartActivity.
 * onShareOptionsItemSelected shows a two-item dialog when both sharing options apply, goes
 * straight to sendToFriend when only sending applies, and otherwise does nothing.
 */
package net.calrovex.android.views.content.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.bundle.BundleModelFragment;
import net.calrovex.android.views.cardset.detail.CardSetDetailFragmentCallback;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import net.calrovex.android.views.inquiry.InquiryFragment;
import net.calrovex.android.views.profile.ProfileListFragment;

public abstract class ContentDetailFragment extends Fragment implements CardSetDetailFragmentCallback {
	public ArrayList<ClassRoomModel> classRoomModels;
  public Long cardSetId;
  public ArrayList<net.calrovex.android.logic.content.model.RecommendContentModel> recommendContentModels;

	/**
	 * Opens the inquiry screen in PROBLEM mode for cardSetId when isClickEvent allows the tap.
	 */
	protected View.OnClickListener onProblemButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			GZLog.d("OnProblemButtonClick");
	    if (GZClickEventUtil.isClickEvent()) {
  			InquiryFragment fragment = InquiryFragment.newInstance(cardSetId, InquiryFragment.InquiryModeType.PROBLEM);
  			((GZBaseActivity)getActivity()).pushContent(fragment);
	    }
		}
	};

	/**
	 * Opens the list of profiles studying cardSetId.
	 */
	protected View.OnClickListener onStudyCountButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
	    if (GZClickEventUtil.isClickEvent()) {
			  ProfileListFragment fragment = ProfileListFragment.newInstance(cardSetId, ProfileListFragment.ProfileListRequestType.PL_TYPE_CARD_SET_STUDYING);
			  ((GZBaseActivity)getActivity()).pushContent(fragment);
	    }
		}
	};

  /**
   * Detail fragments opened from the related list receive this fragment as their callback, so
   * their deletion notice arrives here.
   */
  @Override
  public void cardSetDeleted() {

  }

	protected AdapterView.OnItemClickListener onRelatedItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (GZClickEventUtil.isClickEvent()) {
  			// A position past the end of recommendContentModels, or a null list, is ignored.
  			if (recommendContentModels != null && recommendContentModels.size() > position) {
			  	net.calrovex.android.logic.content.model.RecommendContentModel model = recommendContentModels.get(position);

			  	// Bundle entries open a bundle screen; all others open a card set detail screen
			  	// with this fragment as callback.
			  	if (model.isBundleType()) {
				  	BundleModelFragment fragment = BundleModelFragment.newInstance(model.cardSetId);
				  	((GZBaseActivity)getActivity()).pushContent(fragment);

				  } else {
          	RenewalCardSetDetailFragment fragment = RenewalCardSetDetailFragment.newInstance(model.cardSetId);
          	fragment.setCallback (ContentDetailFragment.this);
				  	((GZBaseActivity)getActivity()).pushContent(fragment);
				  }
			  }
      }
		}
	};

  protected void onShareOptionsItemSelected(final ContentModel.VisibilityCd visibilityCd, final boolean mine) {
    if (isVisibleSendToFriend(visibilityCd, mine)) {
      if (isVisibleShareStartActivity(visibilityCd, mine)) {
        // The order of items sets the index checked in the click handler: 0 sends to a friend and
        // 1 starts the share activity.
        String[] items = new String[]{getString(R.string.label_send_to_friend), getString(R.string.label_share_start_activity)};

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
          .setTitle(getString(R.string.label_share_contents))
          .setItems(items, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                  sendToFriend (visibilityCd, mine);

                } else if (which == 1) {
                  shareStartActivity();
                }
              }
          })
          .create();
        alertDialog.show();

      } else {
        sendToFriend (visibilityCd, mine);
      }
    }
  }

  protected boolean isVisibleSendToFriend(ContentModel.VisibilityCd visibilityCd, boolean mine) {
    // Public and FDO content can be sent by anyone, and the user's own content can be sent at any
    // visibility; other users' content at any other visibility gets no share action.
    boolean isVisible = (visibilityCd == ContentModel.VisibilityCd.PBL ||
                         visibilityCd == ContentModel.VisibilityCd.FDO ||
                         mine);

    return isVisible;
  }

  public void sendToFriend(ContentModel.VisibilityCd visibilityCd, boolean mine) {
    // Reached through onShareOptionsItemSelected only for PBL, FDO or own content, so this error
    // covers the user's own private content and names its visibility text.
    if (visibilityCd == ContentModel.VisibilityCd.PVT && mine) {
      AlertDialog alertDialog = GZAlertDialogUtil.createErrorMessage(getActivity(), getString(R.string.error_send_to_friend_visibility, visibilityCd.getText(getActivity())));
      alertDialog.show();

    } else {
      ContentSendToFriendFragment fragment = ContentSendToFriendFragment.newInstance(this.cardSetId);
			((GZBaseActivity)getActivity()).pushContent(fragment);
    }
  }

  protected boolean isVisibleShareStartActivity(ContentModel.VisibilityCd visibilityCd, boolean mine) {
    // The mine flag is not used; only public content offers the share activity.
    return (visibilityCd == ContentModel.VisibilityCd.PBL);
  }

  protected abstract void shareStartActivity();
}
