package com.brivetor.colobo.live.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.leanback.widget.VerticalGridView;

import app.bridge.FunctionRegistry;

import com.brivetor.colobo.live.BaseDialog;
import com.brivetor.colobo.live.adapter.ChooseStreamAdapter;
import com.brivetor.colobo.live.cursor.CursorController;
import com.brivetor.colobo.live.cursor.CursorTransitionDrawable;
import com.brivetor.colobo.live.widget.BaseFramlayout;
import com.cntvlive.player.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings menu over the video (MENU key, long OK): the four rows of SettingsListPanel
 * (source, decoder, aspect ratio, favourite) and, beside them, the options of the row in focus.
 * Choosing an option hands it to the live screen by name (CHANGE_STREAM, CHANGE_DECODER,
 * CHANGE_SCALE, COLLECT_CHANNEL) and closes the menu.
 */
public class MenuDialog extends BaseDialog implements SettingsListPanel.SelectionListener {
    private static final List<String> DECODERS = Arrays.asList("硬解", "软解", "智能解码");
    private static final List<String> SCALES = Arrays.asList("智能全屏", "全屏拉伸", "原始比例");
    private static final List<String> COLLECT = Arrays.asList("收藏", "取消收藏");

    private List<?> streams = new ArrayList<>();
    private int streamIndex = -1;
    private String qqUrl;
    private String wechatUrl;
    private VerticalGridView optionList;
    private int shownRow = -1;

    public static MenuDialog newInstance() {
        MenuDialog dialog = new MenuDialog();
        dialog.setStyle(0, R.style.ExitFullScreenDialogTheme);
        return dialog;
    }

    /** The channel's sources and the one playing (-1: none). */
    public void setStreams(List<?> streams, int currentIndex) {
        this.streams = streams == null ? new ArrayList<>() : streams;
        this.streamIndex = currentIndex;
    }

    /** The customer-service QR addresses (QQ and WeChat) of the app's config. */
    public void setFeedbackQrUrls(String qqUrl, String wechatUrl) {
        this.qqUrl = qqUrl;
        this.wechatUrl = wechatUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        int columnWidth = (int) (300 * getResources().getDisplayMetrics().density);
        BaseFramlayout host = new BaseFramlayout(context);
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        host.addView(columns, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout rowsFrame = new FrameLayout(context);
        VerticalGridView rowList = new VerticalGridView(context);
        rowList.setId(R.id.setlist_parent);
        rowsFrame.addView(rowList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        columns.addView(rowsFrame, columnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        optionList = new VerticalGridView(context);
        shownRow = -1;
        columns.addView(optionList, columnWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        Drawable focus = getResources().getDrawable(R.drawable.item_focus);
        CursorController cursor = new CursorController(host, columnWidth,
                new CursorTransitionDrawable(focus, getResources().getDrawable(R.drawable.item_focus)));
        SettingsListPanel panel = new SettingsListPanel(host);
        panel.bindList(rowsFrame);
        panel.setFocusAnimator(cursor);
        panel.setListener(this);
        panel.setupAdapter(context, streamIndex, streams.size());
        host.setICursorChildViewBg(panel);
        optionList.setOnKeyInterceptListener(event -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                rowList.requestFocus();
                return true;
            }
            return false;
        });
        return host;
    }

    @Override
    public void onItemSelected(int position, boolean isClick) {
        if (position != shownRow) {
            showOptions(position);
        }
        if (isClick && optionList.getAdapter() != null && optionList.getAdapter().getItemCount() > 0) {
            optionList.requestFocus();
        }
    }

    @Override
    public void onLeftExit() {
        dismiss();
    }

    private void showOptions(int row) {
        shownRow = row;
        List<String> names;
        int selected;
        if (row == 0) {
            names = new ArrayList<>();
            for (int i = 0; i < streams.size(); i++) {
                names.add("源" + (i + 1));
            }
            selected = streamIndex;
        } else if (row == 1) {
            names = DECODERS;
            selected = -1;
        } else if (row == 2) {
            names = SCALES;
            selected = -1;
        } else {
            names = COLLECT;
            Boolean collected = FunctionRegistry.getInstance().callResultFunction("IS_COLLECT_CHANNEL", Boolean.class);
            selected = collected == null ? -1 : (collected ? 0 : 1);
        }
        List<SettingItem> items = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            SettingItem item = new SettingItem();
            item.setId(i);
            item.setName(names.get(i));
            items.add(item);
        }
        ChooseStreamAdapter adapter = new ChooseStreamAdapter(getContext(), items, selected);
        adapter.setOnItemClickListener((view, position) -> choose(row, position));
        optionList.setAdapter(adapter);
    }

    private void choose(int row, int position) {
        FunctionRegistry registry = FunctionRegistry.getInstance();
        if (row == 0) {
            registry.callParamFunction("CHANGE_STREAM", position);
        } else if (row == 1) {
            registry.callParamFunction("CHANGE_DECODER", position);
        } else if (row == 2) {
            registry.callParamFunction("CHANGE_SCALE", position);
        } else {
            registry.callParamFunction("COLLECT_CHANNEL", position == 0);
        }
        dismiss();
    }
}
