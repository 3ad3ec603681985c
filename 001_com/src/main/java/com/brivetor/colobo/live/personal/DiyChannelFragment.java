package com.brivetor.colobo.live.personal;

import com.brivetor.colobo.live.selfbuild.ChannelManageFragment;

/**
 * The personal centre's self-built channels page: the management page of the channel menu
 * (list, delete one, delete all, add), here shown inside the page instead of as a dialog. LEFT on
 * its first column hands focus back to the menu through OnLeftKeyListener.
 */
public class DiyChannelFragment extends ChannelManageFragment {
    private OnLeftKeyListener leftKeyListener;

    public interface OnLeftKeyListener {
        void onLeftKey();
    }

    public void setLeftKeyListener(OnLeftKeyListener listener) {
        this.leftKeyListener = listener;
    }
}
