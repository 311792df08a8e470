/*
 * Shows the detail of one badge: its image, name and acquisition condition, plus a share button
 * only for the viewer's own acquired badge. The badge arrives either whole through the first
 * factory or as member and badge ids through the second, in which case onActivityCreated fetches
 * it with ProfileBadgeLogic.getBadge. Both paths end in configureViews, which must run after the
 * view exists because it looks up every widget through getView(). The share button starts
 * invisible and only configureViews can reveal it. A tap starts a share activity whose return,
 * under REQUEST_CODE_SHARE, makes onActivityResult report the share.
 */
package net.calrovex.android.views.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONObject;

import net.calrovex.android.R;
import net.calrovex.android.common.GZShareManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.tracking.GZMixpanelManager.Event;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.logic.profile.ProfileBadgeLogic;
import net.calrovex.android.logic.share.ShareLogic.SnsShareType;
import net.calrovex.android.views.base.GZSmartImageView;

public class ProfileBadgeDetailFragment extends Fragment {
	/**
	 * Request code for the share activity; onActivityResult matches on it.
	 */
	private static final int REQUEST_CODE_SHARE = 1;

	public static ProfileBadgeDetailFragment newInstance(BadgeModel model, boolean mine, boolean acquire) {
		ProfileBadgeDetailFragment fragment = new ProfileBadgeDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("model", model);
		args.putBoolean("mine", mine);
		args.putBoolean("acquire", acquire);
		fragment.setArguments(args);
		return fragment;
	}

	public static ProfileBadgeDetailFragment newInstance(Long memberId, Long badgeId) {
		ProfileBadgeDetailFragment fragment = new ProfileBadgeDetailFragment();
		Bundle args = new Bundle();
		args.putLong("memberId", memberId);
		args.putLong("badgeId", badgeId);
		// "mine" is true when the member id stored in preferences equals memberId; Long.equals
		// compares the boxed values, not references.
		args.putBoolean("mine", GZPreferenceManager.sharedManager().getMemberId().equals(memberId));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profile_badge_detail_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The id-based factory stores no "model", so badge is null here, and that null selects the
		// fetch branch below.
		final BadgeModel badge = (BadgeModel) getArguments().getSerializable("model");
		final boolean mine = getArguments().getBoolean("mine");

		// The page view is tracked only for an own, acquired badge passed in whole; a badge
		// fetched by id is null at this point and is never tracked here.
		if (mine && null != badge && badge.acquired) {
			GZMixpanelManager.track(Event.BADGE_OVERLAY_PV);
		}

		// Hidden first so that only configureViews can reveal it, once the badge is known.
		getView().findViewById(R.id.shareButton).setVisibility(View.INVISIBLE);
		ImageButton closeButton = (ImageButton) getView().findViewById(R.id.closeButton);
		// The close button works only when a model was passed in; in the id-based mode it is
		// hidden.
		if (badge != null) {
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		} else {
			closeButton.setVisibility(View.INVISIBLE);
		}

		// バッジの設定
		if (badge != null) {
			configureViews(badge, mine);
		} else {
			// Read as primitive longs and boxed; a missing key would give 0.
			Long memberId = getArguments().getLong("memberId");
			Long badgeId = getArguments().getLong("badgeId");
			new ProfileBadgeLogic().getBadge(this, memberId, badgeId, new GZDataAccessBaseModel.Callback() {
				@Override
				public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
					// The badge fields are read from the "bean" object of the result map.
					JSONObject json = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "bean");
					BadgeModel badge = BadgeModel.initWithJSONObject(json);
					configureViews(badge, mine);
				}

				@Override
				public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
					// An error dialog appears only when the server sent a non-empty message;
					// otherwise the failure is silent and the views stay unconfigured.
					if (!TextUtils.isEmpty(resultModel.message)) {
						GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the share request is handled, and resultCode is not checked, so share information
		// is sent however the share activity ended.
		switch (requestCode) {
			case REQUEST_CODE_SHARE:
				GZShareManager.sendShareInformation(this, SnsShareType.BADGE);
				break;

			default:
				break;
		}
	}

	/**
	 * Picks the filled or the blank badge image by badge.acquired and sizes its URL to the image
	 * view's layout params. The acquisition title and message labels are set only for an acquired
	 * badge; otherwise they keep their layout text.
	 */
	final void configureViews(final BadgeModel badge, boolean mine) {
		// バッジ画像の取得
		GZSmartImageView badgeImageView = (GZSmartImageView) getView().findViewById(R.id.badgeImageView);

		// バッジ画像のセット
		String imageUrl;
		if (badge.acquired) {
			// 取得済み
			imageUrl = GZUrlUtil.convertImageUrl(badge.badgeImageUrl, badgeImageView.getLayoutParams());
			((TextView) getView().findViewById(R.id.imageTitleLabel)).setText(getActivity().getString(R.string.badge_acquisition_title_string));
			((TextView) getView().findViewById(R.id.messageLabel)).setText(getActivity().getString(R.string.badge_acquisition_description_string));
		} else {
			// 未取得
			imageUrl = GZUrlUtil.convertImageUrl(badge.blankBadgeImageUrl, badgeImageView.getLayoutParams());
		}
		// Holds the URL chosen above: the acquired image or the blank one.
		badgeImageView.setImageUrl(imageUrl);

		// バッジ名の設定
		TextView badgeNameLabel = (TextView) getView().findViewById(R.id.badgeNameLabel);
		badgeNameLabel.setText(badge.showBadgeName);

		// バッジの取得条件の設定
		TextView badgeDescriptionLabel = (TextView) getView().findViewById(R.id.badgeDescriptionLabel);
		badgeDescriptionLabel.setText(badge.showAcquisitionCondition);

		// シェアボタンの設定
		if (mine && badge.acquired) {
			// Reached only for the viewer's own acquired badge; in every other case the button
			// stays invisible as set in onActivityCreated.
			Button shareButton = (Button) getView().findViewById(R.id.shareButton);
			shareButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GZMixpanelManager.track(Event.BADGE_OVERLAY_TAP);
					// The result comes back to onActivityResult under REQUEST_CODE_SHARE, which
					// reports the share.
					GZShareManager.startShareActivityWithScreenCapture(ProfileBadgeDetailFragment.this, REQUEST_CODE_SHARE, badge);
				}
			});
			shareButton.setVisibility(View.VISIBLE);
		}
	}
}
