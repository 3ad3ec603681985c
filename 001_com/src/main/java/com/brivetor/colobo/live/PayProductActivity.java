/*
 * Shows a full-screen TV purchase page. It loads the product list into a horizontal list, then
 * loads the active coupon, and turns a chosen product into an order whose QR pay page opens in
 * PayTvActivity. Each network call is wrapped in an Rx Observable that runs on an io thread and
 * delivers on the main thread, and HTTP failures and parse errors become a null item rather than
 * an error. The coupon load starts only after the product adapter is attached. The coupon fields
 * it fills (id, name, expiry, expired flag) are read by submitOrder and by a main-looper handler
 * that rechecks expiry every 20 seconds and hides the coupon once it lapses. Layout sizes are
 * computed in code from a 1080-wide design scaled to the real screen width.
 */
package com.brivetor.colobo.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.adapter.ProductAdapter;
import com.brivetor.colobo.live.vip.HideSelfEvent;
import com.brivetor.colobo.live.vip.MyRecyclerView;
import com.brivetor.colobo.live.vip.UserInfoView;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.ActiveCouponsBean;
import com.tv.core.service.data.model.ProductBean;
import com.tv.core.service.data.model.WechatBean;
import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.HttpEngine;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.EventBus;
import com.tv.core.utils.ImageLoader;
import com.tv.core.utils.JsonParser;
import com.tv.core.utils.ScreenUtils;
import com.tv.core.utils.TimeUtils;
import com.tv.core.utils.ViewScaleUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * Relies on BaseActivity for the subscriptions list that every Rx subscription here is added to,
 * and for the toast view used to report failures.
 */
public class PayProductActivity extends BaseActivity {

    private MyRecyclerView productList;
    /**
     * Product list from the last successful response, replaced as a whole; the click listener
     * indexes into it by adapter position.
     */
    List<ProductBean.DataBean> products = new ArrayList<>();
    /**
     * SKU of each product, rebuilt in list order on every successful product load.
     */
    private List<String> skuList;
    private ProductAdapter productAdapter;
    /**
     * Initial selection handed to the adapter, where -1 means none; onItemChanged then marks the
     * default or discount index.
     */
    private int selectedIndex = -1;

    /**
     * Main-looper handler built in the instance initializer, so it exists before onCreate runs;
     * message 1 runs the coupon expiry check.
     */
    private Handler handler;

    private UserInfoView userInfoView;

    /**
     * Placeholder that holds focus while products load and is hidden once the list is ready.
     */
    private View focusView;

    private RelativeLayout middleLayout;

    /**
     * Last coupon response that had a success code and data; stays null when no coupon was loaded.
     */
    private ActiveCouponsBean activeCoupons;

    /**
     * Coupon id as text, sent with an order only when the coupon covers the chosen product.
     */
    private String couponId;

    private String couponName;

    private TextView saleInfoView;

    /**
     * Read from the launch intent; when true, the discount product index is marked instead of the
     * default one.
     */
    private boolean fromDiscount;

    /**
     * Coupon expiry in seconds, as the server sends it; it is multiplied by 1000 before any
     * comparison with the millisecond clock.
     */
    private long expireTime;

    /**
     * Set by the handler once the expiry has passed and cleared when a new coupon arrives;
     * submitOrder ignores the coupon while it is true.
     */
    private boolean expired;

    /**
     * Starts this page, passing the flag as the fromDiscount extra that onCreate reads.
     */
    public static void launch(Context context, boolean fromDiscount) {
        Intent intent = new Intent(context, PayProductActivity.class);
        intent.putExtra("fromDiscount", fromDiscount);
        context.startActivity(intent);
    }


    /**
     * Fetches the product list for the current user and pay channel and builds the adapter on the
     * main thread. A failed request, a missing body or a parse error all reach onNext as null, so
     * the failure toast normally comes from the else branch and not from onError.
     */
    private void loadProducts() {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<ProductBean>() {
            @Override
            public void call(Subscriber<? super ProductBean> subscriber) {
                Request request = ApiManager.getInstance().buildNewProductListRequest(AppManager.getInstance().getUserId(), AppManager.getInstance().getPayChannel());
                HttpEngine.getInstance().enqueue(request, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        subscriber.onNext(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.body() != null) {
                                ProductBean result = JsonParser.getInstance().fromJson(response.body().string(), ProductBean.class);
                                subscriber.onNext(result);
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
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ProductBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getToastView().show("获取产品列表失败");
            }

            @Override
            public void onNext(ProductBean entity) {
                // An errCode of 0 counts as success. If data is then null, the method returns
                // early, which leaves focusView visible and skips the coupon load.
                if (entity != null && entity.getErrCode() == 0) {
                    skuList = new ArrayList<>();
                    products = entity.getData();
                    if (products == null) {
                        return;
                    }
                    if (products == null) {
                        products = new ArrayList<>();
                    }

                    for (ProductBean.DataBean item: products) {
                        skuList.add(item.getSku());
                    }
                    // The adapter gets the same list object that the click listener below reads,
                    // so adapter positions line up with products.
                    productAdapter = new ProductAdapter(PayProductActivity.this, products, selectedIndex);
                    // For example, when the page was opened with fromDiscount true, the discount
                    // index from AppManager is marked instead of the default index.
                    if (fromDiscount)
                        productAdapter.onItemChanged(AppManager.getInstance().getDiscountProductIndex());
                    else
                        productAdapter.onItemChanged(AppManager.getInstance().getDefaultProductIndex());
                    productList.setAdapter(productAdapter);
                    productAdapter.setOnItemClickListener((view, position) -> submitOrder(products.get(position)));
                    // Each focus change scrolls the list so the focused card sits in the centre.
                    productAdapter.setOnItemFocusListener((view, position, hasFocus) -> productList.centerOnPosition(position));

                    // Queued on the list so it runs after the adapter is attached. The coupon load
                    // starts only here, so productAdapter is already set when the coupon result
                    // calls setCoupons.
                    productList.post(() -> {
                        // The adapter moves focus back into the list only for box users.
                        if (AppManager.getInstance().isBoxUser()) {
                            productAdapter.restoreFocus();
                        }
                        onListReady();
                        focusView.setVisibility(View.GONE);
                        loadActiveCoupons();
                    });
                    onProductsLoaded();
                } else {
                    getToastView().show("获取产品列表失败");
                }
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Fetches the currently active coupon. On success it shows the coupon banner, marks the
     * products in the adapter and starts the expiry checks. Failures become null and are dropped
     * without a message, so the banner stays hidden.
     */
    public void loadActiveCoupons() {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<ActiveCouponsBean>() {
            @Override
            public void call(Subscriber<? super ActiveCouponsBean> subscriber) {
                Request request = ApiManager.getInstance().buildActiveCouponRequest();
                HttpEngine.getInstance().enqueue(request, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        subscriber.onNext(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.body() != null) {
                                ActiveCouponsBean result = JsonParser.getInstance().fromJson(response.body().string(), ActiveCouponsBean.class);
                                subscriber.onNext(result);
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
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ActiveCouponsBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ActiveCouponsBean entity) {
                // A coupon is applied only when the call succeeded and carries data.
                if (entity != null && entity.getErrCode() == 0 && entity.getData() != null) {
                    // A fresh coupon resets the flag that an earlier expiry may have set.
                    expired = false;
                    activeCoupons = entity;
                    couponName = entity.getData().getName();
                    // Concatenated with an empty string so the id can be sent as a form value.
                    couponId = "" + entity.getData().getCoupon_id();
                    saleInfoView.setVisibility(View.VISIBLE);
                    productAdapter.setCoupons(entity);
                    productAdapter.notifyDataSetChanged();
                    // expire_time is in seconds, so it is scaled to milliseconds for formatting;
                    // the handler applies the same scaling when it checks expiry.
                    saleInfoView.setText(entity.getData().getName() + ",有效期至:" + TimeUtils.formatTime(entity.getData().getExpire_time() * 1000L));
                    expireTime = entity.getData().getExpire_time();
                    // Runs the expiry check at once. A coupon that has already lapsed is hidden
                    // straight away; otherwise the check repeats every 20 seconds.
                    handler.sendEmptyMessage(1);
                }
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Creates the order for the chosen product (with the coupon when it covers the product) and
     * opens its QR pay page.
     */
    private void submitOrder(ProductBean.DataBean product) {
        // The coupon counts only if one was loaded, has not expired and lists this product's id.
        // The value is fixed at click time, and it drives both the couponId form field and the
        // couponName passed on.
        boolean withCoupon = activeCoupons != null && !expired && activeCoupons.getData().getProducts() != null
                && activeCoupons.getData().getProducts().contains(product.getId());
        // Sends the order request from an io thread and handles the parsed result on the main
        // thread.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<WechatBean>() {
            @Override
            public void call(Subscriber<? super WechatBean> subscriber) {
                // couponId is always sent, as an empty string when no coupon applies.
                FormBody body = new FormBody.Builder().add("productId", "" + product.getId())
                        .add("couponId", withCoupon ? couponId : "").build();
                HttpEngine.getInstance().enqueue(ApiManager.getInstance().buildSubmitOrderRequest(body), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        subscriber.onNext(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // A missing body throws here and, like any parse error, is reported as
                            // null.
                            subscriber.onNext(JsonParser.getInstance().fromJson(response.body().string(), WechatBean.class));
                        } catch (Exception e) {
                            subscriber.onNext(null);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(order -> {
            // A null result, a nonzero errCode or missing data all end with the order-failure
            // toast, and no pay page opens.
            if (order == null || order.getErrCode() != 0 || order.getData() == null) {
                getToastView().show("创建订单失败");
                return;
            }
            // PayTvActivity receives the product name, order id, server price and QR code, with an
            // empty coupon name when no coupon applies.
            Intent intent = new Intent(this, PayTvActivity.class);
            intent.putExtra("name", product.getName());
            intent.putExtra("orderId", order.getData().getStringId());
            intent.putExtra("couponName", withCoupon ? couponName : "");
            intent.putExtra("price", order.getData().getPrice());
            intent.putExtra("qrcode", order.getData().getQrcode());
            startActivity(intent);
        });
        subscriptions.add(subscription);
    }

    @Override
    public Resources getResources() {
        try {
            AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 1920.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_view);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppManager.getInstance().onPayPageOpen();

        fromDiscount = getIntent().getBooleanExtra("fromDiscount", false);

        AppDataStore.getInstance().remove("KEY_USER");

        productList = findViewById(R.id.rl_product);
        productList.setDirectionEnabled(false, false, true, true);
        focusView = findViewById(R.id.view_focus);
        userInfoView = findViewById(R.id.userinfo);
        middleLayout = findViewById(R.id.rl_middle);
        ImageView bottomImage = findViewById(R.id.bottom_img);
        ImageLoader.load(PayProductActivity.this, R.drawable.pay_bottom_image, bottomImage);

        saleInfoView = findViewById(R.id.tv_sale_info);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Products are laid out in a single horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productList.setLayoutManager(layoutManager);

        LinearLayout customerLayout = findViewById(R.id.cl_customer);
        LinearLayout buyTipLayout = findViewById(R.id.ll_buy_tip);
        LinearLayout activeLayout = findViewById(R.id.ll_active);
        ImageView customerIcon = findViewById(R.id.im_customer);
        ImageView buyTipIcon = findViewById(R.id.im_buy_tip);
        ImageView activeIcon = findViewById(R.id.im_active);
        TextView customerText = findViewById(R.id.tv_customer);
        TextView buyTipText = findViewById(R.id.tv_buy_tip);
        TextView activeText = findViewById(R.id.tv_active);

        // On focus, each menu entry grows its text from 30 to 32 design units, scales itself by
        // 1.1 and is brought to the front; losing focus reverses the text size and the scale. On a
        // 1920-pixel-wide screen, 32*1920/1080 gives 56 px and 30*1920/1080 gives 53 px, because
        // integer division truncates.
        customerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    customerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(32*ScreenUtils.getScreenWidth(PayProductActivity.this)/1080));
                    ViewScaleUtils.scaleUp(view, 1.1f, 1.1f);
                    view.bringToFront();
                }else {
                    customerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(30*ScreenUtils.getScreenWidth(PayProductActivity.this)/1080));
                    ViewScaleUtils.scaleDown(view, 1.1f, 1.1f);
                }
            }
        });
        // Same focus effect as the customer entry, applied to the buy tip entry.
        buyTipLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    buyTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(32*ScreenUtils.getScreenWidth(PayProductActivity.this)/1080));
                    ViewScaleUtils.scaleUp(view, 1.1f, 1.1f);
                    view.bringToFront();
                }else {
                    buyTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(30*ScreenUtils.getScreenWidth(PayProductActivity.this)/1080));
                    ViewScaleUtils.scaleDown(view, 1.1f, 1.1f);
                }
            }
        });
        // Same focus effect again, applied to the activation entry.
        activeLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    activeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(32*ScreenUtils.getScreenWidth(PayProductActivity.this)/1080));
                    ViewScaleUtils.scaleUp(view, 1.1f, 1.1f);
                    view.bringToFront();
                }else {
                    activeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(30*ScreenUtils.getScreenWidth(PayProductActivity.this)/1080));
                    ViewScaleUtils.scaleDown(view, 1.1f, 1.1f);
                }
            }
        });

        // Every size below is a value from a 1080-wide design scaled by screenWidth/1080. The
        // multiplication comes first, so only the final division truncates; for example, a
        // 1920-pixel screen turns width 460 into 817 px.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) userInfoView.getLayoutParams();
        layoutParams.width =  (460 * ScreenUtils.getScreenWidth(this)/1080);
        layoutParams.height = (160 * ScreenUtils.getScreenWidth(this)/1080);
        layoutParams.topMargin = (40*ScreenUtils.getScreenWidth(this)/1080);
        userInfoView.setLayoutParams(layoutParams);


        ConstraintLayout.LayoutParams layoutBottomParams = (ConstraintLayout.LayoutParams) bottomImage.getLayoutParams();
        layoutBottomParams.height =  (55 * ScreenUtils.getScreenWidth(this)/1080);
        layoutBottomParams.topMargin = (83*ScreenUtils.getScreenWidth(this)/1080);
        layoutBottomParams.leftMargin = (130*ScreenUtils.getScreenWidth(this)/1080);
        layoutBottomParams.rightMargin = (130*ScreenUtils.getScreenWidth(this)/1080);
        bottomImage.setLayoutParams(layoutBottomParams);

        ConstraintLayout.LayoutParams saleParams = (ConstraintLayout.LayoutParams) saleInfoView.getLayoutParams();
        saleParams.width =  (1000 * ScreenUtils.getScreenWidth(this)/1080);
        saleParams.height = (52 * ScreenUtils.getScreenWidth(this)/1080);
        saleParams.topMargin = (50*ScreenUtils.getScreenWidth(this)/1080);
        saleInfoView.setLayoutParams(saleParams);
        saleInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(28*ScreenUtils.getScreenWidth(this)/1080));

        ConstraintLayout.LayoutParams layoutMenuParams = (ConstraintLayout.LayoutParams) customerLayout.getLayoutParams();
        layoutMenuParams.width =  (400 * ScreenUtils.getScreenWidth(this)/1080);
        layoutMenuParams.height = (108 * ScreenUtils.getScreenWidth(this)/1080);
        layoutMenuParams.topMargin = (60*ScreenUtils.getScreenWidth(this)/1080);
        layoutMenuParams.leftMargin = (80*ScreenUtils.getScreenWidth(this)/1080);
        customerLayout.setLayoutParams(layoutMenuParams);

        // The middle area and the product list inside it share the same scaled height of 600
        // design units.
        ConstraintLayout.LayoutParams productParams = (ConstraintLayout.LayoutParams) middleLayout.getLayoutParams();
        productParams.height = (600* ScreenUtils.getScreenWidth(this)/1080);
        productParams.topMargin = (88*ScreenUtils.getScreenWidth(this)/1080);
        productParams.leftMargin = (60*ScreenUtils.getScreenWidth(this)/1080);
        productParams.rightMargin = (60*ScreenUtils.getScreenWidth(this)/1080);
        middleLayout.setLayoutParams(productParams);

        LinearLayout.LayoutParams menuTextParams = (LinearLayout.LayoutParams) customerText.getLayoutParams();
        menuTextParams.leftMargin = (14*ScreenUtils.getScreenWidth(this)/1080);
        customerText.setLayoutParams(menuTextParams);
        customerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(30*ScreenUtils.getScreenWidth(this)/1080));

        LinearLayout.LayoutParams menuIconParams = (LinearLayout.LayoutParams) customerIcon.getLayoutParams();
        menuIconParams.width =  (44 * ScreenUtils.getScreenWidth(this)/1080);
        menuIconParams.height = (44 * ScreenUtils.getScreenWidth(this)/1080);
        customerIcon.setLayoutParams(menuIconParams);

        ConstraintLayout.LayoutParams layoutMenuParams1 = (ConstraintLayout.LayoutParams) buyTipLayout.getLayoutParams();
        layoutMenuParams1.width =  (400 * ScreenUtils.getScreenWidth(this)/1080);
        layoutMenuParams1.height = (108 * ScreenUtils.getScreenWidth(this)/1080);
        layoutMenuParams1.topMargin = (60*ScreenUtils.getScreenWidth(this)/1080);
        layoutMenuParams1.leftMargin = (30*ScreenUtils.getScreenWidth(this)/1080);
        buyTipLayout.setLayoutParams(layoutMenuParams1);

        LinearLayout.LayoutParams menuTextParams1 = (LinearLayout.LayoutParams) buyTipText.getLayoutParams();
        menuTextParams1.leftMargin = (14*ScreenUtils.getScreenWidth(this)/1080);
        buyTipText.setLayoutParams(menuTextParams1);
        buyTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(30*ScreenUtils.getScreenWidth(this)/1080));

        LinearLayout.LayoutParams menuIconParams1 = (LinearLayout.LayoutParams) buyTipIcon.getLayoutParams();
        menuIconParams1.width =  (44 * ScreenUtils.getScreenWidth(this)/1080);
        menuIconParams1.height = (44 * ScreenUtils.getScreenWidth(this)/1080);
        buyTipIcon.setLayoutParams(menuIconParams1);

        ConstraintLayout.LayoutParams layoutMenuParams2 = (ConstraintLayout.LayoutParams) activeLayout.getLayoutParams();
        layoutMenuParams2.width =  (400 * ScreenUtils.getScreenWidth(this)/1080);
        layoutMenuParams2.height = (108 * ScreenUtils.getScreenWidth(this)/1080);
        layoutMenuParams2.topMargin = (60*ScreenUtils.getScreenWidth(this)/1080);
        layoutMenuParams2.leftMargin = (30*ScreenUtils.getScreenWidth(this)/1080);
        activeLayout.setLayoutParams(layoutMenuParams2);

        LinearLayout.LayoutParams menuTextParams2 = (LinearLayout.LayoutParams) activeText.getLayoutParams();
        menuTextParams2.leftMargin = (14*ScreenUtils.getScreenWidth(this)/1080);
        activeText.setLayoutParams(menuTextParams2);
        activeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(30*ScreenUtils.getScreenWidth(this)/1080));

        LinearLayout.LayoutParams menuIconParams2 = (LinearLayout.LayoutParams) activeIcon.getLayoutParams();
        menuIconParams2.width =  (44 * ScreenUtils.getScreenWidth(this)/1080);
        menuIconParams2.height = (44 * ScreenUtils.getScreenWidth(this)/1080);
        activeIcon.setLayoutParams(menuIconParams2);

        RelativeLayout.LayoutParams productListParams = (RelativeLayout.LayoutParams) productList.getLayoutParams();
        productListParams.height = (600* ScreenUtils.getScreenWidth(this)/1080);
        productList.setLayoutParams(productListParams);

        // Left and top padding are both 70 design units, and right and bottom stay zero.
        int padding = (70* ScreenUtils.getScreenWidth(this)/1080);
        int padding1 = (70* ScreenUtils.getScreenWidth(this)/1080);

        productList.setPadding(padding, padding1, 0, 0);

        // The three menu entries open the activation code, problem and buy tip pages.
        activeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActiveCodeActivity.start(PayProductActivity.this);
            }
        });

        customerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProblemActivity.start(PayProductActivity.this);
            }
        });

        buyTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuyTipActivity.start(PayProductActivity.this, true);
            }
        });

        // The coupon banner stays hidden until loadActiveCoupons finds a valid coupon.
        saleInfoView.setVisibility(View.GONE);
        // focusView holds focus while products load, and the posted ready work later hides it.
        focusView.requestFocus();
        loadProducts();

        // Any HideSelfEvent posted on the app event bus closes this page on the main thread.
        Subscription subscription = EventBus.getInstance().toObservable(HideSelfEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe((Action1<HideSelfEvent>) event -> finish());
        subscriptions.add(subscription);
    }

    /**
     * Called after focus is restored for box users and just before focusView is hidden; its body
     * is empty.
     */
    public void onListReady() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the queued expiry recheck so the handler does not fire again after the page is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // User info is refreshed on every resume; any exception it throws is printed and ignored.
        try {
            if (userInfoView != null) {
                userInfoView.setUserdata(this);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called right after the product adapter is attached, before the posted ready work runs; its
     * body is empty.
     */
    private void onProductsLoaded() {

    }

    {
        new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // Re-checks the coupon expiry every 20 seconds and hides the coupon once it has expired
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // expireTime is a long count of seconds, scaled to milliseconds before it is
                    // compared with the clock; for example, 100 becomes 100000 ms.
                    if ((expireTime * 1000) < System.currentTimeMillis()) {
                        expired = true;
                        // Clears any queued recheck, so after expiry no further checks run until a
                        // new coupon arrives.
                        removeCallbacksAndMessages(null);
                        if (productAdapter != null) {
                            // The adapter is told there is no coupon and redrawn, and the banner
                            // is hidden.
                            productAdapter.setCoupons((ActiveCouponsBean) null);
                        }
                        productAdapter.notifyDataSetChanged();
                        saleInfoView.setVisibility(View.GONE);
                    } else {
                        // Not yet expired, so the check runs again in 20 seconds.
                        handler.sendEmptyMessageDelayed(1, 20 * 1000);
                    }
                }
            }
        };
    }
}
