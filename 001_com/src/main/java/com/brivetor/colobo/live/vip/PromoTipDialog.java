/*
 * Shows a full-screen promotion image and turns the back key into a PromoExitEvent on EventBus. A
 * caller may set a picture URL before the view is built. onCreateView loads the bundled
 * promotion_tips drawable and then, if a URL was set, loads that into the same ImageView. Because
 * back is consumed, closing on back is left to whoever handles PromoExitEvent.
 */
package com.brivetor.colobo.live.vip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.BaseDialog;
import com.tv.core.utils.EventBus;
import com.tv.core.utils.ImageLoader;

public class PromoTipDialog extends BaseDialog {
    private String pictureUrl;

    /** A picture to show over the promotion tip: the config's popup or promotion picture. */
    public void setPictureUrl(String url) {
        // Read only in onCreateView, so a URL set after the view is built is not shown until the
        // view is created again.
        this.pictureUrl = url;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public static PromoTipDialog newInstance() {
        PromoTipDialog dlg = new PromoTipDialog();
        dlg.setStyle(0, R.style.ExitFullScreenDialogTheme);
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.layout_promo_tip, container, false);
        ImageView imageViewTip = v.findViewById(R.id.im_tip);
        // Without an attached activity, neither image is loaded and the ImageView keeps what the
        // layout gives it.
        if(getActivity() != null) {
            ImageLoader.load(getActivity(), R.drawable.promotion_tips, imageViewTip);
            // Both requests target the same ImageView, and the URL request is issued after the
            // drawable one.
            if (pictureUrl != null) {
                ImageLoader.load(getActivity(), pictureUrl, imageViewTip);
            }
        }
        // Back is consumed on both key down and key up; PromoExitEvent is posted once, on key up, and
        // default back handling never runs.
        getDialog().setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    PromoExitEvent event1 = new PromoExitEvent();
                    EventBus.getInstance().post(event1);
                }
                return true;
            }
            return false;
        });

        return v;
    }

}
