/*
 * Screen for changing the account email address. newInstance stores the current address in the
 * arguments, and onCreateView puts it in the edit field. The Done menu action sends the field's
 * text through AccountSettingsLogic.updateEmail while a progress dialog is shown. On success the
 * address is written to preferences and the screen is popped from the host activity; on failure
 * the dialog closes, any server message is shown, and the screen stays open.
 */
package net.calrovex.android.views.settings;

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
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.settings.AccountSettingsLogic;
import net.calrovex.android.views.base.GZBaseActivity;

public class AccountSettingsEmailFragment extends Fragment {
    
    public static AccountSettingsEmailFragment newInstance(String email) {
        AccountSettingsEmailFragment fragment = new AccountSettingsEmailFragment();
        Bundle arguments = new Bundle();
        // A null or empty address leaves out the "email" key, so getString later returns null and
        // the field starts empty.
        if (!TextUtils.isEmpty(email)) {
            arguments.putString("email", email);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    /* (非 Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register_email, container, false);

        EditText emailAddressField = (EditText)v.findViewById(R.id.emailAddressField);
        emailAddressField.setText(getArguments().getString("email"));

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);

        return v;
    }


    // ====================================================
    // メニュー
    // ====================================================

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_account_settings_email, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done is consumed here and starts the save; every other item goes to the default
        // handling.
        if (item.getItemId() == R.id.actionDone) {
            doSaveSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    // ====================================================
    // メールアドレス変更
    // ====================================================

    // 保存処理
    private void doSaveSettings() {
        GZLog.d("doSaveSettings");

        // The field is found through the activity's view hierarchy, so this fragment's view must
        // be attached when Done is tapped.
        EditText emailAddressField = (EditText)getActivity().findViewById(R.id.emailAddressField);
        // The text is captured when Done is tapped and used both for the request and for the value
        // saved on success. It is not checked here, so an empty string is sent as it is.
        final String emailAddress = emailAddressField.getText().toString();

        // ProgressDialogを出す
        final ProgressDialog dialog = GZProgressDialogUtil.createSavingProgressDialog(getActivity());
        dialog.show();
        
        Callback callback = new Callback() {

            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                GZLog.d("apiAccessSuccessCallback");

                // ProgressDialogを閉じる
                dialog.dismiss();
                
                // メールアドレスの保存
                GZPreferenceManager.sharedManager().setEmailAddress(emailAddress);
                
                ((GZBaseActivity)getActivity()).popContent();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                GZLog.d("apiAccessFailedCallback");

                // ProgressDialogを閉じる
                dialog.dismiss();

                // エラーメッセージがある場合
                if (!TextUtils.isEmpty(resultModel.message)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
                }
            }
        };
        
        AccountSettingsLogic logic = new AccountSettingsLogic();
        logic.updateEmail(this, emailAddress, callback);
    }
}
