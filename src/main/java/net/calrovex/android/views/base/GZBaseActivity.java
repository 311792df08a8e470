/*
 * A base activity that swaps fragments in R.id.content_frame and listens for error broadcasts,
 * then shows a matching alert dialog. It also holds one lazily created loading dialog and, when a
 * subclass opts in, an in-app billing helper. Each open or push call first resets the action bar
 * and hides the keyboard, then replaces the content frame, so every screen sets up its own title
 * and custom view. The error receiver is registered in onResume and unregistered in onPause, so
 * errors are shown only while the activity is in the foreground.
 */
package net.calrovex.android.views.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.inputmethod.InputMethodManager;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;

import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZAlertDialogUtil.GZGeneralErrorType;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.common.util.GZSystemServiceUtil;

public abstract class GZBaseActivity extends ActionBarActivity {

	/**
	 * Created on first use by getProgressDialog or showProgressDialog and then reused, so every
	 * caller shares one loading dialog.
	 */
	protected ProgressDialog mProgressDialog;

	/**
	 * Built in onCreate, so it exists before onResume registers it.
	 */
	protected GZErrorReceiver mReceiver;

	private static final String IAB_PUBLIC_KEY =
			"YOUR_BASE64_ENCODED_PUBLIC_KEY";

	public static final int REQUEST_CODE_IAB = 10001;
	/**
	 * Stays null while setup runs and after a failed setup; it is assigned only in the success
	 * callback, and tearDownIab sets it back to null.
	 */
	IabHelper iabHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mReceiver = new GZErrorReceiver();

		// isUseIab returns false here, so billing is set up only when a subclass overrides it.
		if (isUseIab()) {
			setUpIab();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 受信するBroadcastを指定
		IntentFilter filter = new IntentFilter();
		// Senders must use this exact action string, or the receiver never sees their intent.
		filter.addAction("GZ_ERROR_SHOW_MESSAGES_KEY");
		// Broadcastを受信するReceiverを登録
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 登録したreceiverを解除
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		// The helper is disposed before super.onDestroy runs.
		if (isUseIab()) {
			tearDownIab();
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		GZLog.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// The helper gets the result first, but super is always called as well, so fragments still
		// receive results that the helper handled.
		if (iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			GZLog.d("onActivityResult handled by IABUtil.");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		resetActionBar();
		hideSoftInput();
		super.onBackPressed();
	}

	/**
	 * Makes the fragment the new root screen: the whole back stack is cleared, then the frame is
	 * replaced without adding a back-stack entry.
	 */
	public void openContent(Fragment fragment) {
		resetActionBar();
		hideSoftInput();

		FragmentManager manager = getSupportFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			int firstId = manager.getBackStackEntryAt(0).getId();
			// Popping the first entry inclusively removes it and every entry above it; with 3
			// entries, popping entry 0 leaves the back stack empty.
			manager.popBackStackImmediate(firstId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Same as openContent, but the commit does not throw after onSaveInstanceState; the change can
	 * be lost if the activity state is later restored.
	 */
	public void openContentWithStateLoss(Fragment fragment) {
		resetActionBar();
		hideSoftInput();

		FragmentManager manager = getSupportFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			int firstId = manager.getBackStackEntryAt(0).getId();
			manager.popBackStackImmediate(firstId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void openContentWithFadeAnimation(Fragment fragment) {
		resetActionBar();
		hideSoftInput();

		FragmentManager manager = getSupportFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			int firstId = manager.getBackStackEntryAt(0).getId();
			manager.popBackStackImmediate(firstId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		// アニメーションをセット
		fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
		fragmentTransaction.replace(R.id.content_frame, fragment);
		fragmentTransaction.commit();
	}

	public void pushContent(Fragment fragment) {
		pushContent(fragment, true);
	}

	/**
	 * Replaces the frame with a slide animation; when isUseBackStack is true, Back or popContent
	 * returns to the previous fragment.
	 */
	public void pushContent(Fragment fragment, boolean isUseBackStack) {
		resetActionBar();
		hideSoftInput();

		FragmentManager manager = getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		// アニメーションをセット
		fragmentTransaction.setCustomAnimations(
				R.anim.slide_from_left, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_right);
		fragmentTransaction.replace(R.id.content_frame, fragment);

		if (isUseBackStack) {
			// バックスタックに追加
			fragmentTransaction.addToBackStack(null);
		}

		fragmentTransaction.commit();
	}

	public void pushContentWithFadeAnimation(Fragment fragment) {
		pushContentWithFadeAnimation(fragment, true);
	}

	public void pushContentWithFadeAnimation(Fragment fragment, boolean isUseBackStack) {
		resetActionBar();
		hideSoftInput();

		FragmentManager manager = getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		// アニメーションをセット
		fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
		fragmentTransaction.replace(R.id.content_frame, fragment);

		if (isUseBackStack) {
			// バックスタックに追加
			fragmentTransaction.addToBackStack(null);
		}

		fragmentTransaction.commit();
	}

	public void pushContentWithoutAnimation(Fragment fragment) {
		pushContentWithoutAnimation(fragment, true);
	}

	public void pushContentWithoutAnimation(Fragment fragment, boolean isUseBackStack) {
		resetActionBar();
		hideSoftInput();

		FragmentManager manager = getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment);

		if (isUseBackStack) {
			// バックスタックに追加
			fragmentTransaction.addToBackStack(null);
		}

		fragmentTransaction.commit();
	}

	/**
	 * Calling this on an empty back stack only logs a message and leaves the action bar and
	 * keyboard untouched.
	 */
	public void popContent() {
		FragmentManager manager = getSupportFragmentManager();

		if(manager.getBackStackEntryCount() > 0) {
			resetActionBar();
			hideSoftInput();
			manager.popBackStackImmediate();
		} else {
			GZLog.d("Can't pop content, cuz back stack is empty.");
		}
	}

	public Fragment getContentFrameFragment() {
		FragmentManager manager = getSupportFragmentManager();
		return manager.findFragmentById(R.id.content_frame);
	}

	/**
	 * Indexes the fragment manager's list by back-stack depth: with 2 entries it returns element
	 * 1, and with none it returns null.
	 */
	public Fragment getLastBackStackFragment() {
		FragmentManager manager = getSupportFragmentManager();
		List<Fragment> fragments = manager.getFragments();

		int count = manager.getBackStackEntryCount();

		if(count > 0) {
			return fragments.get(count - 1);
		}
		else {
			return null;
		}

	}

	/**
	 * Undoes any custom view or title that the previous screen set; it relies on the activity
	 * having a support action bar.
	 */
	protected void resetActionBar() {

		ActionBar actionBar = getSupportActionBar();

		// カスタムビューの表示をoff
		actionBar.setDisplayShowCustomEnabled(false);
		// タイトルをオンに戻す
		actionBar.setDisplayShowTitleEnabled(true);

		// カスタムビューの破棄
		actionBar.setCustomView(null);
		// Clears the title, so the next screen must set its own.
		setTitle(null);
	}

	/**
	 * Uses the window token of the root content view, so the keyboard closes whichever view had
	 * focus.
	 */
	public void hideSoftInput() {
		InputMethodManager inputMethodManager = GZSystemServiceUtil.getInputMethodManager(this);
		inputMethodManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	/**
	 * Creates the dialog on the first call; later calls return the same instance unless
	 * setProgressDialog replaced it.
	 */
	public ProgressDialog getProgressDialog() {
		if(mProgressDialog == null) {
			mProgressDialog = GZProgressDialogUtil.createLoadingProgressDialog(this);
		}

		return mProgressDialog;
	}

	public void setProgressDialog(ProgressDialog progressDialog) {
		mProgressDialog = progressDialog;
	}

	/**
	 * Creates the dialog the same lazy way if needed, so it can be called without calling
	 * getProgressDialog first.
	 */
	public void showProgressDialog() {
		if(mProgressDialog == null) {
			mProgressDialog = GZProgressDialogUtil.createLoadingProgressDialog(this);
		}

		mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		// A dialog that was never created, or is already hidden, is left alone.
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Subclasses return true to set up billing in onCreate and tear it down in onDestroy.
	 */
	protected boolean isUseIab() {
		return false;
	}

	public IabHelper getIabHelper() {
		return this.iabHelper;
	}

	/**
	 * True while the billing helper is set up and not yet disposed.
	 */
	public boolean checkIabHelperSetup() {
		return iabHelper != null && iabHelper.ismSetupDone();
	}

	/**
	 * Does nothing if a helper is already set. Setup is asynchronous, so checkIabHelperSetup stays
	 * false until the listener reports success.
	 */
	public void setUpIab() {
		if(iabHelper == null) {
			try {
				final IabHelper helper = new IabHelper(this, IAB_PUBLIC_KEY);
				if (GZLog.dIsLoggable()) {
					helper.enableDebugLogging(true);
				}
				helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						if (GZLog.dIsLoggable()) {
							GZLog.d("OnIabSetupFinished. response=" + IabHelper.getResponseDesc(result.getResponse()));
						}
						if (result.isSuccess()) {
							GZLog.i("Iab setup success.");
							iabHelper = helper;
						} else {
							GZLog.w("Iab setup failed. " + IabHelper.getResponseDesc(result.getResponse()));
						}
					}
				});
			} catch (Exception e) {
				// A failure while starting setup is only logged, and iabHelper stays null.
				GZLog.w("Iab setup failed.", e);
			}
		}
	}

	/**
	 * Calls flagEndAsync so the helper allows a new async billing operation to start, for example
	 * after a purchase flow was abandoned.
	 */
	public void iapCancel() {
		if(iabHelper != null) {
			iabHelper.flagEndAsync();
		}
	}

	/**
	 * Disposes the helper and nulls it, so getIabHelper and checkIabHelperSetup show that billing
	 * is gone.
	 */
	private void tearDownIab() {
		if(iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
	}

	// BroadcastReceiverのインナークラス
	public class GZErrorReceiver extends BroadcastReceiver {

		protected GZErrorReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			GZLog.d("onReceive");

			// The loading dialog is dismissed for every broadcast, even one without a recognised
			// error type.
			dismissProgressDialog();

			Bundle bundle = intent.getExtras();
			// Missing extras or a missing error key give null, and the method returns without
			// showing an alert.
			GZGeneralErrorType errorType = bundle == null ? null : (GZGeneralErrorType) bundle.get("GZ_GENERAL_ERROR_TYPE_KEY");
			GZLog.d("errorType: " + errorType);
			if (errorType == null) {
				return;
			}

			switch (errorType) {
			case GZ_ERROR_TYPE_NETWORK_FAILED:
				GZAlertDialogUtil.createNetworkFailedErrorMessage(GZBaseActivity.this).show();
				break;
			case GZ_ERROR_TYPE_NO_NETWORK:
				GZAlertDialogUtil.createNoNetworkErrorMessage(GZBaseActivity.this).show();
				break;
			case GZ_ERROR_TYPE_UNSUPPORTED_OS:
				GZAlertDialogUtil.createUnsupportedOSErrorMessage(GZBaseActivity.this).show();
				break;
			case GZ_ERROR_TYPE_UNSUPPORTED_OS_VER:
				GZAlertDialogUtil.createUnsupportedOSVersionErrorMessage(GZBaseActivity.this).show();
				break;
			case GZ_ERROR_TYPE_UNSUPPORTED_APP_VER:
				GZAlertDialogUtil.createUnsupportedAppVersionErrorMessage(GZBaseActivity.this).show();
				break;
			// Error types with no case here are ignored.
			default:
				break;
			}
		}
	}
}
