/*
 * Wraps a single static Mixpanel client for event tracking and user profiles. initialize creates
 * the client from the configured token. Every other public method does nothing while the client is
 * null, which is the case before initialization, when the token is empty, and after flush.
 * registerIdentifyAndPeopleAndSuperPropertiesByPreference links the current Mixpanel ID to the
 * member ID and copies profile fields from preferences, while reset clears super properties and
 * switches to a fresh random ID. Events are sent with an a_ prefix on their enum name.
 */
package net.calrovex.android.common.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.UUID;

import net.calrovex.android.GZApplication;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZPropertyListManager;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZJSONObjectUtil.Builder;

import org.json.JSONObject;

public class GZMixpanelManager {
    private GZMixpanelManager() {}

    public static void initialize() {
        final String token = GZPropertyListManager.getMixpanelToken();
        if (!TextUtils.isEmpty(token)) {
            MIXPANEL = MixpanelAPI.getInstance(getContext(), token);
        }
    }

    /**
     * Sends queued data and then drops the client, so later track or profile calls are ignored
     * until initialize runs again.
     */
    public static void flush() {
        if (MIXPANEL != null) {
            MIXPANEL.flush();
            MIXPANEL = null;
        }
    }

    public static void registerIdentifyAndPeopleAndSuperPropertiesByPreference() {
        if (MIXPANEL != null) {
            final GZPreferenceManager pref = GZPreferenceManager.sharedManager();

            /* 事前のdistinct_id */
            final String distinctId = pref.getMemberId().toString();
            // Mixpanel's current distinct ID, for example a random one set by reset. Comparing it
            // as text with the member ID decides whether linking is needed, so repeated calls for
            // the same member skip the alias.
            final String anonymousId = MIXPANEL.getDistinctId();


            /* identify, peopleのID設定 */
            if (!distinctId.equals(anonymousId)) {
                // The alias maps the previous distinct ID to the member ID before identify
                // switches to it. The people identify call is needed as well, so that the profile
                // updates below go to the same ID.
                MIXPANEL.alias(distinctId, anonymousId);
                MIXPANEL.identify(distinctId);
                MIXPANEL.getPeople().identify(distinctId);
            }

            /* people設定 */
            final Builder people = new Builder();
            // The profile is rebuilt from preferences on every call, and set writes these twelve
            // fields onto the people record each time.
            people.put(Property.MEMBER_ID, pref.getMemberId());
            people.put(Property.NICK_NAME, pref.getNickName());
            people.put(Property.FIRST_NAME, pref.getFirstName());
            people.put(Property.LAST_NAME, pref.getLastName());
            people.put(Property.ICON_URL, pref.getIconUrl());
            people.put(Property.GENDER_CD, pref.getGenderCd());
            people.put(Property.AGE, pref.getAge());
            people.put(Property.MARRIAGE_CD, pref.getMarriageCd());
            people.put(Property.OCCUPATION_CD, pref.getOccupationCd());
            people.put(Property.LANG_CD, pref.getLangCd());
            people.put(Property.SIGN_UP_DATE, pref.getSignUpDate());
            people.put(Property.EMAIL, pref.getEmailAddress());
            MIXPANEL.getPeople().set(people.build());

            /* Super Properties設定 */
            final Builder superProperties = new Builder();
            // Mixpanel attaches super properties to every later tracked event, so these four
            // demographic fields ride along with each track call until reset clears them.
            superProperties.put(Property.GENDER_CD, pref.getGenderCd());
            superProperties.put(Property.AGE, pref.getAge());
            superProperties.put(Property.MARRIAGE_CD, pref.getMarriageCd());
            superProperties.put(Property.OCCUPATION_CD, pref.getOccupationCd());
            MIXPANEL.registerSuperProperties(superProperties.build());

        }
    }

    public static void registerPushRegistrationId(String registrationId) {
        if (MIXPANEL != null) {
            // Stores the push registration ID on the people profile; the call is ignored before
            // initialize.
            MIXPANEL.getPeople().setPushRegistrationId(registrationId);
        }
    }

    public static void reset() {
        if (MIXPANEL != null) {
            // Flushes first so events already queued are pushed out before the identity changes.
            // Super properties are then cleared, people identify is set to null, and a random UUID
            // becomes the new distinct ID, so the next register call sees a mismatch and aliases
            // again.
            MIXPANEL.flush();
            MIXPANEL.clearSuperProperties();
            MIXPANEL.getPeople().identify(null);
            MIXPANEL.identify(UUID.randomUUID().toString());
        }
    }

    /**
     * Tracks an event with no properties; a null event is ignored.
     */
    public static void track(Event event) {
        if (MIXPANEL != null && event != null) {
            track(event.eventName, null);
        }
    }

    public static void track(Event event, JSONObject properties) {
        if (MIXPANEL != null && event != null) {
            track(event.eventName, properties);
        }
    }

    /**
     * Reached only after the null checks in the public overloads. The prefix is put in front of
     * the enum's name, so HOME_PV is sent as a_Home_PV; properties may be null.
     */
    private static void track(String eventName, JSONObject properties) {
        MIXPANEL.track(EVENT_PREFIX + eventName, properties);
    }

    /**
     * May return null. MixpanelAPI.getInstance then receives that null.
     */
    private static Context getContext() {
        Context context = GZApplication.getApplication();
        if (context == null) {
            GZLog.w("application is null.");
        }
        return context;
    }


    /**
     * Keys used in the people profile and in super properties; the same key can appear in both, as
     * GENDER_CD does.
     */
    public static class Property {
        public static final String MEMBER_ID = "memberId";
        public static final String NICK_NAME = "nickName";
        public static final String FIRST_NAME = "firstName";
        public static final String LAST_NAME = "lastName";
        public static final String ICON_URL = "iconUrl";
        public static final String GENDER_CD = "genderCd";
        public static final String AGE = "age";
        public static final String MARRIAGE_CD = "marriageCd";
        public static final String OCCUPATION_CD = "occupationCd";
        public static final String LANG_CD = "langCd";
        public static final String SIGN_UP_DATE = "signUpDate";
        public static final String EMAIL = "email";

        public static final String URL = "URL";
    }

    /**
     * Each constant holds the event name sent after the a_ prefix. Mixpanel sees only the string,
     * so renaming a constant changes nothing downstream, while editing a string starts a new event
     * name.
     */
    public enum Event {
        // チュートリアル
        TUTORIAL_V06_SIGN_UP_PV("Tutorial_V06_SignUp_PV"),
        TUTORIAL_V06_SIGN_UP_DONE("Tutorial_V06_SignUp_Done"),
        TUTORIAL_300_00("Tutorial_300_00"),
        TUTORIAL_300_01("Tutorial_300_01"),
        TUTORIAL_300_02("Tutorial_300_02"),
        TUTORIAL_300_03("Tutorial_300_03"),
        TUTORIAL_300_04("Tutorial_300_04"),
        TUTORIAL_300_05("Tutorial_300_05"),
        TUTORIAL_300_06("Tutorial_300_06"),
        TUTORIAL_300_07("Tutorial_300_07"),
        TUTORIAL_300_SignUp_PV("Tutorial_300_SignUp_PV"),

        // ウイザード
        WIZARD_1_PV("Wizard_1_PV"),
        WIZARD_1_REG("Wizard_1_REG"),
        WIZARD_2_PV("Wizard_2_PV"),
        WIZARD_2_REG("Wizard_2_REG"),
        WIZARD_ADD_MY_SETS_PV("Wizard_AddMysets_PV"),
        WIZARD_ADD_FRIEND_PV("Wizard_AddFriend_PV"),
        WIZARD_OFFICIAL_CLASS_PV("Wizard_OfficialClass_PV"),

        // My Cards
        MY_CARDS_STUDYING_LIST_PV("MyCards_Studying_List_PV"),
        MY_CARDS_CREATED_LIST_PV("MyCards_Created_List_PV"),

        CARD_SET_CREATE_TAP("CardSet_Create_Tap"),

        // Exploration
        RECOMMENDED_LIST_PV("Recommended_List_PV"),
        POPULAR_LIST_PV("Popular_List_PV"),
        NEW_CONTENT_LIST_PV("New_Content_List_PV"),
        OFFICIAL_CONTENT_LIST_PV("Official_Content_List_PV"),
        CATEGORY_LIST_PV("Category_List_PV"),
        CARD_SET_PV("CardSet_PV"),
        CARD_SET_DETAIL_RANKING_PV("CardSet_Detail_Ranking_PV"),
        CARD_SET_DETAIL_RELATED_PV("CardSet_Detail_Related_PV"),
        CARD_SET_DETAIL_SEND_PV("CardSet_Detail_Send_PV"),
        SEND_CARD_SET_TO_FRIEND("Send_CardSet_To_Friend"),
        FRIEND_INVITE_FROM_SEND("Friend_Invite_From_Send"),
        NOTE_PV("Note_PV"),
        MY_SET_CARD_SET_ADD("MySet_CardSet_Add"),
        PURCHASE_TAP("Purchase_Tap"),
        RESUME_PURCHASE_TAP("Resume_Purchase_Tap"),

        // push quiz
        PUSH_QUIZ_LEAD_BANNER_PV("PushQuiz_Lead_Banner_PV"),
        PUSH_QUIZ_START_PAGE_PV("PushQuiz_StartPage_PV"),

        // Learning
        LEARNING_PUSH_QUIZ("Learning_PushQuiz"),
        LEARNING_CARD("Learning_Card"),
        LEARNING_QUIZ("Learnign_Quiz"),
        LEARNING_NOTE("Learnign_Note"),
        QUIZ_START_PAGE_PV("Quiz_StartPage_PV"),
        PROMPT_QUIZ_BUTTON_TAP("PromptQuizButton_Tap"),

        // sign-up
        SIGN_UP("SignUp"),

        /*  友達    */
        TIMELINE_LIST_PV("Timeline_List_PV"),
        FRIEND_LIST_PV("Friend_List_PV"),
        FRIEND_INVITE("Friend_Invite"),
        GROUP_LIST_PV("Group_List_PV"),
        FRIEND_RECOMMENDED_PV("Friend_Recommended_PV"),
        FRIEND_LEADER_BOARD_PV("Friend_LeaderBoard_PV"),

        /* 授業 */
        OFFICIAL_GROUP_LIST_PV("Official_Group_List_PV"),
        OFFICIAL_GROUP_JOINED_LIST_PV("Official_Group_JoinedList_PV"),
        OFFICIAL_GROUP_DETAIL_PV("Official_Group_Detail_PV"),
        OFFICIAL_GROUP_JOIN("Official_Group_Join"),
        OFFICIAL_CLASS_LIST_JOIN("Official_Class_List_Join"),
        CLASS_TEST_DETAIL_PV("ClassTest_Detail_PV"),
        CLASS_TEST_RESULT_PV("ClassTest_Result_PV"),

        /* 学びタイムライン */
        HOME_PV("Home_PV"),
        HOME_BANNER_TAP("Home_Banner_Tap"),
        RANKING_UP_OVERLAY_PV("RankingUp_Overlay_PV"),
        RANKING_UP_OVERLAY_TAP("RankingUp_Overlay_Tap"),
        BADGE_OVERLAY_PV("Badge_Overlay_PV"),
        BADGE_OVERLAY_TAP("Badge_Overlay_Tap"),
        ALL_MASTER_OVERLAY_PV("AllMaster_Overlay_PV"),
        ALL_MASTER_OVERLAY_TAP("AllMaster_Overlay_Tap"),
        GET_TROPHY_OVERLAY_PV("GetTrophy_Overlay_PV"),
        GET_TROPHY_OVERLAY_TAP("GetTrophy_Overlay_Tap"),
        GOAL_ACHIEVEMENT_OVERLAY_PV("GoalAchievement_Overlay_PV"),
        GOAL_ACHIEVEMENT_OVERLAY_TAP("GoalAchievement_Overlay_Tap"),
        BANNER_QUIZ_RESULT_PV("Banner_Quiz_Result_PV"),
        BANNER_QUIZ_RESULT_TAP("Banner_Quiz_Result_Tap"),
        BANNER_FLASHCARD_PV("Banner_FlashCard_PV"),
        BANNER_FLASHCARD_TAP("Banner_FlashCard_Tap"),

        /* 学習 */
        ENTRY_TEST_LIST_PV("Entry_Test_List_PV"),
        LEARNING_TEST("Learning_Test"),
        OFFICIAL_TEST_LIST_PV("Official_Test_List_PV"),
        LEARNING_RECORD_PV("LearningRecord_PV"),
        LIBRARY_PV("Library_PV"),
        ;

        public final String eventName;

        Event(String eventName) {
            this.eventName = eventName;
        }
    }

    /**
     * Added in front of every event name in the private track method, so all events sent from this
     * class share it.
     */
    private static final String EVENT_PREFIX = "a_";

    /**
     * Shared by all methods; set by initialize when the token is non-empty and cleared by flush.
     */
    private static MixpanelAPI MIXPANEL;

}
