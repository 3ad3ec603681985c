package com.brivetor.colobo.live.login;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetor.colobo.live.settings.ToastView;
import com.cntvlive.player.R;
import com.tv.core.service.data.model.SignListBean;
import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.HttpEngine;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * The devices an account is signed in on (login refused with 1014): one row per device; choosing
 * a row signs that device out, so this one can log in.
 */
public class SignListDialog extends Dialog {
    private final LinearLayout list;
    private SignListBean data;

    public SignListDialog(Context context, SignListBean data) {
        super(context, R.style.ExitFullScreenDialogTheme);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(context.getResources().getColor(R.color.screen_bg));
        setContentView(list);
        this.data = data;
    }

    public void setData(SignListBean data) {
        this.data = data;
        list.removeAllViews();
        for (SignListBean.DataBean device : data.getData()) {
            TextView row = new TextView(getContext());
            row.setText(device.getDevice_name() + "  " + device.getCountry() + "  " + device.getDeviceId());
            row.setTextColor(getContext().getResources().getColor(R.color.white));
            row.setFocusable(true);
            row.setPadding(30, 20, 30, 20);
            row.setOnClickListener(v -> signOut(device.getToken()));
            list.addView(row);
        }
    }

    private void signOut(String token) {
        FormBody body = new FormBody.Builder().add("colobo-token", token).build();
        HttpEngine.getInstance().enqueue(ApiManager.getInstance().buildLogoutRequest(body), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                list.post(() -> new ToastView(getContext()).show("退出失败,请重试"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final boolean ok = response.isSuccessful();
                response.close();
                list.post(() -> {
                    if (!ok) {
                        new ToastView(getContext()).show("退出失败,请重试");
                        return;
                    }
                    new ToastView(getContext()).show("已退出该设备,请重新登录");
                    dismiss();
                });
            }
        });
    }
}
