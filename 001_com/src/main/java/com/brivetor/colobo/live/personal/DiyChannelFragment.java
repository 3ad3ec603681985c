package com.brivetor.colobo.live.personal;

import androidx.fragment.app.Fragment;

/**
 * Shell of the personal centre's self-built channels page; its content comes with the personal centre. LEFT on
 * its first column hands focus back to the menu through OnLeftKeyListener.
 */
public class DiyChannelFragment extends Fragment {
    private OnLeftKeyListener leftKeyListener;

    public interface OnLeftKeyListener {
        void onLeftKey();
    }

    public void setLeftKeyListener(OnLeftKeyListener listener) {
        this.leftKeyListener = listener;
    }
}
