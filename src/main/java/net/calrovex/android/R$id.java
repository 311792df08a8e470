/*
 * Declares one public static final int per name, each set by its own hexadecimal literal, and
 * nothing else: no methods, no logic and no state that changes. Other classes read these numbers
 * through the field names. Each field is a constant variable in Java's sense, so code that refers
 * to it has the number itself built in, and a change here takes effect there only once that code
 * is built again. Being constants, the fields can also serve as case labels in a switch. Every
 * literal begins with 0x7f0f, so every value is a positive int.
 */
package net.calrovex.android;

/**
 * The class is final and declares no constructor, so Java supplies a public no-argument one. Every
 * member is static, so an instance would carry no state of its own.
 */
public final class R$id {
    /**
     * Each value is written out rather than counted from the line before, so inserting, removing
     * or reordering declarations leaves every other value as it was. Declaration order says
     * nothing about value order: RelatedListLayout (0x7f0f021d) comes first, yet Knowing_info_View
     * below it holds the larger 0x7f0f035e.
     */
    public static final int RelatedListLayout=0x7f0f021d;
    public static final int Knowing_info_View=0x7f0f035e;
    public static final int Learning_Result_info_View=0x7f0f0360;
    public static final int acceptButton=0x7f0f036e;
    public static final int accessoryImageView=0x7f0f038f;
    public static final int accessoryTextView1=0x7f0f0390;
    /**
     * A shared prefix does not mean a shared block of values. action_add is 0x7f0f03cd, while
     * action_bar two lines down is 0x7f0f0062. A range test on the number cannot tell whether an
     * id belongs to the action_ names; compare against the named fields instead.
     */
    public static final int action_add=0x7f0f03cd;
    public static final int action_back=0x7f0f03d7;
    public static final int action_bar=0x7f0f0062;
    /**
     * action_bar_activity_content, at 0x7f0f0000, has the lowest low part in the class. It is
     * still not zero, since the 0x7f0f prefix makes it 2131689472. A test such as id > 0 therefore
     * holds for this field and for every other field here.
     */
    public static final int action_bar_activity_content=0x7f0f0000;
    public static final int action_bar_container=0x7f0f0061;
    public static final int action_bar_overlay_layout=0x7f0f0065;
    public static final int action_bar_root=0x7f0f0060;
    public static final int action_bar_subtitle=0x7f0f0069;
    public static final int action_bar_title=0x7f0f0068;
    public static final int action_category=0x7f0f03d2;
    public static final int action_context_bar=0x7f0f0063;
    public static final int action_copy_modify=0x7f0f03c1;
    public static final int action_delete=0x7f0f03bd;
    public static final int action_delete_test=0x7f0f03ca;
    public static final int action_done=0x7f0f03da;
    public static final int action_edit=0x7f0f03d8;
    public static final int action_edit_album=0x7f0f03d5;
    public static final int action_edit_camera=0x7f0f03d4;
    public static final int action_edit_card_set=0x7f0f03c0;
    public static final int action_edit_class=0x7f0f03c4;
    public static final int action_edit_class_card_set=0x7f0f03c5;
    public static final int action_edit_class_member=0x7f0f03c6;
    public static final int action_edit_delete=0x7f0f03d6;
    public static final int action_edit_note=0x7f0f03d3;
    public static final int action_edit_set=0x7f0f03c2;
    public static final int action_edit_test=0x7f0f03c9;
    public static final int action_friend_invite=0x7f0f03cf;
    public static final int action_goal_and_push_quiz_settings=0x7f0f03d0;
    public static final int action_leave_me=0x7f0f03c7;
    public static final int action_menu_divider=0x7f0f0001;
    public static final int action_menu_presenter=0x7f0f0002;
    public static final int action_mode_close_button=0x7f0f006a;
    public static final int action_next=0x7f0f03cc;
    public static final int action_restore=0x7f0f03d9;
    public static final int action_save=0x7f0f03be;
    public static final int action_search=0x7f0f03c3;
    public static final int action_send=0x7f0f03d1;
    public static final int action_settings=0x7f0f03ce;
    public static final int action_share=0x7f0f03bf;
    public static final int action_skip=0x7f0f03cb;
    public static final int actionableNotificationButton=0x7f0f0119;
    public static final int actionableNotificationTextView=0x7f0f00dd;
    public static final int actionableNotificationView=0x7f0f00dc;
    public static final int activity_chooser_view_content=0x7f0f006b;
    public static final int addButton=0x7f0f01ec;
    public static final int addCardButton=0x7f0f0343;
    public static final int addCardButtonView=0x7f0f0342;
    public static final int addFriendBtn=0x7f0f038e;
    public static final int addToMySetButton=0x7f0f02ec;
    public static final int adjust_height=0x7f0f002e;
    public static final int adjust_width=0x7f0f002f;
    public static final int afterAnimationAppleText=0x7f0f0244;
    public static final int alertDialog_textview=0x7f0f0092;
    public static final int alignBounds=0x7f0f001b;
    public static final int alignMargins=0x7f0f001c;
    public static final int allMasteredImageView=0x7f0f02e6;
    /**
     * always (0x7f0f0033), collapseActionView (0x7f0f0034), ifRoom (0x7f0f0035), never
     * (0x7f0f0036) and withText (0x7f0f0037) form one unbroken run of five values. They are
     * declared far apart because the listing follows names, not numbers.
     */
    public static final int always=0x7f0f0033;
    public static final int answerArea=0x7f0f0155;
    public static final int answerCountTextView=0x7f0f011b;
    public static final int answerDisplay=0x7f0f0156;
    public static final int answerDisplayLayout=0x7f0f017f;
    public static final int answerText=0x7f0f023a;
    public static final int answerTimeTextView=0x7f0f01ab;
    public static final int answerTimeView=0x7f0f01aa;
    public static final int appIndexingLink=0x7f0f0083;
    public static final int appleAnswerText=0x7f0f0240;
    public static final int appleQuestionText=0x7f0f023e;
    public static final int approvedMarkImageView=0x7f0f0334;
    public static final int approvedTag=0x7f0f02e9;
    public static final int aroundMeRankingListView=0x7f0f0200;
    public static final int aroundMeRankingSmallTitleTextView=0x7f0f01fe;
    public static final int aroundMeRankingTitleTextView=0x7f0f01fd;
    public static final int arrowImageView=0x7f0f03b6;
    public static final int audioToggleButton=0x7f0f01ee;
    public static final int authorButton=0x7f0f02ca;
    public static final int autoPlaySeekBar=0x7f0f0142;
    public static final int backButton=0x7f0f020c;
    public static final int backComplement=0x7f0f0170;
    public static final int backEditText=0x7f0f0341;
    public static final int backImageView=0x7f0f02c3;
    public static final int backLangCdButton=0x7f0f012e;
    public static final int backLangCdTitle=0x7f0f012d;
    public static final int backRenewalCard=0x7f0f0188;
    public static final int backRenewalScrollView=0x7f0f0186;
    public static final int backScrollView=0x7f0f016c;
    public static final int backTextCard=0x7f0f016e;
    public static final int backTextView=0x7f0f02c4;
    public static final int backToTopButton=0x7f0f019b;
    public static final int backView=0x7f0f02be;
    public static final int backtext=0x7f0f0094;
    public static final int badgeBottomTrimmingView=0x7f0f0350;
    public static final int badgeButton=0x7f0f01d8;
    public static final int badgeDescriptionTextView=0x7f0f01d0;
    public static final int badgeImageView=0x7f0f01cd;
    public static final int badgeImageViewArea=0x7f0f034d;
    public static final int badgeImageViewBackGround=0x7f0f034e;
    public static final int badgeNameTextView=0x7f0f01cf;
    public static final int badgeTopTrimmingView=0x7f0f034f;
    public static final int balloonView=0x7f0f008e;
    public static final int bannerPager=0x7f0f02bc;
    public static final int bannerView=0x7f0f01c0;
    /**
     * bar1 to bar7 take consecutive values, 0x7f0f025e to 0x7f0f0264, so bar7 - bar1 = 6. Nothing
     * in the class keeps that run intact. Code that reaches a bar by adding an index to bar1 would
     * break if one literal changed, while naming each of the seven constants would not.
     */
    public static final int bar1=0x7f0f025e;
    public static final int bar2=0x7f0f025f;
    public static final int bar3=0x7f0f0260;
    public static final int bar4=0x7f0f0261;
    public static final int bar5=0x7f0f0262;
    public static final int bar6=0x7f0f0263;
    public static final int bar7=0x7f0f0264;
    public static final int barcodeView=0x7f0f0090;
    public static final int beginning=0x7f0f002b;
    public static final int bigBubble=0x7f0f0253;
    public static final int birthDateEditText=0x7f0f00cb;
    /**
     * The blue cards do not form one run. blueCard is 0x7f0f0231, final_z_logo takes 0x7f0f0232,
     * and blueCard2 to blueCard4 follow at 0x7f0f0233 to 0x7f0f0235. So blueCard + 1 equals
     * final_z_logo, not blueCard2.
     */
    public static final int blueCard=0x7f0f0231;
    public static final int blueCard2=0x7f0f0233;
    public static final int blueCard3=0x7f0f0234;
    public static final int blueCard4=0x7f0f0235;
    public static final int bodyViewAnimator=0x7f0f00f1;
    public static final int bokiBackIconImage=0x7f0f0248;
    public static final int bokiIconImage=0x7f0f0249;
    public static final int book_now=0x7f0f004e;
    public static final int border=0x7f0f00de;
    public static final int both=0x7f0f0038;
    /**
     * bottom through top (0x7f0f001d to 0x7f0f002a) form a stretch where value order matches name
     * order. It runs bottom, center, center_horizontal, center_vertical, clip_horizontal,
     * clip_vertical, end, fill, fill_horizontal, fill_vertical, left, right, start, top: fourteen
     * names filling fourteen consecutive values.
     */
    public static final int bottom=0x7f0f001d;
    public static final int bottomTriangleView=0x7f0f02bb;
    public static final int bottomView=0x7f0f02ba;
    public static final int box_count=0x7f0f0058;
    public static final int bubbleText=0x7f0f0255;
    public static final int button=0x7f0f0059;
    public static final int buttonLogin=0x7f0f027e;
    public static final int buttonNicknameSignup=0x7f0f0222;
    public static final int buttonSendNickName=0x7f0f0137;
    public static final int button_password_reminder=0x7f0f0221;
    public static final int button_signin=0x7f0f0220;
    public static final int buyButton=0x7f0f004a;
    public static final int buy_now=0x7f0f004f;
    public static final int buy_with_google=0x7f0f0050;
    public static final int cancelButton=0x7f0f020e;
    public static final int cardDetailHeaderView=0x7f0f00e8;
    public static final int cardDetailView=0x7f0f00e3;
    public static final int cardDetailView2=0x7f0f02e2;
    public static final int cardImageThirdImageView=0x7f0f020b;
    public static final int cardImageUrlBackImageView=0x7f0f03a5;
    public static final int cardImageUrlFrontImageView=0x7f0f03a2;
    public static final int cardInfoView=0x7f0f013b;
    public static final int cardListLayout=0x7f0f01c3;
    public static final int cardListSeeAllTextView=0x7f0f0217;
    public static final int cardListTitleCount=0x7f0f0216;
    public static final int cardListView=0x7f0f01c4;
    public static final int cardSetButton=0x7f0f0314;
    public static final int cardSetDetailPremiumTag=0x7f0f02e8;
    public static final int cardSetNumTextView=0x7f0f031a;
    public static final int cardSetVisibilityTextView=0x7f0f02cb;
    public static final int cardTextBackTextView=0x7f0f03a4;
    public static final int cardTextBackTypeNMLTextView=0x7f0f03a6;
    public static final int cardTextFrontTextView=0x7f0f03a1;
    public static final int cardTextFrontTypeNMLTextView=0x7f0f03a3;
    public static final int cardTextThirdLinearLayout=0x7f0f0209;
    public static final int cardTextThirdTextView=0x7f0f020a;
    public static final int card_set_detail_view_container_layout=0x7f0f0213;
    public static final int card_set_detail_view_deleted_content_text=0x7f0f0214;
    public static final int cardsButton=0x7f0f00e1;
    public static final int cardsetImage=0x7f0f03b4;
    public static final int categoriesLayout=0x7f0f0281;
    public static final int categoryBottomListView=0x7f0f0284;
    public static final int categoryBottomlistSwitchView=0x7f0f0285;
    public static final int categoryCheckBox=0x7f0f03b7;
    public static final int categoryNameTextView=0x7f0f0282;
    public static final int categoryTextView=0x7f0f012a;
    public static final int categoryTopListView=0x7f0f0283;
    public static final int center=0x7f0f001e;
    public static final int centerView=0x7f0f013f;
    public static final int center_horizontal=0x7f0f001f;
    public static final int center_vertical=0x7f0f0020;
    public static final int chart=0x7f0f02f6;
    public static final int chartMasterTargetLineGraph=0x7f0f0302;
    public static final int chartView=0x7f0f033b;
    public static final int chartbargraph=0x7f0f02fe;
    public static final int chartbargraphBack=0x7f0f02fd;
    /**
     * chartbargraphForDaily, ForWeekly and ForMonthly hold 0x7f0f02ff, 0x7f0f0300 and 0x7f0f0301,
     * in day, week, month order. Their declarations are sorted by name as Daily, Monthly, Weekly,
     * so the middle line does not hold the middle value.
     */
    public static final int chartbargraphForDaily=0x7f0f02ff;
    public static final int chartbargraphForMonthly=0x7f0f0301;
    public static final int chartbargraphForWeekly=0x7f0f0300;
    public static final int chartlinegraph=0x7f0f0303;
    public static final int checkDonutView=0x7f0f02ed;
    public static final int checkImageView=0x7f0f02c6;
    public static final int checkMarkImageView=0x7f0f03ad;
    public static final int checkResetTextView=0x7f0f014f;
    public static final int checkbox=0x7f0f0073;
    public static final int choiceTextView=0x7f0f0391;
    public static final int classRoomConfirmJoinProfileView=0x7f0f0105;
    public static final int classRoomDescription=0x7f0f0313;
    public static final int classRoomEditTest=0x7f0f00fa;
    public static final int classRoomEditTestLinearLayout=0x7f0f00fb;
    public static final int classRoomListView=0x7f0f02e1;
    public static final int classRoomNameButton=0x7f0f0326;
    public static final int classic=0x7f0f0052;
    public static final int classroom_confirm_go_sign_in_text=0x7f0f030e;
    public static final int classroom_confirm_join_description=0x7f0f0309;
    public static final int classroom_confirm_join_group=0x7f0f0307;
    public static final int classroom_confirm_join_summary=0x7f0f0308;
    public static final int classroom_confirm_join_text=0x7f0f0304;
    public static final int classroom_confirm_must_join_text=0x7f0f030c;
    public static final int classroom_confirm_text_area=0x7f0f0306;
    public static final int classroom_list=0x7f0f03c8;
    public static final int clip_horizontal=0x7f0f0021;
    public static final int clip_vertical=0x7f0f0022;
    /**
     * closeButton (0x7f0f0114) and close_button (0x7f0f00d5) are separate fields with separate
     * values. Writing the wrong spelling still compiles, but it yields a different number.
     */
    public static final int closeButton=0x7f0f0114;
    public static final int close_button=0x7f0f00d5;
    public static final int coachMarkLeftArrow=0x7f0f013d;
    public static final int coachMarkRightArrow=0x7f0f013e;
    public static final int coachMarkTap=0x7f0f0140;
    public static final int collapseActionView=0x7f0f0034;
    /**
     * The seven com_facebook_ fields fill 0x7f0f0095 to 0x7f0f009b with no gap. The prefix group
     * is unbroken in value even though its members are declared in name order, not number order.
     */
    public static final int com_facebook_body_frame=0x7f0f0097;
    public static final int com_facebook_button_xout=0x7f0f0099;
    public static final int com_facebook_fragment_container=0x7f0f0095;
    public static final int com_facebook_login_activity_progress_bar=0x7f0f0096;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer=0x7f0f009b;
    public static final int com_facebook_tooltip_bubble_view_text_body=0x7f0f009a;
    public static final int com_facebook_tooltip_bubble_view_top_pointer=0x7f0f0098;
    /**
     * The fourteen com_mixpanel_android_ fields fill every value from 0x7f0f009c to 0x7f0f00a9,
     * directly after the com_facebook_ block ends at 0x7f0f009b. For example,
     * com_mixpanel_android_notification_gradient holds the first value, 0x7f0f009c.
     */
    public static final int com_mixpanel_android_activity_survey_id=0x7f0f00a3;
    public static final int com_mixpanel_android_button_exit=0x7f0f00a8;
    public static final int com_mixpanel_android_button_exit_wrapper=0x7f0f009d;
    public static final int com_mixpanel_android_button_next=0x7f0f00a6;
    public static final int com_mixpanel_android_button_previous=0x7f0f00a4;
    public static final int com_mixpanel_android_multiple_choice_answer_text=0x7f0f00a9;
    public static final int com_mixpanel_android_notification_bottom_wrapper=0x7f0f009e;
    public static final int com_mixpanel_android_notification_button=0x7f0f00a1;
    public static final int com_mixpanel_android_notification_gradient=0x7f0f009c;
    public static final int com_mixpanel_android_notification_image=0x7f0f00a2;
    public static final int com_mixpanel_android_notification_subtext=0x7f0f00a0;
    public static final int com_mixpanel_android_notification_title=0x7f0f009f;
    public static final int com_mixpanel_android_progress_text=0x7f0f00a5;
    public static final int com_mixpanel_android_question_card_holder=0x7f0f00a7;
    public static final int comment=0x7f0f0174;
    public static final int commentImageView=0x7f0f0173;
    public static final int commentMidashi=0x7f0f0172;
    public static final int container=0x7f0f01db;
    public static final int containerLayout=0x7f0f0106;
    public static final int contentImageView=0x7f0f02bf;
    public static final int contentTextView=0x7f0f02c0;
    public static final int contentView=0x7f0f00d2;
    public static final int contentViewBackGround=0x7f0f0210;
    public static final int content_frame=0x7f0f0082;
    public static final int contentsArea=0x7f0f0348;
    public static final int contentsBadgeIcon=0x7f0f034b;
    public static final int contentsButton=0x7f0f031f;
    public static final int contentsChartRadioButton=0x7f0f01d7;
    public static final int contentsImageView=0x7f0f034a;
    public static final int contentsImageViewArea=0x7f0f0349;
    public static final int contentsLayout=0x7f0f011a;
    public static final int contentsRadioGroup=0x7f0f01d6;
    public static final int contentsStudyButton=0x7f0f01d9;
    public static final int contentsTitle=0x7f0f034c;
    public static final int copyPasteDescription=0x7f0f0344;
    public static final int correctBoltImage=0x7f0f0245;
    public static final int correctTextView=0x7f0f032f;
    public static final int correctlyMasteredTextView=0x7f0f03a0;
    public static final int correctlyOnceTextView=0x7f0f039e;
    public static final int correctlyTitleTextView=0x7f0f039d;
    public static final int correctlyTwiceTextView=0x7f0f039f;
    public static final int countImageView=0x7f0f0258;
    public static final int countdownImageView=0x7f0f0338;
    public static final int countdownView=0x7f0f01ed;
    /**
     * createCountTextView (0x7f0f038b), createdCountTextView (0x7f0f037c) and
     * created_valueTextView (0x7f0f037e) are three distinct fields whose names differ by a letter
     * or an underscore. A reference must use the exact spelling, and each spelling gives a
     * different number.
     */
    public static final int createCountTextView=0x7f0f038b;
    public static final int createdCountTextView=0x7f0f037c;
    public static final int created_valueTextView=0x7f0f037e;
    /**
     * dailyButton, weeklyButton and monthlyButton sit together at 0x7f0f02f3 to 0x7f0f02f5. Their
     * Text and UnderBar companions lie elsewhere in adjacent pairs: dailyButtonText 0x7f0f028e
     * with dailyButtonUnderBar 0x7f0f028f, then the weekly pair and the monthly pair, up to
     * 0x7f0f0293. No fixed offset leads from a button to its text.
     */
    public static final int dailyButton=0x7f0f02f3;
    public static final int dailyButtonText=0x7f0f028e;
    public static final int dailyButtonUnderBar=0x7f0f028f;
    public static final int dailyGoalAnimationImageView=0x7f0f0371;
    public static final int dailyTargetCountTextView=0x7f0f028c;
    public static final int dailyTargetTextView=0x7f0f01b2;
    public static final int dailyTargetTypeEditText=0x7f0f01b1;
    public static final int dailyTargetTypeTitle=0x7f0f01b0;
    public static final int datePicker=0x7f0f0229;
    public static final int dateRangeLayout=0x7f0f02f7;
    public static final int dateRangeNext=0x7f0f02fc;
    public static final int dateRangeNextClickable=0x7f0f02fa;
    public static final int dateRangePrev=0x7f0f02fb;
    public static final int dateRangePrevClickable=0x7f0f02f9;
    public static final int dateRangeText=0x7f0f02f8;
    public static final int dateTextView=0x7f0f010e;
    public static final int declineTextView=0x7f0f030b;
    public static final int default_activity_button=0x7f0f006e;
    public static final int deleteCardView=0x7f0f0340;
    public static final int demoLinearLayout=0x7f0f0084;
    public static final int description=0x7f0f010c;
    public static final int descriptionEditText=0x7f0f012f;
    public static final int descriptionTextView=0x7f0f0379;
    public static final int detailTextView=0x7f0f010f;
    public static final int detailView=0x7f0f0319;
    /**
     * The twenty-two dgts__ fields fill every value from 0x7f0f00aa to 0x7f0f00bf, so this prefix
     * group, like com_mixpanel_android_ just before it, is unbroken in value.
     * dgts__confirmationEditText takes the first value and dgts__state_success the last.
     */
    public static final int dgts__confirmationEditText=0x7f0f00aa;
    public static final int dgts__countryCode=0x7f0f00b7;
    public static final int dgts__createAccount=0x7f0f00ab;
    public static final int dgts__dismiss_button=0x7f0f00b5;
    public static final int dgts__error_text=0x7f0f00b4;
    public static final int dgts__error_title=0x7f0f00b3;
    public static final int dgts__find_your_friends=0x7f0f00af;
    public static final int dgts__header_image=0x7f0f00ae;
    public static final int dgts__logo_icon=0x7f0f00bb;
    public static final int dgts__logo_name=0x7f0f00bc;
    public static final int dgts__not_now=0x7f0f00b1;
    public static final int dgts__okay=0x7f0f00b2;
    public static final int dgts__phoneNumberEditText=0x7f0f00b8;
    public static final int dgts__resendConfirmation=0x7f0f00ac;
    public static final int dgts__sendCodeButton=0x7f0f00b9;
    public static final int dgts__state_button=0x7f0f00bd;
    public static final int dgts__state_progress=0x7f0f00be;
    public static final int dgts__state_success=0x7f0f00bf;
    public static final int dgts__termsText=0x7f0f00ba;
    public static final int dgts__termsTextCreateAccount=0x7f0f00ad;
    public static final int dgts__try_another_phone=0x7f0f00b6;
    public static final int dgts__upload_contacts=0x7f0f00b0;
    public static final int dialog=0x7f0f0041;
    public static final int dictationView=0x7f0f011e;
    public static final int disableHome=0x7f0f0013;
    public static final int disabled=0x7f0f0039;
    public static final int dispChangeLayout=0x7f0f02f2;
    /**
     * Each setting here has three fields in value order: group, then On, then Off.
     * displayOrderRadioGroup is 0x7f0f0143, On 0x7f0f0144 and Off 0x7f0f0145. The
     * invisibleChecked, invisibleMastered and speakExplain settings continue the run to
     * 0x7f0f014e. In each setting the Off field is declared before On, although its value is one
     * higher.
     */
    public static final int displayOrderOffRadioButton=0x7f0f0145;
    public static final int displayOrderOnRadioButton=0x7f0f0144;
    public static final int displayOrderRadioGroup=0x7f0f0143;
    public static final int divider=0x7f0f011d;
    public static final int dividerView=0x7f0f0375;
    public static final int dividerView2=0x7f0f0376;
    public static final int donate_with_google=0x7f0f0051;
    public static final int doneButton=0x7f0f0212;
    public static final int doneImageView=0x7f0f02f1;
    public static final int dotsLine=0x7f0f025c;
    public static final int downButton=0x7f0f01b3;
    public static final int drawView_move_content_demo=0x7f0f0085;
    public static final int drawer_layout=0x7f0f0086;
    public static final int dropdown=0x7f0f0042;
    public static final int earnedbadgeTextView=0x7f0f01ce;
    /**
     * editTextNickName (0x7f0f0136) and nickNameEditText (0x7f0f00c6, declared further down) are
     * different fields. Swapping one for the other compiles, but it yields a different number.
     */
    public static final int editTextNickName=0x7f0f0136;
    public static final int edit_query=0x7f0f0076;
    public static final int eikenIconImage=0x7f0f024c;
    public static final int emailEditText=0x7f0f00cf;
    public static final int emailLeftRadioButton=0x7f0f01c9;
    public static final int emailRadioGroup=0x7f0f01c8;
    public static final int emailRightRadioButton=0x7f0f01ca;
    public static final int emptyProgressBar=0x7f0f02e3;
    public static final int emptyText=0x7f0f0295;
    public static final int emptyTextView=0x7f0f02de;
    public static final int end=0x7f0f0023;
    public static final int endTime=0x7f0f00ff;
    public static final int endTimeTextView=0x7f0f0100;
    public static final int endTmTextView=0x7f0f0328;
    public static final int entryMemberNumTextView=0x7f0f0327;
    public static final int expand_activities_button=0x7f0f006c;
    public static final int expandableListView=0x7f0f01cb;
    public static final int expanded_menu=0x7f0f0072;
    public static final int experiential_learning_Text=0x7f0f020f;
    public static final int explainBackTextView=0x7f0f03ac;
    public static final int explainBackTextView_image=0x7f0f03a9;
    public static final int explainFrontTextView=0x7f0f03ab;
    public static final int explainFrontTextView_image=0x7f0f03a8;
    public static final int explainLinearLayout=0x7f0f03aa;
    public static final int explainLinearLayout_image=0x7f0f03a7;
    public static final int faceBottomLayout=0x7f0f0180;
    public static final int faceComplement=0x7f0f016f;
    public static final int faceQuestionBottomLayout=0x7f0f017d;
    public static final int faceTextCard=0x7f0f0363;
    public static final int faceTopLayout=0x7f0f017a;
    public static final int facebookConnectButton=0x7f0f01a4;
    public static final int facebookConnectedImageView=0x7f0f01a5;
    public static final int facecardLayout=0x7f0f0178;
    public static final int facecardLayoutSetting=0x7f0f0179;
    public static final int feedBackTopView=0x7f0f01b5;
    public static final int feedMessageArea=0x7f0f0347;
    public static final int feedView=0x7f0f0346;
    public static final int fill=0x7f0f0024;
    public static final int fill_horizontal=0x7f0f0025;
    public static final int fill_vertical=0x7f0f0026;
    public static final int final_z_logo=0x7f0f0232;
    public static final int firstNameEditText=0x7f0f00c8;
    public static final int firstRankingListView=0x7f0f02d8;
    public static final int firstRankingTitleArea=0x7f0f02d3;
    public static final int firstRankingTitleText=0x7f0f02d4;
    public static final int fl_inner=0x7f0f02a2;
    public static final int flashCardGestureDialog=0x7f0f013c;
    public static final int flashCardHeaderView=0x7f0f008b;
    public static final int flashCardImageLayout=0x7f0f0141;
    public static final int flashCardKnowingView=0x7f0f008d;
    public static final int flashCardLearningResultView=0x7f0f008c;
    public static final int flashCardModeButton=0x7f0f02ee;
    public static final int flashcardLongTextBackLayout=0x7f0f0169;
    public static final int flashcardLongTextFaceLayout=0x7f0f0151;
    public static final int flashcardLongTextImageView=0x7f0f0364;
    public static final int flashcardLongTextInframeBackLayout=0x7f0f016d;
    public static final int flashcardLongTextInframeLayout=0x7f0f0154;
    public static final int flashcardLongTextLayout=0x7f0f0150;
    public static final int flashcardLongTextView=0x7f0f0365;
    public static final int flashcardRenewalAdFaceLayout=0x7f0f0190;
    public static final int flashcardRenewalAdFooterView=0x7f0f0191;
    public static final int flashcardRenewalAdLayout=0x7f0f018f;
    public static final int flashcardRenewalAdScrollView=0x7f0f0193;
    public static final int flashcardRenewalBackLayout=0x7f0f0183;
    public static final int flashcardRenewalFaceLayout=0x7f0f0176;
    public static final int flashcardRenewalInframeBackLayout=0x7f0f0187;
    public static final int flashcardRenewalLayout=0x7f0f0175;
    public static final int flashcardRenewalResultLayout=0x7f0f0197;
    public static final int flashcardlongtextlistrow=0x7f0f0093;
    public static final int flip=0x7f0f003f;
    public static final int flipper=0x7f0f00d8;
    public static final int footerButton=0x7f0f0107;
    public static final int footerTextView=0x7f0f0110;
    public static final int footerView=0x7f0f008a;
    public static final int frameImageView=0x7f0f0237;
    public static final int frashcardpager=0x7f0f0089;
    public static final int friendCountTextView=0x7f0f038d;
    public static final int friendListButton=0x7f0f01da;
    public static final int friendRankingLayout=0x7f0f02d9;
    public static final int friendRankingListView=0x7f0f0202;
    public static final int friendRecommendedNumberTextView=0x7f0f036d;
    public static final int friendRequestButton=0x7f0f0370;
    public static final int friends_empty=0x7f0f010a;
    public static final int frmQueue=0x7f0f028a;
    public static final int frontBottomImageView=0x7f0f0181;
    public static final int frontBottomMainTextView=0x7f0f0182;
    public static final int frontEditText=0x7f0f033f;
    public static final int frontImageView=0x7f0f02c1;
    public static final int frontLangCdButton=0x7f0f012c;
    public static final int frontLangCdTitle=0x7f0f012b;
    public static final int frontQuestionBottomImageView=0x7f0f017e;
    public static final int frontTextView=0x7f0f02c2;
    public static final int frontTopImageView=0x7f0f017b;
    public static final int frontTopMainTextView=0x7f0f017c;
    public static final int frontView=0x7f0f02bd;
    public static final int gZGifImageView=0x7f0f0280;
    public static final int genderEditText=0x7f0f00ca;
    public static final int generalHeaderView=0x7f0f00ea;
    public static final int goalAchievementView=0x7f0f01af;
    public static final int goalSettingsButton=0x7f0f033a;
    public static final int goalsDetailMessageTextView=0x7f0f0372;
    public static final int googlePlusConnectButton=0x7f0f01a2;
    public static final int googlePlusConnectedImageView=0x7f0f01a3;
    public static final int grapeText=0x7f0f0242;
    public static final int graphWhiteLine=0x7f0f025b;
    public static final int grayscale=0x7f0f0053;
    public static final int greenBarImage=0x7f0f0243;
    public static final int gridGallery=0x7f0f0287;
    /**
     * Java names are case-sensitive, so gridView (0x7f0f01d1) and gridview (0x7f0f0003) are
     * distinct fields with unrelated values. The same applies to scrollView and scrollview further
     * down.
     */
    public static final int gridView=0x7f0f01d1;
    public static final int gridview=0x7f0f0003;
    public static final int groupIconImageView=0x7f0f0305;
    public static final int groupNickNameButton=0x7f0f0312;
    public static final int groupNickNameLayout=0x7f0f0310;
    public static final int groupNickNameText=0x7f0f0311;
    public static final int group_icon_imageView=0x7f0f0133;
    public static final int headInfoView=0x7f0f035a;
    public static final int headerViewAnimator=0x7f0f00e9;
    public static final int height=0x7f0f005e;
    public static final int holo_dark=0x7f0f0045;
    public static final int holo_light=0x7f0f0046;
    public static final int home=0x7f0f0004;
    public static final int homeAsUp=0x7f0f0014;
    public static final int horizontal=0x7f0f0019;
    public static final int hybrid=0x7f0f0030;
    public static final int icon=0x7f0f0070;
    public static final int iconImageLayout=0x7f0f0318;
    public static final int iconImageView=0x7f0f0111;
    public static final int iconOfficialGroupImageView=0x7f0f0317;
    public static final int iconTextView=0x7f0f0130;
    public static final int ifRoom=0x7f0f0035;
    public static final int image=0x7f0f006d;
    public static final int imageView=0x7f0f02a9;
    public static final int imgNoMedia=0x7f0f0288;
    public static final int imgQueue=0x7f0f0289;
    public static final int imgQueueMultiSelected=0x7f0f028b;
    public static final int indexTextView=0x7f0f0331;
    public static final int indicator=0x7f0f01c1;
    public static final int infoLinearLayout=0x7f0f010d;
    public static final int infoText=0x7f0f0257;
    public static final int infoTextView=0x7f0f010b;
    public static final int infoTitleTextView=0x7f0f0246;
    public static final int infoView=0x7f0f00ed;
    public static final int inline=0x7f0f005b;
    public static final int inputEditText=0x7f0f033c;
    public static final int inputPromotionalCode=0x7f0f0139;
    public static final int input_group_description=0x7f0f0132;
    public static final int input_group_name=0x7f0f0131;
    public static final int inquiryTopView=0x7f0f01b6;
    public static final int inquiry_detail_text=0x7f0f01bd;
    public static final int inquiry_mailaddress_text=0x7f0f01bc;
    public static final int inquiry_name_text=0x7f0f01bb;
    public static final int introductionEditText=0x7f0f00c7;
    public static final int introductionScrollView=0x7f0f01d2;
    public static final int introductionTextView=0x7f0f01d4;
    public static final int invisibleCheckedOffRadioButton=0x7f0f0148;
    public static final int invisibleCheckedOnRadioButton=0x7f0f0147;
    public static final int invisibleCheckedRadioGroup=0x7f0f0146;
    public static final int invisibleMasteredOffRadioButton=0x7f0f014b;
    public static final int invisibleMasteredOnRadioButton=0x7f0f014a;
    public static final int invisibleMasteredRadioGroup=0x7f0f0149;
    public static final int inviteFriendsButton=0x7f0f01a0;
    public static final int itemCategoryNameTextView=0x7f0f02cc;
    public static final int itemCountTextView=0x7f0f02cd;
    public static final int joinButton=0x7f0f030a;
    public static final int joinClassRoomBtn=0x7f0f031c;
    public static final int knowingFooterBackView=0x7f0f016a;
    public static final int knowingFooterRenewalBackView=0x7f0f0184;
    public static final int knowingFooterRenewalView=0x7f0f0177;
    public static final int knowingFooterView=0x7f0f0152;
    public static final int knowingImageView=0x7f0f035f;
    public static final int knowingView=0x7f0f03b5;
    public static final int large=0x7f0f005c;
    public static final int lastNameEditText=0x7f0f00c9;
    public static final int launchButton=0x7f0f03b8;
    public static final int layout=0x7f0f022b;
    public static final int learnedTitleTextView=0x7f0f039c;
    public static final int learningButton=0x7f0f0211;
    public static final int learningButtonView=0x7f0f0215;
    public static final int learningCountTextView=0x7f0f038c;
    public static final int learningDescriptionlayout=0x7f0f01d3;
    public static final int learningRecordChartView=0x7f0f0294;
    public static final int learningRecordListView=0x7f0f01be;
    public static final int left=0x7f0f0027;
    public static final int libraryListView=0x7f0f01bf;
    public static final int likeArea=0x7f0f0351;
    public static final int likeAreaBorder=0x7f0f0353;
    public static final int likeCountTextView=0x7f0f0352;
    public static final int likeIconBtn=0x7f0f0355;
    public static final int likeIconBtnArea=0x7f0f0354;
    public static final int limitedImageView=0x7f0f02ea;
    public static final int linearLayout=0x7f0f0135;
    public static final int linkTitle=0x7f0f0377;
    public static final int listHeader=0x7f0f00f8;
    public static final int listItemCountTextView=0x7f0f00e6;
    public static final int listMode=0x7f0f0010;
    public static final int listTitleTextView=0x7f0f00e5;
    public static final int listView=0x7f0f00c5;
    public static final int list_item=0x7f0f006f;
    public static final int machoDonutView=0x7f0f028d;
    public static final int machoStudyAddButton=0x7f0f0335;
    public static final int machoThumbnailImageView=0x7f0f0332;
    public static final int mainBubble=0x7f0f0254;
    /**
     * The main group spans six fields, mainMonkeyImage (0x7f0f026d) up to mainMonkeyGraph
     * (0x7f0f0272): Image, RelativeLayout, Ranking, Percent, Border, Graph. It differs in value
     * order from its alphabetical declaration, which puts Border first.
     */
    public static final int mainMonkeyBorder=0x7f0f0271;
    public static final int mainMonkeyGraph=0x7f0f0272;
    public static final int mainMonkeyImage=0x7f0f026d;
    public static final int mainMonkeyPercent=0x7f0f0270;
    public static final int mainMonkeyRanking=0x7f0f026f;
    public static final int mainMonkeyRelativeLayout=0x7f0f026e;
    public static final int mainText=0x7f0f024e;
    public static final int mainView=0x7f0f00e7;
    /**
     * majikiri0 to majikiri5 step by 3, from 0x7f0f0157 to 0x7f0f0166, with optionLayoutN and
     * optionN filling the gaps. Slot n holds majikiriN at 0x7f0f0157 + 3n, optionLayoutN at one
     * more and optionN at two more. For n = 2 that gives 0x7f0f015d, 0x7f0f015e and 0x7f0f015f,
     * which match the literals declared for majikiri2, optionLayout2 and option2.
     */
    public static final int majikiri0=0x7f0f0157;
    public static final int majikiri1=0x7f0f015a;
    public static final int majikiri2=0x7f0f015d;
    public static final int majikiri3=0x7f0f0160;
    public static final int majikiri4=0x7f0f0163;
    public static final int majikiri5=0x7f0f0166;
    public static final int majikiriback0=0x7f0f0171;
    public static final int makeNewCardRadioButton=0x7f0f00f6;
    public static final int makeNewCardView=0x7f0f00f5;
    public static final int manualOnly=0x7f0f003a;
    public static final int marriageEditText=0x7f0f00cc;
    public static final int marubatsuMasterImageView=0x7f0f011f;
    public static final int masterCount=0x7f0f0385;
    public static final int masterCountTitle=0x7f0f0381;
    public static final int masterDonutView=0x7f0f01f8;
    public static final int masterImage=0x7f0f0394;
    public static final int masterImageView=0x7f0f02c5;
    public static final int masterLeftTextView=0x7f0f01f6;
    public static final int masterMark=0x7f0f036c;
    public static final int masterMarkImageView=0x7f0f03ae;
    public static final int masterNumTextView=0x7f0f036b;
    public static final int masterRightTextView=0x7f0f01f7;
    public static final int match_parent=0x7f0f004c;
    public static final int melonText=0x7f0f0241;
    public static final int memberButton=0x7f0f0315;
    public static final int memberNumButton=0x7f0f031b;
    public static final int memoryCount=0x7f0f0386;
    public static final int memoryCountTitle=0x7f0f0382;
    public static final int menuExtraTextView=0x7f0f033e;
    public static final int menuImageView=0x7f0f033d;
    public static final int menuTextView=0x7f0f0336;
    public static final int messageTextView=0x7f0f00d3;
    public static final int messenger_send_button=0x7f0f02a1;
    public static final int middle=0x7f0f002c;
    public static final int middleBubble=0x7f0f0251;
    public static final int minusButton=0x7f0f01dd;
    public static final int monkeyFaceImageView=0x7f0f0250;
    public static final int monkeyHandImage=0x7f0f0265;
    public static final int monkeyThumbImage=0x7f0f0266;
    public static final int monochrome=0x7f0f0054;
    public static final int monthlyButton=0x7f0f02f5;
    public static final int monthlyButtonText=0x7f0f0292;
    public static final int monthlyButtonUnderBar=0x7f0f0293;
    public static final int moreLayout=0x7f0f02d5;
    public static final int moreTextView=0x7f0f02d6;
    public static final int myIconImageViewBackGround=0x7f0f032b;
    public static final int myRankTextView=0x7f0f0396;
    public static final int myRankingLinearLayout=0x7f0f00d1;
    public static final int myRankingTextView=0x7f0f01f9;
    public static final int myRankingsTitleView=0x7f0f02d2;
    public static final int mySelfTypeLayout=0x7f0f0286;
    public static final int nailImageView=0x7f0f0259;
    public static final int nameTextView=0x7f0f02e7;
    public static final int navigation_drawer=0x7f0f0087;
    public static final int navigation_drawer_list=0x7f0f0088;
    public static final int never=0x7f0f0036;
    public static final int nextButton=0x7f0f0205;
    public static final int nickNameEditText=0x7f0f00c6;
    public static final int nickNameTextView=0x7f0f032c;
    public static final int nihonshiBackIconImage=0x7f0f024a;
    public static final int nihonshiIconImage=0x7f0f024b;
    public static final int noAroundMeRankingMessage=0x7f0f01ff;
    public static final int noDataView=0x7f0f0320;
    public static final int noEntryMessage=0x7f0f037a;
    public static final int noFriendIconImageView=0x7f0f01fb;
    public static final int noFriendRankingLinearLayout=0x7f0f01fa;
    public static final int noFriendRankingMessage=0x7f0f0201;
    public static final int noFriendRankingTextView=0x7f0f01fc;
    public static final int noFriendsMessage=0x7f0f019c;
    public static final int noGroupsMessage=0x7f0f0108;
    public static final int noRankingMessage=0x7f0f02d7;
    public static final int noUsersMessage=0x7f0f01cc;
    public static final int nocontentsMessage=0x7f0f00f9;
    public static final int nonPromotionHeaderView=0x7f0f00ec;
    public static final int none=0x7f0f002d;
    public static final int normal=0x7f0f0011;
    public static final int notificationButton=0x7f0f031e;
    public static final int notificationNumberTextView=0x7f0f0339;
    public static final int numberOfQuestionLayout=0x7f0f0101;
    public static final int numberOfQuestionTextView=0x7f0f0102;
    public static final int numberText=0x7f0f025a;
    public static final int occupationEditText=0x7f0f00cd;
    public static final int officialClassRoomDescription=0x7f0f031d;
    public static final int officialGroupSuggestView=0x7f0f02df;
    public static final int officialGroupTextView=0x7f0f02e0;
    public static final int open_graph=0x7f0f0055;
    /**
     * option0 to option5 are 3 apart, not 1, so option0 + n names an option only for n = 0.
     * option0 + 1 is 0x7f0f015a, which is majikiri1, and option0 + 3 is 0x7f0f015c, which is
     * option1.
     */
    public static final int option0=0x7f0f0159;
    public static final int option1=0x7f0f015c;
    public static final int option2=0x7f0f015f;
    public static final int option3=0x7f0f0162;
    public static final int option4=0x7f0f0165;
    public static final int option5=0x7f0f0168;
    /**
     * Each optionLayoutN is exactly one below the matching optionN, for example optionLayout4
     * 0x7f0f0164 and option4 0x7f0f0165. That relation holds for all six pairs as declared, but
     * only because of the literals written here.
     */
    public static final int optionLayout0=0x7f0f0158;
    public static final int optionLayout1=0x7f0f015b;
    public static final int optionLayout2=0x7f0f015e;
    public static final int optionLayout3=0x7f0f0161;
    public static final int optionLayout4=0x7f0f0164;
    public static final int optionLayout5=0x7f0f0167;
    public static final int outLine=0x7f0f025d;
    public static final int pacentageTextView=0x7f0f032e;
    public static final int page=0x7f0f0056;
    public static final int pageCountTextView=0x7f0f037b;
    public static final int pager=0x7f0f01c2;
    public static final int passwordEditText=0x7f0f00d0;
    public static final int phoneImage=0x7f0f0268;
    public static final int playButton=0x7f0f0357;
    public static final int plusButton=0x7f0f01de;
    public static final int pointTextView=0x7f0f0329;
    public static final int pokeButton=0x7f0f036a;
    public static final int premiumMarkImageView=0x7f0f0333;
    public static final int premiumTag=0x7f0f02d1;
    public static final int privacyPolicyText=0x7f0f0223;
    public static final int privateLevelAndCategoryLayout=0x7f0f0127;
    public static final int privateLevelImageView=0x7f0f0129;
    public static final int privateLevelTextView=0x7f0f0128;
    public static final int problemButton=0x7f0f021f;
    public static final int problemView=0x7f0f00df;
    public static final int production=0x7f0f0047;
    public static final int professionalAffiliationEditText=0x7f0f00ce;
    public static final int profileDetailArea=0x7f0f038a;
    public static final int profileHeaderView=0x7f0f01d5;
    public static final int profile_feed_title=0x7f0f0388;
    public static final int progressBar=0x7f0f02d0;
    public static final int progressLearnedTextView=0x7f0f02ce;
    public static final int progressLinearLayout=0x7f0f01f5;
    public static final int progressMasteredTextView=0x7f0f02cf;
    public static final int progressTextView=0x7f0f0359;
    public static final int progressTitleTextView=0x7f0f039b;
    public static final int progressView=0x7f0f00e4;
    public static final int progress_circular=0x7f0f0005;
    public static final int progress_horizontal=0x7f0f0006;
    public static final int promoTag=0x7f0f02c9;
    public static final int promotionFooterTextView=0x7f0f00db;
    public static final int pullDownFromTop=0x7f0f003b;
    public static final int pullFromEnd=0x7f0f003c;
    public static final int pullFromStart=0x7f0f003d;
    public static final int pullToRefreshListView=0x7f0f00d6;
    public static final int pullUpFromBottom=0x7f0f003e;
    public static final int pull_to_refresh_image=0x7f0f02a3;
    public static final int pull_to_refresh_progress=0x7f0f02a4;
    public static final int pull_to_refresh_sub_text=0x7f0f02a6;
    public static final int pull_to_refresh_text=0x7f0f02a5;
    public static final int purchaseButton=0x7f0f00da;
    public static final int purchaseHeaderView=0x7f0f00eb;
    public static final int pushLeftRadioButton=0x7f0f01c6;
    public static final int pushRadioGroup=0x7f0f01c5;
    public static final int pushRightRadioButton=0x7f0f01c7;
    public static final int push_quiz_setting_area=0x7f0f01e3;
    public static final int pushquizLeftRadioButton=0x7f0f01e1;
    public static final int pushquizRadioGroup=0x7f0f01e0;
    public static final int pushquizRightRadioButton=0x7f0f01e2;
    public static final int pushquizTextView=0x7f0f01df;
    public static final int qrcodeButton=0x7f0f01a1;
    public static final int qrcode_created_imageView=0x7f0f019e;
    public static final int qrcode_description_textView=0x7f0f019d;
    public static final int qrcode_scan_button=0x7f0f019f;
    public static final int questionCardSetDivider=0x7f0f01e5;
    public static final int questionCardSetListView=0x7f0f01e6;
    public static final int questionCardSetTitle=0x7f0f01e4;
    public static final int questionCorrectImageView=0x7f0f01f1;
    public static final int questionCorrectView=0x7f0f01f0;
    public static final int questionGuideRootView=0x7f0f0120;
    public static final int questionGuideView=0x7f0f01f2;
    public static final int questionGuideViewImageView=0x7f0f0121;
    public static final int questionGuideViewTextView=0x7f0f0122;
    public static final int questionImageView=0x7f0f0392;
    public static final int questionMarkText=0x7f0f0239;
    public static final int questionMasterGuideRootView=0x7f0f0123;
    public static final int questionMasterGuideView=0x7f0f01f3;
    public static final int questionMasterGuideViewImageView=0x7f0f0124;
    public static final int questionMasterGuideViewTextView=0x7f0f0125;
    public static final int questionText=0x7f0f026a;
    public static final int questionTextBorder=0x7f0f0269;
    public static final int questionTextView=0x7f0f0393;
    public static final int questionView=0x7f0f01ef;
    public static final int quizButton=0x7f0f00e2;
    public static final int quizModeButton=0x7f0f02ef;
    /**
     * quizNumButton1 to quizNumButton3 run 0x7f0f0224 to 0x7f0f0226. The next two values go to
     * takeQuizButtonParentView (0x7f0f0227) and takeQuizButton (0x7f0f0228), so quizNumButton3 + 1
     * is a different kind of field, not a fourth number button.
     */
    public static final int quizNumButton1=0x7f0f0224;
    public static final int quizNumButton2=0x7f0f0225;
    public static final int quizNumButton3=0x7f0f0226;
    public static final int quizTargetCardCountTextView=0x7f0f035b;
    public static final int quizTargetCloseButton=0x7f0f035d;
    public static final int radio=0x7f0f0075;
    public static final int radioButton=0x7f0f03b3;
    public static final int rankingAdapterLayout=0x7f0f03af;
    public static final int rankingEmptyTextView=0x7f0f021b;
    public static final int rankingListLayout=0x7f0f0218;
    public static final int rankingListSeeAllTextView=0x7f0f021c;
    public static final int rankingListTitleCount=0x7f0f0219;
    public static final int rankingListView=0x7f0f021a;
    public static final int rankingTextView=0x7f0f0112;
    public static final int rankingsBodyView=0x7f0f00f3;
    public static final int rankingsButton=0x7f0f00ef;
    public static final int rankupImageArea=0x7f0f0395;
    /**
     * redCard to redCard4 are consecutive, 0x7f0f022d to 0x7f0f0230. The blue cards, by contrast,
     * are broken by final_z_logo. redCard4 + 1 is 0x7f0f0231, which is blueCard.
     */
    public static final int redCard=0x7f0f022d;
    public static final int redCard2=0x7f0f022e;
    public static final int redCard3=0x7f0f022f;
    public static final int redCard4=0x7f0f0230;
    public static final int rejectButton=0x7f0f036f;
    public static final int relatedBodyView=0x7f0f00f4;
    public static final int relatedButton=0x7f0f00f0;
    public static final int relatedContentsLayout=0x7f0f02dd;
    public static final int relatedContentsTitleTextView=0x7f0f02dc;
    public static final int relatedView=0x7f0f021e;
    public static final int renewalAdBackText=0x7f0f0196;
    public static final int renewalAdCard=0x7f0f0194;
    public static final int renewalAdImageView=0x7f0f0195;
    public static final int renewalBackComplement=0x7f0f018a;
    public static final int renewalComment=0x7f0f018e;
    public static final int renewalCommentImageView=0x7f0f018d;
    public static final int renewalCommentMidashi=0x7f0f018c;
    public static final int renewalFaceComplement=0x7f0f0189;
    public static final int renewalMajikiriBack=0x7f0f018b;
    public static final int restudyButton=0x7f0f0203;
    public static final int resultLeftTextView=0x7f0f0399;
    public static final int resultRightTextView=0x7f0f039a;
    public static final int resultTextLayout=0x7f0f0198;
    public static final int resultTextView=0x7f0f0199;
    public static final int resultTitleTextView=0x7f0f0398;
    public static final int resultTitleView=0x7f0f0115;
    public static final int resultView=0x7f0f0366;
    public static final int returnButton=0x7f0f0117;
    public static final int returnCardTextView=0x7f0f016b;
    public static final int returnRenewalCardTextView=0x7f0f0185;
    public static final int returnToSetButton=0x7f0f0204;
    public static final int returnView=0x7f0f0116;
    public static final int reviewView=0x7f0f0206;
    public static final int right=0x7f0f0028;
    public static final int rightSideMenuTextView=0x7f0f0337;
    public static final int ringtoneSoundImage=0x7f0f0267;
    public static final int rotate=0x7f0f0040;
    public static final int sandbox=0x7f0f0048;
    public static final int satellite=0x7f0f0031;
    /**
     * scrollView (0x7f0f00c2) and scrollview (0x7f0f0007) differ only in one capital letter. They
     * are two fields, and their values are far apart.
     */
    public static final int scrollView=0x7f0f00c2;
    public static final int scrollview=0x7f0f0007;
    public static final int searchIconImage=0x7f0f0247;
    public static final int searchView=0x7f0f03b0;
    public static final int search_badge=0x7f0f0078;
    public static final int search_bar=0x7f0f0077;
    public static final int search_button=0x7f0f0079;
    public static final int search_close_btn=0x7f0f007e;
    public static final int search_edit_frame=0x7f0f007a;
    public static final int search_go_btn=0x7f0f0080;
    public static final int search_mag_icon=0x7f0f007b;
    public static final int search_plate=0x7f0f007c;
    public static final int search_src_text=0x7f0f007d;
    public static final int search_voice_btn=0x7f0f0081;
    /**
     * The second group has five fields, Border, Graph, Image, Percent and Ranking, in the run
     * 0x7f0f0273 to 0x7f0f0277. Unlike the main and third groups, it declares no RelativeLayout
     * field.
     */
    public static final int secondMonkeyBorder=0x7f0f0276;
    public static final int secondMonkeyGraph=0x7f0f0277;
    public static final int secondMonkeyImage=0x7f0f0273;
    public static final int secondMonkeyPercent=0x7f0f0275;
    public static final int secondMonkeyRanking=0x7f0f0274;
    public static final int secondRankingListView=0x7f0f02db;
    public static final int secondRankingTitleText=0x7f0f02da;
    public static final int sectionTextView=0x7f0f0373;
    public static final int seeAllButton=0x7f0f00c1;
    public static final int seeInDetailTextView=0x7f0f0192;
    public static final int selectCardSetTextView=0x7f0f0103;
    public static final int selectedCardSetListView=0x7f0f0104;
    public static final int selectedInquiryType=0x7f0f01ba;
    public static final int selectionAddCardView=0x7f0f02e4;
    public static final int selectionDetails=0x7f0f004b;
    public static final int selectionRadioButton=0x7f0f02e5;
    public static final int sendPromotionalCode=0x7f0f013a;
    public static final int sendToFriendButton=0x7f0f00d9;
    public static final int shareButton=0x7f0f00d4;
    public static final int shortcut=0x7f0f0074;
    public static final int showCustom=0x7f0f0015;
    public static final int showDetailButton=0x7f0f0345;
    public static final int showFinishedButton=0x7f0f0378;
    public static final int showHome=0x7f0f0016;
    public static final int showTitle=0x7f0f0017;
    public static final int shuffleButton=0x7f0f0358;
    public static final int signInButton=0x7f0f030f;
    public static final int small=0x7f0f005d;
    public static final int smallBubble=0x7f0f0252;
    public static final int smartImageView=0x7f0f00d7;
    public static final int snsServiceStatusView=0x7f0f03b2;
    public static final int snsServiceView=0x7f0f03b1;
    public static final int space=0x7f0f02f0;
    public static final int speakButton=0x7f0f0356;
    public static final int speakExplainOffRadioButton=0x7f0f014e;
    public static final int speakExplainOnRadioButton=0x7f0f014d;
    public static final int speakExplainRadioGroup=0x7f0f014c;
    public static final int split_action_bar=0x7f0f0064;
    public static final int standard=0x7f0f005a;
    public static final int start=0x7f0f0029;
    public static final int startSpecificQuizTextView=0x7f0f035c;
    public static final int startTime=0x7f0f00fd;
    public static final int startTimeTextView=0x7f0f00fe;
    public static final int startTmDateTextView=0x7f0f0323;
    public static final int startTmTimeTextView=0x7f0f0324;
    public static final int startCalrovexButton=0x7f0f030d;
    public static final int statusTextView=0x7f0f02c7;
    public static final int strawberryQuestionText=0x7f0f0238;
    public static final int strawberryText=0x7f0f023f;
    public static final int strict_sandbox=0x7f0f0049;
    public static final int studiedCountLongTextView=0x7f0f0361;
    public static final int studiedCountTextView=0x7f0f0367;
    public static final int studiedTextLongView=0x7f0f0362;
    public static final int studiedTextView=0x7f0f0368;
    public static final int studyButtonsView=0x7f0f00e0;
    public static final int studyCount=0x7f0f0384;
    public static final int studyCountButton=0x7f0f02eb;
    public static final int studyCountTextView=0x7f0f0374;
    public static final int studyCountTitle=0x7f0f0380;
    public static final int studyQuizButton=0x7f0f019a;
    public static final int studyTime=0x7f0f0387;
    public static final int studyTimeTitle=0x7f0f0383;
    public static final int studying_valueTextView=0x7f0f037f;
    public static final int subText=0x7f0f024f;
    public static final int submit_area=0x7f0f007f;
    public static final int swipeGestureView=0x7f0f023d;
    public static final int tabMode=0x7f0f0012;
    public static final int takeQuizButton=0x7f0f0228;
    public static final int takeQuizButtonParentView=0x7f0f0227;
    public static final int tapGestureView=0x7f0f023c;
    public static final int tapImageView=0x7f0f023b;
    public static final int targetNumTextView=0x7f0f01dc;
    public static final int terrain=0x7f0f0032;
    public static final int testHeaderListView=0x7f0f0118;
    public static final int testIconImage=0x7f0f026b;
    public static final int testNameTextView=0x7f0f0325;
    public static final int testResultTitleTextView=0x7f0f032d;
    public static final int testTitleEditView=0x7f0f00fc;
    public static final int testTitleTextView=0x7f0f027d;
    public static final int testView=0x7f0f0113;
    public static final int testsButton=0x7f0f0316;
    public static final int textGroup=0x7f0f00c0;
    public static final int textView=0x7f0f00f7;
    /**
     * The numeric suffix does not follow value order. textView2 is 0x7f0f0138, while textView3
     * below it is the smaller 0x7f0f0134, and plain textView is 0x7f0f00f7.
     */
    public static final int textView2=0x7f0f0138;
    public static final int textView3=0x7f0f0134;
    /**
     * thirdMonkeyImage is 0x7f0f026c, one below mainMonkeyImage (0x7f0f026d), while the other five
     * fields of the third group run 0x7f0f0278 to 0x7f0f027c. No single offset from
     * thirdMonkeyRelativeLayout (0x7f0f0278) reaches the image.
     */
    public static final int thirdMonkeyBorder=0x7f0f027b;
    public static final int thirdMonkeyGraph=0x7f0f027c;
    public static final int thirdMonkeyImage=0x7f0f026c;
    public static final int thirdMonkeyPercent=0x7f0f027a;
    public static final int thirdMonkeyRanking=0x7f0f0279;
    public static final int thirdMonkeyRelativeLayout=0x7f0f0278;
    public static final int thisBodyView=0x7f0f00f2;
    public static final int thisButton=0x7f0f00ee;
    public static final int thumbnailImageView=0x7f0f02c8;
    public static final int timeLabelTextView=0x7f0f0330;
    public static final int timeList=0x7f0f01ea;
    public static final int timeListArea=0x7f0f01e7;
    public static final int timePicker=0x7f0f022a;
    public static final int timeProgressView=0x7f0f01f4;
    public static final int timeSettingDivider=0x7f0f01e9;
    public static final int timeSettingDivider2=0x7f0f01eb;
    public static final int timeSettingTitle=0x7f0f01e8;
    public static final int timeTextView=0x7f0f0322;
    public static final int timerTextView=0x7f0f0321;
    public static final int title=0x7f0f0071;
    public static final int titleEditText=0x7f0f0126;
    public static final int titleText=0x7f0f0256;
    public static final int titleTextView=0x7f0f00c4;
    public static final int toFaq=0x7f0f01b7;
    public static final int toPasswordReminder=0x7f0f01b8;
    public static final int toSelectInquiryType=0x7f0f01b9;
    public static final int toeicIconImage=0x7f0f024d;
    public static final int top=0x7f0f002a;
    public static final int topTriangleView=0x7f0f02b9;
    public static final int topView=0x7f0f02b8;
    public static final int top_action_bar=0x7f0f0066;
    /**
     * Each total block has three fields in value order: container, title, value. totalTime,
     * totalTimeTitleTextView and totalTimeTextView hold 0x7f0f0296 to 0x7f0f0298. The cards block
     * follows at 0x7f0f0299 to 0x7f0f029b, and the card-sets block at 0x7f0f029c to 0x7f0f029e.
     */
    public static final int totalMasterCardSets=0x7f0f029c;
    public static final int totalMasterCardSetsTextView=0x7f0f029e;
    public static final int totalMasterCardSetsTitleTextView=0x7f0f029d;
    public static final int totalMasterCards=0x7f0f0299;
    public static final int totalMasterCardsTextView=0x7f0f029b;
    public static final int totalMasterCardsTitleTextView=0x7f0f029a;
    public static final int totalTime=0x7f0f0296;
    public static final int totalTimeTextView=0x7f0f0298;
    public static final int totalTimeTitleTextView=0x7f0f0297;
    public static final int translationTextView=0x7f0f011c;
    public static final int triangle=0x7f0f0043;
    public static final int turnOverCardTextView=0x7f0f0153;
    public static final int tutorial_top_layout=0x7f0f027f;
    /**
     * The sixteen tw__ fields fall within 0x7f0f02a7 to 0x7f0f02b7, which is seventeen values. The
     * one value missing from the group, 0x7f0f02a9, belongs to imageView, so a range check on that
     * span would wrongly count imageView as a tw__ id.
     */
    public static final int tw__allow_btn=0x7f0f02ac;
    public static final int tw__author_attribution=0x7f0f02b7;
    public static final int tw__not_now_btn=0x7f0f02ab;
    public static final int tw__share_email_desc=0x7f0f02aa;
    public static final int tw__spinner=0x7f0f02a8;
    public static final int tw__tweet_author_avatar=0x7f0f02af;
    public static final int tw__tweet_author_full_name=0x7f0f02b0;
    public static final int tw__tweet_author_screen_name=0x7f0f02b3;
    public static final int tw__tweet_author_verified=0x7f0f02b1;
    public static final int tw__tweet_media=0x7f0f02ae;
    public static final int tw__tweet_share=0x7f0f02b6;
    public static final int tw__tweet_text=0x7f0f02b5;
    public static final int tw__tweet_timestamp=0x7f0f02b4;
    public static final int tw__tweet_view=0x7f0f02ad;
    public static final int tw__twitter_logo=0x7f0f02b2;
    public static final int tw__web_view=0x7f0f02a7;
    public static final int twitterConnectButton=0x7f0f0091;
    public static final int twitterConnectedImageView=0x7f0f01a6;
    public static final int underline=0x7f0f0044;
    public static final int unknown=0x7f0f0057;
    public static final int up=0x7f0f0067;
    public static final int upButton=0x7f0f01b4;
    public static final int upTextView=0x7f0f0397;
    public static final int uploadImageView=0x7f0f0389;
    public static final int useLogo=0x7f0f0018;
    public static final int useTtsOffRadioButton=0x7f0f01a9;
    public static final int useTtsOnRadioButton=0x7f0f01a8;
    public static final int useTtsRadioGroup=0x7f0f01a7;
    public static final int userIconImageView=0x7f0f029f;
    public static final int userNameTextView=0x7f0f02a0;
    public static final int vertical=0x7f0f001a;
    public static final int vibrationOffRadioButton=0x7f0f01ae;
    public static final int vibrationOnRadioButton=0x7f0f01ad;
    public static final int vibrationRadioGroup=0x7f0f01ac;
    public static final int view=0x7f0f0109;
    public static final int viewFriendRanking=0x7f0f0369;
    /**
     * viewPager (0x7f0f022c) and view_pager (0x7f0f008f) differ only in case and an underscore.
     * They are separate fields, so each reference must use the spelling that names the intended
     * value.
     */
    public static final int viewPager=0x7f0f022c;
    public static final int viewQuizRanking=0x7f0f032a;
    public static final int view_pager=0x7f0f008f;
    public static final int view_profile_activity_header=0x7f0f037d;
    public static final int view_quiz_review_image=0x7f0f0208;
    public static final int view_quiz_review_text=0x7f0f0207;
    public static final int viewgroup=0x7f0f00c3;
    public static final int webview=0x7f0f0008;
    public static final int weeklyButton=0x7f0f02f4;
    public static final int weeklyButtonText=0x7f0f0290;
    public static final int weeklyButtonUnderBar=0x7f0f0291;
    public static final int welcomeText=0x7f0f020d;
    public static final int width=0x7f0f005f;
    public static final int withText=0x7f0f0037;
    public static final int wrap_content=0x7f0f004d;
    /**
     * calrovexLogo is 0x7f0f0236, one above blueCard4 (0x7f0f0235), even though it is declared far
     * from the card fields. Its place in the listing does not reflect its value.
     */
    public static final int calrovexLogo=0x7f0f0236;
    /**
     * The zxing_ fields form two separate runs: 0x7f0f0009 to 0x7f0f000f (zxing_back_button up to
     * zxing_prewiew_size_ready) and 0x7f0f03b9 to 0x7f0f03bc (zxing_barcode_surface,
     * zxing_viewfinder_view, zxing_status_view, zxing_barcode_scanner). A test on the prefix group
     * therefore has to list the names rather than use one numeric range.
     */
    public static final int zxing_back_button=0x7f0f0009;
    public static final int zxing_barcode_scanner=0x7f0f03bc;
    public static final int zxing_barcode_surface=0x7f0f03b9;
    public static final int zxing_camera_error=0x7f0f000a;
    public static final int zxing_decode=0x7f0f000b;
    public static final int zxing_decode_failed=0x7f0f000c;
    public static final int zxing_decode_succeeded=0x7f0f000d;
    public static final int zxing_possible_result_points=0x7f0f000e;
    public static final int zxing_prewiew_size_ready=0x7f0f000f;
    public static final int zxing_status_view=0x7f0f03bb;
    public static final int zxing_viewfinder_view=0x7f0f03ba;
}
