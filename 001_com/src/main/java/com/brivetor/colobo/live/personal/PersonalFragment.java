package com.brivetor.colobo.live.personal;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.brivetor.colobo.live.login.SettingsFragment;
import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.utils.AppDataStore;

/**
 * The personal centre's account information page: account number, e-mail, promotion code and
 * membership, then the account actions. LEFT hands focus back to the menu through OnLeftKeyListener.
 */
public class PersonalFragment extends RowListFragment {
    private static final String[] USER_TYPES = {"您还不是会员", "试用会员", "试用已结束", "VIP会员", "VIP已过期"};
    private OnLeftKeyListener leftKeyListener;

    public interface OnLeftKeyListener {
        void onLeftKey();
    }

    public void setLeftKeyListener(OnLeftKeyListener listener) {
        this.leftKeyListener = listener;
    }

    @Override
    protected void addRows(LinearLayout list) {
        AppManager app = AppManager.getInstance();
        if (!TextUtils.isEmpty(app.getToken())) {
            addRow(list, getString(R.string.register_userid, app.getUserId()), null, () -> leftKeyListener);
            addRow(list, getString(R.string.register_email, app.getEmail()), null, () -> leftKeyListener);
            addRow(list, getString(R.string.login_promo_code) + ": " + app.getPromotionCode(), null, () -> leftKeyListener);
            int type = AppDataStore.getInstance().getInt("KEY_USER", 0);
            addRow(list, USER_TYPES[type >= 0 && type < USER_TYPES.length ? type : 0], null, () -> leftKeyListener);
        }
        SettingsFragment.addAccountRows(this, list, () -> leftKeyListener);
    }

    /** The source of the listener that LEFT on a row calls. */
    public interface LeftKey {
        OnLeftKeyListener get();
    }

    /** Adds a focusable text row; LEFT on it calls the page's left-key listener. */
    public static TextView addRow(LinearLayout list, String text, View.OnClickListener click, LeftKey left) {
        TextView row = new TextView(list.getContext());
        row.setText(text);
        row.setTextColor(list.getResources().getColor(R.color.white));
        row.setPadding(40, 20, 40, 20);
        row.setFocusable(true);
        row.setOnClickListener(click);
        row.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT || event.getAction() != KeyEvent.ACTION_DOWN
                    || left.get() == null)
                return false;
            left.get().onLeftKey();
            return true;
        });
        list.addView(row);
        return row;
    }
}
