/*
 * Drives a side panel of a TV-style screen: a vertical grid of categories with a user row above it
 * that shows the user id and membership state. bindViews must run first to look up the views, wire
 * the key, focus and click handlers and subscribe to BaseEvent on the event bus. setupList then
 * installs the adapter, and setCategories fills it. Focus and click callbacks from the adapter
 * update selectedIndex and selectdCategory, report an analytics event, notify the
 * CategorySelectListener and move a cursor highlight through the CursorController. The user row
 * takes index -1 when it gains focus, and updateUser redraws its text from AppManager and
 * AppDataStore values.
 */
package com.brivetor.colobo.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.PersonalActivity;
import com.brivetor.colobo.live.adapter.CategoryAdapter;
import com.brivetor.colobo.live.callback.BaseEvent;
import com.brivetor.colobo.live.cursor.CursorController;
import com.brivetor.colobo.live.login.LoginSuccessEvent;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.Category;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.Analytics;
import com.tv.core.utils.EventBus;
import com.tv.core.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CategoryPanel extends BasePanel implements CursorChildBackground, FocusChangeListener, CategoryAdapter.OnCategoryClickListener {
    private VerticalGridView categoryList;
    private CursorController controller;
    private CategorySelectListener listener;
    /**
     * Last category focused or clicked; stays null until the first such event, and the right-key
     * interceptor in bindViews reads it to decide where the key goes.
     */
    private Category selectdCategory;
    private CategoryAdapter adapter;
    private List<Category> categories = new ArrayList<>();
    private TextView userIdTv;
    private ConstraintLayout userInfoLayout;
    /**
     * Position of the current category, starting at 0; it is -1 while the user row holds focus.
     */
    private int selectedIndex = 0;
    private Drawable background;
    private Context context;
    private TextView vipExpireTv;
    /**
     * Read from AppDataStore under "KEY_USER" on each refreshUserInfo; values 1 and 3 change how
     * the right key behaves on the first category.
     */
    private int userType;
    private ImageView vipLogImage;
    private RelativeLayout vipInfoLayout;
    private ImageView foreverImge;
    private ImageView iconImage;
    private ConstraintLayout infoLayout;
    private TextView goTv;
    /**
     * Reference view passed to KeyboardHelper.isWithin when deciding whether the cursor must move.
     */
    private BaseFramlayout host;

    public CategoryPanel(BaseFramlayout view) {
        super(view);
        host = view;
    }

    /**
     * Returns 0 until bindViews has read listWidth.
     */
    @Override
    protected int getContentWidth() {
        return listWidth;
    }

    /**
     * Does nothing if setScroller has not been called yet.
     */
    public void clearScroll() {
        if (controller != null) {
            controller.hide();
        }
    }

    /**
     * Pixel size of R.dimen.p_400, set in bindViews; used as both content width and height and as
     * the right edge of the cursor rectangle.
     */
    private int listWidth;

    /**
     * Needs bindViews first, since categoryList and context are only assigned there. With the item
     * animator removed, adapter changes apply without animation.
     */
    public void setupList() {
        categoryList.setItemAnimator(null);
        initAdapter();
        categoryList.setAdapter(adapter);
        if (userIdTv != null && vipExpireTv != null) {
            userIdTv.setTextColor(context.getResources().getColor(R.color.white));
            vipExpireTv.setTextColor(context.getResources().getColor(R.color.white_60));
        }
    }

    /**
     * Gives focus to the user row, not to the grid itself.
     */
    public void requestListFocus() {
        if (userInfoLayout != null)
            userInfoLayout.requestFocus();
    }

    private void notifySelection(int position) {
        // Repeat focus on the same position is not reported: with selectedIndex 2, focusing 2
        // again stays silent while focusing 3 calls onCategorySelected(3). The index is stored
        // either way.
        if (listener != null && selectedIndex != position) {
            listener.onCategorySelected(position);
        }
        selectedIndex = position;
    }


    /**
     * Reuses an existing adapter so a second setupList keeps its data; the focus and click
     * listeners are registered again each time.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new CategoryAdapter(context);
        }
        adapter.setAutoFocus(true);
        adapter.setItemFocusListener(this);
        adapter.setItemClickListener(this);
    }

    @Override
    protected int getContentHeight() {
        return listWidth;
    }

    /**
     * Needs setupList first, because adapter is used directly. The given list itself is stored, so
     * later onFocusChanged and onCategoryClick index into it.
     */
    public void setCategories(List<Category> categories, int position) {
        selectedIndex = position;
        this.categories = categories;
        adapter.setSelectedIndex(position);
        adapter.setCategories(categories);
        // Posted so the selection is applied on a later pass of the UI thread's queue, after this
        // call returns.
        categoryList.post(() ->
                categoryList.setSelectedPosition(position));
    }

    /**
     * On focus gain it resets the user row colours, records the category, reports analytics, marks
     * the holder and notifies. It then moves the cursor if needed. On focus loss it hides the
     * cursor and keeps the holder highlighted only if it is the grid's selected position.
     */
    @Override
    public void onFocusChanged(View view, RecyclerView.ViewHolder viewHolder, int position, boolean focus) {
        if (focus) {
            userIdTv.setTextColor(context.getResources().getColor(R.color.white));
            vipExpireTv.setTextColor(context.getResources().getColor(R.color.white_60));
            // Assumes position is a valid index into the stored categories list.
            selectdCategory = categories.get(position);
            if (!TextUtils.isEmpty(selectdCategory.getName()))
                analytics.reportEvent("EVENT_CLICK_CATEGORY", selectdCategory.getName());

            adapter.updateHolderFocus(viewHolder, true, true);
            notifySelection(position);
            // This return comes after notifySelection, so the listener still hears about the
            // change when no holder is given.
            if (viewHolder == null) return;
            ViewParent vg = viewHolder.itemView.getParent();
            if (vg instanceof VerticalGridView) {
                Rect rect = KeyboardHelper.getFocusRect((VerticalGridView) vg, view.getHeight(), view.getHeight(), position);
                if (rect != null) {
                    // 处理滚动逻辑

                    boolean scrollRequired = KeyboardHelper.isWithin(host, (View) vg, rect);
                    // The rect is widened to the full list width only after isWithin has checked
                    // it, so the cursor spans the whole row whatever the item's own horizontal
                    // bounds.
                    rect.left = 0;
                    rect.right = listWidth;
                    if (scrollRequired) {
                        controller.show();
                        // The cursor animates for at most 200 ms toward the new rectangle.
                        controller.setMaxDuration(200L);
                        controller.scheduleUpdate(null, null, rect);
                    }
                }
            }
        } else {
            controller.hide();
            adapter.updateHolderFocus(viewHolder, position == categoryList.getSelectedPosition(), false);

        }
    }

    /**
     * onCategorySelected receives a grid position, or -1 when the user row gains focus; the other
     * two methods are driven by the right key in the grid.
     */
    public interface CategorySelectListener {

        void onCategorySelected(int position);

        void onCategoryFocused();

        void onChannelEntered();
    }

    public void setListener(CategorySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before any other method, since it assigns context, the analytics connection
     * and every view field used elsewhere.
     */
    public void bindViews(View view) {
        analytics = AppManager.getInstance().getConnection();

        rootView = view;
        context = view.getContext();
        categoryList = (VerticalGridView) findView(rootView, R.id.dsj_categroy_list);
        userIdTv = (TextView) findView(rootView, R.id.tv_userid);
        userInfoLayout = (ConstraintLayout) findView(rootView, R.id.rl_userinfo_layout);
        foreverImge = (ImageView) findView(rootView, R.id.im_forever);
        vipExpireTv = (TextView) findView(rootView, R.id.tv_vip_expire);
        vipLogImage = (ImageView) findView(rootView, R.id.im_vip_log);
        infoLayout = (ConstraintLayout) findView(rootView, R.id.cl_info);
        goTv = (TextView) findView(rootView, R.id.tv_go);
        vipInfoLayout = (RelativeLayout) findView(rootView, R.id.rl_info);
        iconImage = (ImageView) findView(rootView, R.id.im_icon);
        listWidth = (int) rootView.getContext().getResources().getDimension(R.dimen.p_400);
        // Decides right-key presses in the grid. A category with id 77777 hides the cursor, calls
        // onCategoryFocused and consumes the key. A non-first category with channels calls
        // onChannelEntered. At index 0 with userType 1 or 3 and no channels, the key is consumed
        // so focus stays put. Every other case returns false and the grid handles the key itself;
        // for example, index 0 with userType 0.
        categoryList.setOnKeyInterceptListener(event -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (selectdCategory != null && selectdCategory.getId() == 77777) {
                    controller.hide();
                    listener.onCategoryFocused();
                    return true;
                } else if (listener != null && selectedIndex != 0 && (selectdCategory != null && selectdCategory.getChannels() != null && selectdCategory.getChannels().size() != 0)) {
                    listener.onChannelEntered();
                    return true;
                } else {
                    if (selectedIndex == 0) {
                        if (userType == 3 || userType == 1) {
                            if (selectdCategory == null || selectdCategory.getChannels() == null || selectdCategory.getChannels().size() == 0)
                                return true;
                        }
                    }
                }
            }
            return false;
        });
        userInfoLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userIdTv.setTextColor(context.getResources().getColor(R.color.white));
                    vipExpireTv.setTextColor(context.getResources().getColor(R.color.cate_fault));
                    // Setting -1 makes the next focus on any category, including the one just
                    // left, differ from selectedIndex, so notifySelection reports it.
                    selectedIndex = -1;
                    // Keeps the previously selected category's holder drawn as selected while the
                    // user row is focused.
                    adapter.updateHolderFocus(adapter.getSelectedHolder(), true, true);
                    if (listener != null) {
                        listener.onCategorySelected(-1);
                    }
                    infoLayout.setVisibility(View.GONE);
                    goTv.setVisibility(View.GONE);

                } else {
                    goTv.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.GONE);
                    userInfoLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }

            }
        });
        userInfoLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Recolours the user texts when leaving rightward; returning false lets the key
                // still move focus.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    userIdTv.setTextColor(context.getResources().getColor(R.color.visited));
                    vipExpireTv.setTextColor(context.getResources().getColor(R.color.visited));
                }
                return false;
            }
        });
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalActivity.start(context, 0);
            }
        });
        // A sign-out (AccountLoginOutDialog posts a BaseEvent) shows on the user row at once.
        subscribeUserEvents();
        // Re-subscribes each time the root view is attached and drops the subscription on detach,
        // so events are only handled while the panel is in a window.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (v == rootView) subscribeUserEvents();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (v == rootView && userSubscription != null) {
                    userSubscription.unsubscribe();
                    userSubscription = null;
                }
            }
        });
    }

    /**
     * At most one live subscription exists, because subscribeUserEvents cancels any earlier one
     * first.
     */
    private Subscription userSubscription;

    private void subscribeUserEvents() {
        if (userSubscription != null) userSubscription.unsubscribe();
        // Each event delivered for BaseEvent.class redraws the user row on the main thread, in
        // non-default mode and with the current selectedIndex.
        userSubscription = EventBus.getInstance().toObservable(BaseEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<BaseEvent>) event -> updateUser(false, selectedIndex));
    }

    private Analytics analytics;

    /**
     * onFocusChanged and the right-key interceptor call controller directly, so this must be set
     * before focus enters the grid.
     */
    public void setScroller(CursorController controller) {
        this.controller = controller;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * Writes the user id line, hides the expiry text, lets refreshUserInfo adjust both, and then
     * sets the icon. When there is no token, refreshUserInfo replaces the id text with the login
     * prompt.
     */
    public void updateUser(boolean isDefault, final int focusedIndex) {
        String text = context.getResources().getString(R.string.user_id) + AppManager.getInstance().getUserId();
        if (userIdTv != null)
            userIdTv.setText(text);

        vipExpireTv.setVisibility(View.GONE);
        refreshUserInfo(isDefault);
        iconImage.setImageResource(R.drawable.ic_new_icon);
    }

    /**
     * Starts by hiding the VIP views, then shows only what the current user type needs. Without a
     * token it returns before any type branch. Types 0, 2 and 4 only hide the expiry text, type 1
     * shows remaining time, and type 3 depends on isDefault.
     */
    private void refreshUserInfo(boolean isDefault) {
        vipInfoLayout.setVisibility(View.GONE);
        foreverImge.setVisibility(View.GONE);
        // Read before the token check, so the key interceptor sees the stored type even when
        // logged out.
        userType = AppDataStore.getInstance().getInt("KEY_USER");
        vipLogImage.setVisibility(View.GONE);
        if (TextUtils.isEmpty(AppManager.getInstance().getToken())) {
            userIdTv.setText("按'OK'键登录");
            vipExpireTv.setVisibility(View.GONE);
            return;
        }
        if (userType == 0) {
            vipExpireTv.setVisibility(View.GONE);
        } else if (userType == 1) {
            // If building the text throws, the trace is printed and the views keep whatever
            // visibility was set before the throw.
            try {
                vipInfoLayout.setVisibility(View.VISIBLE);
                String format = TimeUtils.formatRemainTime(0, false);
                String text = context.getResources().getString(R.string.vip) + format + context.getResources().getString(R.string.end);
                vipExpireTv.setVisibility(View.VISIBLE);
                vipExpireTv.setText(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (userType == 2) {
            vipExpireTv.setVisibility(View.GONE);
        } else if (userType == 4) {
            vipExpireTv.setVisibility(View.GONE);
        } else if (userType == 3) {

            // Default mode shows just the VIP logo, with the forever or regular image chosen by
            // isVipForever and no expiry text.
            if (isDefault) {
                vipInfoLayout.setVisibility(View.VISIBLE);
                vipLogImage.setVisibility(View.VISIBLE);
                if (AppManager.getInstance().isVipForever()) {
                    vipLogImage.setImageResource(R.drawable.icon_svip_logo);
                } else {
                    vipLogImage.setImageResource(R.drawable.log_vip);
                }
                vipExpireTv.setVisibility(View.GONE);
            } else {
                try {
                    vipInfoLayout.setVisibility(View.VISIBLE);
                    String text;
                    if (AppManager.getInstance().isVipForever()) {
                        vipExpireTv.setVisibility(View.GONE);
                        foreverImge.setVisibility(View.VISIBLE);
                    } else {
                        vipExpireTv.setVisibility(View.VISIBLE);
                    }
                    vipLogImage.setVisibility(View.VISIBLE);
                    if (AppManager.getInstance().isVipForever()) {
                        vipLogImage.setImageResource(R.drawable.icon_svip_logo);
                    } else {
                        vipLogImage.setImageResource(R.drawable.log_vip);
                    }
                    String time1 = TimeUtils.formatRemainTime(0, false);
                    // When the formatter returns "vip", the text shows zero days and hours and a
                    // LoginSuccessEvent is posted on the bus.
                    if ("vip".equals(time1)) {
                        text = context.getResources().getString(R.string.vip) + "0天0小时" + context.getResources().getString(R.string.end);
                        EventBus.getInstance().post(new LoginSuccessEvent());
                    } else {
                        text = context.getResources().getString(R.string.vip) + time1 + context.getResources().getString(R.string.end);
                    }
                    vipExpireTv.setText(text);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


    }

    /**
     * Draws the stored drawable stretched over the root view's current size, after the base
     * drawing; nothing extra is drawn when it is null.
     */
    @Override
    public void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);
        if (background != null) {
            background.setBounds(0, 0, rootView.getWidth(), rootView.getHeight());
            background.draw(canvas);
        }
    }

    /**
     * Returns true only when the grid exists and is visible. Focus itself moves later, on the
     * posted task, and -1 focuses the grid without changing its selected position.
     */
    public boolean requestFocusAt(int position) {
        ViewGroup list = categoryList;
        if (list != null && list.getVisibility() == View.VISIBLE) {
            list.post(() -> {
                if (position != -1) {
                    categoryList.setSelectedPosition(position);
                    categoryList.requestFocus();
                } else {
                    categoryList.requestFocus();
                }

            });

            return true;
        }
        return false;
    }

    /**
     * Moving up past the first category sends focus to the user row.
     */
    @Override
    public void onTopEdge() {
        userInfoLayout.requestFocus();
    }

    /**
     * Unlike focus, a click always calls onCategorySelected and leaves selectedIndex unchanged.
     * The holder redraw runs only when a selected holder exists and the user is not a box user.
     */
    @Override
    public void onCategoryClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
        if (categories == null || categories.size() == 0) return;

        selectdCategory = categories.get(position);
        if (selectdCategory == null) return;
        if (!TextUtils.isEmpty(selectdCategory.getName()))
            analytics.reportEvent("EVENT_CLICK_CATEGORY", selectdCategory.getName());
        userIdTv.setTextColor(context.getResources().getColor(R.color.white));
        vipExpireTv.setTextColor(context.getResources().getColor(R.color.white_60));
        if (listener != null) {
            listener.onCategorySelected(position);
        }
        if (adapter.getSelectedHolder() != null && !AppManager.getInstance().isBoxUser()) {
            adapter.updateHolderFocus(adapter.getSelectedHolder(), true, true);
            adapter.updateHolderFocus(viewHolder, true, false);
        }
    }
}
