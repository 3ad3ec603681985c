package com.brivetor.colobo.live.vod;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivetor.colobo.live.BaseDialog;
import com.cntvlive.player.R;

import app.bridge.FunctionRegistry;

/**
 * The VOD guide for remote users, shown at the first VOD play: its picture until OK, which closes
 * it through the live screen's HIDE_VOD_TV_GUIDE.
 */
public class VodSectionFragment extends BaseDialog {
    public VodSectionFragment() {
        setStyle(0, R.style.ExitFullScreenDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return guideView(this, "HIDE_VOD_TV_GUIDE");
    }

    /** The guide's picture; OK, or a tap, calls the live screen's function that closes the guide. */
    static View guideView(BaseDialog guide, String hideFunction) {
        ImageView picture = new ImageView(guide.getContext());
        picture.setImageResource(R.drawable.vod_guide);
        picture.setOnClickListener(v -> FunctionRegistry.getInstance().callVoidFunction(hideFunction));
        guide.getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                FunctionRegistry.getInstance().callVoidFunction(hideFunction);
            }
            return true;
        });
        return picture;
    }
}
