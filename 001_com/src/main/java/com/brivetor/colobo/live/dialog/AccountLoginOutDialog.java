/*
 * Shows a two-button sign-out confirmation dialog, with the sign-out button focused on open and
 * each button's text turning white while it has focus. Pressing sign-out reports a click event and
 * runs signOut. signOut posts the current token in a form with the logout request, and
 * SignoutCallback passes the reply to a subscriber on the main thread. Only a reply with error
 * code 0 clears the stored token and email, closes the dialog and posts a BaseEvent; cancel just
 * closes it.
 */
package com.brivetor.colobo.live.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.BaseDialog;
import com.brivetor.colobo.live.callback.BaseEvent;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.SignoutBean;
import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.HttpEngine;
import com.tv.core.utils.EventBus;

import okhttp3.FormBody;
import okhttp3.Request;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountLoginOutDialog extends BaseDialog implements View.OnClickListener{
    public static String TAG = "AccountLoginOutDialog";
    private Button bindButton,cancelButton;

    /**
     * Use this factory rather than the constructor, so the dialog gets the
     * ExitFullScreenDialogTheme style before it is shown.
     */
    public static AccountLoginOutDialog newInstance() {
        final AccountLoginOutDialog accountMessageDialog = new AccountLoginOutDialog();
        accountMessageDialog.setStyle(0, R.style.ExitFullScreenDialogTheme);
        return accountMessageDialog;
    }

    private void signOut(){
        // The request is built inside the subscribe body, so it runs on the io scheduler;
        // SignoutCallback later calls onNext or onError on the subscriber below.
        Observable.create((Observable.OnSubscribe<SignoutBean>) e -> {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("colobo-token", AppManager.getInstance().getToken());
            FormBody formBody = builder.build();
            Request call = ApiManager.getInstance().buildLogoutRequest(formBody);
            HttpEngine.getInstance().enqueue(call, new SignoutCallback(this, e));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SignoutBean>() {
                    @Override
                    public void onNext(SignoutBean signoutBean) {
                        // A null bean, from an empty body or a parse failure, or any non-zero
                        // error code leaves the dialog open and the session unchanged.
                        if(signoutBean != null && signoutBean.getErrCode() == 0){
                            AppManager.getInstance().setToken("");
                            AppManager.getInstance().setEmail("");
                            dismiss();
                            // Posted only after the token and email are cleared, so receivers see
                            // the signed-out state.
                            EventBus.getInstance().post(new BaseEvent());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures are only logged; the dialog stays open, so the user can
                        // retry or cancel.
                        Log.e(TAG, "Sign-out request failed", e);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_login_out, container, false);

        cancelButton = view.findViewById(R.id.cancel_button);
        bindButton = view.findViewById(R.id.bind_button);
        cancelButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        cancelButton.setOnFocusChangeListener((view1, b) -> {
            if(b) {
                cancelButton.setTextColor(getResources().getColor(R.color.white));
            }else{
                cancelButton.setTextColor(getResources().getColor(R.color.black_full_66));
            }
        });

        bindButton.setOnFocusChangeListener((view1, b) -> {
            if(b) {
                bindButton.setTextColor(getResources().getColor(R.color.white));
            }else{
                bindButton.setTextColor(getResources().getColor(R.color.black_full_66));
            }
        });

        // Gives the sign-out button the initial focus when the dialog opens.
        bindButton.requestFocus();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bind_button:
                AppManager.getInstance().getConnection().reportEvent("EVENT_CLICK_LOGINOUT", "EVENT_CLICK_LOGINOUT");
                signOut();
                break;
            case R.id.cancel_button:
                dismiss();
                break;
        }
    }
}
