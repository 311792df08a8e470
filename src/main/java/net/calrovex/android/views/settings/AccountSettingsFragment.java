/*
 * Edits the signed-in account's profile and saves it with two server requests. newInstance packs
 * an AccountModel into fragment arguments, and onCreateView fills the form from them. The save
 * menu item snapshots the form and starts a profile update and an introduction update together.
 * Both requests share a progress dialog and a pending counter: finishSaveRequest decrements it
 * and, once both have answered, dismisses the dialog and runs the follow-up the profile success
 * stored in mAfterSave. A successful profile save writes the new values into the cached account
 * and preferences, notifies the registered callback, then opens a badge screen or closes this
 * screen.
 */
package net.calrovex.android.views.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

import java.util.Date;

import org.json.JSONObject;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZAccountInfoManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.logic.settings.AccountSettingsLogic;
import net.calrovex.android.logic.settings.model.AccountModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.profile.ProfileBadgeDetailActivity;
import net.calrovex.android.views.settings.view.AccountSettingsBirthDateEditText;
import net.calrovex.android.views.settings.view.AccountSettingsGenderListSelectEditText;
import net.calrovex.android.views.settings.view.AccountSettingsMarriageListSelectEditText;
import net.calrovex.android.views.settings.view.AccountSettingsOccupationListSelectEditText;

/**
 * AccountSettingsFragment.
 * ViewController
 */
public class AccountSettingsFragment extends Fragment {
    /**
     * Form fields are bound in onCreateView and stay null until the view exists, so doSaveSettings
     * and the logging below depend on the view having been created.
     */
    private EditText mNickNameEditText;
    private EditText mIntroductionEditText;
    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    /**
     * The three list-select fields are filled with setName from a stored code, and on save they
     * are read back with getCode.
     */
    private AccountSettingsGenderListSelectEditText mGenderEditText;
    private AccountSettingsBirthDateEditText mBirthDateEditText;
    private AccountSettingsMarriageListSelectEditText mMarriageEditText;
    private AccountSettingsOccupationListSelectEditText mOccupationEditText;
    private EditText mProfessionalAffiliationEditText;

    /**
     * Created anew on each save and handed to doSaveIntroduction, so both requests of one save go
     * through the same instance.
     */
    private AccountSettingsLogic accountSettingsLogic;

    /**
     * Number of save requests still waiting for an answer: doSaveSettings sets it to 2, and
     * finishSaveRequest decrements it once per answer.
     */
    private int mPendingSaveRequests;

    /**
     * Follow-up to run when the last request answers. It is cleared at the start of each save and
     * set only when the profile update succeeds, so a failed profile update leaves the screen
     * open.
     */
    private Runnable mAfterSave;

    /**
     * Optional listener told about a successful profile save; it stays null unless setCallback is
     * called.
     */
    AccountSettingsFragmentCallback mCallback = null;

    public interface AccountSettingsFragmentCallback {
        void accountSettingsViewControllerDidSave(String nickName, String firstName, String lastName, String introduction);
    }

    public void setCallback(AccountSettingsFragmentCallback callback) {
        mCallback = callback;
    }

    /**
     * Null or empty strings are stored as "", so onCreateView gets a string for each key. A null
     * account gives no arguments at all, and the form then opens empty.
     */
    public static AccountSettingsFragment newInstance(AccountModel accountInfo) {
        AccountSettingsFragment fragment = new AccountSettingsFragment();
        if (accountInfo != null) {
            Bundle args = new Bundle();
            args.putString("nickName", TextUtils.isEmpty(accountInfo.nickName) ? "" : accountInfo.nickName);
            args.putString("introduction", TextUtils.isEmpty(accountInfo.introduction) ? "" : accountInfo.introduction);
            args.putString("firstName", TextUtils.isEmpty(accountInfo.firstName) ? "" : accountInfo.firstName);
            args.putString("lastName", TextUtils.isEmpty(accountInfo.lastName) ? "" : accountInfo.lastName);
            args.putString("genderCd", TextUtils.isEmpty(accountInfo.genderCd) ? "" : accountInfo.genderCd);
            // The birth date is stored as epoch milliseconds and only when present; a missing key
            // tells onCreateView to leave the date field unset.
            if (accountInfo.birthDate != null) {
                args.putLong("birthDate", accountInfo.birthDate.getTime());
            }
            args.putString("marriageCd", TextUtils.isEmpty(accountInfo.marriageCd) ? "" : accountInfo.marriageCd);
            args.putString("occupationCd", TextUtils.isEmpty(accountInfo.occupationCd) ? "" : accountInfo.occupationCd);
            // Stored under "professionalAffiliationTextField", the same key onCreateView reads
            // back.
            args.putString("professionalAffiliationTextField", TextUtils.isEmpty(accountInfo.professionalAffiliation) ? "" : accountInfo.professionalAffiliation);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_settings, container, false);

        mNickNameEditText = (EditText) view.findViewById(R.id.nickNameEditText);
        mIntroductionEditText = (EditText) view.findViewById(R.id.introductionEditText);
        mFirstNameEditText = (EditText) view.findViewById(R.id.firstNameEditText);
        mLastNameEditText = (EditText) view.findViewById(R.id.lastNameEditText);
        mGenderEditText = (AccountSettingsGenderListSelectEditText) view.findViewById(R.id.genderEditText);
        mBirthDateEditText = (AccountSettingsBirthDateEditText) view.findViewById(R.id.birthDateEditText);
        mMarriageEditText = (AccountSettingsMarriageListSelectEditText) view.findViewById(R.id.marriageEditText);
        mOccupationEditText = (AccountSettingsOccupationListSelectEditText) view.findViewById(R.id.occupationEditText);
        mProfessionalAffiliationEditText = (EditText) view.findViewById(R.id.professionalAffiliationEditText);

        // Arguments are absent only when newInstance was given a null account.
        Bundle args = getArguments();
        if (args != null) {
            // set values
            mNickNameEditText.setText(args.getString("nickName"));
            mIntroductionEditText.setText(args.getString("introduction"));
            mFirstNameEditText.setText(args.getString("firstName"));
            mLastNameEditText.setText(args.getString("lastName"));
            mGenderEditText.setName(args.getString("genderCd"));
            // containsKey is checked because getLong returns 0 for a missing key, which would
            // otherwise set a real date.
            if (args.containsKey("birthDate")) {
                Date birthDate = new Date();
                birthDate.setTime(args.getLong("birthDate"));
                mBirthDateEditText.setDate(birthDate);
            }
            mMarriageEditText.setName(args.getString("marriageCd"));
            mOccupationEditText.setName(args.getString("occupationCd"));
            mProfessionalAffiliationEditText.setText(args.getString("professionalAffiliationTextField"));

            // Replaces the introduction just taken from the arguments with the value kept in
            // preferences, which doSaveIntroduction updates on success.
            GZPreferenceManager sharedManager = GZPreferenceManager.sharedManager();
            mIntroductionEditText.setText(sharedManager.getIntroduction());
        }
        // Debug-only dump of every field after filling; the guard skips building the strings when
        // debug logging is off.
        if (GZLog.dIsLoggable()) {
            GZLog.d("nickNameEditText:" + mNickNameEditText.getText().toString());
            GZLog.d("introductionEditText:" + mIntroductionEditText.getText().toString());
            GZLog.d("firstNameEditText:" + mFirstNameEditText.getText().toString());
            GZLog.d("secondNameEditText:" + mLastNameEditText.getText().toString());
            GZLog.d("genderEditText:" + mGenderEditText.getText().toString());
            GZLog.d("birthDateEditText:" + mBirthDateEditText.getText().toString());
            GZLog.d("marriageEditText:" + mMarriageEditText.getText().toString());
            GZLog.d("occupationEditText:" + mOccupationEditText.getText().toString());
            GZLog.d("professionalAffiliationEditText:" + mProfessionalAffiliationEditText.getText().toString());
        }
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * ナビバーボタン追加
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Activity activity = getActivity();
        // Inflates through the activity's inflater rather than the one passed in; this menu
        // supplies action_save.
        activity.getMenuInflater().inflate(R.menu.menu_account_settings, menu);
    }

    /**
     * オプションメニュー選択イベント
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_save is handled here; other items go to the superclass, and its result is
        // returned.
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
     * Reads every field into finals before any request starts, so both callbacks save exactly the
     * values that were submitted, even if the form is edited while the requests run. Two requests
     * share one progress dialog, which is dismissed once both of them have finished.
     */
    private void doSaveSettings() {
        GZLog.d("doSaveSettings");

        final String nickName = mNickNameEditText.getText().toString();
        final String introduction = mIntroductionEditText.getText().toString();
        final String firstName = mFirstNameEditText.getText().toString();
        final String lastName = mLastNameEditText.getText().toString();
        final String genderCd = mGenderEditText.getCode();
        final Date birthDate = mBirthDateEditText.getDate();
        final String marriageCd = mMarriageEditText.getCode();
        final String occupationCd = mOccupationEditText.getCode();
        final String professionalAffiliation = mProfessionalAffiliationEditText.getText().toString();

        // show progress dialog
        final ProgressDialog dialog = GZProgressDialogUtil.createSavingProgressDialog(getActivity());
        dialog.show();
        // Set before either request is sent, so whichever answers first leaves the count at 1. For
        // example, if the profile succeeds first, the count drops to 1 and mAfterSave is stored;
        // when the introduction answers, the count reaches 0, the dialog is dismissed and
        // mAfterSave runs. The reverse order ends the same way.
        mPendingSaveRequests = 2;
        // Clears a follow-up left from an earlier save, so a failed profile update this time
        // cannot close the screen.
        mAfterSave = null;

        accountSettingsLogic = new AccountSettingsLogic();
        accountSettingsLogic.updateProfileWithNickname(this, nickName, firstName, lastName, genderCd, birthDate, marriageCd, occupationCd, professionalAffiliation, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                GZLog.d("apiAccessSuccessCallback");
                // save userinfo
                AccountModel accountInfo = GZAccountInfoManager.sharedInstance().accountInfo;
                if (accountInfo != null) {
                    accountInfo.nickName = nickName;
                    accountInfo.firstName = firstName;
                    accountInfo.lastName = lastName;
                    accountInfo.genderCd = genderCd;
                    accountInfo.birthDate = birthDate;
                    accountInfo.marriageCd = marriageCd;
                    accountInfo.occupationCd = occupationCd;
                    accountInfo.professionalAffiliation = professionalAffiliation;
                }
                // save shared preferences
                GZPreferenceManager sharedManager = GZPreferenceManager.sharedManager();
                sharedManager.setNickName(nickName);
                sharedManager.setFirstName(firstName);
                sharedManager.setLastName(lastName);
                sharedManager.setGenderCd(genderCd);
                sharedManager.setMarriageCd(marriageCd);
                sharedManager.setOccupationCd(occupationCd);

                // fire callback
                if (mCallback != null) {
                    mCallback.accountSettingsViewControllerDidSave(nickName, firstName, lastName, introduction);
                }

                // The response may carry a badge earned by this update. If it does, the badge
                // screen opens and this screen closes when it returns (see onActivityResult).
                // Otherwise this screen closes. Either waits until the introduction request has
                // finished too, so its callback still reaches this screen.
                final JSONObject badgeJsonObject = GZJSONObjectUtil.getJSONObject(jsonResultModel.resultMap, "badgeWebBean");
                // The result map is searched for "badgeWebBean"; a null result selects the branch
                // that closes the screen.
                mAfterSave = new Runnable() {
                    @Override
                    public void run() {
                        if (badgeJsonObject != null) {
                            BadgeModel badge = BadgeModel.initWithJSONObject(badgeJsonObject);
                            Intent intent = ProfileBadgeDetailActivity.newIntent(AccountSettingsFragment.this.getActivity(), badge, true, true);
                            AccountSettingsFragment.this.startActivityForResult(intent, 0);
                        } else {
                            ((GZBaseActivity) getActivity()).popContent();
                        }
                    }
                };
                // dismiss dialog
                finishSaveRequest(dialog);
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
                // mAfterSave stays null on this path, so finishing here at most dismisses the
                // dialog, and the screen stays open with the error shown.
                GZLog.d("apiAccessFailedCallback");
                // dismiss dialog
                finishSaveRequest(dialog);
                // show error
                if (!TextUtils.isEmpty(jsonResultModel.message)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), jsonResultModel.message).show();
                }
            }
        });

        // Sent right after the profile request without waiting for it, so the two answers can
        // arrive in either order.
        doSaveIntroduction(accountSettingsLogic, introduction, dialog);
    }

    /**
     * Saves only the introduction. On success it updates the cached account and preferences. The
     * screen closes only after a successful profile save, whichever request finishes last.
     */
    private void doSaveIntroduction(AccountSettingsLogic accountSettingsLogic, final String introduction, final ProgressDialog dialog) {
        // On success the request is marked finished before the cache is written. If the profile
        // had already succeeded, mAfterSave runs inside that call, before the introduction is
        // stored.
        accountSettingsLogic.updateIntroduction(this, introduction, new GZDataAccessBaseModel.Callback() {
            public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                GZLog.d("apiAccessSuccessCallback");
                // dismiss dialog
                finishSaveRequest(dialog);
                // save userinfo
                AccountModel accountInfo = GZAccountInfoManager.sharedInstance().accountInfo;
                if (accountInfo != null) {
                    accountInfo.introduction = introduction;
                }
                // save shared preferences
                GZPreferenceManager sharedManager = GZPreferenceManager.sharedManager();
                sharedManager.setIntroduction(introduction);
            }

            public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
                GZLog.d("apiAccessFailedCallback");
                // show error, before the dismiss below may close this screen
                if (!TextUtils.isEmpty(jsonResultModel.message)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), jsonResultModel.message).show();
                }
                // dismiss dialog
                finishSaveRequest(dialog);
            }
        });
    }

    /**
     * Each success and failure callback calls this once. With a count of 2, the first call leaves
     * 1 and does nothing. The second reaches 0, dismisses the dialog and runs mAfterSave if the
     * profile update succeeded; the <= test also covers a count that drops below zero.
     */
    private void finishSaveRequest(ProgressDialog dialog) {
        mPendingSaveRequests--;
        if (mPendingSaveRequests <= 0) {
            dialog.dismiss();
            if (mAfterSave != null) {
                mAfterSave.run();
            }
        }
    }

    /**
     * Handles the return from the badge screen, the only activity this fragment starts, and closes
     * this screen whatever the request and result codes are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((GZBaseActivity) getActivity()).popContent();
    }
}
