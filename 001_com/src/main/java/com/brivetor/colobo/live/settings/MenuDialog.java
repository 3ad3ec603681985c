package com.brivetor.colobo.live.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.brivetor.colobo.live.BaseDialog;
import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.view.ISettingsView;
import com.ralredor.tvcore.stream.model.StreamResponse;

import java.util.ArrayList;
import java.util.List;

import app.bridge.FunctionRegistry;

/**
 * The settings menu over the video (MENU key): switch source, decoder, picture ratio and
 * favourite. Each row calls the live screen's registered function for it.
 */
public class MenuDialog extends BaseDialog {
    private List<StreamResponse.Stream> streams = new ArrayList<>();
    private int streamIndex;
    private String qqUrl;
    private String wechatUrl;

    public static MenuDialog newInstance() {
        MenuDialog dialog = new MenuDialog();
        dialog.setStyle(STYLE_NO_TITLE, R.style.ExitFullScreenDialogTheme);
        return dialog;
    }

    /** The channel's streams and the one playing; the source row shows "换源(i/N)". */
    public void setStreams(List<StreamResponse.Stream> streams, int streamIndex) {
        this.streams = streams == null ? new ArrayList<StreamResponse.Stream>() : streams;
        this.streamIndex = streamIndex;
    }

    /** The feedback QR pictures of the config (QQ and WeChat). */
    public void setQrUrls(String qqUrl, String wechatUrl) {
        this.qqUrl = qqUrl;
        this.wechatUrl = wechatUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ISettingsView view = AppManager.getInstance().getView().createSettingsView(getContext());
        view.setStreams(streams.isEmpty() ? -1 : streamIndex, streams.size());
        view.setOnSettingClickListener(this::onItemClick);
        return view;
    }

    /** Source: the next stream; decoder: the other one; ratio: the next mode; favourite: toggled. */
    private void onItemClick(int position) {
        FunctionRegistry registry = FunctionRegistry.getInstance();
        switch (position) {
            case 0:
                if (!streams.isEmpty()) {
                    registry.callParamFunction("CHANGE_STREAM", (streamIndex + 1) % streams.size());
                }
                break;
            case 1:
                registry.callParamFunction("CHANGE_DECODER", com.tv.core.utils.AppDataStore.getInstance().getInt("USER_DECODE_CBL", 0) == 0 ? 1 : 0);
                break;
            case 2:
                registry.callParamFunction("CHANGE_SCALE", (com.tv.core.utils.AppDataStore.getInstance().getInt("USER_SCALE_CBL", 1) + 1) % 3);
                break;
            case 3:
                Object collected = registry.callResultFunction("IS_COLLECT_CHANNEL", Boolean.class);
                registry.callParamFunction("COLLECT_CHANNEL", !Boolean.TRUE.equals(collected));
                break;
        }
        dismiss();
    }
}
