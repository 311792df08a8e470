/*
 * Shows a goal-achievement dialog built from an overlay model passed in the fragment arguments.
 * newInstance stores the model in a Bundle, onCreate reads it back, and onCreateView wires the
 * close and share buttons. onActivityCreated logs a page view and starts the view's animation
 * timer, which onDestroyView stops. When the animation finishes, the callback waits 500 ms and
 * shows the view's next step with the model's target count. The share button starts a share
 * activity with a screen capture, and the result for that request code is reported as a
 * daily-target share.
 */
package net.calrovex.android.views.quiz;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.GZShareManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.tracking.GZMixpanelManager.Event;
import net.calrovex.android.logic.quiz.model.DailyMasterTargetOverLayModel;
import net.calrovex.android.logic.share.ShareLogic.SnsShareType;
import net.calrovex.android.views.quiz.view.GoalAchievementView;
import net.calrovex.android.views.quiz.view.GoalAchievementView.GoalAchievementViewCallback;

/**
 * 目標達成時のダイアログ
 * 
 */
public class GoalAchievementDialogFragment extends DialogFragment {

	/**
	 * Passed to the share activity and matched in onActivityResult; only this code leads to the
	 * share report.
	 */
	private static final int REQUEST_CODE_SHARE = 1;

	GoalAchievementView goalAchievementView;

	/**
	 * Stays null when the fragment has no arguments; sharing then uses an empty URL and comment,
	 * and the post-animation step is skipped.
	 */
	DailyMasterTargetOverLayModel dailyMasterTargetOverLayModel;

	/**
	 * 目標達成オーバーレイのモデルを受け取ってインスタンスを作成します。
	 * 
	 * @param dailyMasterTargetOverLayModel
	 *            表示する目標達成情報
	 * @return
	 */
	public static GoalAchievementDialogFragment newInstance(
			DailyMasterTargetOverLayModel dailyMasterTargetOverLayModel) {
		GoalAchievementDialogFragment f = new GoalAchievementDialogFragment();

		// パラメータをセットします。
		Bundle args = new Bundle();
		// This key must match the one read in onCreate; keeping the model in the arguments lets it
		// be restored when the fragment is recreated.
		args.putSerializable("dailyMasterTargetOverLayModel",
				dailyMasterTargetOverLayModel);
		f.setArguments(args);

		return f;
	}

	/**
	 * 生成時に呼び出されます。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Bundleにセットしたパラメータを取り出します。
		Bundle args = getArguments();
		if (args != null) {
			dailyMasterTargetOverLayModel = (DailyMasterTargetOverLayModel) args
					.getSerializable("dailyMasterTargetOverLayModel");
		}

	}

	/**
	 * 表示時に呼び出されます。
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_goal_achievement, container,
				false);

		TextView btnClose = (TextView) v
				.findViewById(R.id.goal_achivement_close_btn);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button btnShare = (Button) v.findViewById(R.id.goal_achivement_btn);
		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GZMixpanelManager.track(Event.GOAL_ACHIEVEMENT_OVERLAY_TAP);

				// Empty defaults are used when no model is set.
				String shareUrl = "";

				String comment = "";
				if (dailyMasterTargetOverLayModel != null) {
					shareUrl = dailyMasterTargetOverLayModel.shareUrl;
					comment = dailyMasterTargetOverLayModel.shareMessage;
				}

				// The fragment's root view is passed for the capture, and REQUEST_CODE_SHARE is
				// the code onActivityResult checks for.
				GZShareManager.startShareActivityWithScreenCapture(
						GoalAchievementDialogFragment.this,
						REQUEST_CODE_SHARE,
						shareUrl,
						"",
						comment,
						GoalAchievementDialogFragment.this.getView());
			}
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		GZMixpanelManager.track(Event.GOAL_ACHIEVEMENT_OVERLAY_PV);

		// getView is available here because onCreateView has already returned the inflated layout;
		// the callback is set before the timer is started.
		goalAchievementView =
				(GoalAchievementView) getView().findViewById(
						R.id.goal_achievement_view);
		goalAchievementView.setCallback(goalAchievementViewCallback);
		goalAchievementView.startAnimationTimer();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// タイトルを表示させない
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Color 0 is fully transparent, so only the inflated layout is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// 外側をタッチしても閉じない
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back is handled on key-up only: with more than one child back stack entry, one
				// is popped and the key is consumed; with one or none, returning false leaves the
				// dialog's default back handling in place.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					if (getChildFragmentManager().getBackStackEntryCount() > 1) {
						getChildFragmentManager().popBackStack();
					} else {
						return false;
					}
					return true;
				}
				return false;
			}
		});

		return dialog;
	}

	private GoalAchievementViewCallback goalAchievementViewCallback =
			new GoalAchievementViewCallback() {

				@Override
				public void OnAnimationFinished() {
					if (dailyMasterTargetOverLayModel != null) {
						// Waits 500 ms after the animation before showing the next view; nothing
						// is scheduled when the model is null.
						getView().postDelayed(new Runnable() {
							@Override
							public void run() {
								goalAchievementView
										.showNextView(dailyMasterTargetOverLayModel.dailyMasterTargetNum);
							}
						}, 500);

					}

				}

			};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_SHARE:
			GZShareManager.sendShareInformation(this, SnsShareType.DAILY_TARGET);

			break;

		default:
			// No Operation

		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the timer started in onActivityCreated, since the view is being torn down.
		goalAchievementView.stopAnimationTimer();
	}

}
