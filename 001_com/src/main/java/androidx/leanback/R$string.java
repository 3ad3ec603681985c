/*
 * Holds a fixed table of named int constants and nothing else: forty public static final fields, a
 * private constructor and a static initializer. Eight fields get their value inline. The other
 * thirty-two are blank finals that the static block assigns once, when the class is initialized.
 * No method computes or changes a value, so every lookup is a plain field read.
 */
package androidx.leanback;

public final class R$string {
    /**
     * The private constructor blocks instances, so the static fields are the only way to reach
     * these values.
     */
    private R$string() {
    }

    /**
     * This is a blank final, with its value set in the static block below. Java requires each such
     * field to be assigned exactly once there, so dropping its line from the block stops
     * compilation.
     */
    public static final int lb_control_display_fast_forward_multiplier;
    public static final int lb_control_display_rewind_multiplier;
    /**
     * The inline initializer makes this a constant variable. Code that refers to it gets
     * 2131689692 fixed when that code is compiled, and can use it as a switch case label, which
     * the static-block fields cannot be. Changing the number here does not update callers that are
     * already compiled.
     */
    public static final int lb_guidedaction_continue_title = 2131689692;
    public static final int lb_guidedaction_finish_title = 2131689693;
    public static final int lb_media_player_error;
    public static final int lb_navigation_menu_contentDescription = 2131689695;
    public static final int lb_onboarding_accessibility_next = 2131689696;
    public static final int lb_onboarding_get_started = 2131689697;
    public static final int lb_playback_controls_closed_captioning_disable;
    public static final int lb_playback_controls_closed_captioning_enable;
    public static final int lb_playback_controls_fast_forward;
    public static final int lb_playback_controls_fast_forward_multiplier;
    public static final int lb_playback_controls_hidden;
    public static final int lb_playback_controls_high_quality_disable;
    public static final int lb_playback_controls_high_quality_enable;
    public static final int lb_playback_controls_more_actions;
    public static final int lb_playback_controls_pause;
    public static final int lb_playback_controls_picture_in_picture;
    public static final int lb_playback_controls_play;
    public static final int lb_playback_controls_repeat_all;
    public static final int lb_playback_controls_repeat_none;
    public static final int lb_playback_controls_repeat_one;
    public static final int lb_playback_controls_rewind;
    public static final int lb_playback_controls_rewind_multiplier;
    public static final int lb_playback_controls_shown;
    public static final int lb_playback_controls_shuffle_disable;
    public static final int lb_playback_controls_shuffle_enable;
    public static final int lb_playback_controls_skip_next;
    public static final int lb_playback_controls_skip_previous;
    public static final int lb_playback_controls_thumb_down;
    public static final int lb_playback_controls_thumb_down_outline;
    public static final int lb_playback_controls_thumb_up;
    public static final int lb_playback_controls_thumb_up_outline;
    /**
     * Inline and static-block values interleave into one unbroken run: thumb_up_outline is
     * 2131689722, this is 2131689723 and lb_search_bar_hint is 2131689724. Together they cover
     * 2131689690 through 2131689727, each value used once.
     */
    public static final int lb_playback_time_separator = 2131689723;
    public static final int lb_search_bar_hint;
    public static final int lb_search_bar_hint_speech;
    public static final int lb_search_bar_hint_with_title;
    public static final int lb_search_bar_hint_with_title_speech;
    /**
     * This value and the next leave that run: 2131689792 and 2131689969 lie well above 2131689727,
     * so a range check over the run would miss them.
     */
    public static final int orb_search_action = 2131689792;
    public static final int status_bar_notification_info_overflow = 2131689969;

    static {
        // The first read of any blank final here triggers class initialization, which runs all
        // thirty-two assignments before the read returns. Their order does not matter, because no
        // assignment depends on another field.
        lb_control_display_fast_forward_multiplier = 2131689690;
        lb_control_display_rewind_multiplier = 2131689691;
        lb_media_player_error = 2131689694;
        lb_playback_controls_closed_captioning_disable = 2131689698;
        lb_playback_controls_closed_captioning_enable = 2131689699;
        lb_playback_controls_fast_forward = 2131689700;
        lb_playback_controls_fast_forward_multiplier = 2131689701;
        lb_playback_controls_hidden = 2131689702;
        lb_playback_controls_high_quality_disable = 2131689703;
        lb_playback_controls_high_quality_enable = 2131689704;
        lb_playback_controls_more_actions = 2131689705;
        lb_playback_controls_pause = 2131689706;
        lb_playback_controls_picture_in_picture = 2131689707;
        lb_playback_controls_play = 2131689708;
        lb_playback_controls_repeat_all = 2131689709;
        lb_playback_controls_repeat_none = 2131689710;
        lb_playback_controls_repeat_one = 2131689711;
        lb_playback_controls_rewind = 2131689712;
        lb_playback_controls_rewind_multiplier = 2131689713;
        lb_playback_controls_shown = 2131689714;
        lb_playback_controls_shuffle_disable = 2131689715;
        lb_playback_controls_shuffle_enable = 2131689716;
        lb_playback_controls_skip_next = 2131689717;
        lb_playback_controls_skip_previous = 2131689718;
        lb_playback_controls_thumb_down = 2131689719;
        lb_playback_controls_thumb_down_outline = 2131689720;
        lb_playback_controls_thumb_up = 2131689721;
        lb_playback_controls_thumb_up_outline = 2131689722;
        lb_search_bar_hint = 2131689724;
        lb_search_bar_hint_speech = 2131689725;
        lb_search_bar_hint_with_title = 2131689726;
        lb_search_bar_hint_with_title_speech = 2131689727;
    }
}
