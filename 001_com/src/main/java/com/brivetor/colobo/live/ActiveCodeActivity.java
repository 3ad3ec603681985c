package com.brivetor.colobo.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.callback.UserRepository;
import com.tv.core.service.data.model.ActiveCodeBean;
import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.HttpEngine;
import com.tv.core.utils.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activation code page (the product page's "ll_active" tile): the code is sent to the server, which
 * grants the membership it stands for; then the user info is loaded again. A refused code is shown.
 */
public class ActiveCodeActivity extends BaseActivity {

    private EditText codeText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActiveCodeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_active_code);
        codeText = findViewById(R.id.et_code);
        findViewById(R.id.bt_active).setOnClickListener(view -> activate(codeText.getText().toString().trim()));
    }

    private void activate(String code) {
        if (TextUtils.isEmpty(code)) {
            getToastView().show("请输入激活码");
            return;
        }
        subscriptions.add(Observable.create(new Observable.OnSubscribe<ActiveCodeBean>() {
            @Override
            public void call(Subscriber<? super ActiveCodeBean> subscriber) {
                FormBody body = new FormBody.Builder().add("code", code).build();
                HttpEngine.getInstance().enqueue(ApiManager.getInstance().buildPostActiveCodeRequest(body), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        subscriber.onNext(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            subscriber.onNext(JsonParser.getInstance().fromJson(response.body().string(), ActiveCodeBean.class));
                        } catch (Exception e) {
                            subscriber.onNext(null);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (bean != null && bean.getErrCode() == 0) {
                getToastView().show("激活成功");
                UserRepository.fetchUserInfo(subscriptions, null);
                finish();
            } else {
                getToastView().show(bean == null || TextUtils.isEmpty(bean.getMsg()) ? "激活失败" : "激活失败:" + bean.getMsg());
            }
        }, error -> getToastView().show("激活失败")));
    }
}
