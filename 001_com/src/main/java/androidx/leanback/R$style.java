/*
 * Maps names to int constants for text appearances, themes and widgets as a flat table of public
 * static final fields, with a private constructor that blocks instances. All but two fields carry
 * their value inline; the remaining two are set in the static block. The numbers form three dense
 * runs, 2131755252 to 2131755285, 2131755310 to 2131755320 and 2131755404 to 2131755482, with no
 * value repeated. Inside these runs declaration order does not follow numeric order, so an id
 * cannot be inferred from where a field sits in the list.
 */
package androidx.leanback;

public final class R$style {
    /**
     * The private constructor leaves the static fields as the only members in use.
     */
    private R$style() {
    }

    /**
     * This starts the first run: the ten TextAppearance_Compat_Notification fields take 2131755252
     * through 2131755261 in order, and TextAppearance_Leanback continues it at 2131755262.
     */
    public static final int TextAppearance_Compat_Notification = 2131755252;
    public static final int TextAppearance_Compat_Notification_Info = 2131755253;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131755254;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755255;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755256;
    public static final int TextAppearance_Compat_Notification_Media = 2131755257;
    public static final int TextAppearance_Compat_Notification_Time = 2131755258;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131755259;
    public static final int TextAppearance_Compat_Notification_Title = 2131755260;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131755261;
    public static final int TextAppearance_Leanback = 2131755262;
    /**
     * Although declared second in its group, this field holds the highest TextAppearance value,
     * 2131755285. That is one past TextAppearance_Leanback_Title at 2131755284 and twenty-two
     * above the next line's 2131755263, so sorting by value moves it to the end.
     */
    public static final int TextAppearance_LeanbackBase = 2131755285;
    public static final int TextAppearance_Leanback_DetailsActionButton = 2131755263;
    public static final int TextAppearance_Leanback_DetailsDescriptionBody = 2131755264;
    public static final int TextAppearance_Leanback_DetailsDescriptionSubtitle = 2131755265;
    public static final int TextAppearance_Leanback_DetailsDescriptionTitle = 2131755266;
    public static final int TextAppearance_Leanback_ErrorMessage = 2131755267;
    public static final int TextAppearance_Leanback_Header = 2131755268;
    public static final int TextAppearance_Leanback_Header_Section = 2131755269;
    public static final int TextAppearance_Leanback_ImageCardView = 2131755270;
    public static final int TextAppearance_Leanback_ImageCardView_Content = 2131755271;
    public static final int TextAppearance_Leanback_ImageCardView_Title = 2131755272;
    public static final int TextAppearance_Leanback_PlaybackControlLabel = 2131755273;
    public static final int TextAppearance_Leanback_PlaybackControlsTime = 2131755274;
    public static final int TextAppearance_Leanback_PlaybackMediaItemDuration = 2131755275;
    public static final int TextAppearance_Leanback_PlaybackMediaItemName = 2131755276;
    public static final int TextAppearance_Leanback_PlaybackMediaItemNumber = 2131755277;
    public static final int TextAppearance_Leanback_PlaybackMediaListHeaderTitle = 2131755278;
    public static final int TextAppearance_Leanback_Row_Header = 2131755279;
    public static final int TextAppearance_Leanback_Row_Header_Description = 2131755280;
    public static final int TextAppearance_Leanback_Row_HoverCardDescription = 2131755281;
    public static final int TextAppearance_Leanback_Row_HoverCardTitle = 2131755282;
    /**
     * This is one of two blank finals, given 2131755283 in the static block, which fills the only
     * hole between 2131755282 and 2131755284. It is not a constant variable, so it cannot serve as
     * a case label, and callers read it at run time, which triggers class initialization.
     */
    public static final int TextAppearance_Leanback_SearchTextEdit;
    public static final int TextAppearance_Leanback_Title = 2131755284;
    /**
     * Themes form a separate run, 2131755310 through 2131755320. No field here holds 2131755286
     * through 2131755309.
     */
    public static final int Theme_Leanback = 2131755310;
    /**
     * Theme_LeanbackBase is declared near the top but takes the largest theme value, 2131755320.
     */
    public static final int Theme_LeanbackBase = 2131755320;
    public static final int Theme_Leanback_Browse = 2131755311;
    public static final int Theme_Leanback_Details = 2131755312;
    public static final int Theme_Leanback_Details_NoSharedElementTransition = 2131755313;
    public static final int Theme_Leanback_GuidedStep = 2131755314;
    /**
     * Numeric order differs from declaration order here. By value the order is GuidedStep_Half
     * 2131755315, GuidedStep_HalfBase 2131755316, this field at 2131755317, then Onboarding at
     * 2131755318.
     */
    public static final int Theme_Leanback_GuidedStepBase = 2131755317;
    public static final int Theme_Leanback_GuidedStep_Half = 2131755315;
    public static final int Theme_Leanback_GuidedStep_HalfBase = 2131755316;
    public static final int Theme_Leanback_Onboarding = 2131755318;
    public static final int Theme_Leanback_VerticalGrid = 2131755319;
    /**
     * The widget run starts at 2131755404 with the two Compat fields, then Widget_Leanback at
     * 2131755406. It continues without a gap to Widget_Support_CoordinatorLayout at 2131755482.
     */
    public static final int Widget_Compat_NotificationActionContainer = 2131755404;
    public static final int Widget_Compat_NotificationActionText = 2131755405;
    public static final int Widget_Leanback = 2131755406;
    /**
     * Widget_LeanbackBase is declared early but takes 2131755481, the second-to-last value of the
     * widget run.
     */
    public static final int Widget_LeanbackBase = 2131755481;
    public static final int Widget_Leanback_BaseCardViewStyle = 2131755407;
    public static final int Widget_Leanback_DetailsActionButtonStyle = 2131755408;
    public static final int Widget_Leanback_DetailsActionButtonStyleBase = 2131755409;
    public static final int Widget_Leanback_DetailsDescriptionBodyStyle = 2131755410;
    public static final int Widget_Leanback_DetailsDescriptionSubtitleStyle = 2131755411;
    public static final int Widget_Leanback_DetailsDescriptionTitleStyle = 2131755412;
    public static final int Widget_Leanback_ErrorMessageStyle = 2131755413;
    public static final int Widget_Leanback_GridItems = 2131755414;
    public static final int Widget_Leanback_GridItems_VerticalGridView = 2131755415;
    public static final int Widget_Leanback_GuidanceBreadcrumbStyle = 2131755416;
    public static final int Widget_Leanback_GuidanceContainerStyle = 2131755417;
    public static final int Widget_Leanback_GuidanceDescriptionStyle = 2131755418;
    public static final int Widget_Leanback_GuidanceIconStyle = 2131755419;
    public static final int Widget_Leanback_GuidanceTitleStyle = 2131755420;
    public static final int Widget_Leanback_GuidedActionItemCheckmarkStyle = 2131755421;
    public static final int Widget_Leanback_GuidedActionItemChevronStyle = 2131755422;
    public static final int Widget_Leanback_GuidedActionItemContainerStyle = 2131755423;
    public static final int Widget_Leanback_GuidedActionItemContentStyle = 2131755424;
    public static final int Widget_Leanback_GuidedActionItemDescriptionStyle = 2131755425;
    public static final int Widget_Leanback_GuidedActionItemIconStyle = 2131755426;
    public static final int Widget_Leanback_GuidedActionItemTitleStyle = 2131755427;
    public static final int Widget_Leanback_GuidedActionsContainerStyle = 2131755428;
    public static final int Widget_Leanback_GuidedActionsListStyle = 2131755429;
    public static final int Widget_Leanback_GuidedActionsSelectorStyle = 2131755430;
    public static final int Widget_Leanback_GuidedButtonActionsListStyle = 2131755431;
    public static final int Widget_Leanback_GuidedSubActionsListStyle = 2131755432;
    public static final int Widget_Leanback_Header = 2131755433;
    public static final int Widget_Leanback_Header_Section = 2131755434;
    public static final int Widget_Leanback_Headers = 2131755435;
    public static final int Widget_Leanback_Headers_VerticalGridView = 2131755436;
    /**
     * This is the other blank final, set to 2131755437 in the static block. That places it between
     * Headers_VerticalGridView at 2131755436 and ImageCardView_BadgeStyle at 2131755438.
     */
    public static final int Widget_Leanback_ImageCardView;
    /**
     * ImageCardViewStyle is declared before the five ImageCardView_ fields, which hold 2131755438
     * through 2131755442, yet it is numbered after them at 2131755443.
     */
    public static final int Widget_Leanback_ImageCardViewStyle = 2131755443;
    public static final int Widget_Leanback_ImageCardView_BadgeStyle = 2131755438;
    public static final int Widget_Leanback_ImageCardView_ContentStyle = 2131755439;
    public static final int Widget_Leanback_ImageCardView_ImageStyle = 2131755440;
    public static final int Widget_Leanback_ImageCardView_InfoAreaStyle = 2131755441;
    public static final int Widget_Leanback_ImageCardView_TitleStyle = 2131755442;
    public static final int Widget_Leanback_OnboardingDescriptionStyle = 2131755444;
    public static final int Widget_Leanback_OnboardingHeaderStyle = 2131755445;
    public static final int Widget_Leanback_OnboardingLogoStyle = 2131755446;
    public static final int Widget_Leanback_OnboardingMainIconStyle = 2131755447;
    public static final int Widget_Leanback_OnboardingNavigatorContainerStyle = 2131755448;
    public static final int Widget_Leanback_OnboardingPageIndicatorStyle = 2131755449;
    public static final int Widget_Leanback_OnboardingStartButtonStyle = 2131755450;
    public static final int Widget_Leanback_OnboardingStartButtonStyleBase = 2131755451;
    public static final int Widget_Leanback_OnboardingTitleStyle = 2131755452;
    public static final int Widget_Leanback_PlaybackControlLabelStyle = 2131755453;
    public static final int Widget_Leanback_PlaybackControlsActionIconsStyle = 2131755454;
    public static final int Widget_Leanback_PlaybackControlsButtonStyle = 2131755455;
    public static final int Widget_Leanback_PlaybackControlsTimeStyle = 2131755456;
    public static final int Widget_Leanback_PlaybackMediaItemDetailsStyle = 2131755457;
    public static final int Widget_Leanback_PlaybackMediaItemDurationStyle = 2131755458;
    public static final int Widget_Leanback_PlaybackMediaItemNameStyle = 2131755459;
    public static final int Widget_Leanback_PlaybackMediaItemNumberStyle = 2131755460;
    public static final int Widget_Leanback_PlaybackMediaItemNumberViewFlipperStyle = 2131755461;
    public static final int Widget_Leanback_PlaybackMediaItemRowStyle = 2131755462;
    public static final int Widget_Leanback_PlaybackMediaItemSeparatorStyle = 2131755463;
    public static final int Widget_Leanback_PlaybackMediaListHeaderStyle = 2131755464;
    public static final int Widget_Leanback_PlaybackMediaListHeaderTitleStyle = 2131755465;
    public static final int Widget_Leanback_PlaybackRow = 2131755466;
    public static final int Widget_Leanback_Row = 2131755467;
    public static final int Widget_Leanback_Row_Header = 2131755468;
    /**
     * Row_HeaderDock (2131755470) and Row_Header_Description (2131755469) are swapped relative to
     * their declaration order.
     */
    public static final int Widget_Leanback_Row_HeaderDock = 2131755470;
    public static final int Widget_Leanback_Row_Header_Description = 2131755469;
    public static final int Widget_Leanback_Row_HorizontalGridView = 2131755471;
    public static final int Widget_Leanback_Row_HoverCardDescription = 2131755472;
    public static final int Widget_Leanback_Row_HoverCardTitle = 2131755473;
    public static final int Widget_Leanback_Rows = 2131755474;
    public static final int Widget_Leanback_Rows_VerticalGridView = 2131755475;
    public static final int Widget_Leanback_SearchOrbViewStyle = 2131755476;
    public static final int Widget_Leanback_Title = 2131755477;
    /**
     * TitleView takes 2131755480, after Title_Icon at 2131755478 and Title_Text at 2131755479,
     * although it is declared before both.
     */
    public static final int Widget_Leanback_TitleView = 2131755480;
    public static final int Widget_Leanback_Title_Icon = 2131755478;
    public static final int Widget_Leanback_Title_Text = 2131755479;
    /**
     * At 2131755482 this closes the widget run. The run spans seventy-nine values, each held by
     * exactly one field.
     */
    public static final int Widget_Support_CoordinatorLayout = 2131755482;

    static {
        // The static block assigns the two blank finals once, at class initialization. Code that
        // only uses the inline constants never needs this block to run, because those values are
        // already fixed in that code.
        TextAppearance_Leanback_SearchTextEdit = 2131755283;
        Widget_Leanback_ImageCardView = 2131755437;
    }
}
