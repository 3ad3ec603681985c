package com.brivetor.colobo.live.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brivetor.colobo.live.personal.PersonalFragment;
import com.cntvlive.player.R;
import com.tv.core.main.AppManager;

/**
 * The device-sharing page (personal centre and channel menu): the account to log in with on the
 * other devices that share this membership.
 */
public class ShareFragment extends Fragment {
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden)
            refresh();
    }

    private void refresh() {
        list.removeAllViews();
        AppManager app = AppManager.getInstance();
        PersonalFragment.addRow(list, "在其他设备上登录此账号即可共享会员(最多3台设备)", null, () -> null);
        PersonalFragment.addRow(list, getString(R.string.register_userid, app.getUserId()), null, () -> null);
        PersonalFragment.addRow(list, getString(R.string.register_email, app.getEmail()), null, () -> null);
    }
}
