package com.brivetor.colobo.live.dialog;

import android.os.Bundle;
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

import d.a0;
import d.r;

import g.b_2;

/**
 * Sign-out confirmation dialog. The bind button sends the logout request and the cancel button
 * closes the dialog without one.
 */
public class AccountLoginOutDialog extends BaseDialog implements View.OnClickListener{
    public static String TAG = "AccountLoginOutDialog";
    private Button bindButton,cancelButton;

    public static AccountLoginOutDialog newInstance() {
        final AccountLoginOutDialog accountMessageDialog = new AccountLoginOutDialog();
        accountMessageDialog.b(0, R.style.ExitFullScreenDialogTheme);
        return accountMessageDialog;
    }

    /**
     * Posts the current token as the "colobo-token" form field. SignoutCallback passes the parsed
     * reply, or the IOException, to the subscriber below.
     */
    private void signOut(){
        b_2.a((b_2.a<Object>) e -> {
            r.a builder = new r.a();
            builder.a("colobo-token", AppManager.getInstance().getToken());
            r formBody = builder.a();
            a0 call = ApiManager.getInstance().buildLogoutRequest(formBody);
            HttpEngine.getInstance().enqueue(call, new SignoutCallback(this, e));
        }).b(g.n.a.d())
                .a(g.h.b.a.b())
                .a(new g.f_2<SignoutBean>() {
                    @Override
                    public void a(SignoutBean signoutBean) {
                        // Local state is cleared only when errCode is 0. A null bean (no body or
                        // an unparsable one) or any other code keeps the token and email, and the
                        // dialog stays open.
                        if(signoutBean != null && signoutBean.getErrCode() == 0){
                            AppManager.getInstance().setToken("");
                            AppManager.getInstance().setEmail("");
                            o0();
                            // Posted after the token and email are cleared, so listeners see the
                            // signed-out state.
                            EventBus.getInstance().post(new BaseEvent());
                        }
                    }

                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void c() {

                    }
                });
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.c(savedInstanceState);
        View view = inflater.inflate(R.layout.layout_login_out, container, false);

        cancelButton = view.findViewById(R.id.cancel_button);
        bindButton = view.findViewById(R.id.bind_button);
        cancelButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        // The focused button gets white text and the unfocused one gets black_full_66. This is the
        // only focus cue on these buttons.
        cancelButton.setOnFocusChangeListener((view1, b) -> {
            if(b) {
                cancelButton.setTextColor(x().getColor(R.color.white));
            }else{
                cancelButton.setTextColor(x().getColor(R.color.black_full_66));
            }
        });

        bindButton.setOnFocusChangeListener((view1, b) -> {
            if(b) {
                bindButton.setTextColor(x().getColor(R.color.white));
            }else{
                bindButton.setTextColor(x().getColor(R.color.black_full_66));
            }
        });

        // The confirm button starts focused, so its listener paints it white at once.
        bindButton.requestFocus();

        return view;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bind_button:
                // Logged before the request is sent, so the click is counted even if the sign-out
                // fails.
                AppManager.getInstance().getConnection().logEvent("EVENT_CLICK_LOGINOUT", "EVENT_CLICK_LOGINOUT");
                signOut();
                break;
            case R.id.cancel_button:
                o0();
                break;
        }
    }
}
