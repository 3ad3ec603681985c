package com.tv.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.tv.core.service.data.model.Category;
import com.tv.core.service.data.model.Channel;

import java.util.List;

/** The channel menu (categories, channels, programme guide) the core asks the app's factory for. */
public abstract class IEpgMenuView extends FrameLayout {

    /** What the menu asks its host to do. */
    public interface OnEpgMenuListener {
        void onChannelSelected(Channel channel);

        void onForwardPay();

        void onSelfBuild();

        void onForwardPayDialog(String url);

        void onPromotionTip();
    }

    protected OnEpgMenuListener listener;
    protected Fragment fragment;

    public IEpgMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnEpgMenuListener(OnEpgMenuListener listener) {
        this.listener = listener;
    }

    /** The fragment hosting the menu, whose child manager holds the menu's own fragments. */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public abstract void showMenu(String title, String content, String renewContent, String userId, boolean special, int avatarRes);

    public abstract void setChannelData(List<Category> categories, Channel channel, List<Channel> epgChannels, boolean pending, int categoryIndex);

    public abstract void setSourceInfo(String normalUrl, String tryVipUrl, String tryVipExpiredUrl, String vipExpiredUrl);

    public abstract void refreshMenu();

    /** Puts the focus back where the user left the menu, the first time it shows. */
    public abstract void restoreSelectionState();

    /** Hides the menu's own pages (VOD, account, settings) once the menu is hidden. */
    public abstract void hideFragments();

    public abstract void clearChannelScroll();

    /** Hides the fragment hosting the menu. */
    public void dismissMenu() {
        if (fragment != null && fragment.isAdded()) {
            fragment.getParentFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }
}
