/*
 * Shows a member's profile with a header and a tabbed content area below it. onCreate reads the
 * member id and starting tab from the arguments. In onCreateView, checking the matching radio
 * button fires ContentsRadioGroupOnCheckedChangeListener, which places the first child fragment
 * and calls fetchProfileInfo. A successful fetch fills mMemberModel and then the header, the
 * friend button and the description "more" control, or it flips to a deleted-user message. The
 * member viewing their own profile can replace the icon from the camera or the album, and the
 * upload goes out as JPEG. On other profiles the friend toggle drives request, cancel, delete,
 * accept and reject calls, each of which updates friendStatusTypeCd locally. loadingFlag keeps a
 * second profile fetch from starting while one is still in flight.
 */
package net.calrovex.android.views.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import java.io.IOException;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZImageUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.logic.friend.FriendLogic;
import net.calrovex.android.logic.member.MemberLogic;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.logic.settings.AccountSettingsLogic;
import net.calrovex.android.logic.settings.AccountSettingsSelectLogicModel;
import net.calrovex.android.logic.settings.model.AccountModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.friend.OutSideFriendListFragment;
import net.calrovex.android.views.profile.view.ProfileHeaderView;
import net.calrovex.android.views.settings.AccountSettingsFragment;

import org.json.JSONObject;

/**
 * プロフィールヘッダビュー
 */
public class ProfileTopFragment extends Fragment implements ProfileDetailFragment.ProfileDetailFragmentCallback, AccountSettingsFragment.AccountSettingsFragmentCallback{

    /**
     * プロフィールトップ各画面パネル
     */
    public enum ProfileViewType {
        /**
         * The four tabs, one for each radio button handled by
         * ContentsRadioGroupOnCheckedChangeListener.
         */
        PROFILE_VIEW_TYPE_CHART,
        PROFILE_VIEW_TYPE_BADGE,
        PROFILE_VIEW_TYPE_BIO,
        PROFILE_VIEW_TYPE_FRIEND
    }

    /**
     * Line limit for the introduction text; configureHeaderMoreWithAfterAction clips to this value
     * and shows the "more" layout only when the text wraps past it.
     */
    static int DEFAULT_DESCRIPTION_NUMBER_OF_LINES = 2;
    /** 画像選択のための RequestCode */
    private static final int REQUEST_PICK = 1;
    /** カメラ撮影のための RequestCode */
    private static final int REQUEST_CAMERA = 2;
    // アイコン画像タッチ時
    class ProfileHeaderViewIconButtonOnClickListener implements View.OnClickListener {
        /**
         * Fragment whose activity, member check and startActivityForResult are used on each icon
         * tap.
         */
        final ProfileTopFragment fragment;
        ProfileHeaderViewIconButtonOnClickListener(ProfileTopFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public void onClick(View v) {
            // The chooser is offered only when the profile is the viewer's own; a tap on someone
            // else's icon does nothing.
            final Activity activity = fragment.getActivity();
            if (fragment.isMe()) {
                final String title = activity.getString(R.string.label_choice_image_source);
                final String cameraLabel = activity.getString(R.string.label_choice_image_source_camera);
                final String albumLabel = activity.getString(R.string.label_choice_image_source_album);
                final String[] items = new String[]{cameraLabel, albumLabel};
                final AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setItems(items, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The choice is resolved by comparing label text. The request code
                                // sent with each intent is what lets onActivityResult tell the
                                // camera result from the album result.
                                if (items[which].equals(cameraLabel)) {
                                    Intent intent = new Intent();
                                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    fragment.startActivityForResult(intent, REQUEST_CAMERA);
                                } else if (items[which].equals(albumLabel)) {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_PICK);
                                    fragment.startActivityForResult(intent, REQUEST_PICK);
                                }
                            }
                        })
                        .create();
                dialog.show();
            }
        }

    }

    /** 保持する対象ユーザID */
    Long mMemberId;
    /**
     * Nickname passed to ProfileLearningSituationFragment; it is filled from the fetched profile
     * only in the chart branch of the fetch success callback.
     */
    String mNickName;
    /**
     * Null until the first successful fetch. The header, friend button, settings callback, icon
     * callback and introduction dialog all read or write it in place.
     */
    MemberModel mMemberModel;

    private TextView mNickNameTextView;
    TextView mIntroductionTextView;
    private TextView mCreateCountTextView;
    private TextView mLearningCountTextView;
    private TextView mFriendCountTextView;
    private GZSmartImageView mIconImageView;

    /**
     * Hidden or shown by configureHeaderMoreWithAfterAction, depending on how many lines the
     * introduction wraps to.
     */
    LinearLayout mMoreLayout;

    private ImageView uploadImageView;
    private ToggleButton addFriendBtn;
    /**
     * When true, the friend toggle is visible on another member's profile regardless of friend
     * status; on one's own profile it stays hidden.
     */
    private boolean forceShownFriendButton;

    /**
     * Current tab. It starts from the arguments, is changed by the radio listener and is read by
     * the fetch success callback.
     */
    ProfileViewType profileViewType;
    /**
     * Current child fragments, one per tab, replaced each time their tab is checked.
     * profileDetailFragment must already be set whenever the type is BIO and a fetch succeeds.
     */
    ProfileBadgeGridFragment profileBadgeGridFragment;
    ProfileLearningSituationFragment profileLearningSituationFragment;
    ProfileDetailFragment profileDetailFragment;
    OutSideFriendListFragment outSideFriendListFragment;

    /**
     * Root of the inflated layout; configureAddFriendBtn looks up the toggle from here on every
     * call.
     */
    private View headerView;

    public boolean isForceShownFriendButton() {
        return forceShownFriendButton;
    }

    public void setForceShownFriendButton(boolean forceShownFriendButton) {
        this.forceShownFriendButton = forceShownFriendButton;
    }

    public static ProfileTopFragment newInstance(Long memberId) {
        // Opens on the chart tab by default.
        return newInstance(memberId, ProfileViewType.PROFILE_VIEW_TYPE_CHART);
    }
    public static ProfileTopFragment newInstance(Long memberId, ProfileViewType type) {
        ProfileTopFragment profileTopFragment = new ProfileTopFragment();
        Bundle arguments = new Bundle();
        // Both values go into the arguments bundle as Serializable, so onCreate reads them back
        // from there, including when the system recreates the fragment.
        arguments.putSerializable("memberId", memberId);
        arguments.putSerializable("profileViewType", type);
        profileTopFragment.setArguments(arguments);
        return profileTopFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadingFlag is a Boolean object, so it must be assigned before fetchProfileInfo unboxes
        // it; unboxing a null would throw NullPointerException.
        this.loadingFlag = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMemberId = (Long) bundle.getSerializable("memberId");
            profileViewType = (ProfileViewType) bundle.getSerializable("profileViewType");
        }
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called at all.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false; the fragment manager attaches the
        // returned view itself.
        headerView = inflater.inflate(R.layout.fragment_profile_top, container, false);

        mNickNameTextView = (TextView) headerView.findViewById(R.id.nickNameTextView);
        mIntroductionTextView = (TextView) headerView.findViewById(R.id.introductionTextView);
        mCreateCountTextView = (TextView) headerView.findViewById(R.id.createCountTextView);
        mLearningCountTextView = (TextView) headerView.findViewById(R.id.learningCountTextView);
        mFriendCountTextView = (TextView) headerView.findViewById(R.id.friendCountTextView);
        mIconImageView = (GZSmartImageView) headerView.findViewById(R.id.iconImageView);
        mIconImageView.setDrawCircle(true);
        // The listener checks isMe on each tap, so an icon tap on another member's profile opens
        // nothing.
        mIconImageView.setOnClickListener(new ProfileHeaderViewIconButtonOnClickListener(this));

        uploadImageView = (ImageView) headerView.findViewById(R.id.uploadImageView);
        mMoreLayout = (LinearLayout) headerView.findViewById(R.id.moreLayout);

        RadioGroup radioGroup = (RadioGroup)headerView.findViewById(R.id.contentSelectRadioGroup);
        // The listener is attached before a button is checked below, so checking that button
        // triggers the first panel load and the first profile fetch. If profileViewType is null,
        // no button is checked and nothing loads.
        radioGroup.setOnCheckedChangeListener(new ContentsRadioGroupOnCheckedChangeListener(this));

        RadioButton chartBtn = (RadioButton)headerView.findViewById(R.id.radioButtonChart);
        RadioButton bioBtn = (RadioButton)headerView.findViewById(R.id.radioButtonIntroduce);
        RadioButton badgeBtn = (RadioButton)headerView.findViewById(R.id.radioButtonBadge);
        RadioButton friendBtn= (RadioButton)headerView.findViewById(R.id.radioButtonFriend);
        if(profileViewType == ProfileViewType.PROFILE_VIEW_TYPE_CHART){
            chartBtn.setChecked(true);
        }else if(profileViewType == ProfileViewType.PROFILE_VIEW_TYPE_BADGE){
            badgeBtn.setChecked(true);
        }else if(profileViewType == ProfileViewType.PROFILE_VIEW_TYPE_BIO){
            bioBtn.setChecked(true);
        }else if(profileViewType == ProfileViewType.PROFILE_VIEW_TYPE_FRIEND){
            friendBtn.setChecked(true);
        }
        TextView contentTextView = (TextView) headerView.findViewById(R.id.contentTextView);
        contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full introduction from the cached member model in a dialog.
                ProfileDescriptionDialogFragment dialogFragment = ProfileDescriptionDialogFragment.newInstance(mMemberModel.introduction);
                dialogFragment.show(getFragmentManager(), null);
            }
        });
        return headerView;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated with the activity's MenuInflater rather than the one passed in.
        getActivity().getMenuInflater().inflate(R.menu.menu_profile, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The settings item is visible only on the viewer's own profile.
        menu.findItem(R.id.action_settings).setVisible(isMe());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            AccountSettingsLogic accountSettingsLogic = new AccountSettingsLogic();
            // Account info is loaded first. The settings screen is pushed only once it arrives,
            // with this fragment as its save callback.
            accountSettingsLogic.selectAccountInfo(this, new AccountSettingsSelectLogicModel.LogicModelCallback() {
                @Override
                public void showCallback(AccountModel accountModel) {
                    AccountSettingsFragment accountSettingsFragment = AccountSettingsFragment.newInstance(accountModel);
                    accountSettingsFragment.setCallback(ProfileTopFragment.this);
                    ((GZBaseActivity) getActivity()).pushContent(accountSettingsFragment);
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending select requests are cancelled, and the flag is cleared so that a view created
        // later can fetch again.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        loadingFlag = false;
        ((GZBaseActivity) getActivity()).dismissProgressDialog();
    }

    /**
     * True while a profile fetch is in flight; cleared by either fetch callback and by
     * onDestroyView.
     */
    Boolean loadingFlag;

    /**
     * プロフィール情報取得
     */
    final void fetchProfileInfo() {

        // The network check comes before the flag is set, so an offline attempt leaves no fetch
        // marked as running.
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            return;
        }

        // 二重ロード防止
        if (this.loadingFlag) {
            return;
        }
        this.loadingFlag = true;

        MemberLogic memberLogic = new MemberLogic();
        // Asynchronous call. Everything below runs later in a callback, when the view may already
        // be gone.
        memberLogic.searchMemberProfile(this, mMemberId, new GZDataAccessBaseModel.Callback() {

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                GZLog.d("apiAccessFailedCallback");
                // Clearing the flag on failure allows the next tab change or refresh to try again.
                loadingFlag = false;
                if (!TextUtils.isEmpty(resultModel.message)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
                }
            }

            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                GZLog.d("apiAccessSuccessCallback");
                // 二重ロード防止
                loadingFlag = false;
                JSONObject resultMap = resultModel.resultMap;
                if (resultMap == null) {
                    GZLog.d("resultMap is null");
                    return;
                }
                // The view may have been destroyed while the request ran, so the result is dropped
                // rather than written into missing views.
                if (getView() == null) { return; }

                // delFlg arrives as a string and is parsed to a boolean; when it is true, the
                // deleted-user message replaces the profile.
                boolean delFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(resultMap, "delFlg"));
                if (delFlg) {
                    switchToDeletedUserContentView();
                } else {
                    MemberModel memberModel = MemberModel.initWithJSONObject(resultModel.resultMap);
                    mMemberModel = memberModel;
                    // The header is made visible only after a successful fetch.
                    ProfileHeaderView profileHeaderView = (ProfileHeaderView) getView().findViewById(R.id.profileHeaderView);
                    profileHeaderView.setVisibility(View.VISIBLE);
                    configureProfileHeaderView();
                    // The bio panel is given the new model directly; profileDetailFragment is
                    // non-null here because the listener created it when it set the BIO type.
                    if(profileViewType == ProfileViewType.PROFILE_VIEW_TYPE_BIO){
                        profileDetailFragment.updateContents(memberModel);
                    }
                    // The chart fragment is rebuilt now that the nickname is known, because the
                    // listener may have created it with a null nickname.
                    if(profileViewType == ProfileViewType.PROFILE_VIEW_TYPE_CHART){
                        mNickName = mMemberModel.nickName;
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        profileLearningSituationFragment = ProfileLearningSituationFragment.newInstance(mMemberId, mNickName);
                        transaction.replace(R.id.signetContentsFrameLayout, profileLearningSituationFragment);
                        transaction.commit();
                    }
                    // Both calls rely on mMemberModel having been assigned just above.
                    configureAddFriendBtn();
                    configureHeaderMoreWithAfterAction();
                }
            }
        });
    }

    /**
     * 設定変更 Callback
     */
    @Override
    public void accountSettingsViewControllerDidSave(String nickName, String firstName, String lastName, String introduction) {
        // The cached model is edited in place and the header redrawn without a new fetch;
        // mMemberModel must already be loaded when settings are saved.
        mMemberModel.nickName = nickName;
        mMemberModel.firstName = firstName;
        mMemberModel.lastName = lastName;
        mMemberModel.introduction = introduction;
        configureProfileHeaderView();
        // The menu profile is refreshed only when hosted by MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).refreshProfileInMenu();
        }
    }

    /**
     * プロフィール情報更新
     */
    @Override
    public void profileDetailOnRefresh() {
        // A refresh from the detail panel is still subject to the in-flight guard and the network
        // check in fetchProfileInfo.
        fetchProfileInfo();
    }

    // 画像の撮影・選択結果を受け取った際の処理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // A content URI from the camera is preferred. Failing that, a bitmap in the "data"
            // extra is used. If neither is present, nothing is uploaded.
            Uri uri = data == null ? null : data.getData();
            if (uri != null) {
                updateIcon(uri);
            } else {
                Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
                if (bitmap != null) {
                    updateIcon(bitmap);
                }
            }
        } else if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            // The album result is expected to carry a URI; there is no bitmap fallback here.
            Uri uri = data.getData();
            updateIcon(uri);
        }
    }

    /**
     * アイコン更新 URI
     */
    private void updateIcon(Uri uri) {
        // Builds an icon bitmap from a URI. It first tries the MediaStore mini thumbnail for the
        // row's _ID, then falls back to GZImageUtil decoding with a 256 by 256 argument. It
        // rotates by the row's orientation when that column is present and non-zero, then uploads.
        Bitmap bitmap = null;
        ContentResolver contentResolver = getActivity().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            boolean hasRow = cursor != null && cursor.moveToFirst();
            // getColumnIndex returns -1 for a missing column, and an empty cursor also gives -1,
            // which skips the thumbnail lookup.
            int idColumnIndex = hasRow ? cursor.getColumnIndex(MediaStore.MediaColumns._ID) : -1;
            if (idColumnIndex >= 0) {
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver,
                        cursor.getLong(idColumnIndex),
                        MediaStore.Images.Thumbnails.MINI_KIND,
                        null);
            }
            if (bitmap == null) {
                try {
                    bitmap = GZImageUtil.decodeBitmapFromUri(contentResolver, uri, 256, 256);
                } catch (IOException e) {
                    GZLog.e("", e);
                }
            }
            if (bitmap == null) {
                // Returning inside the try still runs the finally block, so the cursor is closed
                // even when no bitmap could be made.
                return;
            }
            int orientationColumnIndex = hasRow ? cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION) : -1;
            // Example: an orientation of 90 gives postRotate(90), so a 640 by 480 bitmap becomes
            // 480 by 640. An orientation of 0, or no orientation column, leaves the bitmap as it
            // is.
            if (orientationColumnIndex >= 0) {
                int rotation = cursor.getInt(orientationColumnIndex);
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    // Passing true as the filter argument smooths the rotated pixels.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The upload starts only after the cursor has been closed.
        updateIcon(bitmap);
    }

    private void updateIcon(Bitmap bitmap) {

        // The bitmap is sent as JPEG bytes, with the matching "jpg" extension passed below.
        byte[] imageData = GZImageUtil.toJpegBytes(bitmap);

        GZBaseActivity activity = (GZBaseActivity) getActivity();
        // The progress dialog stays up until one of iconUpdateCallback's two methods dismisses it.
        activity.showProgressDialog();

        AccountSettingsLogic accountSettingsLogic = new AccountSettingsLogic();
        accountSettingsLogic.updateIcon(this, imageData, "jpg", iconUpdateCallback);

    }
    /**
     * Shared handler for icon uploads: it dismisses progress, updates the cached icon URL and
     * preferences, redraws the header and menu, and opens a badge screen when one is awarded.
     */
    private GZDataAccessBaseModel.Callback iconUpdateCallback = new GZDataAccessBaseModel.Callback() {

        @Override
        public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
            GZLog.d("apiAccessFailedCallback");
            GZBaseActivity activity = (GZBaseActivity) getActivity();
            activity.dismissProgressDialog();
            if (!TextUtils.isEmpty(resultModel.message)) {
                GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
            }
        }

        @Override
        public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
            GZLog.d("apiAccessSuccessCallback");
            GZBaseActivity activity = (GZBaseActivity) getActivity();
            activity.dismissProgressDialog();
            // アイコンURLを取得
            JSONObject memberFormJson = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "bean");
            mMemberModel.iconUrl = GZJSONObjectUtil.getString(memberFormJson, "iconUrl");
            // Preference を更新
            GZPreferenceManager.sharedManager().setIconUrl(mMemberModel.iconUrl);
            // ヘッダ部アイコン更新
            configureProfileHeaderView();
            // メニュー内アイコン更新
            if (getActivity() instanceof MainActivity) {
                ((MainActivity)getActivity()).refreshProfileInMenu();
            }
            //バッジ取得
            JSONObject badgeJson = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "badgeWebBean");
            // When the response carries a "badgeWebBean" object, the badge detail screen is opened
            // for it.
            if (badgeJson != null) {
                BadgeModel model = BadgeModel.initWithJSONObject(badgeJson);
                Intent intent = ProfileBadgeDetailActivity.newIntent(getActivity(), model, true, true);
                startActivity(intent);
            }
        }
    };
    /**
     * 自分かどうか
     * */
    final boolean isMe() {
        // Returns false whenever no member id was passed; otherwise it compares the id with the
        // logged-in member id from preferences as int values.
        boolean result = false;
        if (mMemberId != null) {
            GZPreferenceManager pm = GZPreferenceManager.sharedManager();
            if (mMemberId.intValue() == pm.getMemberId().intValue()){
                result = true;
            }
        }
        return result;
    }
    /**
     * ヘッダ部分の構築
     * */
    final void configureProfileHeaderView() {

        boolean isMe = isMe();

        // The upload hint over the icon appears only on the viewer's own profile.
        uploadImageView.setVisibility(isMe ? View.VISIBLE : View.GONE);

        // Falls back to the no_image drawable when the icon cannot be shown.
        mIconImageView.setImageUrl(mMemberModel.iconUrl, R.drawable.no_image);
        // A null field leaves the previous text in place rather than clearing it.
        if (mMemberModel.nickName != null) {
            mNickNameTextView.setText(mMemberModel.nickName);
        }
        if (mMemberModel.introduction != null) {
            mIntroductionTextView.setText(mMemberModel.introduction);
        }
        if (mMemberModel.cardSetNum != null) {
            // Counts are formatted into the localized resource strings.
            mCreateCountTextView.setText(getString(R.string.display_created_number, mMemberModel.cardSetNum));
        }
        if (mMemberModel.studiedNum != null) {
            mLearningCountTextView.setText(getString(R.string.display_learned_number, mMemberModel.studiedNum));
        }
        if (mMemberModel.friendNum != null) {
            mFriendCountTextView.setText(getString(R.string.display_friend_number, mMemberModel.friendNum));
        }
    }

    /**
     * フレンド追加
     * */
    final void configureAddFriendBtn() {

        // Looked up again on every call, so the field always refers to the button in the current
        // header view.
        addFriendBtn = (ToggleButton) headerView.findViewById(R.id.addFriendBtn);

        GZPreferenceManager pm = GZPreferenceManager.sharedManager();
        // This is the same id comparison isMe makes; on one's own profile the toggle is hidden and
        // gets no click handler.
        if (mMemberId.intValue() == pm.getMemberId().intValue()){ //自分がアクセスしている場合フレンド追加を表示させない
            addFriendBtn.setVisibility(View.GONE);
        } else {

            // undefined means no friend status code has been set. friendAlready and isFriendFriend
            // decide visibility only in that case.
            boolean undefined = mMemberModel.friendStatusTypeCd == null;
            boolean isFriendFriend = mMemberModel.isFriendFriend;
            boolean friendAlready = mMemberModel.friendAlready;

            // Unless forced: the toggle is shown when any status code exists. With no code, it is
            // shown only for a friend of a friend who is not already a friend; otherwise it is
            // hidden.
            if (this.forceShownFriendButton) {
                addFriendBtn.setVisibility(View.VISIBLE);
            } else {
                // 申請未送信でフレンドのフレンドの場合は表示
                if(undefined && !friendAlready && isFriendFriend){
                    addFriendBtn.setVisibility(View.VISIBLE);
                } else if(!undefined){
                    addFriendBtn.setVisibility(View.VISIBLE);
                } else {
                    addFriendBtn.setVisibility(View.GONE);
                }
            }

            // The labels and checked state are set before the click handler is attached.
            updateAddFriendBtnDisp();
            //フレンド追加
            addFriendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A ToggleButton flips its own checked state on click. Re-applying the display
                    // here resets it to match the stored status, so the toggle changes only after
                    // the server confirms.
                    updateAddFriendBtnDisp();

                    // FRD asks before deleting, SFR asks before cancelling the request, and RFR
                    // offers accept or reject. With no status, a request is sent at once without
                    // confirmation.
                    if (mMemberModel.friendStatusTypeCd == MemberModel.FriendStatusTypeCd.FRD) {

                        AlertDialog dialog =
                                GZAlertDialogUtil.deleteFriendConfirmShort(getActivity(), getString(R.string.confirm_friend_delete_short, mMemberModel.nickName), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteFriend(mMemberId);
                                    }
                                });
                        dialog.show();

                    } else if (mMemberModel.friendStatusTypeCd == MemberModel.FriendStatusTypeCd.SFR) {

                        AlertDialog dialog =
                                GZAlertDialogUtil.createConfirm(getActivity(),
                                        getString(R.string.confirm_friend_cancel_message_format,
                                                mMemberModel.nickName), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                cancelRequestFriend(mMemberId);
                                            }
                                        });
                        dialog.show();
                    } else if (mMemberModel.friendStatusTypeCd == MemberModel.FriendStatusTypeCd.RFR) {
                        AlertDialog dialog = GZAlertDialogUtil.acceptFriendRequestConfirm(getActivity(), getString(R.string.confirm_friend_accept_message_format, mMemberModel.nickName),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        acceptFriend(mMemberId);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        rejectFriend(mMemberId);
                                    }
                                });
                        dialog.show();
                    } else if (mMemberModel.friendStatusTypeCd == null) {
                        requestFriend(mMemberId);
                    }
                }
            });
        }
    }
    /**
     * フレンド申請ボタン表示を変更
     * */
    final void updateAddFriendBtnDisp(){
        // Text goes to the "on" label for the checked states (FRD, SFR) and to the "off" label for
        // the unchecked ones (RFR, none), matching setChecked below. The backgrounds are black at
        // alpha 178 (about 70% opaque) for a status and 127 (about 50%) for none.
        if (mMemberModel.friendStatusTypeCd == MemberModel.FriendStatusTypeCd.FRD ) {
            addFriendBtn.setTextOn(getText(R.string.label_friend_registed));
            addFriendBtn.setBackgroundColor(Color.argb(178, 0, 0, 0));
        } else if (mMemberModel.friendStatusTypeCd == MemberModel.FriendStatusTypeCd.SFR) {
            addFriendBtn.setTextOn(getText(R.string.label_friend_requested));
            addFriendBtn.setBackgroundColor(Color.argb(178, 0, 0, 0));
        } else if (mMemberModel.friendStatusTypeCd == MemberModel.FriendStatusTypeCd.RFR) {
            addFriendBtn.setTextOff(getText(R.string.label_friend_accept));
            addFriendBtn.setBackgroundColor(Color.argb(178, 0, 0, 0));
        } else if (mMemberModel.friendStatusTypeCd == null) {
            addFriendBtn.setTextOff(getText(R.string.label_friend_request));
            addFriendBtn.setBackgroundColor(Color.argb(127, 0, 0, 0));
        }
        // Checked only while the member is a friend or a request from the viewer is pending.
        addFriendBtn.setChecked((mMemberModel.friendStatusTypeCd == MemberModel.FriendStatusTypeCd.FRD) || (mMemberModel.friendStatusTypeCd == MemberModel.FriendStatusTypeCd.SFR));
    }

    /**
     * フレンド申請
     *
     * @param memberId
     *            申請先ユーザID
     */
    final void requestFriend(Long memberId) {

        // Sends a friend request. On success the status becomes SFR locally without a new fetch;
        // on failure any server message is shown.
        final GZBaseActivity activity = (GZBaseActivity) getActivity();
        activity.showProgressDialog();
        FriendLogic friendLogic = new FriendLogic();
        friendLogic.requestFriend(this, memberId, new GZDataAccessBaseModel.Callback() {

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                activity.dismissProgressDialog();
                if (!TextUtils.isEmpty(resultModel.message)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
                }
            }

            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                activity.dismissProgressDialog();
                mMemberModel.friendStatusTypeCd = MemberModel.FriendStatusTypeCd.SFR;
                updateAddFriendBtnDisp();
            }
        });
    }

    /**
     * フレンド申請取り消し
     *
     * @param memberId
     *            申請先ユーザID
     */
    final void cancelRequestFriend(Long memberId) {

        // Cancels the viewer's pending request; on success the status is cleared to null, which
        // shows the request label again.
        final GZBaseActivity activity = (GZBaseActivity) getActivity();
        activity.showProgressDialog();
        FriendLogic friendLogic = new FriendLogic();
        friendLogic.cancelRequestFriend(this, memberId, new GZDataAccessBaseModel.Callback() {

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                activity.dismissProgressDialog();
                if (!TextUtils.isEmpty(resultModel.message)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
                }
            }

            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                activity.dismissProgressDialog();
                mMemberModel.friendStatusTypeCd = null;
                updateAddFriendBtnDisp();
            }
        });
    }

    /**
     * フレンド削除
     *
     * @param memberId
     *            申請先ユーザID
     */
    final void deleteFriend(Long memberId) {

        // Removes the friendship; on success the status becomes null locally.
        final GZBaseActivity activity = (GZBaseActivity) getActivity();
        activity.showProgressDialog();
        FriendLogic friendLogic = new FriendLogic();
        friendLogic.deleteFriend(this, memberId, new GZDataAccessBaseModel.Callback() {

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                activity.dismissProgressDialog();
                if (!TextUtils.isEmpty(resultModel.message)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
                }
            }

            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                activity.dismissProgressDialog();
                mMemberModel.friendStatusTypeCd = null;
                updateAddFriendBtnDisp();
            }
        });
    }

    /**
     * フレンド 申請承認
     *
     * @param memberId
     *            申請元ユーザID
     */
    final void acceptFriend(final Long memberId) {

        // Accepts this member's incoming request. On success the status becomes FRD, the unread
        // request count is reset and the drawer is redrawn, and a badge screen opens if the
        // response includes one.
        final GZBaseActivity activity = (GZBaseActivity) getActivity();
        activity.showProgressDialog();
        final FriendLogic friendLogic = new FriendLogic();
        friendLogic.acceptFriendRequest(activity, memberId, new GZDataAccessBaseModel.Callback() {

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                activity.dismissProgressDialog();
                if (!TextUtils.isEmpty(resultModel.message)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
                }
            }

            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                activity.dismissProgressDialog();
                mMemberModel.friendStatusTypeCd = MemberModel.FriendStatusTypeCd.FRD;
                updateAddFriendBtnDisp();

                // Session 情報（未承認フレンド申請数）をクリア
                GZApplication.getApplication().unreadfriendRequestNum = 0;
                //Drawer再表示
                if (activity instanceof MainActivity) {
                    ((MainActivity)activity).notifyDataChangeDrawer();
                }

                //バッジ取得
                JSONObject badgeJson = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "badgeWebBean");
                if (badgeJson != null) {
                    BadgeModel model = BadgeModel.initWithJSONObject(badgeJson);
                    Intent intent = ProfileBadgeDetailActivity.newIntent(getActivity(), model, true, true);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * フレンド 申請拒否
     *
     * @param memberId
     *            申請元ユーザID
     */
    final void rejectFriend(final Long memberId) {

        // Rejects this member's incoming request. On success the status becomes null and the
        // unread count and drawer are updated as for an accept, but no badge is checked.
        final GZBaseActivity activity = (GZBaseActivity) getActivity();
        activity.showProgressDialog();
        final FriendLogic friendLogic = new FriendLogic();
        friendLogic.rejectFriendRequest(activity, memberId, new GZDataAccessBaseModel.Callback() {

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                activity.dismissProgressDialog();
                if (!TextUtils.isEmpty(resultModel.message)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
                }
            }

            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                activity.dismissProgressDialog();
                mMemberModel.friendStatusTypeCd = null;
                updateAddFriendBtnDisp();

                // Session 情報（未承認フレンド申請数）をクリア
                GZApplication.getApplication().unreadfriendRequestNum = 0;
                //Drawer再表示
                if (activity instanceof MainActivity) {
                    ((MainActivity)activity).notifyDataChangeDrawer();
                }
            }
        });
    }

    /**
     * description高さ取得
     */
    final void configureHeaderMoreWithAfterAction() {
        // Posting defers the check until after layout, when getLineCount reflects the real
        // wrapping. For example, an introduction that wraps to 4 lines gets clipped to 2 and shows
        // the "more" layout; one that wraps to 2 hides it.
        getView().post(new Runnable() {
            @Override
            public void run() {
                Boolean viewSetted = (Boolean) mIntroductionTextView.getTag();
                if (viewSetted == null || !viewSetted) {
                    if (mIntroductionTextView.getLineCount() > DEFAULT_DESCRIPTION_NUMBER_OF_LINES) {
                        mMoreLayout.setVisibility(View.VISIBLE);
                        mIntroductionTextView.setMaxLines(DEFAULT_DESCRIPTION_NUMBER_OF_LINES);
                    } else {
                        mMoreLayout.setVisibility(View.GONE);
                    }
                    // The true tag marks the check as done, so later fetches in the same view skip
                    // it even when the introduction has changed.
                    mIntroductionTextView.setTag(true);
                }
            }
        });
    }

    /**
     * 退会ユーザ 表示切替
     */
    final void switchToDeletedUserContentView() {

        ViewFlipper viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
        // Moves the flipper to its second child and sets the deleted-member message on it; child 1
        // is cast to a TextView.
        viewFlipper.showNext();
        TextView textView = (TextView) viewFlipper.getChildAt(1);
        textView.setText(this.getString(R.string.message_deleted_user_profile));
    }
}
