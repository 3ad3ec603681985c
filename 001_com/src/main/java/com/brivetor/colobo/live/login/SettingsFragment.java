package com.brivetor.colobo.live.login;

import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brivetor.colobo.live.BindEmailActivity;
import com.brivetor.colobo.live.BindEmailSuccessActivity;
import com.brivetor.colobo.live.InitPwdactivity;
import com.brivetor.colobo.live.LoginActivity;
import com.brivetor.colobo.live.ModifyPwdActivity;
import com.brivetor.colobo.live.RegisterActivity;
import com.brivetor.colobo.live.dialog.AccountLoginOutDialog;
import com.brivetor.colobo.live.personal.PersonalFragment;
import com.brivetor.colobo.live.personal.RowListFragment;
import com.tv.core.main.AppManager;

/**
 * The settings page (personal centre and channel menu): either the system settings (the app's own
 * keyboard, start at boot; the personal centre's tab) or the account management (log in or register; signed in: change or
 * set the password, bind the e-mail, sign out).
 */
public class SettingsFragment extends RowListFragment {
    private boolean showSettings = true;
    private OnFocusRequestListener focusRequestListener;

    public interface OnFocusRequestListener {
        void onFocusRequest();
    }

    public void setOnFocusRequestListener(OnFocusRequestListener listener) {
        this.focusRequestListener = listener;
    }

    /** true: the system settings; false: the account management. */
    public void showSettings(boolean showSettings) {
        this.showSettings = showSettings;
        refresh();
    }

    @Override
    protected void addRows(LinearLayout list) {
        AppManager app = AppManager.getInstance();
        PersonalFragment.LeftKey left = () -> focusRequestListener == null ? null : focusRequestListener::onFocusRequest;
        if (showSettings) {
            PersonalFragment.addRow(list, "自定义键盘: " + (app.isCustomKeyboardUsed() ? "开" : "关"), v -> {
                app.setUseCustomKeyboard(!app.isCustomKeyboardUsed());
                refresh();
            }, left);
            PersonalFragment.addRow(list, "开机自启: " + (app.isAutoBoot() ? "开" : "关"), v -> {
                app.setAutoBoot(!app.isAutoBoot());
                refresh();
            }, left);
        } else {
            addAccountRows(this, list, left);
        }
    }

    /** The account actions: log in or register; signed in: change or set the password, the e-mail, sign out. */
    public static void addAccountRows(Fragment page, LinearLayout list, PersonalFragment.LeftKey left) {
        AppManager app = AppManager.getInstance();
        if (TextUtils.isEmpty(app.getToken())) {
            PersonalFragment.addRow(list, "登录", v -> LoginActivity.start(page.getActivity()), left);
            PersonalFragment.addRow(list, "注册账户", v -> RegisterActivity.start(page.getActivity()), left);
            return;
        }
        if (TextUtils.isEmpty(app.getInitPassword()))
            PersonalFragment.addRow(list, "修改密码", v -> ModifyPwdActivity.start(page.getActivity()), left);
        else
            PersonalFragment.addRow(list, "设置密码", v -> InitPwdactivity.start(page.getActivity()), left);
        if (TextUtils.isEmpty(app.getEmail()))
            PersonalFragment.addRow(list, "绑定邮箱", v -> BindEmailActivity.start(page.getActivity()), left);
        else
            PersonalFragment.addRow(list, "邮箱: " + app.getEmail(), v -> BindEmailSuccessActivity.start(page.getActivity()), left);
        PersonalFragment.addRow(list, "退出登录", v -> AccountLoginOutDialog.newInstance()
                .show(page.getParentFragmentManager(), AccountLoginOutDialog.TAG), left);
    }
}
