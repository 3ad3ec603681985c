/*
 * Wraps the account requests (user detail, password or e-mail change, login) in RxJava 1
 * Observables over OkHttp calls sent through HttpEngine. Each OnSubscribe enqueues one request and
 * emits exactly one value: the parsed bean, or null for a network failure, a missing body or a
 * parse error. It never completes. Subscribers observe on the Android main thread, write the
 * results into AppManager and AppDataStore, and report to an optional ResultCallback. The reported
 * codes are the server's errCode, 4000 or 5000. fetchUserInfo also maps the membership status,
 * then derives the VIP expiry and alarm through updateVipExpiry and scheduleAlarm. login compares
 * tokens to decide whether to post AccountChangedEvent.
 */
package com.brivetor.colobo.live.callback;

import android.text.TextUtils;

import com.brivetor.colobo.live.AlarmReceiver;
import com.brivetor.colobo.live.App;
import com.brivetor.colobo.live.login.AccountChangedEvent;
import com.brivetor.colobo.live.login.LoginSuccessEvent;
import com.brivetor.colobo.live.settings.AccountInfoEvent;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.LoginBean;
import com.tv.core.service.data.model.ModifyBean;
import com.tv.core.service.data.model.UserInfoBean;
import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.HttpEngine;
import com.tv.core.utils.EventBus;
import com.tv.core.utils.JsonParser;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.Logger;
import com.tv.core.utils.ScreenUtils;
import com.tv.core.utils.TimeUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.IOException;

import rx.subscriptions.CompositeSubscription;

/**
 * Login, user info and password requests.
 */
public class UserRepository {

    //fetch user info
    public static void fetchUserInfo(CompositeSubscription disposableBag, ResultCallback callback) {
        // Requests the user detail for this device; the subscription goes into disposableBag so
        // the caller can cancel it with the rest of its subscriptions.
        Observable<UserInfoBean> observable = Observable.create(new Observable.OnSubscribe<UserInfoBean>() {
            @Override
            public void call(final Subscriber<? super UserInfoBean> emitter) {
                Request request = ApiManager.getInstance().buildUserDetailRequest(ScreenUtils.getDeviceId(App.getAppContext()));
                HttpEngine.getInstance().enqueue(request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is emitted as null, which onNext below turns into
                        // onError(5000); code 4000 is used only for an Rx error.
                        emitter.onNext(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.body() != null) {
                                String respBody = response.body().string();
                                UserInfoBean userInfoBean = JsonParser.getInstance().fromJson(respBody, UserInfoBean.class);
                                emitter.onNext(userInfoBean);
                            } else {
                                emitter.onNext(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onNext(null);
                        }
                    }
                });
            }
        });

        // subscribeOn(io) covers only the enqueue call, since the response arrives on OkHttp's
        // callback thread; observeOn moves onNext back to the main thread.
        disposableBag.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoBean>() {
                    @Override
                    public void onNext(UserInfoBean userInfoBean) {
                        // Success needs errCode 0 and non-null data; anything else, including a
                        // null bean, reports 5000.
                        if (userInfoBean != null && userInfoBean.getErrCode() == 0 && userInfoBean.getData() != null) {
                            AppManager.getInstance().setPromotionCode(userInfoBean.getData().getPromotionCode());

                            // The numeric id is stored as text, e.g. 12345 becomes "12345".
                            AppManager.getInstance().setUserId("" + userInfoBean.getData().getUserNumId());

                            // This value is written again below, once the first password has been
                            // checked for emptiness.
                            AppManager.getInstance().setInitPassword(userInfoBean.getData().getFirstPwd());
                            AppManager.getInstance().setEmail(userInfoBean.getData().getEmail());
                            AppManager.getInstance().setVipForever(userInfoBean.getData().isIs_forever());
                            AppManager.getInstance().setYearPay(userInfoBean.getData().isYearPay());
                            AppManager.getInstance().setNewUser(userInfoBean.getData().isNewUser());
                            AppManager.getInstance().setSubProductType(userInfoBean.getData().getSub_type());
                            // Uses the raw sub_state from the server, not the remapped status
                            // stored under KEY_USER.
                            applyMembershipLevel(userInfoBean.getData().getSub_state());

                            // Once the stored pay channel is 40, the server's pay channel is not
                            // applied over it.
                            if (AppManager.getInstance().getPayChannel() != 40) {
                                AppManager.getInstance().setPayChannel(userInfoBean.getData().getPay_channel());
                            }

                            UserInfoBean.DataBean.HomePromotionBean homePromotionBean = userInfoBean.getData().getHomePromotion();
                            // Without a home promotion the promotion is hidden and the discount id
                            // is set to -1.
                            if (homePromotionBean != null) {
                                AppManager.getInstance().setShowPromotion(userInfoBean.getData().getHomePromotion().isIsPromote());
                                AppManager.getInstance().setDiscountId(userInfoBean.getData().getHomePromotion().getProductId());
                            } else {
                                AppManager.getInstance().setShowPromotion(false);
                                AppManager.getInstance().setDiscountId(-1);
                            }

                            String pw = userInfoBean.getData().getFirstPwd();
                            // An empty first password clears the stored initial password and
                            // leaves the user password as it was; a non-empty one sets both.
                            if (TextUtils.isEmpty(pw)) {
                                AppManager.getInstance().setInitPassword("");
                            } else {
                                AppManager.getInstance().setInitPassword(pw);
                                AppManager.getInstance().setUserPassword(pw);
                            }
                            // When the flag is false, the subscribe count keeps its previous
                            // value.
                            if (userInfoBean.getData().isIs_active_activity_ch()) {
                                AppManager.getInstance().setSubscribeCount(10);
                            }
                            // Server status is remapped as 10→0, 20→1, 30→3, 40→2, 50→4; any other
                            // value is stored unchanged, e.g. 7 stays 7.
                            int status = userInfoBean.getData().getMembershipStatus();
                            if (userInfoBean.getData().getMembershipStatus() == 10) {
                                status = 0;
                            } else if (userInfoBean.getData().getMembershipStatus() == 20) {
                                status = 1;
                            } else if (userInfoBean.getData().getMembershipStatus() == 30) {
                                status = 3;
                            } else if (userInfoBean.getData().getMembershipStatus() == 40) {
                                status = 2;
                            } else if (userInfoBean.getData().getMembershipStatus() == 50) {
                                status = 4;
                            }
                            AppDataStore.getInstance().putInt("KEY_USER", status);
                            // Mapped statuses 1 and 3 (server 20 and 30) produce an expiry date
                            // and an alarm; any other status clears the expiry.
                            updateVipExpiry(status, userInfoBean.getData().getTime(), userInfoBean.getData().getMembershipDueTime());
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(5000);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (callback != null) {
                            callback.onError(4000);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /**
     * Sends pwd, oldpwd and email as a form. On errCode 0 only the non-empty values are stored
     * locally. A server rejection reports its own errCode, a null bean reports 4000, and an Rx
     * error reports 5000. The subscription is not returned to the caller.
     */
    public static void modifyPassword(String oldPassword, String newPassword, String email, ResultCallback callback) {
        Observable.create(new Observable.OnSubscribe<ModifyBean>() {
            @Override
            public void call(final Subscriber<? super ModifyBean> emitter) {
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("pwd", newPassword);
                builder.add("oldpwd", oldPassword);
                builder.add("email", email);
                FormBody body = builder.build();
                Request request = ApiManager.getInstance().buildModifyUserInfoRequest(body);
                HttpEngine.getInstance().enqueue(request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onNext(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.body() != null) {
                                String respBody = response.body().string();
                                ModifyBean tokenBean = JsonParser.getInstance().fromJson(respBody, ModifyBean.class);
                                emitter.onNext(tokenBean);
                            } else {
                                emitter.onNext(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onNext(null);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ModifyBean>() {
                    @Override
                    public void onError(Throwable throwable) {
                        if (callback != null) {
                            callback.onError(5000);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(ModifyBean modifyBean) {
                        if (modifyBean != null && modifyBean.getErrCode() == 0) {
                            // A password change sends no e-mail and an e-mail change no password:
                            // only what was changed replaces the stored value.
                            if (!TextUtils.isEmpty(newPassword))
                                AppManager.getInstance().setUserPassword(newPassword);
                            if (!TextUtils.isEmpty(email))
                                AppManager.getInstance().setEmail(email);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else if (modifyBean != null) {
                            if (callback != null) {
                                callback.onError(modifyBean.getErrCode());
                            }
                        } else {
                            // A null bean stands for a network failure, a missing body or a parse
                            // error.
                            if (callback != null) {
                                callback.onError(4000);
                            }
                        }
                    }
                });
    }

    /**
     * For status 1 or 3 the remaining time is (membershipDueTime − time) × 1000 ms, e.g. time 1000
     * and due 87400 give 86 400 000 ms, one day. The formatted now+offset is stored under
     * KEY_VIP_EXPIRE_DATA and an alarm is set that far ahead. Any other status stores "0" and
     * leaves the offset at 0, so no alarm is set.
     */
    public static void updateVipExpiry(int key_user, long time, long membershipDueTime) {
        long vipAlarm = 0;
        if (key_user == 1 || key_user == 3) {
            long d = membershipDueTime * 1000 - time * 1000;
            vipAlarm = d;
            // A formatting failure is printed and the stored date is left unchanged, but the alarm
            // below is still scheduled with d.
            try {
                Logger.log("vip", "更新本地年VIP过期时间:" + TimeUtils.formatOffset(TimeUtils.now(), d));
                AppDataStore.getInstance().putString("KEY_VIP_EXPIRE_DATA", TimeUtils.formatOffset(TimeUtils.now(), d));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppDataStore.getInstance().putString("KEY_VIP_EXPIRE_DATA", "0");
        }

        // A due time at or before time gives d ≤ 0, so scheduleAlarm skips it even though a date
        // string was written.
        scheduleAlarm(AlarmReceiver.class, vipAlarm);
    }

    /**
     * alarmTime is an offset in milliseconds added to TimeUtils.now(); zero or negative offsets
     * return without setting anything.
     */
    public static void scheduleAlarm(Class className, long alarmTime) {
        if (!(alarmTime > 0)) {
            return;
        }
        try {
            TimeUtils.setAlarm(App.getAppContext(), className, TimeUtils.now() + alarmTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends accountId, passwd and email as a form. On success it stores the account fields and
     * posts events in order: AccountChangedEvent (only on an account switch), then UserStateEvent
     * (only when a callback is given), then LoginSuccessEvent. errCode 1014 also posts
     * AccountInfoEvent with the submitted values.
     */
    public static void login(String uid, String pass, String email, ResultCallback callback) {
        Observable.create(new Observable.OnSubscribe<LoginBean>() {
            @Override
            public void call(final Subscriber<? super LoginBean> observer) {
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("accountId", uid);
                builder.add("passwd", pass);
                builder.add("email", email);
                FormBody body = builder.build();
                Request request = ApiManager.getInstance().buildLoginRequest(body);
                HttpEngine.getInstance().enqueue(request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        observer.onNext(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.body() != null) {
                                String respBody = response.body().string();
                                LoginBean tokenBean = JsonParser.getInstance().fromJson(respBody, LoginBean.class);
                                observer.onNext(tokenBean);
                            } else {
                                observer.onNext(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            observer.onNext(null);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginBean>() {
                    // An Rx error here calls no callback and posts no event.
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(LoginBean accountBean) {
                        // Success needs both errCode 0 and non-null data.
                        if (accountBean != null && accountBean.getData() != null && accountBean.getErrCode() == 0) {
                            // No stored token counts as a switch, and so does a new non-empty
                            // token that differs from the stored one; an empty new token with a
                            // stored token counts as the same account.
                            boolean isSameAccount = true;
                            if (TextUtils.isEmpty(AppManager.getInstance().getToken())) {
                                isSameAccount = false;
                            } else if (!TextUtils.isEmpty(accountBean.getData().getToken())) {
                                if (!AppManager.getInstance().getToken().equals(accountBean.getData().getToken())) {
                                    isSameAccount = false;
                                }
                            }
                            AppManager.getInstance().setEmail(accountBean.getData().getEmail());
                            AppManager.getInstance().setUserPassword(pass);
                            // The comparison above must run before this line, which replaces the
                            // stored token.
                            AppManager.getInstance().setToken(accountBean.getData().getToken());
                            AppManager.getInstance().setPromotionCode(accountBean.getData().getPromotionCode());
                            AppManager.getInstance().setUserId("" + accountBean.getData().getUserNumId());
                            if (!isSameAccount) {
                                //send account change event
                                EventBus.getInstance().post(new AccountChangedEvent());
                            }
                            // UserStateEvent is posted only alongside a callback, after onSuccess
                            // returns.
                            if (callback != null) {
                                callback.onSuccess();
                                EventBus.getInstance().post(new UserStateEvent());
                            }
                            EventBus.getInstance().post(new LoginSuccessEvent());
                        } else if (accountBean != null && accountBean.getErrCode() == 1014) {
                            EventBus.getInstance().post(new AccountInfoEvent(uid, pass, email));
                            if (callback != null) {
                                callback.onError(accountBean.getErrCode());
                            }
                        } else if (accountBean != null) {
                            if (callback != null) {
                                callback.onError(accountBean.getErrCode());
                            }
                        } else {
                            // A null bean means a network failure, a missing body or a parse
                            // error.
                            if (callback != null) {
                                callback.onError(4000);
                            }
                        }
                    }
                });
    }

    /**
     * Applies the subscription type that belongs to the given subscription state.
     */
    public static void applyMembershipLevel(int membershipStatus) {
        // States 2, 4, 6, 7 and 9 give type 1, states 0, 12 and 13 give type 2, and state 3 gives
        // type 3; any other state leaves the current type unchanged, e.g. 5 changes nothing.
        switch (membershipStatus) {
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
                AppManager.getInstance().setSubType(1);
                break;
            case 0:
            case 12:
            case 13:
                AppManager.getInstance().setSubType(2);
                break;
            case 3:
                AppManager.getInstance().setSubType(3);
                break;
            default:
                break;
        }
    }
}
