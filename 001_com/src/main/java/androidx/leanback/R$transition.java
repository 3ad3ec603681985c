/*
 * Holds eighteen int constants, numbered 2131886080 through 2131886097 with each value used once.
 * Eleven are inline constants. The other seven are blank finals that the static block fills when
 * the class is initialized.
 */
package androidx.leanback;

public final class R$transition {
    /**
     * The private constructor blocks instances; only the static fields are reached.
     */
    private R$transition() {
    }

    public static final int lb_browse_enter_transition = 2131886080;
    /**
     * This is a blank final, set to 2131886081 in the static block. Interleaving inline and
     * static-block values keeps the run free of gaps.
     */
    public static final int lb_browse_entrance_transition;
    public static final int lb_browse_headers_in;
    public static final int lb_browse_headers_out;
    public static final int lb_browse_return_transition = 2131886084;
    public static final int lb_details_enter_transition;
    public static final int lb_details_return_transition = 2131886086;
    public static final int lb_enter_transition = 2131886087;
    public static final int lb_guidedstep_activity_enter = 2131886088;
    public static final int lb_guidedstep_activity_enter_bottom = 2131886089;
    public static final int lb_return_transition = 2131886090;
    public static final int lb_shared_element_enter_transition = 2131886091;
    public static final int lb_shared_element_return_transition = 2131886092;
    public static final int lb_title_in;
    public static final int lb_title_out;
    public static final int lb_vertical_grid_enter_transition = 2131886095;
    public static final int lb_vertical_grid_entrance_transition;
    public static final int lb_vertical_grid_return_transition = 2131886097;

    static {
        // Each of the seven blank finals must be assigned exactly once here, or the class fails to
        // compile.
        lb_browse_entrance_transition = 2131886081;
        lb_browse_headers_in = 2131886082;
        lb_browse_headers_out = 2131886083;
        lb_details_enter_transition = 2131886085;
        lb_title_in = 2131886093;
        lb_title_out = 2131886094;
        lb_vertical_grid_entrance_transition = 2131886096;
    }
}
