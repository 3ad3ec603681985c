/*
 * Runs a TV payment screen for one order, with a vertical list of payment modes on the left and,
 * on the right, either a QR code for the chosen mode or a customer-service panel. onCreate reads
 * the order from the intent, fills in the price, package, coupon and rate text, and fetches QR
 * data over HTTP: per-mode picture data normally, or a single extra QR when vipType is 40.
 * refreshQrCode draws whichever QR matches selectedMode. A one-second countdown, started in
 * onResume and stopped in onStop and onDestroy, updates the timer, polls the order status every
 * refreshInterval seconds and shows a timeout dialog at zero.
 */
package com.brivetor.colobo.live;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;

import app.bridge.FunctionRegistry;
import app.bridge.VoidFunction;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.adapter.PayModeAdapter;
import com.brivetor.colobo.live.callback.ResultCallback;
import com.brivetor.colobo.live.callback.UserRepository;
import com.brivetor.colobo.live.event.PayExitConfirmEvent;
import com.brivetor.colobo.live.vip.HideSelfEvent;
import com.brivetor.colobo.live.vip.OrderTimeoutDialog;
import com.brivetor.colobo.live.vip.PayExitDialog;
import com.brivetor.colobo.live.vip.PaySuccessDialog;
import com.brivetor.colobo.live.vip.OrderConfirmEvent;
import com.brivetor.colobo.live.widget.MyImageView;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.OrderStatusBean;
import com.tv.core.service.data.model.PayPictureBean;
import com.tv.core.service.data.model.PaypalBean;
import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.HttpEngine;
import com.tv.core.utils.Analytics;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.EventBus;
import com.tv.core.utils.ImageLoader;
import com.tv.core.utils.JsonParser;
import com.tv.core.utils.TimeUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSizeCompat;

public class PayTvActivity extends BaseActivity {

    /**
     * QR payload from the intent extra "qrcode". It is only drawn when vipType is 40 and
     * selectedMode is 0.
     */
    private String qrcode;
    private String orderId;
    private String couponName;
    private VerticalGridView modeGrid;
    //商品金额
    private TextView chargeText;
    private TextView statusText;
    //时间
    private TextView timeText;
    //汇率
    private TextView exchangeRateText;
    //商品套餐名称
    private TextView mealText;
    //商品优惠券
    private TextView couponText;
    //右侧二维码
    private RelativeLayout qrContainer;
    private MyImageView ercodeImage;
    //二维码提示文案
    private TextView tipText;
    //二维码
    private MyImageView qrImage;
    /**
     * Filled by onPaypalQrLoaded. refreshQrCode draws it only when vipType is 40 and selectedMode
     * is 1.
     */
    private String paypalQrcode;

    //当前选中的支付方式
    private int selectedMode = 0;

    /**
     * Despite its name, this is only used to report the chosen pay mode with reportEvent.
     */
    private Analytics eventBus;

    /**
     * Read once when the activity is constructed; the countdown polls the order whenever
     * remainingSeconds is a multiple of it (default 15).
     */
    private int refreshInterval = AppDataStore.getInstance().getInt("internalSeconds", 15);

    //二维码所在区域
    private ConstraintLayout rightPanel;
    //右侧客服信息
    private ConstraintLayout kefuPanel;
    //支付方式数据
    private List<String> payModes = new ArrayList<>();
    //上次选中的支付方式
    private int lastSelectedPos = -1;
    //vip类型
    private int vipType = 20;

    /**
     * 初始化支付方式
     */
    private void initPayModes() {
        // List positions double as selectedMode values. Normally the list is positions 0 to 3 with
        // the kefu entry last; when vipType is 40 the card_pay entry is dropped, so paypal_pay
        // moves to 1 and kefu to 2.
        payModes = new ArrayList<>();
        payModes.add(getResources().getString(R.string.wechat_pay));
        if (this.vipType != 40) {
            payModes.add(getResources().getString(R.string.card_pay));
        }
        payModes.add(getResources().getString(R.string.paypal_pay));
        payModes.add(getResources().getString(R.string.kefu));
    }

    private void initViews() {
        this.modeGrid = findViewById(R.id.vg_mode);
        this.chargeText = findViewById(R.id.tv_charge);
        this.timeText = findViewById(R.id.tv_time);
        this.exchangeRateText = findViewById(R.id.tv_pay_huilv);
        this.mealText = findViewById(R.id.tv_pay_meal);
        this.couponText = findViewById(R.id.tv_pay_coupon);
        this.statusText = findViewById(R.id.tv_pay_status);
        this.qrContainer = findViewById(R.id.rl_zx);
        this.tipText = findViewById(R.id.tv_pay_tip);
        this.ercodeImage = findViewById(R.id.ercodeImage);
        MyImageView wechatImage = findViewById(R.id.wechat_image);
        this.rightPanel = findViewById(R.id.cl_right);
        this.kefuPanel = findViewById(R.id.cl_kefu);
        LinearLayout llWx = findViewById(R.id.ll_wechat);
        TextView tvQq = findViewById(R.id.tv_qq);

        // Characters from index 6 to the end of the qq_feedback string are drawn in gold_color.
        // The string must be at least 6 characters long or setSpan throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.qq_feedback));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.gold_color));
        builder.setSpan(foregroundColorSpan, 6, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvQq.setText(builder);
    }

    //订单超时提示
    private OrderTimeoutDialog timeoutDialog;

    private void showTimeoutDialog() {
        // The instance is reused across shows until the ORDER_TIMEOUT_HIDE_SELF function
        // registered in onCreate clears it.
        if (this.timeoutDialog == null) {
            this.timeoutDialog = OrderTimeoutDialog.newInstance();
        }
        this.timeoutDialog.show(getSupportFragmentManager(), OrderTimeoutDialog.orderTimeoutTag);
    }

    //支付成功提示
    private PaySuccessDialog successDialog;

    private void showSuccessDialog() {
        if (this.successDialog == null) {
            successDialog = PaySuccessDialog.newInstance();
        }
        successDialog.show(getSupportFragmentManager(), PaySuccessDialog.paySuccessTag);
    }

    /**
     * Seconds left on the order timer. It is reset from "totalSeconds" on each startCountdown and
     * decremented once per tick.
     */
    private int remainingSeconds;

    private void fetchPayPicture(final String orderNo) {
        // Wraps the callback-based HTTP call in an Observable. Each failure path (network error,
        // missing body, parse exception) emits null instead of an error, so onNext must handle
        // null and onError is not reached from these paths.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<PayPictureBean>() {
            @Override
            public void call(final Subscriber<? super PayPictureBean> subscriber) {
                Request request = ApiManager.getInstance().buildPayPictureRequest(AppManager.getInstance().getToken(), orderNo);
                HttpEngine.getInstance().enqueue(request, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        subscriber.onNext(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.body() != null) {
                                PayPictureBean payPictureBean = JsonParser.getInstance().fromJson(response.body().string(), PayPictureBean.class);
                                subscriber.onNext(payPictureBean);
                            } else {
                                subscriber.onNext(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscriber.onNext(null);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PayPictureBean>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(PayPictureBean memberInfoBean) {
                // Only an errCode of 0 stores the data and redraws the QR; otherwise the QR area
                // keeps whatever it showed before.
                if (memberInfoBean != null && memberInfoBean.getErrCode() == 0) {
                    onPayPictureLoaded(memberInfoBean.getData());
                }
            }

            @Override
            public void onCompleted() {
            }
        });
        this.subscriptions.add(subscription);
    }

    Subscription countdownSubscription;

    public void startCountdown() {
        // The status text is set back to the in-progress wording each time, which also covers a
        // restart after a timeout.
        String status = String.format(getString(R.string.pay_status), "支付中");
        statusText.setText(status);
        // Stopping first ensures that only one interval is ever ticking. Without it, an
        // OrderConfirmEvent followed by onResume would decrement twice per second.
        stopCountdown();
        // The full time is restored on every start, so leaving and returning to the screen
        // (onStop, then onResume) restarts the timer from the beginning, 600 seconds by default.
        remainingSeconds = AppDataStore.getInstance().getInt("totalSeconds", 10 * 60);
        countdownSubscription = Observable.interval(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                remainingSeconds--;
                // The check runs after the decrement, so with 600 seconds the timeout fires on the
                // 600th tick. Polling is skipped on that tick because the else branch is not
                // taken.
                if (remainingSeconds == 0) {
                    stopCountdown();
                    String timeout = String.format(getString(R.string.pay_status), "支付超时");
                    statusText.setText(timeout);
                    showTimeoutDialog();
                } else {
                    if (timeText != null) {
                        timeText.setText(formatTime(remainingSeconds));
                    }
                    // With the default 600 and 15, the order is polled at 585, 570 and so on down
                    // to 15 seconds left, giving 39 polls. Nothing is polled without an orderId.
                    if (remainingSeconds % refreshInterval == 0 && !TextUtils.isEmpty(orderId)) {
                        queryOrderStatus(orderId);
                    }
                }
            }

            @Override
            public void onCompleted() {
                stopCountdown();
            }
        });
    }

    private PayExitDialog backExitDialog;

    public void showBackExitDialog() {
        // This dialog is also reused until the PAY_EXIT_HIDE_SELF function nulls it.
        if (backExitDialog == null) {
            backExitDialog = PayExitDialog.newInstance();
        }
        backExitDialog.show(getSupportFragmentManager(), PayExitDialog.paySuccessTag);
    }

    public void stopCountdown() {
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        // The reference is cleared even when it was already unsubscribed, so later calls see null
        // and skip the check.
        countdownSubscription = null;
    }

    public void refreshQrCode() {
        // The QR view is created lazily, once, as a square of p_470 on each side, and added to
        // qrContainer. Later calls reuse it.
        if (qrImage == null) {
            qrImage = new MyImageView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.p_470),
                    (int) getResources().getDimension(R.dimen.p_470));
            qrImage.setLayoutParams(lp);
            qrContainer.addView(qrImage);
        }
        // The old code is cleared at once, and the new one is drawn 300 ms later, after the tip
        // text has changed.
        qrImage.setImageBitmap(null);
        qrImage.postDelayed(() -> {
            qrImage.clearAnimation();
            // In the normal list, modes 0, 1 and 2 draw the QR from getWechatPay, getAliPay and
            // getPaypal of payPictureData. Mode 3 (kefu) draws nothing here. If the data has not
            // arrived yet the image stays blank until onPayPictureLoaded calls this method again.
            if (this.vipType != 40) {
                if (selectedMode == 0) {
                    tipText.setText(getResources().getString(R.string.zx_wechat_tip));

                    if (qrImage != null && payPictureData != null && payPictureData
                            .getWechatPay() != null && !TextUtils.isEmpty(payPictureData.getWechatPay().getQrcode())) {
                        qrImage.setImageBitmap(decodeBase64Bitmap(payPictureData.getWechatPay().getQrcode()));
                    }
                } else if (selectedMode == 1) {//支付宝支付
                    tipText.setText(getResources().getString(R.string.zx_ali_tip));

                    if (qrImage != null && payPictureData != null && payPictureData
                            .getAliPay() != null && !TextUtils.isEmpty(payPictureData.getAliPay().getQrcode())) {
                        qrImage.setImageBitmap(decodeBase64Bitmap(payPictureData.getAliPay().getQrcode()));
                    }
                } else if (selectedMode == 2) {//paypal支付
                    tipText.setText(getResources().getString(R.string.zx_tip));

                    if (qrImage != null && payPictureData != null && payPictureData
                            .getPaypal() != null && !TextUtils.isEmpty(payPictureData.getPaypal().getQrcode())) {
                        qrImage.setImageBitmap(decodeBase64Bitmap(payPictureData.getPaypal().getQrcode()));
                    }
                }
            } else {
                // With vipType 40, mode 0 uses the intent qrcode and mode 1 uses paypalQrcode. If
                // paypalQrcode is still empty, onPaypalQrLoaded draws it later.
                if (selectedMode == 0) {
                    tipText.setText(getResources().getString(R.string.zx_wechat_tip));

                    if (qrImage != null && !TextUtils.isEmpty(qrcode)) {
                        Bitmap bitmap = decodeBase64Bitmap(this.qrcode);
                        qrImage.setImageBitmap(bitmap);
                    }
                } else if (selectedMode == 1) {//paypal支付
                    tipText.setText(getResources().getString(R.string.zx_tip));

                    if (qrImage != null && !TextUtils.isEmpty(paypalQrcode)) {
                        Bitmap bitmap = decodeBase64Bitmap(this.paypalQrcode);
                        qrImage.setImageBitmap(bitmap);
                    }
                }
            }
        }, 300);
    }

    @Override
    public Resources getResources() {
        try {
            // Every call rescales the display metrics against a 1920-wide design, so each layout
            // and dimension lookup in this activity uses the adapted density. A failure here is
            // printed and the resources are returned unscaled.
            AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 1920);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getResources();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly. It only opens the exit
        // dialog, and the screen closes through HideSelfEvent or PayExitConfirmEvent.
        showBackExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_tv_purchase);
        // Hides the status bar so the screen takes the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        eventBus = AppManager.getInstance().getConnection();
        this.vipType = AppManager.getInstance().getPayChannel();

        String name = getIntent().getStringExtra("name");
        this.orderId = getIntent().getStringExtra("orderId");
        this.couponName = getIntent().getStringExtra("couponName");
        getIntent().getIntExtra("type", 0);
        // The price is in cents; it is turned into a yuan string further down.
        int price = getIntent().getIntExtra("price", 0);
        qrcode = getIntent().getStringExtra("qrcode");


        initViews();
        initPayModes();

        // The adapter shows payModes in list order, so each grid position matches an index into
        // payModes and a selectedMode value.
        PayModeAdapter payModeAdapter = new PayModeAdapter(PayTvActivity.this);
        payModeAdapter.setModes(payModes);
        modeGrid.setAdapter(payModeAdapter);

        modeGrid.setOnKeyInterceptListener(new VerticalGridView.OnKeyInterceptListener() {
            @Override
            public boolean onInterceptKeyEvent(KeyEvent event) {
                //如果按下下键，且当前焦点在最后一位，则需要直接拦截
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Swallowing DPAD_DOWN on the last item keeps focus inside the grid instead of
                    // letting it jump to another view.
                    if (modeGrid.getSelectedPosition() == payModeAdapter.getItemCount() - 1) {
                        return true;
                    }
                }

                return false;
            }
        });
        // Focus movement alone switches modes, without a click. A mode below the kefu position
        // shows the QR panel and redraws only if it differs from lastSelectedPos. The kefu
        // position swaps in the customer-service panel. For example, moving from 3 back to 1
        // redraws, because lastSelectedPos is then 3.
        payModeAdapter.setFocusCallback((view1, parent, position1, hasFocus) -> {

            if (hasFocus) {
                if (this.vipType != 40) {
                    if (position1 < 3 && lastSelectedPos != position1) {
                        rightPanel.setVisibility(View.VISIBLE);
                        kefuPanel.setVisibility(View.INVISIBLE);
                        this.selectedMode = position1;
                        payModeAdapter.setHighlighted(parent, true, true);
                        refreshQrCode();
                    } else if (position1 == 3) {
                        rightPanel.setVisibility(View.INVISIBLE);
                        kefuPanel.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (position1 < 2 && lastSelectedPos != position1) {
                        rightPanel.setVisibility(View.VISIBLE);
                        kefuPanel.setVisibility(View.INVISIBLE);
                        this.selectedMode = position1;
                        payModeAdapter.setHighlighted(parent, true, true);
                        refreshQrCode();
                    } else if (position1 == 2) {
                        rightPanel.setVisibility(View.INVISIBLE);
                        kefuPanel.setVisibility(View.VISIBLE);
                    }
                }
                this.lastSelectedPos = position1;
                // The pay mode is reported on every focus gain, including when focus returns to
                // the same item.
                eventBus.reportEvent("EVENT_SELECT_PAY_MODE", payModes.get(position1));

            } else {
                // When an item loses focus it stays highlighted only if it is still the grid's
                // selected position, so the chosen mode remains marked while focus is elsewhere.
                payModeAdapter.setHighlighted(parent,
                        position1 == modeGrid.getSelectedPosition(),
                        false);
            }
        });
        // Clicks repeat the focus logic. A click on the item that already has focus changes
        // nothing, because lastSelectedPos already equals its position.
        payModeAdapter.setClickListener((parent, view12, position12) -> {
            eventBus.reportEvent("EVENT_SELECT_PAY_MODE", payModes.get(position12));

            if (this.vipType != 40) {
                if (position12 < 3 && lastSelectedPos != position12) {
                    rightPanel.setVisibility(View.VISIBLE);
                    kefuPanel.setVisibility(View.INVISIBLE);
                    this.selectedMode = position12;
                    payModeAdapter.setHighlighted(parent, true, true);
                    refreshQrCode();
                } else if (position12 == 3) {
                    rightPanel.setVisibility(View.INVISIBLE);
                    kefuPanel.setVisibility(View.VISIBLE);
                }
            } else {
                if (position12 < 2 && lastSelectedPos != position12) {
                    rightPanel.setVisibility(View.VISIBLE);
                    kefuPanel.setVisibility(View.INVISIBLE);
                    this.selectedMode = position12;
                    payModeAdapter.setHighlighted(parent, true, true);
                    refreshQrCode();
                } else if (position12 == 2) {
                    rightPanel.setVisibility(View.INVISIBLE);
                    kefuPanel.setVisibility(View.VISIBLE);
                }
            }
            this.lastSelectedPos = position12;


        });
        // Posted so that it runs after layout. Selecting and focusing position 0 fires the focus
        // callback, which shows the first mode's QR because lastSelectedPos is -1.
        modeGrid.post(() -> {
            modeGrid.setSelectedPosition(0);
            modeGrid.requestFocus();
        });

        // Two fixed decimals are used for prices that are not whole, for example 1999 cents
        // becomes 19.99.
        decimalFormat = new DecimalFormat("#0.00");
        selectedMode = 0;
        lastSelectedPos = -1;
        // The package name text is only set when the intent carries a name.
        if (!TextUtils.isEmpty(name) && mealText != null) {
            String text = String.format(getResources().getString(R.string.pay_meal), name);
            mealText.setText(text);
        }

        // Without a coupon the view is hidden, but it still gets filler text.
        if (!TextUtils.isEmpty(couponName)) {
            couponText.setVisibility(View.VISIBLE);
            String text = String.format(getResources().getString(R.string.pay_coupon), couponName);
            couponText.setText(text);
        } else {
            couponText.setVisibility(View.GONE);
            String text = String.format(getResources().getString(R.string.pay_coupon), "无");
            couponText.setText(text);
        }

        // The exchange-rate line is only filled when "exchangeRate" is stored. Otherwise the
        // layout's default text stays.
        String huilv = AppDataStore.getInstance().getString("exchangeRate", "");

        if (!TextUtils.isEmpty(huilv) && exchangeRateText != null) {
            String text = String.format(getString(R.string.pay_huilv), huilv);
            exchangeRateText.setText(text);
        }
        if (chargeText != null) {
            String amount;
            // Whole amounts drop the decimals: 3000 cents gives "¥ 30". The single value 202 gets
            // ".0" added, so 20200 cents gives "¥ 202.0". Other prices go through decimalFormat:
            // 1950 gives "¥ 19.50".
            if (price % 100 == 0) {
                int vipAmount = price / 100;
                if (vipAmount == 202) {
                    amount = "¥ " + vipAmount + ".0";
                } else {
                    amount = "¥ " + vipAmount;
                }
            } else {
                float vipAmount = price / (100f);
                amount = "¥ " + decimalFormat.format(vipAmount);
            }
            chargeText.setText(amount);
        }
        String status = String.format(getString(R.string.pay_status), "支付中");
        statusText.setText(status);
        // remainingSeconds is still 0 at this point, so the timer reads 00:00 until the countdown
        // started in onResume first ticks.
        timeText.setText(formatTime(remainingSeconds));
        // Normally one request fetches QR data for every mode. With vipType 40, refreshQrCode
        // first draws the intent QR, and the extra QR is fetched separately. Without an orderId
        // nothing is fetched.
        if (!TextUtils.isEmpty(orderId) && this.vipType != 40) {
            fetchPayPicture(orderId);
        } else if (!TextUtils.isEmpty(orderId) && this.vipType == 40) {
            refreshQrCode();
            fetchPaypalQr(orderId);
        }

        // Loads the drawable qq into the customer-service panel's image.
        ImageLoader.load(this, R.drawable.qq, ercodeImage);

        // An OrderConfirmEvent restarts the full countdown. Both HideSelfEvent and
        // PayExitConfirmEvent close the screen, which is the only exit, since back is intercepted.
        Subscription subscription = EventBus.getInstance().toObservable(OrderConfirmEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<OrderConfirmEvent>) event -> {
                    startCountdown();
                });

        Subscription subscription2 = EventBus.getInstance().toObservable(HideSelfEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<HideSelfEvent>) event -> {
                    finish();
                });
        Subscription subscription3 = EventBus.getInstance().toObservable(PayExitConfirmEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<PayExitConfirmEvent>) event -> {
                    finish();
                });
        subscriptions.add(subscription);
        subscriptions.add(subscription2);
        subscriptions.add(subscription3);
        // The two dialogs call these as they close; the next show makes a new one.
        FunctionRegistry.getInstance().registerVoidFunction(new VoidFunction("ORDER_TIMEOUT_HIDE_SELF") {
            @Override
            protected void invoke() {
                timeoutDialog = null;
            }
        }).registerVoidFunction(new VoidFunction("PAY_EXIT_HIDE_SELF") {
            @Override
            protected void invoke() {
                backExitDialog = null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This repeats onStop's stop in case the interval is still running when the activity is
        // destroyed.
        stopCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground restarts the countdown from the full time (see
        // startCountdown).
        startCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCountdown();
    }

    /**
     * This uses the same null-on-failure wrapping as fetchPayPicture. It is called from the
     * countdown ticks on the main thread, and its result is delivered back on the main thread.
     */
    private void queryOrderStatus(final String orderNo) {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<OrderStatusBean>() {
            @Override
            public void call(final Subscriber<? super OrderStatusBean> subscriber) {
                Request request = ApiManager.getInstance().buildLoopPayRequest(AppManager.getInstance().getToken(), orderNo);
                HttpEngine.getInstance().enqueue(request, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        subscriber.onNext(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.body() != null) {
                                OrderStatusBean memberInfoBean = JsonParser.getInstance().fromJson(response.body().string(), OrderStatusBean.class);
                                subscriber.onNext(memberInfoBean);
                            } else {
                                subscriber.onNext(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscriber.onNext(null);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OrderStatusBean>() {
            @Override
            public void onError(Throwable e) {
                Log.d("paytv", "e:" + e.getMessage());
            }

            @Override
            public void onNext(OrderStatusBean memberInfoBean) {

                // Only an orderStatus of 20 ends the wait. Any other status, or null, changes
                // nothing, and the countdown keeps polling.
                if (memberInfoBean != null && memberInfoBean.getErrCode() == 0 && memberInfoBean
                        .getData() != null && memberInfoBean.getData().getOrderStatus() == 20) {
                    // The timer stops before anything else so that no further polls or a timeout
                    // can follow the success.
                    stopCountdown();
                    UserRepository.fetchUserInfo(subscriptions, new ResultCallback() {
                        @Override
                        public void onError(int i) {
                        }

                        @Override
                        public void onSuccess() {
                            try {
                                // The toast is shown only after the user info refresh succeeds. A
                                // failure there is ignored silently.
                                getToastView().show("支付成功,您当前的vip剩余时间为:" + TimeUtils.formatRemainTime(0, false));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    String status = String.format(getString(R.string.pay_status), "支付成功");
                    statusText.setText(status);
                    showSuccessDialog();
                }
            }

            @Override
            public void onCompleted() {
            }
        });
        this.subscriptions.add(subscription);
    }

    /**
     * Used only when vipType is 40, and handles failures the same null-emitting way as
     * fetchPayPicture.
     */
    private void fetchPaypalQr(final String orderNo) {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<PaypalBean>() {
            @Override
            public void call(final Subscriber<? super PaypalBean> subscriber) {
                Request request = ApiManager.getInstance().buildPaypalRequest(AppManager.getInstance().getToken(), orderNo);
                HttpEngine.getInstance().enqueue(request, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        subscriber.onNext(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.body() != null) {
                                PaypalBean paypalBean = JsonParser.getInstance().fromJson(response.body().string(), PaypalBean.class);
                                subscriber.onNext(paypalBean);
                            } else {
                                subscriber.onNext(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscriber.onNext(null);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PaypalBean>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(PaypalBean paypalBean) {

                if (paypalBean != null && paypalBean.getErrCode() == 0) {

                    onPaypalQrLoaded(paypalBean.getData());
                }
            }

            @Override
            public void onCompleted() {
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Returns null when the text is not valid Base64 (the exception is swallowed) or when the
     * bytes do not decode to an image, so callers may receive null.
     */
    public Bitmap decodeBase64Bitmap(String base64Data) {
        Bitmap bitmap = null;

        try {
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            //ignore
        }

        return bitmap;
    }

    public void onPaypalQrLoaded(String qr) {
        this.paypalQrcode = qr;
        // This draws immediately only if the QR view exists and mode 1 is showing. Otherwise the
        // value is kept, and refreshQrCode draws it when mode 1 is next selected.
        if (!TextUtils.isEmpty(qr) && this.qrImage != null && selectedMode == 1) {
            ImageLoader.load(this, decodeBase64Bitmap(qr), R.drawable.bt_buy_normal, qrImage);
        }
    }

    private DecimalFormat decimalFormat;

    private PayPictureBean.DataBean payPictureData;

    /**
     * The data is stored first, so that the delayed drawing in refreshQrCode sees it for whichever
     * mode is currently selected.
     */
    public void onPayPictureLoaded(PayPictureBean.DataBean data) {
        this.payPictureData = data;

        refreshQrCode();
    }

    /**
     * Splits seconds into minutes and seconds, each padded to two digits; for example 125 gives
     * "02:05" and 600 gives "10:00". Minutes are only padded below 10, so 6000 gives "100:00".
     */
    private String formatTime(long time) {
        long minute = time / 60;
        long second = time - minute * 60;
        if (minute >= 10) {
            return minute + ":" + (second >= 10 ? second + "" : "0" + second);
        } else {
            return "0" + minute + ":" + (second >= 10 ? second + "" : "0" + second);
        }
    }
}
