/*
 * Builds the purchase panel. The constructor inflates the layout, sizes its tiles and the product
 * list against the screen height on a 1080-pixel base, and wires the customer, buy-tip and
 * activation tiles. Products arrive through setProductlist, which creates the ProductAdapter on
 * the first non-null list and only refreshes it afterwards. Once the adapter is attached, a posted
 * task restores focus for box users and calls bindItemListeners. That method centers the focused
 * item and delivers item clicks to productClickListener after a 200 ms delay on the main thread.
 */
package com.brivetor.colobo.live.vip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.bridge.FunctionRegistry;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.adapter.ProductAdapter;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.NewUserProductBean;
import com.tv.core.service.data.model.ProductBean;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.ImageLoader;
import com.tv.core.utils.ScreenUtils;
import com.tv.core.utils.ViewScaleUtils;
import com.tv.core.view.IPayView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PayView extends IPayView {

    private UserInfoView userInfoView;
    /**
     * The same list object is handed to the adapter; click callbacks read from it when they fire,
     * not at the moment of the click.
     */
    List<ProductBean.DataBean> products = new ArrayList<>();
 private MyRecyclerView productList;
 private IPayView.OnProductClickListener productClickListener;
 private IPayView.OnBuyTipClickListener buyTipListener;
    private ProductAdapter adapter;
    private String inputPromotion;

    /**
     * Pending delayed click delivery; replaced on every item click.
     */
    private Subscription disposable;
    /**
     * Both start at -1. setProductlist picks one of them for the adapter's first item state,
     * depending on useDefaultFocus, which starts false.
     */
    private int defaultPosition = -1;
    private int focusPosition = -1;
    private boolean useDefaultFocus;

    public interface PayViewInterface {
    }

    public PayView(Context context) {
        this(context,null,0);
    }


    @Override
    public String getInputPromotion() {
        if(!TextUtils.isEmpty(inputPromotion)){
            return inputPromotion;
        }
        return "";
    }

    public PayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_pay_view,this);
        AppDataStore instance = AppDataStore.getInstance();
        instance.getInt("KEY_USER");
        productList = findViewById(R.id.rl_product);
        // Only left and right are handled inside the list; up and down are returned unhandled.
        productList.setDirectionEnabled(false,false,true,true);

        View focusView = findViewById(R.id.view_focus);
        userInfoView = findViewById(R.id.userinfo);
        ImageView bottomImg = findViewById(R.id.bottom_img);

        ImageLoader.load(getContext(),R.drawable.pay_bottom_image,bottomImg);
        // Horizontal LinearLayoutManager, which centerOnPosition needs because it casts to that
        // type.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productList.setLayoutManager(layoutManager);
        LinearLayout clCustomer = findViewById(R.id.cl_customer);
        LinearLayout ll_buy_ip = findViewById(R.id.ll_buy_tip);
        LinearLayout ll_active = findViewById(R.id.ll_active);
        ImageView imCustomerService = findViewById(R.id.im_customer);
        ImageView imBuy = findViewById(R.id.im_buy_tip);
        ImageView imActive = findViewById(R.id.im_active);
        TextView tvCustomer = findViewById(R.id.tv_customer);
        TextView tvBuyTip = findViewById(R.id.tv_buy_tip);
        TextView tvActive = findViewById(R.id.tv_active);

        clCustomer.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Sizes scale with screen height from a 1080 base using integer division, and
                    // setTextSize(float) takes scaled pixels. On a 720-high screen 32 becomes 21
                    // and 30 becomes 20.
                    tvCustomer.setTextSize((32 * ScreenUtils.getScreenHeight(context) / 1080));
                    // Enlarged by 10% and brought to the front so the enlarged tile draws over its
                    // neighbouring tiles.
                    ViewScaleUtils.scaleUp(v,1.1f,1.1f);
                    v.bringToFront();
                }else {
                    // Losing focus restores the size of 30 and shrinks the tile by the same
                    // factor.
                    tvCustomer.setTextSize((30 * ScreenUtils.getScreenHeight(context) / 1080));
                    ViewScaleUtils.scaleDown(v,1.1f,1.1f);
                }
            }
        });

        ll_buy_ip.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Same focus behaviour as the customer tile.
                    tvBuyTip.setTextSize((32 * ScreenUtils.getScreenHeight(context) / 1080));
                    ViewScaleUtils.scaleUp(v,1.1f,1.1f);
                    v.bringToFront();

                }else {
                    tvBuyTip.setTextSize((30 * ScreenUtils.getScreenHeight(context) / 1080));
                    ViewScaleUtils.scaleDown(v,1.1f,1.1f);
                }
            }
        });
        ll_active.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    tvActive.setTextSize((32 * ScreenUtils.getScreenHeight(context) / 1080));
                    ViewScaleUtils.scaleUp(v,1.1f,1.1f);
                    v.bringToFront();

                }else {
                    tvActive.setTextSize((30 * ScreenUtils.getScreenHeight(context) / 1080));
                    ViewScaleUtils.scaleDown(v,1.1f,1.1f);
                }
            }
        });

        if(context != null) {
            // Each cast requires the view's parent in the inflated layout to be the matching
            // layout type; a different parent throws ClassCastException.
            ConstraintLayout.LayoutParams usernfoParm = (ConstraintLayout.LayoutParams) userInfoView.getLayoutParams();
            // Example on a 720-high screen: 460x170 becomes 306x113, and the top margin of 30
            // becomes 20.
            usernfoParm.width = (460 * ScreenUtils.getScreenHeight(context) / 1080);
            usernfoParm.height = (170 * ScreenUtils.getScreenHeight(context) / 1080);
            usernfoParm.topMargin = (30 * ScreenUtils.getScreenHeight(context) / 1080);
            userInfoView.setLayoutParams(usernfoParm);

            ConstraintLayout.LayoutParams customerParam = (ConstraintLayout.LayoutParams) clCustomer.getLayoutParams();
            customerParam.width = (400 * ScreenUtils.getScreenHeight(context) / 1080);
            customerParam.height = (108 * ScreenUtils.getScreenHeight(context) / 1080);
            customerParam.topMargin = (60 * ScreenUtils.getScreenHeight(context) / 1080);
            customerParam.leftMargin = (80 * ScreenUtils.getScreenHeight(context) / 1080);
            clCustomer.setLayoutParams(customerParam);

            LinearLayout.LayoutParams customerTextParams = (LinearLayout.LayoutParams) tvCustomer.getLayoutParams();
            customerTextParams.leftMargin = (14 * ScreenUtils.getScreenHeight(context) / 1080);
            tvCustomer.setLayoutParams(customerTextParams);

            tvCustomer.setTextSize((30 * ScreenUtils.getScreenHeight(context) / 1080));

            LinearLayout.LayoutParams customerImgParams = (LinearLayout.LayoutParams) imCustomerService.getLayoutParams();
            customerImgParams.width = (44 * ScreenUtils.getScreenHeight(context) / 1080);
            customerImgParams.height = (44 * ScreenUtils.getScreenHeight(context) / 1080);
            imCustomerService.setLayoutParams(customerImgParams);

            ConstraintLayout.LayoutParams buyParam = (ConstraintLayout.LayoutParams) ll_buy_ip.getLayoutParams();
            buyParam.width = (400 * ScreenUtils.getScreenHeight(context) / 1080);
            buyParam.height = (108 * ScreenUtils.getScreenHeight(context) / 1080);
            buyParam.topMargin = (60 * ScreenUtils.getScreenHeight(context) / 1080);
            buyParam.leftMargin = (30 * ScreenUtils.getScreenHeight(context) / 1080);
            ll_buy_ip.setLayoutParams(buyParam);

            LinearLayout.LayoutParams buyTextParams = (LinearLayout.LayoutParams) tvBuyTip.getLayoutParams();
            buyTextParams.leftMargin = (14 * ScreenUtils.getScreenHeight(context) / 1080);
            tvBuyTip.setLayoutParams(buyTextParams);

            tvBuyTip.setTextSize((30 * ScreenUtils.getScreenHeight(context) / 1080));

            LinearLayout.LayoutParams buyImgParams = (LinearLayout.LayoutParams) imBuy.getLayoutParams();
            buyImgParams.width = (44 * ScreenUtils.getScreenHeight(context) / 1080);
            buyImgParams.height = (44 * ScreenUtils.getScreenHeight(context) / 1080);
            imBuy.setLayoutParams(buyImgParams);

            ConstraintLayout.LayoutParams activeParam = (ConstraintLayout.LayoutParams) ll_active.getLayoutParams();
            activeParam.width = (400 * ScreenUtils.getScreenHeight(context) / 1080);
            activeParam.height = (108 * ScreenUtils.getScreenHeight(context) / 1080);
            activeParam.topMargin = (60 * ScreenUtils.getScreenHeight(context) / 1080);
            activeParam.leftMargin = (30 * ScreenUtils.getScreenHeight(context) / 1080);
            ll_active.setLayoutParams(activeParam);

            LinearLayout.LayoutParams activeTextParams = (LinearLayout.LayoutParams) tvActive.getLayoutParams();
            activeTextParams.leftMargin = (14 * ScreenUtils.getScreenHeight(context) / 1080);
            tvActive.setLayoutParams(activeTextParams);

            tvActive.setTextSize((30 * ScreenUtils.getScreenHeight(context) / 1080));

            LinearLayout.LayoutParams activeImgParams = (LinearLayout.LayoutParams) imActive.getLayoutParams();
            activeImgParams.width = (44 * ScreenUtils.getScreenHeight(context) / 1080);
            activeImgParams.height = (44 * ScreenUtils.getScreenHeight(context) / 1080);
            imActive.setLayoutParams(activeImgParams);

            ConstraintLayout.LayoutParams productListParams = (ConstraintLayout.LayoutParams) productList.getLayoutParams();
            // The list is 614 scaled units tall, with 50 of padding on three sides and 100 at the
            // bottom. Because the list turns clipping to padding off, enlarged items can draw into
            // that padding.
            productListParams.height = (614 * ScreenUtils.getScreenHeight(context) / 1080);
            productListParams.topMargin = (90 * ScreenUtils.getScreenHeight(context) / 1080);
            productList.setLayoutParams(productListParams);
            int margin = (50 * ScreenUtils.getScreenHeight(context) / 1080);
            productList.setPadding(margin,margin,margin, (100 * ScreenUtils.getScreenHeight(context) / 1080));


        }
        ll_active.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called through FunctionRegistry by name, so it runs whether or not
                // buyTipListener is set.
                FunctionRegistry.getInstance().callVoidFunction("SHOW_ACTIVE_CODE");
            }
        });

        clCustomer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until setOnBuyTipClick supplies a listener.
                if(buyTipListener != null){
                    buyTipListener.onCustomerClick();
                }
            }
        });

        ll_buy_ip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buyTipListener != null){
                    buyTipListener.onBuyTipClick();
                }
            }
        });
    }



    public void setPayViewInterface( PayViewInterface payViewInterface){

    }
    @Override
    public void setOnBuyTipClick( IPayView.OnBuyTipClickListener e){
        this.buyTipListener = e;
    }
    @Override
    public void setProductClickListener(IPayView.OnProductClickListener b){
        this.productClickListener = b;
    }

    /**
     * A null list is ignored. The first non-null list builds the adapter, sets its initial item
     * state and attaches it. Later lists replace the adapter's products and redraw all items
     * without binding listeners again.
     */
    @Override
    public void setProductlist(List<ProductBean.DataBean> data) {
        if(data != null) {
            // Stored by reference, so later changes the caller makes to this list are seen by
            // click callbacks.
            products = data;
            if(adapter != null){
                adapter.setProducts(products);
                adapter.notifyDataSetChanged();
            }else {

                adapter = new ProductAdapter(getContext(), products,defaultPosition);
                if(useDefaultFocus){
                    adapter.onItemChanged(defaultPosition);
                }else {
                    adapter.onItemChanged(focusPosition);
                }
                productList.setAdapter(adapter);

                // Posted so it runs after the current main-thread work, once the adapter is set;
                // bindItemListeners needs adapter to be non-null.
                productList.post(()->{
                    // Focus is restored only for box users; listeners are bound for everyone.
                    if(AppManager.getInstance().isBoxUser()){
                        adapter.restoreFocus();
                    }
                    bindItemListeners();
                });
            }

        }
    }


    @Override
    public void setNewUserProductClickListener(IPayView.OnNewUserProductClickListener listener) {

    }

    @Override
    public void setNewUserProduct(NewUserProductBean newUserProduct) {

    }


    public void bindItemListeners(){
        adapter.setOnItemClickListener((itemView, position) -> {
            // Whatever disposable holds gets unsubscribe() called before a new chain replaces it, one per
            // click.
            if(disposable != null){
                disposable.unsubscribe();
            }
            // The delay runs on the io scheduler and the result is observed on the main thread.
            // Example: clicks at 0 ms and 100 ms cancel the first chain, so only the second
            // product is delivered, at about 300 ms.
            disposable = Observable.just("").delay(200L, TimeUnit.MILLISECONDS, Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Action1<String>) s ->
                    {
                        if(productClickListener != null){
                           // The position is looked up in products when the delay ends, so the
                           // list in place at that moment decides which product is delivered.
                           productClickListener.onProductClick(products.get(position));
                       }
                    });

        });

        adapter.setOnItemFocusListener((itemView, position, hasFocus) ->
                {
                    // Also runs when focus is lost, since hasFocus is not checked; centering
                    // animates the list's own scroller.
                    productList.centerOnPosition(position);
                }
        );
    }
}
