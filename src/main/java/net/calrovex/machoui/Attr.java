/*
 * Groups int constants, one per name, in a final class with no methods. Every field is a static
 * final int with a literal value, so javac copies the number into each class that reads it, and a
 * changed value reaches those classes only when they are recompiled. Lines follow name order,
 * which in parts of the class also matches value order and elsewhere does not.
 */
package net.calrovex.machoui;

/**
 * No constructor is declared, so the implicit public one exists; an instance would hold no state
 * of its own, since every field is static.
 */
public final class Attr {
    /**
     * From actionBarDivider at 2130771968, the lowest value here, through centered at 2130771997,
     * values rise by one in the same order as the names, thirty fields in all.
     */
    public static final int actionBarDivider=2130771968;
    public static final int actionBarItemBackground=2130771969;
    public static final int actionBarSize=2130771970;
    public static final int actionBarSplitStyle=2130771971;
    public static final int actionBarStyle=2130771972;
    public static final int actionBarTabBarStyle=2130771973;
    public static final int actionBarTabStyle=2130771974;
    public static final int actionBarTabTextStyle=2130771975;
    public static final int actionBarWidgetTheme=2130771976;
    public static final int actionButtonStyle=2130771977;
    /**
     * Here name order and value order part: actionButtonStyle holds 2130771977, yet the next name,
     * actionDropDownStyle, holds 2130772162, so a value cannot be found by its position in the
     * list.
     */
    public static final int actionDropDownStyle=2130772162;
    public static final int actionLayout=2130772130;
    public static final int actionMenuTextAppearance=2130771978;
    public static final int actionMenuTextColor=2130771979;
    /**
     * The thirteen actionMode names take 2130771980 through 2130771992 with no number skipped.
     */
    public static final int actionModeBackground=2130771980;
    public static final int actionModeCloseButtonStyle=2130771981;
    public static final int actionModeCloseDrawable=2130771982;
    public static final int actionModeCopyDrawable=2130771983;
    public static final int actionModeCutDrawable=2130771984;
    public static final int actionModeFindDrawable=2130771985;
    public static final int actionModePasteDrawable=2130771986;
    public static final int actionModePopupWindowStyle=2130771987;
    public static final int actionModeSelectAllDrawable=2130771988;
    public static final int actionModeShareDrawable=2130771989;
    public static final int actionModeSplitBackground=2130771990;
    public static final int actionModeStyle=2130771991;
    public static final int actionModeWebSearchDrawable=2130771992;
    public static final int actionOverflowButtonStyle=2130771993;
    /**
     * actionProviderClass, actionViewClass and actionLayout are 2130772132, 2130772131 and
     * 2130772130, and showAsAction at 2130772129 completes that run of four, even though
     * showAsAction is listed far below.
     */
    public static final int actionProviderClass=2130772132;
    public static final int actionViewClass=2130772131;
    public static final int activityChooserViewStyle=2130771994;
    public static final int background=2130772044;
    public static final int backgroundSplit=2130772046;
    public static final int backgroundStacked=2130772045;
    /**
     * The bar, rim, spinSpeed, circleColor, delayMillis, contour, headIcon, percent and example
     * names, together with text, textColor and textSize, fill 2130772092 through 2130772112,
     * twenty-one consecutive values.
     */
    public static final int barColor=2130772095;
    public static final int barLength=2130772101;
    public static final int barWidth=2130772100;
    public static final int buttonBarButtonStyle=2130771995;
    public static final int buttonBarStyle=2130771996;
    public static final int centered=2130771997;
    public static final int circleColor=2130772099;
    /**
     * clipPadding at 2130772168 opens the top run of the class: the footer names, linePosition,
     * selectedBold, titlePadding, topPadding, the fade names, paddingStart, paddingEnd and the six
     * vpi names continue one by one up to 2130772189, the highest value here.
     */
    public static final int clipPadding=2130772168;
    public static final int contourColor=2130772103;
    public static final int contourSize=2130772104;
    public static final int customNavigationLayout=2130772047;
    public static final int delayMillis=2130772102;
    public static final int disableChildrenWhenDisabled=2130772157;
    /**
     * navigationMode, displayOptions, subtitle, titleTextStyle, subtitleTextStyle, icon, logo,
     * divider, the background names, customNavigationLayout, homeLayout, the progress names and
     * itemPadding fill 2130772036 through 2130772052, and the seven window names carry on from
     * 2130772053 to 2130772059.
     */
    public static final int displayOptions=2130772037;
    public static final int divider=2130772043;
    /**
     * From dividerHorizontal at 2130771999 to unselectedColor at 2130772035, values again rise by
     * one in name order; within this class no field holds 2130771998, the single number skipped
     * between this run and the one ending at centered.
     */
    public static final int dividerHorizontal=2130771999;
    public static final int dividerPadding=2130772088;
    public static final int dividerVertical=2130772000;
    public static final int dropDownListViewStyle=2130772001;
    public static final int dropdownListPreferredItemHeight=2130772163;
    public static final int exampleColor=2130772111;
    public static final int exampleDimension=2130772110;
    public static final int exampleDrawable=2130772112;
    public static final int exampleString=2130772109;
    public static final int expandActivityOverflowButtonDrawable=2130772061;
    public static final int fadeDelay=2130772180;
    public static final int fadeLength=2130772181;
    public static final int fades=2130772179;
    /**
     * fillColor, pageColor, radius, snap, strokeColor and textAllCaps take 2130772065 through
     * 2130772070, while strokeWidth lies far lower at 2130772026.
     */
    public static final int fillColor=2130772065;
    /**
     * Within the footer names, value order differs from name order: footerColor is 2130772169,
     * footerLineHeight 2130772170, footerIndicatorStyle 2130772171 and footerIndicatorHeight
     * 2130772172.
     */
    public static final int footerColor=2130772169;
    public static final int footerIndicatorHeight=2130772172;
    public static final int footerIndicatorStyle=2130772171;
    public static final int footerIndicatorUnderlinePadding=2130772173;
    public static final int footerLineHeight=2130772170;
    public static final int footerPadding=2130772174;
    public static final int gapWidth=2130772086;
    public static final int headIcon=2130772105;
    public static final int height=2130772002;
    public static final int homeAsUpIndicator=2130772003;
    public static final int homeLayout=2130772048;
    public static final int icon=2130772041;
    public static final int iconifiedByDefault=2130772152;
    public static final int indeterminateProgressStyle=2130772050;
    public static final int initialActivityCount=2130772060;
    public static final int isLightTheme=2130772004;
    public static final int itemPadding=2130772052;
    public static final int linePosition=2130772175;
    /**
     * lineWidth, gapWidth, showDividers and dividerPadding run from 2130772085 to 2130772088.
     */
    public static final int lineWidth=2130772085;
    public static final int listChoiceBackgroundIndicator=2130772167;
    public static final int listPopupWindowStyle=2130772005;
    public static final int listPreferredItemHeight=2130772006;
    public static final int listPreferredItemHeightLarge=2130772007;
    public static final int listPreferredItemHeightSmall=2130772008;
    public static final int listPreferredItemPaddingLeft=2130772009;
    public static final int listPreferredItemPaddingRight=2130772010;
    public static final int logo=2130772042;
    public static final int navigationMode=2130772036;
    public static final int paddingEnd=2130772183;
    public static final int paddingStart=2130772182;
    public static final int pageColor=2130772066;
    public static final int panelMenuListTheme=2130772166;
    public static final int panelMenuListWidth=2130772165;
    public static final int percentText=2130772106;
    public static final int percentTextColor=2130772108;
    public static final int percentTextSize=2130772107;
    public static final int popupMenuStyle=2130772164;
    public static final int popupPromptView=2130772156;
    public static final int progressBarPadding=2130772051;
    public static final int progressBarStyle=2130772049;
    public static final int prompt=2130772154;
    /**
     * The nineteen ptr names occupy every value from 2130772133 to 2130772151 exactly once, but in
     * a different order: ptrRefreshableViewBackground holds the lowest and ptrDrawableBottom the
     * highest.
     */
    public static final int ptrAdapterViewBackground=2130772149;
    public static final int ptrAnimationStyle=2130772145;
    public static final int ptrDrawable=2130772139;
    public static final int ptrDrawableBottom=2130772151;
    public static final int ptrDrawableEnd=2130772141;
    public static final int ptrDrawableStart=2130772140;
    public static final int ptrDrawableTop=2130772150;
    public static final int ptrHeaderBackground=2130772134;
    public static final int ptrHeaderSubTextColor=2130772136;
    public static final int ptrHeaderTextAppearance=2130772143;
    public static final int ptrHeaderTextColor=2130772135;
    public static final int ptrListViewExtrasEnabled=2130772147;
    public static final int ptrMode=2130772137;
    public static final int ptrOverScroll=2130772142;
    public static final int ptrRefreshableViewBackground=2130772133;
    public static final int ptrRotateDrawableWhilePulling=2130772148;
    public static final int ptrScrollingWhileRefreshingEnabled=2130772146;
    public static final int ptrShowIndicator=2130772138;
    public static final int ptrSubHeaderTextAppearance=2130772144;
    public static final int queryHint=2130772153;
    public static final int radius=2130772067;
    public static final int rimColor=2130772096;
    public static final int rimWidth=2130772097;
    public static final int searchDropdownBackground=2130772011;
    public static final int searchResultListItemHeight=2130772012;
    public static final int searchViewAutoCompleteTextView=2130772013;
    public static final int searchViewCloseIcon=2130772014;
    public static final int searchViewEditQuery=2130772015;
    public static final int searchViewEditQueryBackground=2130772016;
    public static final int searchViewGoIcon=2130772017;
    public static final int searchViewSearchIcon=2130772018;
    public static final int searchViewTextField=2130772019;
    public static final int searchViewTextFieldRight=2130772020;
    public static final int searchViewVoiceIcon=2130772021;
    public static final int selectableItemBackground=2130772022;
    public static final int selectedBold=2130772176;
    public static final int selectedColor=2130772023;
    public static final int showAsAction=2130772129;
    public static final int showDividers=2130772087;
    public static final int snap=2130772068;
    public static final int spinSpeed=2130772098;
    public static final int spinnerDropDownItemStyle=2130772024;
    public static final int spinnerMode=2130772155;
    public static final int spinnerStyle=2130772025;
    public static final int strokeColor=2130772069;
    public static final int strokeWidth=2130772026;
    public static final int subtitle=2130772038;
    public static final int subtitleTextStyle=2130772040;
    public static final int text=2130772092;
    public static final int textAllCaps=2130772070;
    public static final int textAppearanceLargePopupMenu=2130772027;
    public static final int textAppearanceListItem=2130772028;
    public static final int textAppearanceListItemSmall=2130772029;
    public static final int textAppearanceSearchResultSubtitle=2130772030;
    public static final int textAppearanceSearchResultTitle=2130772031;
    public static final int textAppearanceSmallPopupMenu=2130772032;
    public static final int textColor=2130772093;
    public static final int textColorSearchUrl=2130772033;
    public static final int textSize=2130772094;
    public static final int title=2130772034;
    public static final int titlePadding=2130772177;
    public static final int titleTextStyle=2130772039;
    public static final int topPadding=2130772178;
    public static final int unselectedColor=2130772035;
    /**
     * vpiTabPageIndicatorStyle is listed before vpiTitlePageIndicatorStyle by name but holds
     * 2130772188 against 2130772187, so the two are swapped in value order.
     */
    public static final int vpiCirclePageIndicatorStyle=2130772184;
    public static final int vpiIconPageIndicatorStyle=2130772185;
    public static final int vpiLinePageIndicatorStyle=2130772186;
    public static final int vpiTabPageIndicatorStyle=2130772188;
    public static final int vpiTitlePageIndicatorStyle=2130772187;
    public static final int vpiUnderlinePageIndicatorStyle=2130772189;
    public static final int windowActionBar=2130772053;
    public static final int windowActionBarOverlay=2130772054;
    /**
     * The window fixed-size names are listed height before width, but by value
     * windowFixedWidthMajor at 2130772056 comes first, then windowFixedHeightMinor at 2130772057,
     * windowFixedWidthMinor at 2130772058 and windowFixedHeightMajor at 2130772059.
     */
    public static final int windowFixedHeightMajor=2130772059;
    public static final int windowFixedHeightMinor=2130772057;
    public static final int windowFixedWidthMajor=2130772056;
    public static final int windowFixedWidthMinor=2130772058;
    public static final int windowSplitActionBar=2130772055;
}
