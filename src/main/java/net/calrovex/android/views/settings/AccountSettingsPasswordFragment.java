/*
 * Lets the user enter a new password and saves it with one server request. The save menu item
 * reads the password field, shows a progress dialog and calls AccountSettingsLogic.updatePassword,
 * and either answer dismisses the dialog. Success closes this screen through the host
 * GZBaseActivity. Failure keeps it open and shows the server's message if there is one.
 */
package net.calrovex.android.views.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.settings.AccountSettingsLogic;
import net.calrovex.android.views.base.GZBaseActivity;

/**
 * AccountSettingsPasswordFragment
 * ViewController
 */
public class AccountSettingsPasswordFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout holding the password field; no arguments or saved state are
        // read.
        View view = inflater.inflate(R.layout.fragment_account_settings_password, container, false);
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * ナビバーボタン追加
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Activity activity = getActivity();
        // Uses the shared save menu, which supplies action_save.
        activity.getMenuInflater().inflate(R.menu.menu_save, menu);
    }

    /**
     * オプションメニュー選択イベント
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_save is handled here; other items go to the superclass.
        boolean isHandled = true;
        switch (item.getItemId()) {
            case R.id.action_save:
                doSaveSettings();
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    /**
     * Reads the password from the activity's view hierarchy rather than this fragment's view, once
     * before the request, so later edits do not change what is sent. Both callbacks dismiss the
     * dialog before doing anything else.
     */
    private void doSaveSettings() {
        GZLog.d("doSaveSettings");

        // get values
        final String password = ((EditText) getActivity().findViewById(R.id.passwordEditText)).getText().toString();

        // show progress dialog
        final ProgressDialog dialog = GZProgressDialogUtil.createSavingProgressDialog(getActivity());
        dialog.show();

        AccountSettingsLogic accountSettingsLogic = new AccountSettingsLogic();
        accountSettingsLogic.updatePassword(this, password, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                GZLog.d("apiAccessSuccessCallback");
                // dismiss dialog
                dialog.dismiss();
                // close this screen
                ((GZBaseActivity) getActivity()).popContent();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
                // The screen stays open so the user can try again; an alert appears only when the
                // answer carries a non-empty message.
                GZLog.d("apiAccessFailedCallback");
                // dismiss dialog
                dialog.dismiss();
                // show error
                if (!TextUtils.isEmpty(jsonResultModel.message)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), jsonResultModel.message).show();
                }
            }
        });
    }
}
