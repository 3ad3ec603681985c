/*
 * Custom FrameLayout that shows the user's id and membership status. The constructors chain to the
 * three-argument one, which does the setup. It inflates layout_user_info into this view, scales
 * the card, icon and text sizes from screen height, sets the icon, fills the texts via
 * setUserdata, and registers with MonitorManager. Any exception in this setup is logged and
 * swallowed, so the view can be left partly set up. setUserdata reads the token from AppManager
 * and KEY_USER from AppDataStore, and can be called again to refresh the texts.
 */
package com.brivetor.colobo.live.vip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.Logger;
import com.tv.core.utils.MonitorManager;
import com.tv.core.utils.ScreenUtils;
import com.tv.core.utils.TimeUtils;

public class UserInfoView extends FrameLayout {

    /**
     * Shows the user id, or the login prompt when there is no token.
     */
    private TextView userIdView;
    /**
     * Shows the membership status; hidden when there is no token.
     */
    private TextView userDataView;

    public UserInfoView(Context context) {
        this(context, null);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            View userInfoView = LayoutInflater.from(context).inflate(R.layout.layout_user_info, this);
            userIdView = findViewById(R.id.tv_userid);
            userDataView = findViewById(R.id.tv_userdata);
            ImageView userIconImageView = findViewById(R.id.im_icon);

            RelativeLayout iconLayout = findViewById(R.id.rl_icon);
            LinearLayout userBgLayout = findViewById(R.id.ll_user_bg);

            if (context != null) {
                // Sizes are scaled against a 1080 reference
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) userBgLayout.getLayoutParams();
                // Multiplying before dividing keeps precision. On a 720-pixel-high screen:
                // 450*720/1080 = 300 px wide and 150*720/1080 = 100 px high.
                layoutParams.width = (450 * ScreenUtils.getScreenHeight(context)) / 1080;
                layoutParams.height = (150 * ScreenUtils.getScreenHeight(context)) / 1080;
                userBgLayout.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
                iconParams.width = (80 * ScreenUtils.getScreenHeight(context)) / 1080;
                iconParams.height = (80 * ScreenUtils.getScreenHeight(context)) / 1080;
                // Integer division truncates: on a 720-pixel-high screen 31*720/1080 = 20.66, so
                // the margin is 20 px.
                iconParams.leftMargin = (31 * ScreenUtils.getScreenHeight(context)) / 1080;
                iconLayout.setLayoutParams(iconParams);

                // Sizes are in pixels, so text follows screen height rather than the font scale.
                // At 1080 high the id is 34 px and the status 24 px.
                userIdView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (34 * ScreenUtils.getScreenHeight(context)) / 1080);
                userDataView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (24 * ScreenUtils.getScreenHeight(context)) / 1080);
            }
            userIconImageView.setImageResource(R.drawable.ic_new_icon);
            // setUserdata can throw; the catch below logs the failure instead of failing
            // construction.
            setUserdata(getContext());
            // Registration is skipped when MonitorManager has no instance.
            if (MonitorManager.getInstance() != null) {
                MonitorManager.getInstance().attachView(userInfoView, context);
            }


        } catch (Exception ex) {
            Logger.error("fail bill xml:" + Log.getStackTraceString(ex));
        }

    }

    /**
     * Uses the passed context for the vip_expire and advertise_vip_expire strings, but the view's
     * own resources for user_id.
     */
    public void setUserdata(Context context) throws Exception {
        // With no token, the id field shows the login prompt and the status line is hidden.
        if (TextUtils.isEmpty(AppManager.getInstance().getToken())){
            userIdView.setText("请登录");
            userDataView.setVisibility(GONE);
        }else {
            // KEY_USER selects the status text; values outside 0 to 4 leave the status text as it
            // was.
            int user = AppDataStore.getInstance().getInt("KEY_USER");
            Logger.log("vip", "userInfoView,user:" + user);
            // The id text is the user_id string resource followed by AppManager's user id.
            String userId = getResources().getString(R.string.user_id) + AppManager.getInstance().getUserId();
            userIdView.setText(userId);
            userDataView.setVisibility(VISIBLE);
            // Values 0 and 2 both show the not-a-member text.
            if (user == 0) {
                userDataView.setText("您还不是会员");
            } else if (user == 1) {
                // A "vip" result from formatRemainTime(0, false) is shown as vip_expire plus
                // "0天0小时"; any other result is appended to vip_expire as it is.
                if (!"vip".equals(TimeUtils.formatRemainTime(0, false))) {
                    String expire = context.getResources().getString(R.string.vip_expire) + (TimeUtils.formatRemainTime(0, false));
                    userDataView.setText(expire);
                } else {
                    String expire = context.getResources().getString(R.string.vip_expire) + "0天0小时";
                    userDataView.setText(expire);
                }
            } else if (user == 2) {
                userDataView.setText("您还不是会员");
            } else if (user == 3) {

                // Lifetime members get a greeting instead of a remaining-time text.
                if (AppManager.getInstance().isVipForever()) {
                    userDataView.setText("您好,尊敬的永久会员");
                } else {
                    String expire = TimeUtils.formatRemainTime(0, false);
                    if ("vip".equals(expire)) {
                        expire = context.getResources().getString(R.string.vip_expire) + "0天0小时";
                    } else {
                        expire = context.getResources().getString(R.string.vip_expire) + expire;
                    }
                    userDataView.setText(expire);
                }
            } else if (user == 4) {
                // Value 4 shows the advertise_vip_expire string resource.
                userDataView.setText(context.getResources().getString(R.string.advertise_vip_expire));
            }
        }
    }
}
