package com.brivetor.colobo.live.login;

import android.widget.LinearLayout;


import com.brivetor.colobo.live.personal.PersonalFragment;
import com.brivetor.colobo.live.personal.RowListFragment;
import com.cntvlive.player.R;
import com.tv.core.main.AppManager;

/**
 * The device-sharing page (personal centre and channel menu): the account to log in with on the
 * other devices that share this membership.
 */
public class ShareFragment extends RowListFragment {

    @Override
    protected void addRows(LinearLayout list) {
        AppManager app = AppManager.getInstance();
        PersonalFragment.addRow(list, "在其他设备上登录此账号即可共享会员(最多3台设备)", null, () -> null);
        PersonalFragment.addRow(list, getString(R.string.register_userid, app.getUserId()), null, () -> null);
        PersonalFragment.addRow(list, getString(R.string.register_email, app.getEmail()), null, () -> null);
    }
}
