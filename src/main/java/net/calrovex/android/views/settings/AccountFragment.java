/*
 * Builds a settings screen of six titled sections (account, profile, recommendation, notification,
 * others and sign-out), each holding a ListView inside a pull-to-refresh scroll view. onCreateView
 * creates the sections in a fixed order and appends each to the settings_base container. It draws
 * each section from the account model cached in GZAccountInfoManager, then starts a fetch whose
 * callback replaces that cached model and redraws the four account-dependent sections. Taps push
 * sub-screens onto the host GZBaseActivity or open dialogs, and the profile and notification
 * sub-screens report back through the two callback interfaces. Every list gets a fixed height
 * computed from its first row.
 */
package net.calrovex.android.views.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.cache.GZAccountInfoManager;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.logic.settings.AccountSettingsLogic;
import net.calrovex.android.logic.settings.AccountSettingsSelectLogicModel.LogicModelCallback;
import net.calrovex.android.logic.settings.model.AccountModel;
import net.calrovex.android.logic.settings.model.UserCategoryModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.purchase.PurchaseListFragment;
import net.calrovex.android.views.settings.AccountSettingsFragment.AccountSettingsFragmentCallback;
import net.calrovex.android.views.settings.NotificationSettingsFragment.NotificationSettingsFragmentCallback;
import net.calrovex.android.views.settings.RecommendSettingsDialogFragment.OnDoneListener;
import net.calrovex.android.views.settings.adapter.LogOutSettingListAdapter;

public class AccountFragment
    extends Fragment implements AccountSettingsFragmentCallback, NotificationSettingsFragmentCallback {

    /**
     * Set in onCreateView and used again only in the fetch callback, where onRefreshComplete ends
     * the refresh state for both the first load and a pull-to-refresh.
     */
    PullToRefreshScrollView scrollView;
    
    /**
     * Root views returned by setupSection; each update method finds the listView inside its
     * section, so the setup method for a section must run before its update method.
     */
    private View accountSection;
    private View profileSection;
    private View userPropertySection;
    private View notificationSection;
    private View othersSection;
    private View logOutSection;

    public AccountFragment() {
    }

    /* (非 Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the returned view is attached by the fragment framework,
        // not by inflate.
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        scrollView = (PullToRefreshScrollView)v.findViewById(R.id.settingsScrollView);
        // A pull-down gesture runs the same fetch that onCreateView starts, so the cached account
        // and four sections are reloaded each time.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                fetchProfileAccount();
            }
        });
        
        // Each setup call appends its section to settings_base, so this call order is the
        // on-screen order. Each one also draws its rows right away from whatever account info is
        // already cached, which can be null, so values stay blank until the fetch returns.
        setupAccountSection(inflater, v);
        setupProfileSection(inflater, v);
        setupUserPropertySection(inflater, v);
        setupNotificationSection(inflater, v);
        setupOthersSection(inflater, v);
        setupLogOutSetction(inflater, v);
        
        // Started after all six sections exist, because the callback redraws sections through
        // fields that the setup calls assign.
        fetchProfileAccount();
        
        return v;
    }

    /* (非 Javadoc)
     * @see android.support.v4.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The fetch callback writes to scrollView and the section views that belong to this view,
        // and this cancels the pending select task through the shared API manager when that view
        // goes away.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
    }

    // ====================================================
    // Account情報の取得と表示
    // ====================================================

    final void fetchProfileAccount() {
        // Loads the account and redraws the sections that depend on it. The others and log-out
        // sections are not redrawn here.
        AccountSettingsLogic logic = new AccountSettingsLogic();
        // The fragment is passed in along with the callback. showCallback receives the loaded
        // AccountModel and is the only place here that replaces the shared account info.
        logic.selectAccountInfo(this,
            new LogicModelCallback() {

                @Override
                public void showCallback(AccountModel accountInfo) {
                    // The model is stored in the shared holder rather than passed on, because the
                    // update methods, click handlers and existsEmailAndPassword all read it from
                    // there.
                    GZAccountInfoManager.sharedInstance().accountInfo = accountInfo;

                    updateAccountSection();
                    updateProfileSection();
                    updateUserPropertySection();
                    updateNotificationSection();

                    scrollView.onRefreshComplete();
                }

            });
    }
    
    // アカウントセクションの更新
    final void updateAccountSection() {
        // With no cached account both values stay null, and SimpleAdapter leaves the second line
        // of each row empty.
        AccountModel accountInfo = GZAccountInfoManager.sharedInstance().accountInfo;
        String email = null;
        String password = null;
        if (accountInfo != null) {
            email = accountInfo.emailAddress;
            if (accountInfo.filledPassword) {
                // The password itself is never shown; a fixed mask appears only when
                // filledPassword is set, otherwise the row has no value.
                password = "••••••••";
            }
        }

        ListView lv = (ListView)accountSection.findViewById(R.id.listView);
        // Row 0 is email and row 1 is password; the click handler in setupAccountSection picks its
        // target by these positions.
        lv.setAdapter(newListAdapter(
            getActivity(),
            getString(R.string.email), email,
            getString(R.string.password), password
        ));
        
        // ListViewサイズ調整
        View dummyView = lv.getAdapter().getView(0, null, lv);
        // Measuring row 0 with UNSPECIFIED specs gives its natural height, with no limit from the
        // parent.
        dummyView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Height is (row height + divider) times row count; for example a 48px row, a 1px divider
        // and 2 rows give (48 + 1) * 2 = 98px. Every row is taken to be as tall as row 0.
        int listViewHeight = (dummyView.getMeasuredHeight() + lv.getDividerHeight()) * lv.getCount();
        // The fixed height replaces the ListView's own layout params, so the list is laid out at
        // full height inside the scroll view and does not scroll by itself.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listViewHeight);
        lv.setLayoutParams(lp);
    }
    
    // プロフィールセクションの更新
    final void updateProfileSection() {
        AccountModel accountInfo = GZAccountInfoManager.sharedInstance().accountInfo;
        String userName = null;
        if (accountInfo != null) {
            userName = accountInfo.nickName;
        }

        // One row holding the public user name, or an empty value when no account is cached.
        ListView lv = (ListView)profileSection.findViewById(R.id.listView);
        lv.setAdapter(newListAdapter(
            getActivity(),
            getString(R.string.user_name_public),
            userName
        ));
        
        // ListViewサイズ調整
        View dummyView = lv.getAdapter().getView(0, null, lv);
        dummyView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int listViewHeight = (dummyView.getMeasuredHeight() + lv.getDividerHeight()) * lv.getCount();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listViewHeight);
        lv.setLayoutParams(lp);
    }
    
    // ユーザプロパティセクションの更新
    final void updateUserPropertySection() {
        // Builds the display text from the property name followed by ", " and each category name.
        // For example property "A" with categories "B" and "C" gives "A, B, C", and a null
        // userProperty with one category "B" gives ", B". With no account the text is the empty
        // string, not null.
        StringBuilder recmmend = new StringBuilder();
        AccountModel accountInfo = GZAccountInfoManager.sharedInstance().accountInfo;
        if (accountInfo != null) {
            if (accountInfo.userProperty != null){
                recmmend.append(accountInfo.userProperty.userPropertyShowName);
            }
            if (accountInfo.userCategories != null){
                for(UserCategoryModel model:accountInfo.userCategories){
                    recmmend.append(", ").append(model.itemCategoryName);
                }
            }
        }

        ListView lv = (ListView)userPropertySection.findViewById(R.id.listView);
        lv.setAdapter(newListAdapter(
            getActivity(),
            getString(R.string.recommend_settings),
            recmmend.toString()
        ));

        // ListViewサイズ調整
        View dummyView = lv.getAdapter().getView(0, null, lv);
        dummyView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int listViewHeight = (dummyView.getMeasuredHeight() + lv.getDividerHeight()) * lv.getCount();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listViewHeight);
        lv.setLayoutParams(lp);
    }
    
    // Notificationセクションの更新
    final void updateNotificationSection() {
        // The notification row has a fixed label and no value, so it does not depend on the
        // account data even though the fetch redraws it.
        ListView lv = (ListView)notificationSection.findViewById(R.id.listView);
        lv.setAdapter(newListAdapter(
            getActivity(),
            getString(R.string.enable_notify),
            null
        ));
        
        // ListViewサイズ調整
        View dummyView = lv.getAdapter().getView(0, null, lv);
        dummyView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int listViewHeight = (dummyView.getMeasuredHeight() + lv.getDividerHeight()) * lv.getCount();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listViewHeight);
        lv.setLayoutParams(lp);
    }
    
    // Othersセクションの更新
    private void updateOthersSection() {
        // Its content does not depend on the account, so it is drawn once during setup and the
        // fetch does not redraw it.
        ListView lv = (ListView)othersSection.findViewById(R.id.listView);
        lv.setAdapter(newListAdapter(
            getActivity(),
            getString(R.string.purchase_ticket),
            null
        ));
        
        // ListViewサイズ調整
        View dummyView = lv.getAdapter().getView(0, null, lv);
        dummyView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int listViewHeight = (dummyView.getMeasuredHeight() + lv.getDividerHeight()) * lv.getCount();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listViewHeight);
        lv.setLayoutParams(lp);
    }
    
    // ログアウトセクションの更新
    private void updateLogOutSection() {
        ListView lv = (ListView)logOutSection.findViewById(R.id.listView);
        // This section uses its own adapter instead of newListAdapter; the height below is taken
        // from that adapter's row 0 and its getCount.
        lv.setAdapter(new LogOutSettingListAdapter(getActivity()));
        
        // ListViewサイズ調整
        View dummyView = lv.getAdapter().getView(0, null, lv);
        dummyView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int listViewHeight = (dummyView.getMeasuredHeight() + lv.getDividerHeight()) * lv.getCount();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listViewHeight);
        lv.setLayoutParams(lp);
    }
    
    // ====================================================
    // セクション作成
    // ====================================================

    // アカウントセクションの setup
    private void setupAccountSection(final LayoutInflater inflater, final View v) {
        // setupSection returns the section root, which is kept so updateAccountSection can find
        // its list later.
        accountSection = setupSection(
            inflater,
            v,
            getString(R.string.account),
            new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AccountModel accountInfo = GZAccountInfoManager.sharedInstance().accountInfo;
                    // Taps are ignored until account info has been cached, so neither sub-screen
                    // opens before the first fetch completes.
                    if (accountInfo != null) {
                        
                        // Positions follow the row order set in updateAccountSection: 0 opens the
                        // email screen with the current address, 1 opens the password screen.
                        if (position == 0) {
                            // email設定
                            AccountSettingsEmailFragment fragment = AccountSettingsEmailFragment.newInstance(accountInfo.emailAddress);
                            ((GZBaseActivity) getActivity()).pushContent(fragment);
                            
                        } else if (position == 1) {
                            // パスワード変更
                            AccountSettingsPasswordFragment fragment = new AccountSettingsPasswordFragment();
                            ((GZBaseActivity) getActivity()).pushContent(fragment);
                        }
                        
                    }

                }
            }
        );

        updateAccountSection();
    }

    // プロフィールセクションの setup
    private void setupProfileSection(final LayoutInflater inflater, final View v) {
        profileSection = setupSection(
            inflater,
            v,
            getString(R.string.profile),
            new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the cached account info as it is at tap time, which is null if no
                    // fetch has completed yet.
                    AccountSettingsFragment fragment = AccountSettingsFragment.newInstance(
                        GZAccountInfoManager.sharedInstance().accountInfo);
                    // Registering this fragment sends save events to
                    // accountSettingsViewControllerDidSave.
                    fragment.setCallback(AccountFragment.this);
                    ((GZBaseActivity)getActivity()).pushContent(fragment);
                }
            }
        );

        updateProfileSection();
    }
    
    // おすすめ設定セクションの setup
    private void setupUserPropertySection(final LayoutInflater inflater, final View v) {
        userPropertySection = setupSection(
            inflater,
            v,
            getString(R.string.activation_condition),
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The dialog does not receive the account model here; its done listener only
                    // redraws this section from the cached account info.
                    RecommendSettingsDialogFragment dialog = new RecommendSettingsDialogFragment();
                    // The done listener redraws this section, as does each account fetch.
                    dialog.setOnDoneListener(userPropertySettingsDialogFragmentOnDoneListener);
                    dialog.show(getFragmentManager(), null);
                }
            }
        );
        
        updateUserPropertySection();
    }
    /**
     * Set by field initializer when the fragment is constructed, so it is in place before any
     * click can show the dialog.
     */
    OnDoneListener userPropertySettingsDialogFragmentOnDoneListener = new OnDoneListener() {
        @Override
        public void onDone() {
            updateUserPropertySection();
        }
    };
    
    // 通知セクションの setup
    private void setupNotificationSection(final LayoutInflater inflater, final View v) {
        notificationSection = setupSection(
            inflater,
            v,
            getString(R.string.notification),
            new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    NotificationSettingsFragment fragment = new NotificationSettingsFragment();
                    // Registering this fragment sends save events to
                    // notificationSettingsFragmentDidSave.
                    fragment.setCallback(AccountFragment.this);
                    ((GZBaseActivity)getActivity()).pushContent(fragment);
                }
            }
        );

        updateNotificationSection();
    }
    
    // Othersセクションの setup
    private void setupOthersSection(final LayoutInflater inflater, final View v) {
        othersSection = setupSection(
            inflater,
            v,
            getString(R.string.others),
            new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    PurchaseListFragment fragment = new PurchaseListFragment();
                    ((GZBaseActivity)getActivity()).pushContent(fragment);
                }
            }
        );
        
        updateOthersSection();
    }
    
    // ログアウトセクションの setup
    private void setupLogOutSetction(final LayoutInflater inflater, final View v) {
        logOutSection = setupSection(
                inflater,
                v,
                getString(R.string.sign_out),
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Both branches offer the same sign-out action: a plain titled
                        // confirmation when an email and password are set, otherwise a dialog
                        // whose body is a text view showing the sign-out alert message.
                        if (existsEmailAndPassword()) {
                            // ログアウトするかどうかのダイアログ
                            new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.sign_out_label)
                                .setPositiveButton(
                                    R.string.sign_out,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Sign-out goes through the application object with
                                            // the current activity; this fragment does not clear
                                            // its cached state itself.
                                            GZApplication.getApplication().signOut(getActivity());

                                        }
                                })
                                .setNegativeButton(
                                    android.R.string.cancel,
                                    null
                                ).show();

                        } else {
                            // The body view is built in code: setTextSize with a single float uses
                            // scaled pixels, and the padding comes from the default_padding
                            // dimension on all four sides.
                            TextView textView = new TextView(getActivity());
                            textView.setTextSize(18);
                            textView.setText(R.string.sign_out_alert_message);

                            int padding = getResources().getDimensionPixelSize(R.dimen.default_padding);
                             textView.setPadding(padding, padding, padding, padding);
                             textView.setBackgroundColor(Color.WHITE);

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setView(textView)
                                .setPositiveButton(
                                    R.string.sign_out,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            GZApplication.getApplication().signOut(getActivity());

                                        }
                                    })
                                .setNegativeButton(
                                    android.R.string.cancel,
                                    null
                                );

                            AlertDialog dialog = builder.create();
                            dialog.show();

                            // Applied after show() so the window that show() has set up is resized
                            // to wrap the custom text view.
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }

                    }
                }
            );
        
        updateLogOutSection();
    }
    
    
    /**
     * email/passwordが設定されているかどうかを返す
     * @return email/passwordの設定があったらtrue, なければfalse
     */
    final boolean existsEmailAndPassword() {
        // The email comes from stored preferences, while the password flag comes from the cached
        // account. The result is false when the email is null or empty, when no account is cached
        // yet, or when filledPassword is false.
        String email = GZPreferenceManager.sharedManager().getEmailAddress();
        AccountModel accountInfo = GZAccountInfoManager.sharedInstance().accountInfo;
        return (!TextUtils.isEmpty(email) && accountInfo != null && accountInfo.filledPassword);
    }

    /**
     * Inflates one section with no parent, sets its title and click listener, and appends it to
     * the end of settings_base. Because inflation has no parent, addView gives the section the
     * container's default layout params.
     */
    private View setupSection(final LayoutInflater inflater, final View v, String title, AdapterView.OnItemClickListener clickListener) {
        // Sectionの作成
        View section = inflater.inflate(R.layout.view_settings_section_plain, null);

        // タイトルのセット
        TextView sectionTitle = (TextView)section.findViewById(R.id.sectionTitle);
        sectionTitle.setText(title);
        
        // LVの設定
        ListView listView = (ListView)section.findViewById(R.id.listView);
        listView.setOnItemClickListener(clickListener);
        
        // 追加
        ViewGroup base = (ViewGroup)v.findViewById(R.id.settings_base);
        base.addView(section);
        
        return section;
    }

    
    /* (非 Javadoc)
     * @see net.calrovex.android.views.settings.AccountSettingsFragment.AccountSettingsFragmentCallback#accountSettingsViewControllerDidSave(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void accountSettingsViewControllerDidSave(String userName, String age, String gender,
            String selectedCategoryId) {
        // The refresh only happens when the host is MainActivity; the saved values passed in are
        // not used here.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).refreshProfileInMenu();
        }
    }
    
    @Override
    public void notificationSettingsFragmentDidSave() {
        // Same menu refresh as after a profile save; nothing in this fragment is redrawn.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).refreshProfileInMenu();
        }
    }
    
    /**
     * datasには、"text1", "text2", "text1", "text2", ... という具合に
     * Nullを含んで指定する
     */
    private ListAdapter newListAdapter(Context context, CharSequence... datas) {
        // Arguments come in label/value pairs, so an odd count throws IllegalArgumentException;
        // four arguments make two rows.
        if (datas.length % 2 != 0) {
            throw new IllegalArgumentException("datasは text1, text2, text1, text2, ... という形式なので、必ず2の倍数になります");
        }

        // key = "text1", "text2" の2つ
        String[] customKey = new String[]{"text1", "text2"};
        List<Map<String, CharSequence>> data_list = new ArrayList<Map<String, CharSequence>>(datas.length / 2);
        Map<String, CharSequence> map = null;
        for (int i = 0; i < datas.length; i++) {
            // An even index starts a new row map with its label under "text1"; the next odd index
            // adds the value under "text2" and appends the finished row. For example ("Email",
            // "a@b", "Password", null) gives two rows, the second with a null value.
            if (i % 2 == 0) {
                map = new HashMap<String, CharSequence>();
                map.put(customKey[0], datas[i]);

            } else {
                map.put(customKey[1], datas[i]);
                data_list.add(map);
                map = null;
            }
        }

        // simple_list_item_2 shows two lines per row, with "text1" bound to android.R.id.text1 and
        // "text2" bound to android.R.id.text2.
        return new SimpleAdapter(
            getActivity(),
            data_list,
            android.R.layout.simple_list_item_2,
            customKey,
            new int[]{android.R.id.text1, android.R.id.text2}
        );
    }
}
