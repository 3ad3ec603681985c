package app.live.presenter;

import android.app.Activity;
import android.content.Context;

import com.tv.core.service.data.model.ApkConfigBean;
import com.tv.core.service.data.model.FreeWatchBean;
import com.tv.core.service.data.model.PromotionPopupBean;
import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.HttpEngine;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.JsonParser;
import com.tv.core.utils.MacUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's server settings for the live screen: the config sync (kept under SYNC_CACHE_INFO for
 * the next failed sync), the promotion popup, and the trial request.
 */
public class NetworkPresenter {

    public interface NetworkListener {
        Context getAppContext();

        void applyApkConfig(ApkConfigBean apkConfig);

        void onApkConfigFailed(String errorMessage);

        void applyPromotionPopup(PromotionPopupBean.DataBean data);

        void showTryVipMessage(String errorMessage);

        void onRetryCheck();

        void onLoginStateChanged(boolean changed);
    }

    private final Activity activity;
    private final NetworkListener listener;
    private volatile boolean tryVipGranted;

    public NetworkPresenter(Activity activity, NetworkListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Without a network the config sync is reported failed at once, as a network error. */
    public void checkNetwork(Context context) {
        if (!MacUtils.isNetworkAvailable(context)) {
            listener.onApkConfigFailed("网络错误");
        }
    }

    /** Syncs the app config; a reply without data or with an error code counts as failed. */
    public void syncConfig() {
        request(ApiManager.getInstance().buildApkConfigRequest(), new Reply() {
            @Override
            public void onBody(String body) {
                ApkConfigBean bean = JsonParser.getInstance().fromJson(body, ApkConfigBean.class);
                if (bean != null && bean.getErrCode() == 0 && bean.getData() != null) {
                    AppDataStore.getInstance().putString("SYNC_CACHE_INFO", body);
                    listener.applyApkConfig(bean);
                } else {
                    listener.onApkConfigFailed(bean == null ? "数据错误" : bean.getErrCode() + " " + bean.getMsg());
                }
            }

            @Override
            public void onFailure(String message) {
                listener.onApkConfigFailed(message);
            }
        });
    }

    /** The promotion popup set up for this user, if any. */
    public void loadPromotionPopup(String userId) {
        request(ApiManager.getInstance().buildPromotionPopupRequest(userId), new Reply() {
            @Override
            public void onBody(String body) {
                PromotionPopupBean bean = JsonParser.getInstance().fromJson(body, PromotionPopupBean.class);
                if (bean != null && bean.getErrCode() == 0 && bean.getData() != null) {
                    listener.applyPromotionPopup(bean.getData());
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * Asks the server for the free trial. Granted, the user's info is reloaded (the server now
     * reports the trial) and the discount check runs; refused, the server's message is shown.
     */
    public void requestTryVip(String userId, boolean discounted) {
        FormBody body = new FormBody.Builder().add("userNumId", userId).add("discount", String.valueOf(discounted)).build();
        request(ApiManager.getInstance().buildFreeWatchRequest(body), new Reply() {
            @Override
            public void onBody(String body) {
                FreeWatchBean bean = JsonParser.getInstance().fromJson(body, FreeWatchBean.class);
                if (bean != null && bean.getErrCode() == 0) {
                    tryVipGranted = true;
                    listener.onLoginStateChanged(true);
                    listener.onRetryCheck();
                } else {
                    listener.showTryVipMessage(bean == null ? "领取失败" : bean.getMsg());
                }
            }

            @Override
            public void onFailure(String message) {
                listener.showTryVipMessage(message);
            }
        });
    }

    /** True once the server has granted the trial in this session. */
    public boolean isTryVipGranted() {
        return tryVipGranted;
    }

    private interface Reply {
        void onBody(String body);

        void onFailure(String message);
    }

    /** Runs the request off the main thread and hands the answer to the activity's main thread. */
    private void request(Request request, final Reply reply) {
        HttpEngine.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                activity.runOnUiThread(() -> reply.onFailure("网络错误:" + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body() == null ? "" : response.body().string();
                activity.runOnUiThread(() -> reply.onBody(body));
            }
        });
    }
}
