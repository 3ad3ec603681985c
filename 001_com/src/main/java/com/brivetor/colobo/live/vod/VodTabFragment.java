package com.brivetor.colobo.live.vod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.colobo.live.BaseDialog;
import com.cntvlive.player.R;

/**
 * The VOD guide for touch users, shown at the first VOD play: its picture until a tap or OK, which
 * closes it through the live screen's VOD_HIDE_PHONE_GUIDE.
 */
public class VodTabFragment extends BaseDialog {
    public VodTabFragment() {
        setStyle(0, R.style.ExitFullScreenDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return VodSectionFragment.guideView(this, "VOD_HIDE_PHONE_GUIDE");
    }
}
