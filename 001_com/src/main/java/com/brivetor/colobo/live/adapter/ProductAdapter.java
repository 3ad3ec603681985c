/*
 * Shows purchasable products as cards in a RecyclerView. Each card's size, margins and text sizes
 * are scaled from the screen height against a 1080-pixel reference. Binding picks the price text
 * by currency type and applies the coupon's discount number when the product id is in the active
 * coupon's product list. It also writes a per-day or per-month equivalent into the title, chosen
 * from the product's standard days. The adapter remembers the card bound for a 360-day product and
 * the card at the last position, so restoreFocus can move focus back to one of them. When a focus
 * listener is set, focus changes are forwarded to it and also restyle and scale the card.
 */
package com.brivetor.colobo.live.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.tv.core.service.data.model.ActiveCouponsBean;
import com.tv.core.service.data.model.ProductBean;
import com.tv.core.utils.ScreenUtils;
import com.tv.core.utils.ViewScaleUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    private LayoutInflater inflater;
    private List<ProductBean.DataBean> products;
    private OnItemClickListener clickListener;
    private OnItemFocusListener focusListener;
    private Context context;
    /**
     * Card width and height in pixels, computed once in the constructor from the screen height.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Position recorded when a 360-day product is bound; restoreFocus uses it to look up the data.
     */
    private int focusPosition = 0;
    /**
     * Holder currently showing the last position, or null once that holder is rebound to another
     * position.
     */
    private ProductViewHolder lastHolder;
    /**
     * Holder currently showing a 360-day product; it is the first choice for restoreFocus.
     */
    private ProductViewHolder focusedHolder;
    private int itemMarginRight = 0;
    /**
     * Coupon data set from outside; binding reads its product id list and discount number.
     */
    private ActiveCouponsBean coupons;

    /**
     * Returns false if coupons or any object in its getData().getProducts() chain is null or the
     * list is empty; otherwise returns whether the list contains id.
     */
    private boolean isInCoupons(int id){
        if(coupons != null && coupons.getData() != null && coupons.getData().getProducts() != null && coupons.getData().getProducts().size() != 0 &&
                coupons.getData().getProducts().contains(id)){
            return true;
        }
        return false;
    }

    /**
     * Requests focus on the 360-day card if one is still bound, otherwise on the last card, then
     * applies the focused styling directly. Both branches look up data by focusPosition and pass
     * null when it is out of range; onItemFocused does not read that argument.
     */
    public void restoreFocus() {
        if (focusedHolder != null && focusedHolder.itemView != null) {
            focusedHolder.itemView.requestFocus();
            onItemFocused(focusedHolder, focusedHolder.itemView, focusPosition, products == null || products.size() <= focusPosition?null:products.get(focusPosition));
        }else if(lastHolder != null && lastHolder.itemView != null){
            lastHolder.itemView.requestFocus();
            onItemFocused(lastHolder, lastHolder.itemView, focusPosition, products == null || products.size() <= focusPosition?null:products.get(focusPosition));
        }
    }

    /**
     * Takes effect only for cards bound after this call; cards already on screen keep their old
     * prices until rebound.
     */
    public void setCoupons(ActiveCouponsBean couponsBean){
        coupons = couponsBean;
    }

    public ProductAdapter(Context context, List<ProductBean.DataBean> products, int width) {
        super();
        inflater = LayoutInflater.from(context);
        this.products = products;
        this.context = context;
        priceFormat = new DecimalFormat("#0.00");
        // Each dimension is screen height × n / 1080 using integer division. On a 1080-high screen
        // the card is 370×450 with a 60 right margin; on a 720-high screen the width is 266400 /
        // 1080 = 246.
        itemWidth = ScreenUtils.getScreenHeight(context) * 370 / 1080;
        itemHeight = ScreenUtils.getScreenHeight(context) * 450 / 1080;
        itemMarginRight = ScreenUtils.getScreenHeight(context) * 60 / 1080;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setProducts(List<ProductBean.DataBean> list) {
        this.products = list;
    }

    public void setOnItemFocusListener(OnItemFocusListener listener) {
        this.focusListener = listener;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so the layout's own parameters are created, then overridden
        // with the computed size.
        View view = inflater.inflate(R.layout.item_product, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
        } else {
            // If the inflated view has no layout parameters, the new ones use MATCH_PARENT height
            // rather than itemHeight.
            layoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams;
        // Existing margin parameters are reused; plain ones are wrapped so the right margin can be
        // set.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        marginLayoutParams.setMargins(0, 0, itemMarginRight, 0);

        view.setLayoutParams(marginLayoutParams);
        return new ProductViewHolder(view);
    }


    /**
     * Always shows two decimals and at least one integer digit, so 0.5 becomes "0.50".
     */
    DecimalFormat priceFormat;

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // With a null or empty list, nothing is filled in, but the listeners below are still
        // attached.
        if (products != null && products.size() > 0) {
            if (products.get(position) != null) {
                ProductBean.DataBean dataBean = products.get(position);
                if (dataBean == null) {
                    return;
                }
                // Loads the gilb.ttf asset font for the price text on every bind.
                Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/gilb.ttf");
                holder.priceText.setTypeface(typeFace);
                // Coupon products are priced with the coupon's discount number. Other products
                // pass 100, which makes the discount arithmetic (price × 100 / 10000) equal to
                // setPriceText's price / 100.
                if(isInCoupons(dataBean.getId())) {
                    setDiscountPriceText(dataBean, holder, coupons.getData().getDiscount_num());
                    // 30 days or fewer gives a per-day title. 31 to 360 days gives a per-month
                    // title with whole months from integer division (45 → 1, 90 → 3, 360 → 12).
                    // Above 360, the title is just the product name.
                    if (dataBean.getMembershipStandardDays() <= 30) {
                        setDailyPriceText(dataBean, holder, coupons.getData().getDiscount_num(), dataBean.getMembershipStandardDays());
                    }else if(dataBean.getMembershipStandardDays() > 30 && dataBean.getMembershipStandardDays() <= 360) {
                        setMonthlyPriceText(dataBean, holder, coupons.getData().getDiscount_num(), dataBean.getMembershipStandardDays() / 30);
                    }else {
                        holder.titleText.setText(dataBean.getName());
                    }
                }else{
                    setPriceText(dataBean, holder);
                    if (dataBean.getMembershipStandardDays() <= 30) {
                        setDailyPriceText(dataBean, holder, 100, dataBean.getMembershipStandardDays());
                    }else if(dataBean.getMembershipStandardDays() > 30 && dataBean.getMembershipStandardDays() <= 360) {
                        setMonthlyPriceText(dataBean, holder, 100, dataBean.getMembershipStandardDays() / 30);
                    }else {
                        holder.titleText.setText(dataBean.getName());
                    }
                }
                holder.descText.setText(dataBean.getDesc());
                holder.rightDescText.setText(dataBean.getRight_desc());
                // Resets the description background to the unfocused drawable, so a recycled card
                // that was focused does not keep the selected background.
                holder.descText.setBackground(context.getResources().getDrawable(R.drawable.pay_item_title_normal));
                // A recycled holder that showed the 360-day product but now shows another one is
                // cleared, so restoreFocus will not focus the wrong card.
                if(dataBean.getMembershipStandardDays() == 360){
                    focusedHolder = holder;
                    focusPosition = position;
                } else if (focusedHolder == holder) {
                    focusedHolder = null;
                }
                holder.buyText.setText("按OK键购买");
                // Same bookkeeping for the last position: the reference follows whichever holder
                // is bound to products.size() - 1.
                if (position == products.size() - 1) {
                    lastHolder = holder;
                } else if (lastHolder == holder) {
                    lastHolder = null;
                }
            }
        }

        // The lambda captures the position passed to this bind, not the holder's current adapter
        // position.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(v, position);
            }
        });

        // The card restyles and scales only when a focus listener is set, and only after that
        // listener has been called.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (focusListener != null) {
                focusListener.onItemFocusChange(v, position, hasFocus);
                if (hasFocus) {
                    onItemFocused(holder, v, position, products.get(position));
                } else {
                    onItemUnfocused(holder, v, position, products.get(position));
                }
            }
        });
    }

    /**
     * Computes price × discountNum / (10000 × month). It shows an integer when the division is
     * exact, otherwise the float result with two decimals. For example, price 36000, discount 100
     * and 12 months give 3600000 % 120000 = 0, so the title reads "折算¥30/月". Codes 20, 30 and 40
     * use RM, HK$ and NT$; code 10 and any other code use ¥.
     */
    private void setMonthlyPriceText(ProductBean.DataBean dataBean, ProductViewHolder holder, int discountNum, int month) {
        if(dataBean.getCurrencyType() == 10){
            if(dataBean.getDisplay_price() * discountNum % (10000 * month) == 0){
                holder.titleText.setText("折算¥" + dataBean.getDisplay_price() * discountNum / (10000 * month)
                        + "/月");

            }else{
                holder.titleText.setText("折算¥" + priceFormat.format(dataBean.getDisplay_price() * (float)discountNum / (10000 * month))
                        + "/月");
            }
        }else if(dataBean.getCurrencyType() == 20){
            if(dataBean.getDisplay_price() * discountNum % (10000 * month) == 0){
                holder.titleText.setText("折算RM" + dataBean.getDisplay_price() * discountNum / (10000 * month)
                        + "/月");

            }else{
                holder.titleText.setText("折算RM" + priceFormat.format(dataBean.getDisplay_price() * (float)discountNum / (10000 * month))
                        + "/月");
            }
        }else if(dataBean.getCurrencyType() == 30){
            if(dataBean.getDisplay_price() * discountNum % (10000 * month) == 0){
                holder.titleText.setText("折算HK$" + dataBean.getDisplay_price() * discountNum / (10000 * month)
                        + "/月");

            }else{
                holder.titleText.setText("折算HK$" + priceFormat.format(dataBean.getDisplay_price() * (float)discountNum / (10000 * month))
                        + "/月");
            }
        }else if(dataBean.getCurrencyType() == 40){
            if(dataBean.getDisplay_price() * discountNum % (10000 * month) == 0){
                holder.titleText.setText("折算NT$" + dataBean.getDisplay_price() * discountNum / (10000 * month)
                        + "/月");

            }else{
                holder.titleText.setText("折算NT$" + priceFormat.format(dataBean.getDisplay_price() * (float)discountNum / (10000 * month))
                        + "/月");
            }
        }else{
            if(dataBean.getDisplay_price() * discountNum % (10000 * month) == 0){
                holder.titleText.setText("折算¥" + dataBean.getDisplay_price() * discountNum / (10000 * month)
                        + "/月");

            }else{
                holder.titleText.setText("折算¥" + priceFormat.format((float)dataBean.getDisplay_price() * discountNum / (10000 * month))
                        + "/月");
            }
        }
    }

    public void onItemChanged(int position){

    }

    /**
     * Undoes onItemFocused: hides the buy prompt, puts back the normal drawables and colours, and
     * shrinks the card.
     */
    private void onItemUnfocused(ProductViewHolder holder, View itemView, int position, ProductBean.DataBean dataBean) {
        holder.buyText.setVisibility(View.GONE);
        holder.priceText.setTextColor(context.getResources().getColor(R.color.white));
        holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
        holder.rightDescText.setTextColor(context.getResources().getColor(R.color.tv_bottom_des));
        holder.topLinearLayout.setBackground(context.getResources().getDrawable(R.drawable.pay_top_bg));
        holder.descText.setBackground(context.getResources().getDrawable(R.drawable.pay_item_title_normal));
        holder.descText.setTextColor(context.getResources().getColor(R.color.white));
        // Uses the same 1.1 factors as the scaleUp in onItemFocused; the two must stay paired or
        // the card will drift in size.
        ViewScaleUtils.scaleDown(itemView, 1.1f, 1.1f);
        ((ViewGroup) itemView.getParent().getParent()).invalidate(); // 父控件刷新
    }


    /**
     * Shows the buy prompt, switches to the focus drawables and colours, and enlarges the card.
     * The position and data arguments are not read.
     */
    private void onItemFocused(ProductViewHolder holder, View itemView, int position, ProductBean.DataBean dataBean) {
        holder.buyText.setVisibility(View.VISIBLE);
        holder.priceText.setTextColor(context.getResources().getColor(R.color.white));
        holder.rightDescText.setTextColor(context.getResources().getColor(R.color.tv_bottom_focus_des));
        holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
        holder.topLinearLayout.setBackground(context.getResources().getDrawable(R.drawable.pay_top_focus_bg));
        holder.descText.setBackground(context.getResources().getDrawable(R.drawable.pay_item_select_title));
        holder.descText.setTextColor(context.getResources().getColor(R.color.tv_bottom_focus_des));
        ViewScaleUtils.scaleUp(itemView, 1.1f, 1.1f);
        ((ViewGroup) itemView.getParent().getParent()).invalidate(); // 父控件刷新
    }

    @Override
    public int getItemCount() {
        // Throws if products is null, so the list passed in must not be null.
        return products.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemFocusListener {
        void onItemFocusChange(View v, int position, boolean hasFocus);
    }

    /**
     * Holds the card's child views and, at creation, resizes them from the screen height so the
     * card's proportions match across screen sizes.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView priceText;
        private TextView rightDescText;
        private TextView titleText;
        private TextView descText;
        private RelativeLayout topRelativeLayout;
        private LinearLayout topLinearLayout;
        private ImageView tagImage;
        private TextView buyText;
        private RelativeLayout totalLayout;
        private LinearLayout bottomLayout;

        public ProductViewHolder(View itemView) {
            super(itemView);
            priceText = itemView.findViewById(R.id.tv_price);
            titleText = itemView.findViewById(R.id.tv_pro_title);
            rightDescText = itemView.findViewById(R.id.tv_bottom_des);
            descText = itemView.findViewById(R.id.tv_des);
            topRelativeLayout = itemView.findViewById(R.id.rl_top);
            topLinearLayout = itemView.findViewById(R.id.ll_top);
            tagImage = itemView.findViewById(R.id.im_tag);
            buyText = itemView.findViewById(R.id.tv_buy);
            totalLayout = itemView.findViewById(R.id.rl_total);
            LinearLayout totalLinearLayout = itemView.findViewById(R.id.ll_total);
            bottomLayout = itemView.findViewById(R.id.ll_bottom);
            // Each value is screen height × n / 1080, so on a 1080-high screen it equals n pixels.
            if (context != null) {
                // The casts assume item_product puts these views inside LinearLayout or
                // RelativeLayout parents as written. Changing a parent's type in the layout will
                // throw ClassCastException here.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topRelativeLayout.getLayoutParams();
                params.height = ScreenUtils.getScreenHeight(context) * 320 / 1080;
                topRelativeLayout.setLayoutParams(params);

                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) priceText.getLayoutParams();
                params1.topMargin = ScreenUtils.getScreenHeight(context) * 122 / 1080;
                priceText.setLayoutParams(params1);

                RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) totalLayout.getLayoutParams();
                params5.rightMargin = ScreenUtils.getScreenHeight(context) * 11 / 1080;
                totalLayout.setLayoutParams(params5);

                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) tagImage.getLayoutParams();
                params4.width = ScreenUtils.getScreenHeight(context) * 92 / 1080;
                params4.height = ScreenUtils.getScreenHeight(context) * 69 / 1080;
                tagImage.setLayoutParams(params4);

                LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) buyText.getLayoutParams();
                params6.topMargin = ScreenUtils.getScreenHeight(context) * 10 / 1080;
                buyText.setLayoutParams(params6);

                // Sizes are in raw pixels, so they follow the screen height and ignore the user's
                // font scale.
                priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenHeight(context) * 72 / 1080);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenHeight(context) * 34 / 1080);
                rightDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenHeight(context) * 24 / 1080);
                buyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenHeight(context) * 26 / 1080);

                LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                params7.height = ScreenUtils.getScreenHeight(context) * 130 / 1080;
                bottomLayout.setLayoutParams(params7);

                RelativeLayout.LayoutParams params8 = (RelativeLayout.LayoutParams) descText.getLayoutParams();
                params8.height = ScreenUtils.getScreenHeight(context) * 74 / 1080;
                params8.width = ScreenUtils.getScreenHeight(context) * 300 / 1080;
                params8.topMargin = ScreenUtils.getScreenHeight(context) * 10 / 1080;
                descText.setLayoutParams(params8);
                descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenHeight(context) * 38 / 1080);
            }
        }
    }

    /**
     * Divides the display price by 100. Exact results show as integers and others with two
     * decimals, so 3000 gives "¥ 30" and 1990 gives "¥ 19.90". For code 10 and the fallback only,
     * an exact result of 202 is written as "202.0".
     */
    private void setPriceText(ProductBean.DataBean dataBean, ProductViewHolder holder) {
        if (dataBean.getCurrencyType() == 10) {
            if(dataBean.getDisplay_price() % 100 == 0){
                if(dataBean.getDisplay_price() / 100 == 202){
                    holder.priceText.setText("¥ " + dataBean.getDisplay_price()/100 + ".0");
                }else {
                    holder.priceText.setText("¥ " + dataBean.getDisplay_price()/100);
                }
            }else{
                holder.priceText.setText("¥ " + priceFormat.format((float)dataBean.getDisplay_price() / 100));
            }
        } else if (dataBean.getCurrencyType() == 20) {
            if(dataBean.getDisplay_price() % 100 == 0){
                holder.priceText.setText("RM " + dataBean.getDisplay_price()/100);
            }else{
                holder.priceText.setText("RM " + priceFormat.format((float)dataBean.getDisplay_price() / 100));
            }
        } else if (dataBean.getCurrencyType() == 30) {
            if(dataBean.getDisplay_price() % 100 == 0){
                holder.priceText.setText("HK$ " + dataBean.getDisplay_price()/100);
            }else{
                holder.priceText.setText("HK$ " + priceFormat.format((float)dataBean.getDisplay_price() / 100));
            }
        } else if (dataBean.getCurrencyType() == 40) {
            if(dataBean.getDisplay_price() % 100 == 0){
                holder.priceText.setText("NT$ " + dataBean.getDisplay_price()/100);
            }else{
                holder.priceText.setText("NT$ " + priceFormat.format((float)dataBean.getDisplay_price() / 100));
            }
        }else {
            if(dataBean.getDisplay_price() % 100 == 0){
                if(dataBean.getDisplay_price() / 100 == 202){
                    holder.priceText.setText("¥ " + dataBean.getDisplay_price()/100 + ".0");
                }else {
                    holder.priceText.setText("¥ " + dataBean.getDisplay_price() / 100);
                }
            }else{
                holder.priceText.setText("¥ " + priceFormat.format((float)dataBean.getDisplay_price() / 100));
            }
        }
    }

    /**
     * Computes price × discountNum / 10000, as an integer when exact and with two decimals
     * otherwise. For example, 3000 × 80 = 240000 gives "¥ 24", while 1990 × 80 = 159200 gives "¥
     * 15.92".
     */
    private void setDiscountPriceText(ProductBean.DataBean dataBean, ProductViewHolder holder, int discountNum) {
        if (dataBean.getCurrencyType() == 10) {
            if(dataBean.getDisplay_price() * discountNum % 10000 == 0){
                holder.priceText.setText("¥ " + dataBean.getDisplay_price() * discountNum/10000);
            }else{
                holder.priceText.setText("¥ " + priceFormat.format((float)dataBean.getDisplay_price() * discountNum / 10000));
            }
        } else if (dataBean.getCurrencyType() == 20) {
            if(dataBean.getDisplay_price() * discountNum % 10000 == 0){
                holder.priceText.setText("RM " + dataBean.getDisplay_price() * discountNum / 10000);
            }else{
                holder.priceText.setText("RM " + priceFormat.format((float)dataBean.getDisplay_price() * discountNum / 10000));
            }
        } else if (dataBean.getCurrencyType() == 30) {
            if(dataBean.getDisplay_price() * discountNum % 10000 == 0){
                holder.priceText.setText("HK$ " + dataBean.getDisplay_price() * discountNum / 10000);
            }else{
                holder.priceText.setText("HK$ " + priceFormat.format((float)dataBean.getDisplay_price() * discountNum / 10000));
            }
        } else if (dataBean.getCurrencyType() == 40) {
            if(dataBean.getDisplay_price() * discountNum % 10000 == 0){
                holder.priceText.setText("NT$ " + dataBean.getDisplay_price() * discountNum / 10000);
            }else{
                holder.priceText.setText("NT$ " + priceFormat.format((float)dataBean.getDisplay_price() * discountNum / 10000));
            }
        }else {
            if(dataBean.getDisplay_price() * discountNum % 10000 == 0){
                holder.priceText.setText("¥ " + dataBean.getDisplay_price() * discountNum /10000);
            }else{
                holder.priceText.setText("¥ " + priceFormat.format((float)dataBean.getDisplay_price() * discountNum / 10000));
            }
        }
    }

    /**
     * Computes price × discountNum / (10000 × day) for the title. For example, 990 × 100 over 7
     * days leaves 99000 % 70000 = 29000, so the float 1.414… is shown as "1.41".
     */
    private void setDailyPriceText(ProductBean.DataBean dataBean, ProductViewHolder holder, int discountNum, int day) {
        if (dataBean.getCurrencyType() == 10) {
            if(dataBean.getDisplay_price() * discountNum % (10000 * day) == 0){
                holder.titleText.setText("仅需¥" + dataBean.getDisplay_price() * discountNum/(10000 * day) + "/天");
            }else{
                holder.titleText.setText("仅需¥" + priceFormat.format((float)dataBean.getDisplay_price() * discountNum / (10000 * day)) + "/天");
            }
        } else if (dataBean.getCurrencyType() == 20) {
            if(dataBean.getDisplay_price() * discountNum % (10000 * day) == 0){
                holder.titleText.setText("仅需RM" + dataBean.getDisplay_price() * discountNum / (10000 * day) + "/天");
            }else{
                holder.titleText.setText("仅需RM" + priceFormat.format((float)dataBean.getDisplay_price() * discountNum / (10000 * day)) + "/天");
            }
        } else if (dataBean.getCurrencyType() == 30) {
            if(dataBean.getDisplay_price() * discountNum % (10000 * day) == 0){
                holder.titleText.setText("仅需HK$" + dataBean.getDisplay_price() * discountNum / (10000 * day) + "/天");
            }else{
                holder.titleText.setText("仅需HK$" + priceFormat.format((float)dataBean.getDisplay_price() * discountNum / (10000 * day)) + "/天");
            }
        } else if (dataBean.getCurrencyType() == 40) {
            if(dataBean.getDisplay_price() * discountNum % (10000 * day) == 0){
                holder.titleText.setText("仅需NT$" + dataBean.getDisplay_price() * discountNum / (10000 * day) + "/天");
            }else{
                holder.titleText.setText("仅需NT$" + priceFormat.format((float)dataBean.getDisplay_price() * discountNum / (10000 * day)) + "/天");
            }
        }else {
            if(dataBean.getDisplay_price() * discountNum % (10000 * day) == 0){
                holder.titleText.setText("仅需¥" + dataBean.getDisplay_price() * discountNum /(10000 * day));
            }else{
                holder.titleText.setText("仅需¥" + priceFormat.format((float)dataBean.getDisplay_price() * discountNum / (10000 * day)));
            }
        }
    }

}
