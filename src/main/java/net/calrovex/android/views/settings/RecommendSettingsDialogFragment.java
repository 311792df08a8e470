/*
 * Runs a multi-step recommendation setup wizard inside a dialog, swapping each step's fragment
 * into a child container. When the dialog is shown it loads account info into the shared account
 * cache if needed, then loads user properties for step 1. Step 1 saves a property and loads
 * categories for step 2. Step 2 saves categories and either finishes or, on the first run,
 * continues to a content step, an optional friend step and an optional experiential-learning step.
 * The steps share the firstTime argument, a friend flag set by an asynchronous lookup, and the
 * content model chosen at step 3.
 */
package net.calrovex.android.views.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import org.json.JSONArray;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZAccountInfoManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.common.util.GZSizeUtil;
import net.calrovex.android.common.util.GZViewSizeConvertUtil;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.friend.FriendLogic;
import net.calrovex.android.logic.member.model.FriendNumModel;
import net.calrovex.android.logic.settings.AccountSettingsLogic;
import net.calrovex.android.logic.settings.AccountSettingsSelectLogicModel.LogicModelCallback;
import net.calrovex.android.logic.settings.UserPropertyLogic;
import net.calrovex.android.logic.settings.model.AccountModel;
import net.calrovex.android.logic.settings.model.UserCategoryModel;
import net.calrovex.android.logic.settings.model.UserPropertyModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;

public class RecommendSettingsDialogFragment extends DialogFragment {

	/**
	 * Called when the wizard ends normally: after step 2 when not first time, after step 4 with no
	 * content model, or when the experiential-learning step is closed. It is not called when
	 * leaving through the experiential-learning click or when a failed load dismisses the dialog.
	 */
	public interface OnDoneListener {
		public void onDone();
	}

	/**
	 * Set to true only when the first-time friend-count lookup reports recommendedFriendNum > 0.
	 * It is read at step 3, so if that request has not returned by then, the friend step is
	 * skipped.
	 */
	boolean useFriendFragment;
	/**
	 * Read from the arguments. It decides whether the friend count is looked up and whether step 2
	 * continues to the content step or finishes.
	 */
	boolean firstTime;
	/**
	 * Set at step 3. Whether it is non-null decides the flag passed to the content and friend
	 * fragments and whether the experiential-learning step is shown.
	 */
	ContentModel experientialLearningContentModel;
	private boolean isExperientialLearning;
	OnDoneListener onDoneListener;
	/**
	 * Forwarded from onDismiss. It is cleared before the experiential-learning exit so that this
	 * dismissal does not reach it.
	 */
	DialogInterface.OnDismissListener onDismissListener;

	/**
	 * Passing firstTime through the arguments Bundle lets the flag survive when the fragment is
	 * recreated.
	 */
	public static RecommendSettingsDialogFragment newInstance(boolean firstTime) {
		RecommendSettingsDialogFragment f = new RecommendSettingsDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("firstTime", firstTime);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Arguments are null when the fragment is built with the constructor instead of
		// newInstance; firstTime then stays false.
		if (null != args) {
			firstTime = args.getBoolean("firstTime");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dialog_recommend_settings, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Posted so that it runs after layout, once the dialog window exists. For example, if 15
		// dp and 22 dp convert to 30 px and 44 px on a 1080x1920 display with a 50 px status bar,
		// then y = (44-30)/2 = 7, width = 1080-60 = 1020, and height = 1920-50-74 = 1796.
		getView().post(new Runnable() {
			@Override
			public void run() {
				Resources res = RecommendSettingsDialogFragment.this.getResources();
				int top = GZViewSizeConvertUtil.getPixelFromDp(res, 15);
				int left = GZViewSizeConvertUtil.getPixelFromDp(res, 15);
				int right = GZViewSizeConvertUtil.getPixelFromDp(res, 15);
				int actionBarHeight = GZViewSizeConvertUtil.getPixelFromDp(res,
						22);
				int displayWidth = GZSizeUtil.getDisplayWidth(getActivity());
				int displayHeight = GZSizeUtil.getDisplayHeight(getActivity());
				final Dialog dialog = getDialog();
				final WindowManager.LayoutParams params = dialog.getWindow()
						.getAttributes();
				params.y = (actionBarHeight - top) / 2;
				params.width = displayWidth - (left + right);
				params.height = displayHeight
						- GZSizeUtil.getStatusBarHeight(getActivity())
						- (actionBarHeight + top);
				dialog.getWindow().setAttributes(params);
			}
		});

		// The result only matters when step 3 is reached, which happens only on a first run.
		if (firstTime) {
			new FriendLogic().selectFriendNum(this, new Callback() {
				@Override
				public void apiAccessSuccessCallback(GZJsonResultModel result) {
					FriendNumModel fm = FriendNumModel.initWithJSONObject(result.resultMap);
					// A failure or a count of zero leaves the flag false, so the friend step is
					// skipped.
					if (fm.recommendedFriendNum > 0)
						useFriendFragment = true;
				}

				@Override
				public void apiAccessFailedCallback(GZJsonResultModel result) {
				}
			});
		}
	}

	/**
	 * Loading starts only once the dialog is actually shown, so the progress dialog appears above
	 * it.
	 */
	private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
		@Override
		public void onShow(DialogInterface dialogInterface) {
			fecthAccountInfo();
		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The window feature has to be requested before the dialog's content is set, and
		// DialogFragment sets that content after this method returns.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Outside touches are ignored so that a step in progress is not lost by accident.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnShowListener(onShowListener);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back delivers both ACTION_DOWN and ACTION_UP, so reacting only to UP handles
				// each press once.
				if ((event.getAction() == KeyEvent.ACTION_UP)) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// The first step is also on the back stack, so a count of 1 means step 1
						// is showing. Popping it would leave an empty frame; returning false lets
						// the default Back handling cancel the dialog instead.
						if (getChildFragmentManager().getBackStackEntryCount() > 1) {
							getChildFragmentManager().popBackStack();
						} else {
							return false;
						}
						return true;
					}
				}
				return false;
			}
		});
		return dialog;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		if (null != onDismissListener) {
			onDismissListener.onDismiss(dialog);
		}
	}

	public void setOnDoneListener(OnDoneListener onDoneListener) {
		this.onDoneListener = onDoneListener;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		onDismissListener = listener;
	}

	/**
	 * Used for step 2 onward. It uses slide animations and adds each step to the back stack so
	 * that Back returns to the previous step.
	 */
	final void pushContent(Fragment fragment) {
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(
				R.anim.slide_in_from_right,
				R.anim.slide_out_to_left,
				R.anim.slide_in_from_left,
				R.anim.slide_out_to_right
		);
		fragmentTransaction.replace(R.id.content_frame, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * The progress dialog created here is handed on to fetchUserProperties, which dismisses it. A
	 * cached account is reused without a request.
	 */
	final void fecthAccountInfo() {
		final ProgressDialog dialog = GZProgressDialogUtil.createLoadingProgressDialog(getActivity());
		dialog.show();
		if (GZAccountInfoManager.sharedInstance().accountInfo == null) {
			AccountSettingsLogic logic = new AccountSettingsLogic();
			logic.selectAccountInfo(this, new LogicModelCallback() {
				@Override
				public void showCallback(AccountModel accountModel) {
					GZAccountInfoManager.sharedInstance().accountInfo = accountModel;
					fetchUserProperties(dialog);
				}
			});
		} else {
			fetchUserProperties(dialog);
		}
	}

	/**
	 * Builds step 1 from the "beans" array of the response. This is the first fragment in the
	 * container, so it uses different animations from pushContent.
	 */
	final void fetchUserProperties(final ProgressDialog dialog) {
		UserPropertyLogic logic = new UserPropertyLogic();
		logic.fetchUserProperties(this, new Callback() {

			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel gzJsonResultModel) {
				// The spinner is dismissed before the fragment transaction so it does not stay
				// over the new step.
				dialog.dismiss();
				UserPropertySettingsFragment fragment = UserPropertySettingsFragment.newInstance(
						UserPropertyModel.initWithJsonArray(
								GZJSONObjectUtil.getJSONArray(gzJsonResultModel.resultMap, "beans")));
				// Step 1's Next button feeds onStep1DoneClickListener, which chains the rest of
				// the wizard.
				fragment.setOnNextClickListener(onStep1DoneClickListener);
				FragmentManager fragmentManager = getChildFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(
						R.anim.animator_content_view_in_front,
						R.anim.animator_content_view_behind);
				fragmentTransaction.replace(R.id.content_frame, fragment);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();

				/* Google Analytics Tracking */
				GZGAIManager.sendAppView(GZGAIManager.Screen.RECOMMENDATION_WIZARD_1);
				/* Mixpanel Tracking */
				GZMixpanelManager.track(GZMixpanelManager.Event.WIZARD_1_PV);
			}

			@Override
			public void apiAccessFailedCallback(GZJsonResultModel gzJsonResultModel) {
				dialog.dismiss();
				// Without step 1 the wizard has nothing to show, so it closes. When there is a
				// message, it closes only after the user dismisses the alert.
				if (!TextUtils.isEmpty(gzJsonResultModel.message)) {
					AlertDialog alert = GZAlertDialogUtil.createErrorMessage(getActivity(), gzJsonResultModel.message);
					alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							RecommendSettingsDialogFragment.this.dismiss();
						}
					});
					alert.show();
				} else
					RecommendSettingsDialogFragment.this.dismiss();
			}
		});
	}

	/**
	 * Loads the categories for the chosen property and pushes step 2. Each element of "beans"
	 * becomes one UserCategoryModel, in array order.
	 */
	final void fetchUserCategories(final UserPropertyModel bean) {
		final ProgressDialog dialog = GZProgressDialogUtil.createLoadingProgressDialog(getActivity());
		dialog.show();
		final UserPropertyLogic logic = new UserPropertyLogic();
		logic.fetchUserCategories(this, bean.userPropertyId, new Callback() {

			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel gzJsonResultModel) {
				dialog.dismiss();
				JSONArray jsonArray = GZJSONObjectUtil.getJSONArray(gzJsonResultModel.resultMap, "beans");

				// The list is sized to the array length because exactly one entry is added per
				// index.
				final ArrayList<UserCategoryModel> allList = new ArrayList<UserCategoryModel>(jsonArray.length());
				for (int index = 0; index < jsonArray.length(); ++index)
					allList.add(UserCategoryModel.initWithJSONObject(jsonArray.optJSONObject(index)));

				UserCategorySettingsFragment fragment = UserCategorySettingsFragment.newInstance(bean, allList, firstTime);
				fragment.setOnDoneClickListener(onStep2DoneClickListener);
				pushContent(fragment);

				/* Google Analytics Tracking */
				GZGAIManager.sendAppView(GZGAIManager.Screen.RECOMMENDATION_WIZARD_2);
				/* Mixpanel Tracking */
				GZMixpanelManager.track(GZMixpanelManager.Event.WIZARD_2_PV);
			}

			@Override
			public void apiAccessFailedCallback(GZJsonResultModel gzJsonResultModel) {
				dialog.dismiss();
				// On failure the user stays on step 1 and can press Next again to retry.
				if (!TextUtils.isEmpty(gzJsonResultModel.message))
					GZAlertDialogUtil.createErrorMessage(getActivity(), gzJsonResultModel.message).show();
			}
		});
	}

	/**
	 * Saves the chosen property on the server first and loads step 2 only after that save
	 * succeeds.
	 */
	UserPropertySettingsFragment.OnNextClickListener onStep1DoneClickListener = new UserPropertySettingsFragment.OnNextClickListener() {
		@Override
		public void onNextClick(final UserPropertyModel bean) {
			final ProgressDialog dialog = GZProgressDialogUtil.createSavingProgressDialog(getActivity());
			dialog.show();
			new UserPropertyLogic().registerUserProperty(RecommendSettingsDialogFragment.this, bean, new Callback() {
				@Override
				public void apiAccessSuccessCallback(GZJsonResultModel result) {
					/* Mixpanel Tracking */
					GZMixpanelManager.track(GZMixpanelManager.Event.WIZARD_1_REG);
					dialog.dismiss();
					// The cache is updated only if it was loaded. Otherwise it is left null and
					// will be fetched fresh next time.
					if (null != GZAccountInfoManager.sharedInstance().accountInfo) {
						GZAccountInfoManager.sharedInstance().accountInfo.userProperty = bean;
					}
					fetchUserCategories(bean);
				}

				@Override
				public void apiAccessFailedCallback(GZJsonResultModel result) {
					dialog.dismiss();
					if (!TextUtils.isEmpty(result.message))
						GZAlertDialogUtil.createErrorMessage(getActivity(), result.message).show();
				}
			});
		}
	};

	/**
	 * Saves the chosen categories and updates the cached account. After that it either continues
	 * to the content step on a first run or closes the wizard.
	 */
	UserCategorySettingsFragment.OnDoneClickListener onStep2DoneClickListener = new UserCategorySettingsFragment.OnDoneClickListener() {
		@Override
		public void onDoneClick(final ArrayList<UserCategoryModel> list) {
			final ProgressDialog dialog = GZProgressDialogUtil.createSavingProgressDialog(getActivity());
			dialog.show();
			new UserPropertyLogic().registerUserCategory(RecommendSettingsDialogFragment.this, list, new Callback() {
				@Override
				public void apiAccessSuccessCallback(GZJsonResultModel gzJsonResultModel) {
					/* Mixpanel Tracking */
					GZMixpanelManager.track(GZMixpanelManager.Event.WIZARD_2_REG);
					dialog.dismiss();
					if (null != GZAccountInfoManager.sharedInstance().accountInfo) {
						GZAccountInfoManager.sharedInstance().accountInfo.userCategories = list;
					}
					if (firstTime) {
						// On the first pass through step 2 this model is still null, because only
						// step 3 sets it. It can be non-null only if the user went back from a
						// later step and saved again.
						final RecommendSettingsContentFragment fragment = RecommendSettingsContentFragment.newInstance(experientialLearningContentModel != null);
						fragment.setOnDoneClickListener(onStep3DoneClickListener);
						pushContent(fragment);

						/* Google Analytics Tracking */
						GZGAIManager.sendAppView(GZGAIManager.Screen.ADD_MY_SETS_WIZARD);
						/* Mixpanel Tracking */
						GZMixpanelManager.track(GZMixpanelManager.Event.WIZARD_ADD_MY_SETS_PV);
					} else {
						dismiss();
						if (null != onDoneListener) onDoneListener.onDone();
					}
				}

				@Override
				public void apiAccessFailedCallback(GZJsonResultModel gzJsonResultModel) {
					dialog.dismiss();
					if (!TextUtils.isEmpty(gzJsonResultModel.message))
						GZAlertDialogUtil.createErrorMessage(getActivity(), gzJsonResultModel.message).show();
				}
			});
		}
	};

	/**
	 * Stores the content choice. It then shows the friend step if recommended friends were found,
	 * or else goes straight to the step 4 logic.
	 */
	RecommendSettingsContentFragment.OnDoneClickListener onStep3DoneClickListener = new RecommendSettingsContentFragment.OnDoneClickListener() {
		@Override
		public void onDoneClick(ContentModel model) {
			// The preference marking the settings as done is written here, before the optional
			// later steps, so closing the wizard after this point still counts as done.
			GZPreferenceManager.sharedManager().setUserPropertyAndCategorySettings(true);
			experientialLearningContentModel = model;
			if (useFriendFragment) {
				final RecommendSettingsFriendFragment fragment = RecommendSettingsFriendFragment.newInstance(experientialLearningContentModel != null);
				fragment.setOnDoneClickListener(onStep4DoneClickListener);
				pushContent(fragment);
			} else {
				// Calling step 4's handler directly skips the friend screen but keeps the same
				// ending logic.
				onStep4DoneClickListener.onDoneClick();
			}
		}
	};

	private RecommendSettingsFriendFragment.OnDoneClickListener onStep4DoneClickListener = new RecommendSettingsFriendFragment.OnDoneClickListener() {

		@Override
		public void onDoneClick() {
			// With a content model the wizard shows one more step. Without one it closes and
			// reports completion.
			if (experientialLearningContentModel != null) {
				final RecommendExperientialLearningFragment fragment = RecommendExperientialLearningFragment.newInstance(experientialLearningContentModel);
				fragment.setOnCloseClickListener(onExperientialLearningDoneClickListener);
				pushContent(fragment);
			} else {
				RecommendSettingsDialogFragment.this.dismiss();
				if (null != onDoneListener)
					onDoneListener.onDone();
			}
		}
	};

	/**
	 * Handles the two exits from the final step: opening the chosen card set, or closing.
	 */
	RecommendExperientialLearningFragment.OnExperientialLearningDoneClickListener onExperientialLearningDoneClickListener = new RecommendExperientialLearningFragment.OnExperientialLearningDoneClickListener() {
		@Override
		public void onExperiencialLearningClick() {
			// The dismiss listener is cleared first so that this dismissal does not notify it,
			// since the user is moving on to the card set screen.
			setOnDismissListener(null);
			RecommendSettingsDialogFragment.this.dismiss();
			// Needs experientialLearningContentModel to be non-null; this step is only pushed when
			// it is.
			final RenewalCardSetDetailFragment fragment = RenewalCardSetDetailFragment.newInstance(experientialLearningContentModel.cardSetId);
			((GZBaseActivity) getActivity()).pushContent(fragment);
			((net.calrovex.android.views.MainActivity) getActivity()).closeDrawer();
		}

		// A plain close ends the wizard as completed and notifies onDoneListener.
		@Override
		public void onCloseClick() {
			RecommendSettingsDialogFragment.this.dismiss();
			if (null != onDoneListener) onDoneListener.onDone();
		}
	};

}
