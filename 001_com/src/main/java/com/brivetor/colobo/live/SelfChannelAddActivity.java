/*
 * Adds self-built channels, or replaces one, from text typed by the user. On save, ChannelParser
 * turns the text into Channel objects, which are written to AppDataStore, and then
 * ChannelChangedEvent is posted. Edit mode starts with a channel in the "channel" extra: onCreate
 * prefills the field as name plus "," plus default stream URL, and on save that channel is removed
 * before the parsed ones are added.
 */
package com.brivetor.colobo.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.selfbuild.ChannelChangedEvent;
import com.tv.core.service.data.model.Channel;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.ChannelParser;
import com.tv.core.utils.EventBus;

import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * 添加自建频道的页面
 */
public class SelfChannelAddActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {
    private EditText channelInput;
    private Button saveButton;
    private TextView tipText;
    /** The channel being modified (SHOW_SELF_MODIFY); saving puts the given lines in its place. */
    private Channel modifiedChannel;

    /**
     * Add mode: no extra is passed, so modifiedChannel stays null.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelfChannelAddActivity.class);

        context.startActivity(intent);
    }

    /**
     * Edit mode: the cast needs Channel to be Serializable at runtime, or it throws
     * ClassCastException.
     */
    public static void start(Context context, Channel channel) {
        Intent intent = new Intent(context, SelfChannelAddActivity.class);
        intent.putExtra("channel", (java.io.Serializable) channel);
        context.startActivity(intent);
    }

    @Override
    public Resources getResources() {
        try {
            AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 1920f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getResources();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save:
                String channelStr = channelInput.getText().toString();
                // Empty input is ignored with no message, and the page stays open.
                if(TextUtils.isEmpty(channelStr)){
                    return;
                }
                List<Channel> channels = ChannelParser.parse(channelStr);
                // If the parser returns null or an empty list, nothing is saved, no message
                // appears and the page stays open.
                if (channels != null && channels.size() != 0) {
                    // The old channel is removed only after a successful parse, so input that
                    // fails to parse leaves it in the store.
                    if (modifiedChannel != null) {
                        AppDataStore.getInstance().removeSelfChannel(modifiedChannel);
                    }
                    // Every parsed channel is added in list order. If editing one channel parses
                    // into three, the one is replaced by all three.
                    for (int i = 0; i < channels.size(); i++) {
                        Channel channel = channels.get(i);
                        AppDataStore.getInstance().addSelfChannel(channel);
                    }
                    // Posted once, after all the adds, then the success toast shows and the page
                    // closes.
                    EventBus.getInstance().post(new ChannelChangedEvent());
                    getToastView().show("保存成功");
                    finish();
                }
                break;
            // Opens the tip page and closes this one, discarding any text typed so far.
            case R.id.tv_click_tip:
                SelfTvTipActivity.start(this);

                finish();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_diy_add);

        saveButton =  findViewById(R.id.bt_save);
        tipText =  findViewById(R.id.tv_click_tip);
        channelInput = findViewById(R.id.et_diy);
        TextView tipOneText = findViewById(R.id.tv_tip);
        // Null in add mode, since that start method puts no extra.
        modifiedChannel = (Channel) getIntent().getSerializableExtra("channel");
        if (modifiedChannel != null) {
            channelInput.setText(modifiedChannel.getName() + "," + modifiedChannel.getDefaultStreamUrl());
        }

        // diy_hint is rendered as HTML markup rather than plain text.
        tipOneText.setText(Html.fromHtml(getResources().getString(R.string.diy_hint)));


        saveButton.setOnFocusChangeListener(this);
        saveButton.setOnClickListener(this);
        tipText.setOnFocusChangeListener(this);
        tipText.setOnClickListener(this);
    }

    /**
     * Save and the tip link show white text while focused and cate_fault when not.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.bt_save:
                if (hasFocus) {
                    saveButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    saveButton.setTextColor(getResources().getColor(R.color.cate_fault));
                }
                break;

            case R.id.tv_click_tip:
                if (hasFocus) {
                    tipText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tipText.setTextColor(getResources().getColor(R.color.cate_fault));
                }
                break;
            default:
                break;
        }

    }
}
