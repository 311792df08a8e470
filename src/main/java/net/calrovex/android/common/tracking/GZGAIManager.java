/*
 * Sends screen views to Google Analytics through one static tracker. initialize must run first: it
 * builds the tracker from the configured tracking ID using the application context. While the ID
 * is empty, the tracker stays null and every sendAppView call is dropped without error. Each
 * Screen constant carries the exact name reported for that screen.
 */
package net.calrovex.android.common.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.calrovex.android.GZApplication;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZPropertyListManager;

public class GZGAIManager {

    /**
     * Shared by all calls; null until initialize finds a non-empty tracking ID.
     */
    private static Tracker TRACKER;

    private GZGAIManager() {}

    /**
     * Each call with a non-empty ID reassigns TRACKER to a newly created tracker.
     */
    public static void initialize() {
        final String trackingid = GZPropertyListManager.getGaiTrackingId();
        if (!TextUtils.isEmpty(trackingid)) {
            TRACKER = GoogleAnalytics.getInstance(getContext()).newTracker(trackingid);
        }
    }

    /**
     * Checks both the tracker and the screen, so callers may pass null or call before
     * initialization without a crash.
     */
    public static void sendAppView(Screen screen) {
        if (TRACKER != null && screen != null) {
            sendAppView(screen.screenName);
        }
    }

    /**
     * The screen name is set on the tracker before the hit is built and sent, because an app view
     * hit reports whatever screen name the tracker holds at that moment; swapping the two lines
     * would report the previous screen.
     */
    private static void sendAppView(String view) {
        TRACKER.setScreenName(view);
        TRACKER.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * A missing application is only logged; null is still returned and handed to
     * GoogleAnalytics.getInstance.
     */
    private static Context getContext() {
        Context context = GZApplication.getApplication();
        if (context == null) {
            GZLog.w("application is null.");
        }
        return context;
    }

    /**
     * Maps each tracked screen to the name reported to Analytics; the Java constant and the
     * reported string can differ, as ADD_MY_SETS_WIZARD reports Add_Mysets_Wizard.
     */
    public enum Screen {
        TOP("TOP"),
        SIGN_IN("SignIn"),
        TUTORIAL_300_00("Tutorial_300_00"),
        TUTORIAL_300_01("Tutorial_300_01"),
        TUTORIAL_300_02("Tutorial_300_02"),
        TUTORIAL_300_03("Tutorial_300_03"),
        TUTORIAL_300_04("Tutorial_300_04"),
        TUTORIAL_300_05("Tutorial_300_05"),
        TUTORIAL_300_06("Tutorial_300_06"),
        TUTORIAL_300_07("Tutorial_300_07"),
        TUTORIAL_V06_SIGN_UP("Tutorial_V06_SignUp"),
        NICKNAME_SIGN_UP("NicknameSignUp"),
        RECOMMENDATION_WIZARD_1("Recommendation_Wizard_1"),
        RECOMMENDATION_WIZARD_2("Recommendation_Wizard_2"),
        ADD_MY_SETS_WIZARD("Add_Mysets_Wizard"),
        ADD_FRIENDS_WIZARD("Add_Friends_Wizard"),
        SEARCH_LIBRARY("Search_Library"),
        SEARCH_CATEGORY("Search_Category"),
        SEARCH_OFFICIAL("Search_Official"),
        SEARCH_RECOMMENDED("Search_Recommended"),
        SEARCH_POPULAR("Search_Popular"),
        SEARCH_NEWLY("Search_Newly"),
        CARD_SET_DETAIL("CardSet_Detail"),
        CARD_SET_DETAIL_OFFICIAL("CardSet_Detail_Official"),
        CARD_SET_SEND_TO_FRIEND("CardSet_Send_To_Friend"),
        LEARNING_CARD("Learning_Card"),
        LEARNING_QUIZ("Learning_Quiz"),
        QUIZ_START_PAGE("Quiz_Start_Page"),
        PROFILE_BIO("Profile_Bio"),
        PROFILE_BADGE("Profile_Badge"),
        PROFILE_CHART("Profile_Chart"),
        PROFILE_CREATED_SET_LIST("Profile_Created_Set_List"),
        PROFILE_LEARNING_SET_LIST("Profile_Learning_Set_List"),
        PROFILE_OFFICIAL("Profile_Official"),
        NOTIFICATION("Notification"),

        MY_SETS("My_Sets"),
        RECENTLY_STUDIED("Recently_Studied"),
        CREATED("Created"),
        MY_LIKES("My_Likes"),
        ENTRY_TEST("EntryTest"),
        PURCHASE_HISTORY("Purchase_History"),
        CREATE_NEW_SET("Create_New_Set"),
        EDIT_SET("Edit_Set"),
        NOTE_DETAIL("Note_Detail"),
        NOTE_PAGE("Note_Page"),

        MY_NOTES("My_Notes"),
        RECENTLY_STUDIED_NOTES("Recently_Studied_Notes"),
        CREATED_NOTES("Created_Notes"),
        MY_LIKES_NOTES("My_Likes_Notes"),
        CREATE_NEW_NOTE("Create_New_Note"),
        EDIT_NOTE("Edit_Note"),
        ADD_NOTE_PAGE("Add_Note_Page"),

        GROUP_LIST("Group_List"),
        CREATE_GROUP("Create_Group"),
        EDIT_GROUP("Edit_Group"),
        ADD_CONTENTS("Add_Contents"),
        ADD_NOTE_CONTENTS("Add_Note_Contents"),
        INVITE_MEMBER("Invite_Member"),
        GROUP_DETAIL("Group_Detail"),
        EDIT_GROUP_CONTENTS("Edit_Group_Contents"),
        EDIT_GROUP_NOTE_CONTENTS("Edit_Group_Note_Contents"),
        EDIT_GROUP_MEMBERS("Edit_Group_Members"),

        OFFICIAL_GROUP_DETAIL("Official_Group_Detail"),
        OFFICIAL_GROUP_NOTIFICATION("Official_Group_Notification"),
        OFFICIAL_CLASS_LIST("OfficialClass_List"),
        OFFICIAL_CLASS_JOINED_LIST("OfficialClass_JoinedList"),
        TEST_LIST("Test_List"),
        CLASS_TEST_DETAIL("ClassTest_Detail"),
        CLASS_TEST_RESULT("ClassTest_Result"),
        GROUP_CONTENTS_LIST("Group_Contents_List"),
        GROUP_MEMBER_LIST("Group_Member_List"),
        GROUP_TEST_LIST("Group_Test_List"),

        PUSH_QUIZ("Push_Quiz"),
        LEARNING_PUSH_QUIZ("Learning_Push_Quiz"),
        Push_Quiz_Settings("Push_Quiz_Settings"),

        TIMELINE_LIST("Timeline_List"),
        FRIEND_LIST("Friend_List"),
        FRIEND_RECOMMENDED_LIST("Friend_Recommended_List"),
        FRIEND_LEADER_BOARD("Friend_LeaderBoard"),
        FRIEND_INVITE("Friend_Invite"),


        /**
         * Only screenName is ever sent, so the order and grouping of these constants have no
         * effect on what is reported.
         */
        HOME("Home"),
        LEARNING_RECORD("Learning_Record"),
        LEARNING("Learning"),
        LEARNING_TEST("Learning_Test"),
        ;

        /**
         * Sent verbatim as the screen name, so editing a value makes later views report under the
         * new name.
         */
        public final String screenName;

        Screen(String screenName) {
            this.screenName = screenName;
        }
    }

}
