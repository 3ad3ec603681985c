/*
 * On-screen keyboard inflated from custom_keyboard. Keys with ids tv_1 to tv_40 append their tag
 * text to an internal buffer, and the delete key removes the last character. The back and confirm
 * keys both hide the view and notify the KeyboardFinishListener. Each change rewrites displayView
 * with the whole buffer. The buffer is not cleared on hide, so earlier text remains if the same
 * view is shown again.
 */
package com.brivetor.colobo.live.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cntvlive.player.R;

import java.lang.reflect.Field;

public class KeyboardView extends LinearLayout implements View.OnClickListener {
    private RelativeLayout deleteButton,backButton;
    private TextView sureButton;
    private StringBuilder inputBuffer = new StringBuilder();
    private TextView displayView;
    private KeyboardFinishListener finishListener;
    public KeyboardView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_keyboard, this);
        bindKeys();


    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.rl_back:
                setVisibility(GONE);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                break;
            case R.id.rl_del:
                // Ignored on an empty buffer; otherwise drops one character, so "123" becomes
                // "12".
                if (inputBuffer.length() >= 1) {
                    inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                    displayView.setText(inputBuffer);
                }
                break;
            case R.id.tv_sure:
               setVisibility(GONE);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                break;
            default:
                // Any other clicked view appends the string form of its tag; a key without a tag
                // is ignored.
                if (v.getId() != R.id.rl_del&&v.getId()!=R.id.rl_back&&v.getId()!=R.id.tv_sure&&v.getTag()!=null) {
                    String value = v.getTag().toString();
                    inputBuffer.append(value);
                    displayView.setText(inputBuffer);
                }
                break;
        }
    }

    public void setKeyBoardFinish(KeyboardFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    private void bindKeys() {
        // Ids are looked up by name, so the layout may hold any subset of tv_1 to tv_40; a name
        // with no R.id field yields 0 and is skipped.
        for (int i = 1; i <= 40; i++) {
            int rid = getIdByName("tv_" + i);
            if (rid > 0) {
                View key = findViewById(rid);
                if (key != null) {
                    key.setOnClickListener(this);
                }
            }
        }
        deleteButton=findViewById(R.id.rl_del);
        backButton=findViewById(R.id.rl_back);
        sureButton=findViewById(R.id.tv_sure);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    /**
     * Reads the static int field of that name from R.id by reflection; on any failure the stack
     * trace is printed and 0 is returned.
     */
    public int getIdByName(String name) {
        int rid = 0;
        try {
            Field field = R.id.class.getField(name);
            field.setAccessible(true);
            rid = field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rid;
    }

    public interface KeyboardFinishListener {
        void onFinish();
    }

}
