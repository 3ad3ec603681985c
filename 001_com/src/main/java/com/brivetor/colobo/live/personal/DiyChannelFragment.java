package com.brivetor.colobo.live.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.colobo.live.selfbuild.ChannelManageFragment;
import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.utils.AppDataStore;

/**
 * The personal centre's self-built channels page: the management page of the channel menu
 * (list, delete one, delete all, add), here shown inside the page instead of as a dialog. LEFT on
 * its first column hands focus back to the menu through OnLeftKeyListener.
 * As the menu's 管理自建频道, it needs a token and user level 3; others get the menu's diy_tip
 * message in place of the list and the buttons.
 */
public class DiyChannelFragment extends ChannelManageFragment {
    private OnLeftKeyListener leftKeyListener;
    private boolean canManage;

    public interface OnLeftKeyListener {
        void onLeftKey();
    }

    public void setLeftKeyListener(OnLeftKeyListener listener) {
        this.leftKeyListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        canManage = !TextUtils.isEmpty(AppManager.getInstance().getToken())
                && AppDataStore.getInstance().getInt("KEY_USER") == 3;
        if (!canManage) {
            view.findViewById(R.id.tv_op_tip).setVisibility(View.GONE);
            ((View) view.findViewById(R.id.bt_allread).getParent()).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_no_message)).setText(R.string.diy_tip);
        }
        return view;
    }

    @Override
    public void showList() {
        if (canManage) {
            super.showList();
        } else {
            showEmpty();
        }
    }
}
