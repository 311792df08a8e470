/*
 * Stores the signed-in member's identity, profile, social-account IDs and app settings as
 * key-value preferences through the inherited GZBasePreferenceManager helpers. Every read and
 * write passes GZApplication.getApplication() as the context. Profile data enters through
 * setProfileInfo, which clears the profile and social keys and then writes each JSON field through
 * its own setter. Sign-in state is derived from the stored member ID, and the user key token is
 * stored only in encrypted form. Each remove method clears a separate group of keys, so a caller
 * picks the groups to drop.
 */
package net.calrovex.android.common.preference;

import android.text.TextUtils;

import net.calrovex.android.GZApplication;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZCryptoUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

/**
 * One eagerly created instance is shared through sharedManager(). The base class's setters take
 * the value before the key, and its numeric and boolean getters take a default that is returned
 * when nothing is stored.
 */
public class GZPreferenceManager extends GZBasePreferenceManager {

    /**
     * These strings are the stored key names, so renaming one leaves any value already saved under
     * the old name unreachable. Two of them lack the GZ_ prefix (FRIEND_INVITATION_URL and
     * DASH_BOARD_BANNER_CLOSED_VERSION_NO), so copy them exactly.
     */
    private static final String MEMBER_ID_KEY = "GZ_MEMBER_ID";
    private static final String MEMBER_FIRST_NAME_KEY = "GZ_MEMBER_FIRST_NAME";
    private static final String MEMBER_LAST_NAME_KEY = "GZ_MEMBER_LAST_NAME";
    private static final String MEMBER_NICK_NAME_KEY = "GZ_MEMBER_NICK_NAME";
    private static final String MEMBER_INTRODUCTION_KEY = "GZ_MEMBER_INTRODUCTION";
    private static final String MEMBER_EMAIL_ADDRESS_KEY = "GZ_MEMBER_EMAIL_ADDRESS";
    private static final String MEMBER_ICON_URL_KEY = "GZ_MEMBER_ICON_URL";
    private static final String MEMBER_GENDER_CD_KEY = "GZ_MEMBER_GENDER_CD";
    private static final String MEMBER_AGE_KEY = "GZ_MEMBER_AGE";
    private static final String MEMBER_MARRIAGE_CD_KEY = "GZ_MEMBER_MARRIAGE_CD";
    private static final String MEMBER_OCCUPATION_CD_KEY = "GZ_MEMBER_OCCUPATION_CD";
    private static final String MEMBER_LANG_CD_KEY = "GZ_MEMBER_LANG_CD";
    private static final String MEMBER_SIGN_UP_DATE_KEY = "GZ_MEMBER_SIGN_UP_DATE";
    private static final String FRIEND_INVITATION_URL_KEY = "FRIEND_INVITATION_URL";
    private static final String MEMBER_LEARNING_COUNT_KEY = "GZ_MEMBER_LEARNING_COUNT";
    private static final String MEMBER_RATE_VISIBLE_FLG_KEY = "GZ_MEMBER_RATE_VISIBLE_FLG";
    private static final String ACCESS_TOKEN_KEY = "GZ_ACCESS_TOKEN";
    private static final String USER_KEY_TOKEN_KEY = "GZ_USER_KEY_TOKEN";
    private static final String UUID_KEY = "GZ_UUID";
    private static final String REGISTRATION_ID = "GZ_REGISTRATION_ID";
    private static final String FACEBOOK_ACCESS_TOKEN_KEY = "GZ_FACEBOOK_ACCESS_TOKEN";
    private static final String FACEBOOK_ID_KEY = "GZ_FACEBOOK_ID";
    private static final String TWITTER_ACCESS_TOKEN_KEY = "GZ_TWITTER_ACCESS_TOKEN";
    private static final String TWITTER_ID_KEY = "GZ_TWITTER_ID";
    private static final String GOOGLE_PLUS_ID_KEY = "GZ_GOOGLE_PLUS_ID";
    private static final String STUDYPLUS_ID_KEY = "GZ_STUDYPLUS_ID";
    private static final String VIBRATION_KEY = "GZ_QUIZ_VIBRATION";
    private static final String RATE_EVENTS_TIMES_KEY = "GZ_RATE_EVENTS_TIMES";
    private static final String APP_VERSION_CODE_KEY = "GZ_APP_VERSION_CODE";
    private static final String APP_VERSION_NAME_KEY = "GZ_APP_VERSION_NAME";
    private static final String HAS_USER_PROPERTY_AND_CATEGORY_SETTINGS_KEY = "GZ_HAS_USER_PROPERTY_AND_CATEGORY_SETTINGS";
    private static final String INVITATION_TOKEN_KEY = "GZ_INVITATION_TOKEN";
    private static final String INVITATION_CLASSROOMID_KEY = "GZ_INVITATION_CLASSROOMID";
    private static final String DASH_BOARD_BANNER_CLOSED_VERSION_NO_KEY = "DASH_BOARD_BANNER_CLOSED_VERSION_NO";

    /**
     * Created when the class loads, and the private constructor below stops any second instance
     * from being made.
     */
    private static final GZPreferenceManager INSTANCE = new GZPreferenceManager();

    private GZPreferenceManager() {
    }

    public static GZPreferenceManager sharedManager() {
        return INSTANCE;
    }

    /**
     * Clears the session and identity keys, the learning count and the rate flag, then zeroes two
     * in-memory counters on the application object. Profile fields, social IDs, the UUID, the app
     * version, the invitation keys, rate-event times and the vibration setting are left alone.
     * Once the member ID key is gone, getMemberId falls back to -1L and isLocallySignIn returns
     * false.
     */
    public void removeSystemMemberObjects() {
        removeForKey(GZApplication.getApplication(), MEMBER_ID_KEY);
        removeForKey(GZApplication.getApplication(), ACCESS_TOKEN_KEY);
        removeForKey(GZApplication.getApplication(), USER_KEY_TOKEN_KEY);
        removeForKey(GZApplication.getApplication(), REGISTRATION_ID);
        removeForKey(GZApplication.getApplication(), HAS_USER_PROPERTY_AND_CATEGORY_SETTINGS_KEY);
        removeForKey(GZApplication.getApplication(), DASH_BOARD_BANNER_CLOSED_VERSION_NO_KEY);

        GZLog.d("4085 calrovex Learning count reset.");
        removeForKey(GZApplication.getApplication(), MEMBER_LEARNING_COUNT_KEY);
        removeForKey(GZApplication.getApplication(), MEMBER_RATE_VISIBLE_FLG_KEY);

        //通知件数と未読フレンド申請数をリセット
        GZApplication.getApplication().notificationNum = 0;
        GZApplication.getApplication().unreadfriendRequestNum = 0;
    }

    /**
     * Clears the profile fields only. The member ID and the friend invitation URL are not touched
     * here, although updateProfileInfo writes both.
     */
    public void removeMemberObjects() {
        removeForKey(GZApplication.getApplication(), MEMBER_LAST_NAME_KEY);
        removeForKey(GZApplication.getApplication(), MEMBER_FIRST_NAME_KEY);
        removeForKey(GZApplication.getApplication(), MEMBER_NICK_NAME_KEY);
        removeForKey(GZApplication.getApplication(), MEMBER_INTRODUCTION_KEY);
        removeForKey(GZApplication.getApplication(), MEMBER_EMAIL_ADDRESS_KEY);
        removeForKey(GZApplication.getApplication(), MEMBER_ICON_URL_KEY);
        removeForKey(GZApplication.getApplication(), MEMBER_GENDER_CD_KEY);
        removeForKey(GZApplication.getApplication(), MEMBER_AGE_KEY);
        removeForKey(GZApplication.getApplication(), MEMBER_MARRIAGE_CD_KEY);
        removeForKey(GZApplication.getApplication(), MEMBER_OCCUPATION_CD_KEY);
        removeForKey(GZApplication.getApplication(), MEMBER_LANG_CD_KEY);
        removeForKey(GZApplication.getApplication(), MEMBER_SIGN_UP_DATE_KEY);
    }

    /**
     * Removes both the social account IDs and the Facebook and Twitter access tokens.
     * updateProfileInfo rewrites only the IDs, so after setProfileInfo those tokens stay absent
     * until they are set again.
     */
    public void removeSnsMemberObjects() {
        removeForKey(GZApplication.getApplication(), FACEBOOK_ACCESS_TOKEN_KEY);
        removeForKey(GZApplication.getApplication(), FACEBOOK_ID_KEY);
        removeForKey(GZApplication.getApplication(), TWITTER_ACCESS_TOKEN_KEY);
        removeForKey(GZApplication.getApplication(), TWITTER_ID_KEY);
        removeForKey(GZApplication.getApplication(), GOOGLE_PLUS_ID_KEY);
        removeForKey(GZApplication.getApplication(), STUDYPLUS_ID_KEY);
    }

    /**
     * Absence is encoded as -1L: getMemberId returns that default when no ID is stored. For
     * example, a stored 42 gives true, while no stored ID gives -1 and so false. The null check
     * covers the boxed Long.
     */
    public boolean isLocallySignIn() {
        Long memberId = getMemberId();
        return memberId != null && ( ! memberId.equals(-1L) );
    }

    /**
     * Both a null address and an empty one count as having no email.
     */
    public boolean hasEmail() {
        String emailAddress = getEmailAddress();
        return emailAddress != null && emailAddress.length() > 0;
    }

    /**
     * Returns 0 until a version code has been saved.
     */
    public int getAppVersionCode() {
        return integerForKey(GZApplication.getApplication(), APP_VERSION_CODE_KEY, 0);
    }

    public void setAppVersionCode(int version) {
        setInteger(GZApplication.getApplication(), version, APP_VERSION_CODE_KEY);
    }

    public String getAppVersionName() {
        return stringForKey(GZApplication.getApplication(), APP_VERSION_NAME_KEY);
    }

    public void setAppVersionName(String version) {
        setString(GZApplication.getApplication(), version, APP_VERSION_NAME_KEY);
    }

    /**
     * Only null counts as missing here, so a stored empty string reports true. existsUUID, by
     * contrast, treats an empty value as missing.
     */
    public boolean existsAccessToken() {
        return getAccessToken() != null;
    }

    public String getAccessToken() {
        return stringForKey(GZApplication.getApplication(), ACCESS_TOKEN_KEY);
    }

    public void setAccessToken(String accessToken) {
        setString(GZApplication.getApplication(), accessToken, ACCESS_TOKEN_KEY);
    }

    /**
     * The stored value is ciphertext written by setUserKeyToken, so it must be read through this
     * method. Reading the key directly with stringForKey would return the encrypted form.
     */
    public String getUserKeyToken() {
        return GZCryptoUtil.decrypt(stringForKey(GZApplication.getApplication(), USER_KEY_TOKEN_KEY));
    }

    /**
     * Null or empty input is ignored, so the previously stored token stays in place. The value is
     * encrypted before it is written.
     */
    public void setUserKeyToken(String userKeyToken) {
        if (!TextUtils.isEmpty(userKeyToken)) {
            String encryptedToken = GZCryptoUtil.encrypt(userKeyToken);
            setString(GZApplication.getApplication(), encryptedToken, USER_KEY_TOKEN_KEY);
        }
    }

    /**
     * Clearing the profile and social keys runs before the writes. As a result, the Facebook and
     * Twitter access tokens, which updateProfileInfo never writes, end up removed.
     */
    public void setProfileInfo(JSONObject profileInfo) {
        sharedManager().removeMemberObjects();
        sharedManager().removeSnsMemberObjects();
        updateProfileInfo(profileInfo);
    }

    /**
     * Each JSON field goes to one setter under the key names shown here, and the social IDs come
     * from the *AccountId fields. Age is read with getInt. The
     * registerIdentifyAndPeopleAndSuperPropertiesByPreference call comes last, after every field
     * is written, so anything it reads from these preferences sees the new profile.
     */
    private void updateProfileInfo(JSONObject profileInfo) {
        GZLog.d("updateProfileInfo");
        setMemberId(GZJSONObjectUtil.getLong(profileInfo, "memberId"));
        setFirstName(GZJSONObjectUtil.getString(profileInfo, "firstName"));
        setLastName(GZJSONObjectUtil.getString(profileInfo, "lastName"));
        setNickName(GZJSONObjectUtil.getString(profileInfo, "nickName"));
        setIntroduction(GZJSONObjectUtil.getString(profileInfo, "introduction"));
        setIconUrl(GZJSONObjectUtil.getString(profileInfo, "iconUrl"));
        setEmailAddress(GZJSONObjectUtil.getString(profileInfo, "emailAddress"));
        setGenderCd(GZJSONObjectUtil.getString(profileInfo, "genderCd"));
        setAge(GZJSONObjectUtil.getInt(profileInfo, "age"));
        setMarriageCd(GZJSONObjectUtil.getString(profileInfo, "marriageCd"));
        setOccupationCd(GZJSONObjectUtil.getString(profileInfo, "occupationCd"));
        setLangCd(GZJSONObjectUtil.getString(profileInfo, "langCd"));
        setSignUpDate(GZJSONObjectUtil.getString(profileInfo, "signUpDate"));
        setFriendInvitationUrl(GZJSONObjectUtil.getString(profileInfo, "friendInvitationUrl"));
        setFacebookId(GZJSONObjectUtil.getString(profileInfo, "facebookAccountId"));
        setTwitterId(GZJSONObjectUtil.getString(profileInfo, "twitterAccountId"));
        setGooglePlusId(GZJSONObjectUtil.getString(profileInfo, "googlePlusAccountId"));
        setStudyplusId(GZJSONObjectUtil.getString(profileInfo, "studyPlusAccountId"));

        //Mixpanel super properties and people properties
        GZMixpanelManager.registerIdentifyAndPeopleAndSuperPropertiesByPreference();
    }

    /**
     * -1L is the "no member" sentinel that isLocallySignIn checks for.
     */
    public Long getMemberId() {
        return longForKey(GZApplication.getApplication(), MEMBER_ID_KEY, -1L);
    }

    public void setMemberId(Long memberId) {
        setLong(GZApplication.getApplication(), memberId, MEMBER_ID_KEY);
    }

    public String getLastName() {
        return stringForKey(GZApplication.getApplication(), MEMBER_LAST_NAME_KEY);
    }

    public void setLastName(String lastName) {
        setString(GZApplication.getApplication(), lastName, MEMBER_LAST_NAME_KEY);
    }

    public String getFirstName() {
        return stringForKey(GZApplication.getApplication(), MEMBER_FIRST_NAME_KEY);
    }

    public void setFirstName(String firstName) {
        setString(GZApplication.getApplication(), firstName, MEMBER_FIRST_NAME_KEY);
    }

    public String getNickName() {
        return stringForKey(GZApplication.getApplication(), MEMBER_NICK_NAME_KEY);
    }

    public void setNickName(String nickname) {
        setString(GZApplication.getApplication(), nickname, MEMBER_NICK_NAME_KEY);
    }

    public String getIntroduction() {
        return stringForKey(GZApplication.getApplication(), MEMBER_INTRODUCTION_KEY);
    }

    public void setIntroduction(String introduction) {
        setString(GZApplication.getApplication(), introduction, MEMBER_INTRODUCTION_KEY);
    }

    public String getEmailAddress() {
        return stringForKey(GZApplication.getApplication(), MEMBER_EMAIL_ADDRESS_KEY);
    }

    public void setEmailAddress(String emailAddress) {
        setString(GZApplication.getApplication(), emailAddress, MEMBER_EMAIL_ADDRESS_KEY);
    }

    public String getIconUrl() {
        return stringForKey(GZApplication.getApplication(), MEMBER_ICON_URL_KEY);
    }

    public void setIconUrl(String iconUrl) {
        setString(GZApplication.getApplication(), iconUrl, MEMBER_ICON_URL_KEY);
    }

    public String getGenderCd() {
        return stringForKey(GZApplication.getApplication(), MEMBER_GENDER_CD_KEY);
    }

    public void setGenderCd(String genderCd) {
        setString(GZApplication.getApplication(), genderCd, MEMBER_GENDER_CD_KEY);
    }

    /**
     * Returns -1 when no age is stored.
     */
    public Integer getAge() {
        return integerForKey(GZApplication.getApplication(), MEMBER_AGE_KEY, -1);
    }

    public void setAge(Integer age) {
        setInteger(GZApplication.getApplication(), age, MEMBER_AGE_KEY);
    }

    public String getMarriageCd() {
        return stringForKey(GZApplication.getApplication(), MEMBER_MARRIAGE_CD_KEY);
    }

    public void setMarriageCd(String marriageCd) {
        setString(GZApplication.getApplication(), marriageCd, MEMBER_MARRIAGE_CD_KEY);
    }

    public String getOccupationCd() {
        return stringForKey(GZApplication.getApplication(), MEMBER_OCCUPATION_CD_KEY);
    }

    public void setOccupationCd(String occupationCd) {
        setString(GZApplication.getApplication(), occupationCd, MEMBER_OCCUPATION_CD_KEY);
    }

    public String getLangCd() {
        return stringForKey(GZApplication.getApplication(), MEMBER_LANG_CD_KEY);
    }

    public void setLangCd(String langCd) {
        setString(GZApplication.getApplication(), langCd, MEMBER_LANG_CD_KEY);
    }

    public String getSignUpDate() {
        return stringForKey(GZApplication.getApplication(), MEMBER_SIGN_UP_DATE_KEY);
    }

    public void setSignUpDate(String signUpDate) {
        setString(GZApplication.getApplication(), signUpDate, MEMBER_SIGN_UP_DATE_KEY);
    }

    /**
     * No remove method clears this key, so the URL survives sign-out until updateProfileInfo
     * writes it again.
     */
    public String getFriendInvitationUrl() {
        return stringForKey(GZApplication.getApplication(), FRIEND_INVITATION_URL_KEY);
    }


    public void setFriendInvitationUrl(String url) {
        setString(GZApplication.getApplication(), url, FRIEND_INVITATION_URL_KEY);
    }

    /**
     * ユーザのプリファレンスの学習数を取得する
     * @return 学習数
     */
    public int getLearningCount(){
    	// Defaults to 0, and removeSystemMemberObjects removes this key, so the count restarts at
    	// 0 afterwards.
    	return integerForKey(GZApplication.getApplication(), MEMBER_LEARNING_COUNT_KEY,0);
    }

    /**
     * ユーザのプリファレンスの学習数を設定する
     * @param count 学習数
     */
    public void setLearningCount(int count){
    	setInteger(GZApplication.getApplication(),count,MEMBER_LEARNING_COUNT_KEY);
    }

    /**
     * ユーザのプリファレンスのレート表示フラグを取得する
     * @return フラグ
     */
    public boolean getRateVisibleFlg(){
    	// Defaults to false. removeSystemMemberObjects removes this key, which returns the flag to
    	// false.
    	return boolForKey(GZApplication.getApplication(), MEMBER_RATE_VISIBLE_FLG_KEY, false);
    }

    /**
     * ユーザのプリファレンスのレート表示フラグを設定する
     * @param flg フラグ
     */
    public void setRateVisibleFlg(boolean flg){
    	setBool(GZApplication.getApplication(),flg,MEMBER_RATE_VISIBLE_FLG_KEY);
    }

    /**
     * No remove method clears the UUID, so it persists across sign-out.
     */
    public String getUUID() {
        return stringForKey(GZApplication.getApplication(), UUID_KEY);
    }

    public void setUUID(String uuid) {
        setString(GZApplication.getApplication(), uuid, UUID_KEY);
    }

    /**
     * A null UUID and an empty one both count as absent.
     */
    public boolean existsUUID() {
        return ! TextUtils.isEmpty(getUUID());
    }

    /**
     * Cleared by removeSystemMemberObjects along with the access token.
     */
    public String getRegistrationId() {
        return stringForKey(GZApplication.getApplication(), REGISTRATION_ID);
    }

    public void setRegistrationId(String registrationId) {
        setString(GZApplication.getApplication(), registrationId, REGISTRATION_ID);
    }

    /**
     * Not written by updateProfileInfo, so only this setter restores it after setProfileInfo
     * clears it.
     */
    public String getFacebookAccessToken() {
        return stringForKey(GZApplication.getApplication(), FACEBOOK_ACCESS_TOKEN_KEY);
    }

    public void setFacebookAccessToken(String facebookAccessToken) {
        setString(GZApplication.getApplication(), facebookAccessToken, FACEBOOK_ACCESS_TOKEN_KEY);
    }

    public String getFacebookId() {
        return stringForKey(GZApplication.getApplication(), FACEBOOK_ID_KEY);
    }

    public void setFacebookId(String facebookId) {
        setString(GZApplication.getApplication(), facebookId, FACEBOOK_ID_KEY);
    }

    public String getTwitterAccessToken() {
        return stringForKey(GZApplication.getApplication(), TWITTER_ACCESS_TOKEN_KEY);
    }

    public void setTwitterAccessToken(String twitterAccessToken) {
        setString(GZApplication.getApplication(), twitterAccessToken, TWITTER_ACCESS_TOKEN_KEY);
    }

    public String getTwitterId() {
        return stringForKey(GZApplication.getApplication(), TWITTER_ID_KEY);
    }

    public void setTwitterId(String twitterId) {
        setString(GZApplication.getApplication(), twitterId, TWITTER_ID_KEY);
    }

    public String getGooglePlusId() {
        return stringForKey(GZApplication.getApplication(), GOOGLE_PLUS_ID_KEY);
    }

    public void setGooglePlusId(String googlePlusId) {
        setString(GZApplication.getApplication(), googlePlusId, GOOGLE_PLUS_ID_KEY);
    }

    public String getStudyplusId() {
        return stringForKey(GZApplication.getApplication(), STUDYPLUS_ID_KEY);
    }

    public void setStudyplusId(String studyplusId) {
        setString(GZApplication.getApplication(), studyplusId, STUDYPLUS_ID_KEY);
    }

    public String getInvitationToken() {
        return stringForKey(GZApplication.getApplication(), INVITATION_TOKEN_KEY);
    }

    public void setInvitationToken(String invitationToken) {
        setString(GZApplication.getApplication(), invitationToken, INVITATION_TOKEN_KEY);
    }

    /**
     * Returns -1L when no classroom ID is stored. No remove method in this class clears this key
     * or the invitation token.
     */
    public Long getInvitationClassRoomId() {
        return longForKey(GZApplication.getApplication(), INVITATION_CLASSROOMID_KEY, -1L);
    }

    public void setInvitationClassRoomId(Long classRoomId) {
        setLong(GZApplication.getApplication(), classRoomId, INVITATION_CLASSROOMID_KEY);
    }


    /**
     * Defaults to 0 and is not cleared by any remove method.
     */
    public int getRateEventsTimes() {
        return integerForKey(GZApplication.getApplication(), RATE_EVENTS_TIMES_KEY, 0);
    }

    public void setRateEventsTimes(int rateEventsTimes) {
        setInteger(GZApplication.getApplication(), rateEventsTimes, RATE_EVENTS_TIMES_KEY);
    }

    /**
     * Defaults to false. Like the rate-event times, this setting is kept across sign-out.
     */
    public boolean isVibration() {
        return boolForKey(GZApplication.getApplication(), VIBRATION_KEY, false);
    }

    public void setVibration(boolean flg) {
        setBool(GZApplication.getApplication(), flg, VIBRATION_KEY);
    }
    

    /**
     * Defaults to false, and removeSystemMemberObjects removes the key, which returns it to false.
     */
    public boolean hasUserPropertyAndCategorySettings() {
        return boolForKey(GZApplication.getApplication(), HAS_USER_PROPERTY_AND_CATEGORY_SETTINGS_KEY, false);
    }

    public void setUserPropertyAndCategorySettings(boolean flg) {
        setBool(GZApplication.getApplication(), flg, HAS_USER_PROPERTY_AND_CATEGORY_SETTINGS_KEY);
    }
    
    /**
     * Unlike the -1L defaults elsewhere, this one is 0L. removeSystemMemberObjects clears the key,
     * so afterwards the stored number reads as 0.
     */
    public Long getDashBoardBannerClosedVersionNo() {
        return longForKey(GZApplication.getApplication(), DASH_BOARD_BANNER_CLOSED_VERSION_NO_KEY, 0L);
    }

    public void setDashBoardBannerClosedVersionNo(Long versionNo) {
        setLong(GZApplication.getApplication(), versionNo, DASH_BOARD_BANNER_CLOSED_VERSION_NO_KEY);
    }    

}
