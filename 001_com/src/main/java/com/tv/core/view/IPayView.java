package com.tv.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tv.core.service.data.model.NewUserProductBean;
import com.tv.core.service.data.model.ProductBean;

import java.util.List;

/** The product page as a view: products, the new-user product, promotion input and help tiles. */
public abstract class IPayView extends FrameLayout {

    public IPayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract String getInputPromotion();

    public abstract void setOnBuyTipClick(OnBuyTipClickListener listener);

    public abstract void setProductClickListener(OnProductClickListener listener);

    public abstract void setProductlist(List<ProductBean.DataBean> products);

    public abstract void setNewUserProductClickListener(OnNewUserProductClickListener listener);

    public abstract void setNewUserProduct(NewUserProductBean product);

    public interface OnProductClickListener {
        void onProductClick(ProductBean.DataBean product);
    }

    public interface OnBuyTipClickListener {
        void onCustomerClick();

        void onBuyTipClick();
    }

    public interface OnNewUserProductClickListener {
    }
}
