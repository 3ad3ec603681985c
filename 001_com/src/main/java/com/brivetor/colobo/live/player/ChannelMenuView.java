/*
 * Drives a TV player's channel menu built from four columns on one root layout: a category panel,
 * a channel list, a program guide and a VOD tab menu. Beside them sit a VIP panel, a promotion
 * view and a settings container that hosts seven fragments. The host calls setFragment,
 * setChannelData, showMenu and restoreSelectionState. After that, the category and list callbacks
 * decide which column, panel or fragment is visible and where focus goes. Picks and pay or login
 * requests leave through the inherited listener or through FunctionRegistry calls. An idle check
 * on menuHandler closes the menu after 40 seconds without interaction and stops once a VOD start
 * event arrives.
 */
package com.brivetor.colobo.live.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bridge.FunctionRegistry;
import app.config.AppConstants;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.cursor.CursorController;
import com.brivetor.colobo.live.cursor.CursorTransitionDrawable;
import com.brivetor.colobo.live.login.LoginFragment;
import com.brivetor.colobo.live.login.SettingsFragment;
import com.brivetor.colobo.live.login.ShareFragment;
import com.brivetor.colobo.live.vip.MenuGetVipView;
import com.brivetor.colobo.live.vip.PromotionView;
import com.brivetor.colobo.live.vod.ActiveFragment;
import com.brivetor.colobo.live.vod.ScreenRoomFragment;
import com.brivetor.colobo.live.vod.VodCategoryFragment;
import com.brivetor.colobo.live.vod.VodChannelFragment;
import com.brivetor.colobo.live.widget.BaseFramlayout;
import com.brivetor.colobo.live.widget.CategoryPanel;
import com.brivetor.colobo.live.widget.ChannelListView;
import com.brivetor.colobo.live.widget.CursorChildBackground;
import com.brivetor.colobo.live.widget.OpacityLevel;
import com.brivetor.colobo.live.widget.ProgramGuide;
import com.brivetor.colobo.live.widget.VodMenu;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.Category;
import com.tv.core.service.data.model.Channel;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.Analytics;
import com.tv.core.utils.EventBus;
import com.tv.core.view.IEpgMenuView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The constructor registers this view as the root's cursor background source
 * (setICursorChildViewBg), and drawBackground paints the column backgrounds; onClick serves only
 * the tv_third button.
 */
public class ChannelMenuView extends IEpgMenuView implements CursorChildBackground, View.OnClickListener {
    @Override
    public void refreshMenu() {

    }
    /**
     * Takes the third column's place when a focused channel needs a subscription; onChannelFocused
     * binds it and decides whether it shows.
     */
    private MenuGetVipView vipMenu;
    private PromotionView promotionView;
    private ConstraintLayout categoryLayout;
    private CategoryPanel categoryMenu;
    /**
     * Translucent copies of category_bg from createBackgroundDrawable, set in drawBackground: 90
     * for the category column, 80 for the channel list and the VOD menu, 60 for the program guide.
     */
    private Drawable opacity90Drawable;
    private Drawable opacity80Drawable;
    private FrameLayout channelLayout;
    private ChannelListView channelListView;
    private Drawable opacity60Drawable;
    /**
     * Program guide column, opened for a media type 0 channel by the right key or the tv_third
     * button and hidden whenever a category or channel is selected.
     */
    private ProgramGuide channelActionMenu;
    private CursorController focusHelper;
    /**
     * Comes from setFragment; every show and hide helper dereferences it, so setFragment must run
     * before any tab switch.
     */
    private FragmentManager fragmentManager;
    /**
     * Shown for VOD tabs 0 and 3, where switchToTab selects category 0 or 2 in it.
     */
    private VodCategoryFragment channelListFragment;
    /**
     * Copied from isSaved in setChannelData; when true, restoreSelectionState focuses the category
     * at savedTab instead of the current channel.
     */
    private boolean fromSavedPosition;
    /**
     * Category position to focus when fromSavedPosition holds; 3 until setChannelData writes the
     * caller's value.
     */
    private int savedTab = 3;
    private ShareFragment shareFragment;
    private FrameLayout vodLayout;
    /**
     * Tab column for the category whose id is 77777; the chosen tab ends up in parentIndex.
     */
    private VodMenu vodCategoryMenu;
    /**
     * Current VOD tab; switchToTab handles 0, 1 and 2 and treats every other value like 3.
     * restoreSelectionState and setChannelData reload it from the "vodParentIndex" store entry.
     */
    private int parentIndex;
    /**
     * Reloaded from the "KEY_USER" store entry on each showMenu. Level 3 never sees the VIP panel
     * for non-active channels and may open self-built management; levels 0 and 1 get the open-VIP
     * tip, others the renew tip.
     */
    private int userLevel;
    /**
     * The four source strings from setSourceInfo are passed unchanged to vipMenu.bindChannel.
     */
    private String categoryName;
    private String channelName;
    private String sourceTag;
    private String sourceTitle;
    /**
     * The fl_setting container that hosts every fragment; found in initMenus, so the fragment
     * helpers need initMenus to have run.
     */
    private FrameLayout settingLayout;
    /**
     * Read from the one-shot "isShowScreenRoom" store entry in setChannelData. When true,
     * selectCategoryChannel shows no list and restoreSelectionState sends focus into the VOD tabs.
     */
    private boolean isScreenRoom;
    /**
     * activeFragment is the fragment a show helper last put in fl_setting, and previousFragment is
     * the one the next helper hides. hideFragments commits nothing while activeFragment is null.
     */
    private Fragment activeFragment;
    private Fragment previousFragment;
    private Analytics eventTracker = AppManager.getInstance().getConnection();
    private AppDataStore dataStore;
    private boolean firstDraw = true;
    private SettingsFragment settingsFragment;
    private LoginFragment loginFragment;
    private ScreenRoomFragment vodFragment;
    private VodChannelFragment vodAllFragment;
    private ActiveFragment vodRecordFragment;
    private BaseFramlayout rootLayout;
    private FrameLayout programLayout;
    /**
     * Position of currentChannel in the shown category, restored by restoreSelectionState. It is
     * -1 when absent or when the lookup throws in onCategorySelected, and 0 when the lookup throws
     * in selectCategoryChannel.
     */
    private int channelIndex;
    private FrameLayout thirdLayout;
    /**
     * Channel passed to setChannelData. Media type 0 allows the program guide and the third
     * column, while media type 1 sends restoreSelectionState and setChannelData to the VOD tabs.
     */
    private Channel currentChannel;
    /**
     * Last category chosen with a valid position, or the VOD category set by setChannelData;
     * restoreSelection and delayedTabSwitch read it.
     */
    private Category selectedCategory;
    private List<Category> categories;
    /**
     * Uptime of the menu's opening or its last interaction: the clock of menuHandler, which times
     * IdleTask's checks.
     */
    private long lastInteractionTime = 0;
    /**
     * The category with id 77777, recorded during setChannelData's unsaved scan; the VOD fallback
     * there needs it non-null.
     */
    private Category specialCategory;
    /**
     * Handed to vodFragment.showChannels when tab 1 opens; setChannelData replaces it on each
     * call.
     */
    private List<Channel> channelList = new ArrayList<>();
    /**
     * Set by a VodStartEvent and cleared by showMenu; while true, the next IdleTask run ends the
     * idle chain without closing the menu.
     */
    private boolean vodStarted = false;
    /**
     * Last answer of the registered CHANNEL_COMPUTE_FRAGMENT function; it stays true until a check
     * runs with fragmentManager set, and while false the menu never closes on idle.
     */
    private boolean computeFragment = true;

    public ChannelMenuView(Context context) {
        this(context, null, 0);
    }

    /**
     * The tv_third button does what the list's right key does, but for currentChannel: a media
     * type 0 channel opens the program guide in place of the third column, and other channels do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_third) {
            if (currentChannel != null && currentChannel.getMediaType() == 0) {
                channelActionMenu.show();
                thirdLayout.setVisibility(GONE);
                showChannel(currentChannel);
            }
        }
    }

    public ChannelMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates layout_channel into this view, so every findViewById below searches that
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_channel, this);
        dataStore = AppDataStore.getInstance();
        rootLayout = findViewById(R.id.root);
        vipMenu = findViewById(R.id.mgvp);
        promotionView = findViewById(R.id.pv);
        // rootLayout must be found before initFocusHelper, which wraps it in the CursorController,
        // and before initMenus, which builds every column on it.
        rootLayout.setICursorChildViewBg(this);
        // The focus helper must exist before initMenus hands it to each column through
        // setScroller.
        initFocusHelper();

        // 绑定menu view
        categoryLayout = findViewById(R.id.fl_catedgory);
        channelLayout = findViewById(R.id.fl_channel);
        vodLayout = findViewById(R.id.fl_vod);
        FrameLayout episodeLayout = findViewById(R.id.fl_episode);
        programLayout = findViewById(R.id.fl_program);
        thirdLayout = findViewById(R.id.fl_third);
        TextView tv_third = findViewById(R.id.tv_third);
        tv_third.setOnClickListener(this);
        // Fragments and their listeners are set up here; the column listeners wait for
        // bindListeners at the end of restoreSelectionState.
        initFragments();
        initMenus();


        // The constructor subscribes once, so the first onAttachedToWindow finds the subscription
        // active and skips it; later attaches resubscribe after a detach dropped it.
        subscribeVodStart();
        idleTask = new IdleTask();
        // Feeds focusMoved to onCategorySelected: a null old focus means focus appeared on a view
        // rather than moved from one.
        getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> focusMoved = oldFocus != null);
    }
    private IdleTask idleTask;
    /**
     * Whether the focus last moved from a focused view, as a key moves it, rather than falling
     * onto the window's first view when the focused one was hidden or the menu was shown again.
     */
    private boolean focusMoved;
    private Subscription vodStartSubscription;

    /**
     * Subscribes only when there is no live subscription, so repeated calls never stack handlers
     * for the same event.
     */
    private void subscribeVodStart() {
        if (vodStartSubscription == null || vodStartSubscription.isUnsubscribed()) {
            // Handled on the main thread: marks the VOD as started, which ends IdleTask on its
            // next run, then calls the registered VOD_START function.
            vodStartSubscription = EventBus.getInstance().toObservable(VodStartEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe((Action1<VodStartEvent>) event -> {
                vodStarted = true;
                FunctionRegistry.getInstance().callVoidFunction("VOD_START");
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        subscribeVodStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribes and clears the field, so subscribeVodStart's null check builds a fresh
        // subscription on the next attach.
        if (vodStartSubscription != null) {
            vodStartSubscription.unsubscribe();
            vodStartSubscription = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Commits its own transaction that only hides vodFragment; switchToTab calls it for every tab
     * except 1.
     */
    private void showActiveFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (vodFragment != null) {
            transaction.hide(vodFragment);
        }
        transaction.commit();
    }

    /**
     * Separate transaction that hides vodAllFragment; used when tabs 0, 1 and 3 open.
     */
    private void hideVodAllFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (vodAllFragment != null) {
            transaction.hide(vodAllFragment);
        }
        transaction.commit();
    }

    /**
     * Separate transaction that hides channelListFragment; used by tabs 1 and 2.
     */
    private void hideChannelFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (channelListFragment != null) {
            transaction.hide(channelListFragment);
        }
        transaction.commit();
    }

    /**
     * Puts vodRecordFragment in fl_setting. One transaction hides all seven fragments and shows
     * the container with a transparent background. It records the fragment as active and previous,
     * adds it under a tag only when it is not yet added (adding an added fragment throws), then
     * shows and commits it. commit is asynchronous, so the change lands on a later main-thread
     * pass.
     */
    private void showLatestChannels() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detachAllFragments(transaction);

        settingLayout.setVisibility(VISIBLE);
        activeFragment = vodRecordFragment;
        settingLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (previousFragment != null) {
            transaction.hide(previousFragment);
        }

        previousFragment = activeFragment;

        if (!activeFragment.isAdded()) {
            transaction.add(R.id.fl_setting, activeFragment, "activeFragment");
            transaction.show(activeFragment);
            transaction.commit();
        } else {
            transaction.show(activeFragment);
            transaction.commit();
        }
    }

    /**
     * Same steps as showLatestChannels, for vodFragment; used by VOD tab 1.
     */
    private void showVodFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detachAllFragments(transaction);

        settingLayout.setVisibility(VISIBLE);
        activeFragment = vodFragment;
        settingLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (previousFragment != null) {
            transaction.hide(previousFragment);
        }

        previousFragment = activeFragment;

        if (!activeFragment.isAdded()) {
            transaction.add(R.id.fl_setting, activeFragment, "vodFragment");
            transaction.show(activeFragment);
            transaction.commit();
        } else {
            transaction.show(activeFragment);
            transaction.commit();
        }
    }

    /**
     * Same steps for settingsFragment; callers then call showSettings, with true for the settings
     * tip and false for device or account management.
     */
    private void showSettingsFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detachAllFragments(transaction);

        settingLayout.setVisibility(VISIBLE);
        activeFragment = settingsFragment;
        settingLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (previousFragment != null) {
            transaction.hide(previousFragment);
        }

        previousFragment = activeFragment;

        if (!activeFragment.isAdded()) {
            transaction.add(R.id.fl_setting, activeFragment, "settingsFragment");
            transaction.show(activeFragment);
            transaction.commit();
        } else {
            transaction.show(activeFragment);
            transaction.commit();
        }
    }

    /**
     * Same steps for shareFragment; onTipSelected reaches it only when a token is present.
     */
    private void showShareFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detachAllFragments(transaction);

        settingLayout.setVisibility(VISIBLE);
        activeFragment = shareFragment;
        settingLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (previousFragment != null) {
            transaction.hide(previousFragment);
        }

        previousFragment = activeFragment;

        if (!activeFragment.isAdded()) {
            transaction.add(R.id.fl_setting, activeFragment, "shareFragment");
            transaction.show(activeFragment);
            transaction.commit();
        } else {
            transaction.show(activeFragment);
            transaction.commit();
        }
    }

    /**
     * Same steps for vodAllFragment, shown on VOD tab 2.
     */
    private void showVodAllFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detachAllFragments(transaction);

        settingLayout.setVisibility(VISIBLE);
        activeFragment = vodAllFragment;
        settingLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (previousFragment != null) {
            transaction.hide(previousFragment);
        }

        previousFragment = activeFragment;

        if (!activeFragment.isAdded()) {
            transaction.add(R.id.fl_setting, activeFragment, "vodAllFragment");
            transaction.show(activeFragment);
            transaction.commit();
        } else {
            transaction.show(activeFragment);
            transaction.commit();
        }
    }

    /**
     * Same steps for channelListFragment, shown on VOD tabs 0 and 3.
     */
    private void showChannelFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detachAllFragments(transaction);

        settingLayout.setVisibility(VISIBLE);
        activeFragment = channelListFragment;
        settingLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (previousFragment != null) {
            transaction.hide(previousFragment);
        }

        previousFragment = activeFragment;

        if (!activeFragment.isAdded()) {
            transaction.add(R.id.fl_setting, activeFragment, "vodFragment");
            transaction.show(activeFragment);
            transaction.commit();
        } else {
            transaction.show(activeFragment);
            transaction.commit();
        }
    }

    /**
     * Runs for every tab index other than 0, 1 and 2. The played list is cleared before category 2 is
     * selected.
     */
    private void showScreenRoom() {
        AppDataStore.getInstance().clearChannels();
        channelListFragment.selectCategory(2);
    }

    private void restoreSelection() {
        List<Channel> channels = new ArrayList<>();
        List<String> nums = new ArrayList<>();
        if (selectedCategory != null) {
            List<Channel> history = selectedCategory.getChannels();
            if (history != null && history.size() != 0) {
                for (Channel item : history) {
                    if (item.isLastest()) {
                        channels.add(item);

                    }

                }
            }
        }
        // Tab 0 always lands on category 0 of channelListFragment.
        channelListFragment.selectCategory(0);
    }

    @Override
    public void clearChannelScroll() {
        if (channelListView != null) {
            channelListView.clearScroll();
        }
    }

    /**
     * Builds the focus helper once; the null check makes later calls no-ops. Both layers of the
     * transition drawable are item_focus. The second argument is the p_150 dimension cast to int
     * before halving, so 151.5 px gives 151 / 2 = 75.
     */
    public void initFocusHelper() {
        if (focusHelper == null) {
            Drawable dp_150 = getResources().getDrawable(R.drawable.item_focus);
            final Drawable dp_1501 = getResources().getDrawable(R.drawable.item_focus);

            final CursorTransitionDrawable backgroundCursorDrawable =
                    new CursorTransitionDrawable(dp_150, dp_1501);
            focusHelper = new CursorController(rootLayout,
                    (int) getResources().getDimension(R.dimen.p_150) / 2,
                    backgroundCursorDrawable);
            final long duration = 400L;

            focusHelper.setMaxDuration(duration);
            focusHelper.setSpeedFactor(0.5f);

        }
    }

    /**
     * Creates all seven fragments up front so the show helpers and detachAllFragments can
     * reference them. Only three get listeners, bound here because each binder needs its fragment
     * to exist.
     */
    public void initFragments() {
        channelListFragment = new VodCategoryFragment();
        settingsFragment = new SettingsFragment();
        loginFragment = new LoginFragment();
        vodAllFragment = new VodChannelFragment();
        shareFragment = new ShareFragment();
        vodFragment = new ScreenRoomFragment();
        vodRecordFragment = new ActiveFragment();
        bindChannelFragmentListener();
        bindVodAllListener();
        bindVodFragmentListener();

    }

    /**
     * Wires the promotion view, category panel, channel list, program guide and VOD menu. In this
     * class it runs only at the end of restoreSelectionState, so none of these callbacks is set
     * before the first restore.
     */
    public void bindListeners() {

        promotionView.setPromotionTip(new PromotionView.PromotionTipListener() {
            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onPromotionTip();
                }
            }
        });
        categoryMenu.setListener(new CategoryPanel.CategorySelectListener() {
            @Override
            public void onCategorySelected(int position) {
                // The program guide closes on every category change, before the guards, so it
                // closes even when there is nothing to list.
                channelActionMenu.hide();
                if (channelListView == null || categories == null || categories.size() == 0) {
                    return;
                }
                // -1 leaves the categories without choosing one (the user-info row). The menus
                // are hidden, the third column is closed and the list shows the personal entries.
                if (position == -1) {
                    // Only a move onto the row does so. Focus that falls onto it, as the focused
                    // part is hidden before the next one takes the focus, changes nothing, and
                    // goes on to the list where the list shows.
                    if (!focusMoved) {
                        if (channelListView.isShowing()) {
                            channelListView.requestFocusAt(-1);
                        }
                        return;
                    }
                    Category category = categories.get(0);
                    // The personal list has no third column, no fragment and no VOD menu; its
                    // entries come from personalTips and are handled by onTipSelected.
                    thirdLayout.setVisibility(GONE);
                    hideFragments();
                    vodCategoryMenu.hide();
                    channelListView.setTips(personalTips());
                } else  {
                    // Guarded update of selectedCategory, which restoreSelection and
                    // delayedTabSwitch read.
                    if (categories.size() > position) {
                        selectedCategory = categories.get(position);
                    }

                    // A real category reopens the third column and resets the idle clock. It
                    // closes the VIP panel, the promotion view and the settings container so the
                    // list or VOD menu can show.
                    thirdLayout.setVisibility(VISIBLE);
                    lastInteractionTime = SystemClock.uptimeMillis();
                    if (vipMenu != null && vipMenu.getVisibility() == VISIBLE) {
                        vipMenu.setVisibility(GONE);
                    }
                    if (promotionView != null && promotionView.getVisibility() == VISIBLE) {
                        promotionView.setVisibility(GONE);
                    }

                    if (settingLayout != null && settingLayout.getVisibility() == VISIBLE) {
                        settingLayout.setVisibility(GONE);
                    }
                    Category category = categories.get(position);
                    // Position 0 is refilled from the store's local channels, and the self-built
                    // category from its self channels, on every selection. Both therefore show the
                    // store's current lists rather than what setChannelData loaded.
                    if (position == 0) {
                        category.setChannels
                                (AppDataStore.getInstance().getLocalChannels());
                    } else if (category.getId() == Category.ID_SELFBUILD) {
                        category.setChannels(AppDataStore.getInstance().getSelfChannels());
                    }

                    // The category with id 77777 opens the VOD menu on tab 0 instead of the
                    // channel list.
                    if (category.getId() == 77777) {
                        // A list that has the focus hands it on to the VOD menu.
                        boolean listFocused = channelLayout.hasFocus();
                        thirdLayout.setVisibility(GONE);
                        vodCategoryMenu.setSelectedTab(0);
                        switchToTab(0);
                        vodLayout.setVisibility(VISIBLE);
                        vodCategoryMenu.show();
                        channelListView.hide();
                        if (listFocused) {
                            vodCategoryMenu.requestFocusAt(0);
                        }
                    } else {
                        // Other categories close the fragments and the VOD menu and show the list;
                        // an empty category also closes the third column.
                        hideFragments();
                        channelListView.setCategoryIndex(position);
                        channelListView.show();
                        if (category.getChannels() == null || category.getChannels().size() == 0) {
                            thirdLayout.setVisibility(GONE);
                        }
                        // indexOf uses Channel.equals: with channels [A, B, C] and currentChannel
                        // B the index is 1. An absent channel gives -1, and a null channel list
                        // throws and also ends at -1.
                        try {
                            channelIndex = category.getChannels().indexOf(currentChannel);
                        } catch (Exception e) {
                            channelIndex = -1;
                            e.printStackTrace();
                        }
                        channelListView.setCategory(category, position, channelIndex, currentChannel.getNum(), false);
                    }
                }
            }


            @Override
            public void onChannelEntered() {
                // Moving right out of the categories enters the list only while it is showing.
                if (channelListView.isShowing()) {
                    channelListView.requestFocusAt(-1);
                }
            }

            @Override
            public void onCategoryFocused() {
                // Returns focus to the VOD tab that was last chosen.
                if (vodCategoryMenu != null)
                    vodCategoryMenu.requestFocusAt(parentIndex);
            }
        });


        channelListView.setListener(new ChannelListView.Listener() {
            @Override
            public void onChannelSelected(Channel channel, boolean isSelected, int position) {
                // A selection resets the idle clock and closes the program guide. The third column
                // opens only for a media type 0 channel that is not the self-built management
                // entry (matched by its literal name) and only while the VIP panel is hidden;
                // otherwise it closes.
                lastInteractionTime = SystemClock.uptimeMillis();
                channelActionMenu.hide();
                if (channel.getMediaType() == 0 && !channel.getName().equals("管理自建频道")
                        && vipMenu.getVisibility() != VISIBLE) {
                    thirdLayout.setVisibility(VISIBLE);
                } else {
                    thirdLayout.setVisibility(GONE);
                }
            }

            @Override
            public void onHeaderClick() {
                if (listener != null) {
                    listener.onForwardPay();
                }
            }

            @Override
            public void onRightKey(Channel channel) {
                // The right key on a media type 0 channel swaps the third column for the program
                // guide showing that channel; other channels do nothing.
                if (channel != null && channel.getMediaType() == 0) {
                    channelActionMenu.show();
                    thirdLayout.setVisibility(GONE);
                    showChannel(channel);
                }
            }

            @Override
            public void onTipSelected(String tip, boolean isLogin, boolean channelHasFocus) {
                // Every tip closes the third column and resets the idle clock. Tips are matched
                // against string resources, plus one literal. When isLogin is false nothing more
                // happens.
                lastInteractionTime = SystemClock.uptimeMillis();
                thirdLayout.setVisibility(GONE);
                String token = AppManager.getInstance().getToken();
                // With channelHasFocus false, only the promotion code, device management,
                // activation, settings and share entries react. The buy, renew, account and
                // self-built entries act only when channelHasFocus is true.
                if (isLogin && !channelHasFocus) {
                    promotionView.setVisibility(GONE);
                    hideFragments();
                    if (getResources().getString(R.string.login_promo_code).equals(tip)) {
                        promotionView.setVisibility(VISIBLE);

                    } else if (getResources().getString(R.string.manage_device).equals(tip)) {
                        showSettingsFragment();
                        settingsFragment.showSettings(false);
                    } else if (getResources().getString(R.string.login_active).equals(tip)) {
                        showLatestChannels();
                    } else if (getContext().getResources().getString(R.string.settings).equals(tip)) {
                        showSettingsFragment();
                        settingsFragment.showSettings(true);
                    } else if (getResources().getString(R.string.device_share).equals(tip)) {
                        if (!TextUtils.isEmpty(token)) {
                            showShareFragment();
                        }
                    }
                } else if (isLogin) {
                    hideFragments();
                    promotionView.setVisibility(GONE);
                    if (getContext().getResources().getString(R.string.login_openvip).equals(tip)
                            ||getContext().getResources().getString(R.string.login_renewvip).equals(tip)) {

                        if(listener!=null) {
                            listener.onForwardPay();
                        }
                    } else if ("账户管理".equals(tip)) {
                        showSettingsFragment();
                        settingsFragment.showSettings(false);
                    } else if (getResources().getString(R.string.login_active).equals(tip)) {
                        showLatestChannels();
                    } else if (getResources().getString(R.string.device_share).equals(tip)) {
                        // Without a token, the share entry shows a toast, closes the menu and asks
                        // for login through three registered functions, in that order.
                        if (TextUtils.isEmpty(token)) {
                            FunctionRegistry.getInstance().callParamFunction("CHANNEL_TOAST", "请先登录");
                            FunctionRegistry.getInstance().callVoidFunction("HIDE_CHANNEL_MENU");
                            FunctionRegistry.getInstance().callVoidFunction("CHANNEL_SHOW_LOGIN");
                        } else {
                            showShareFragment();
                        }
                    } else if (getContext().getResources().getString(R.string.settings).equals(tip)) {
                        showSettingsFragment();
                        settingsFragment.showSettings(true);
                    } else if (getResources().getString(R.string.login_promo_code).equals(tip)) {
                        promotionView.setVisibility(VISIBLE);
                    } else if (getResources().getString(R.string.diymanage).equals(tip)) {
                        // Self-built management has three outcomes. No token closes the menu and
                        // opens login. Level 3 hands off to onSelfBuild and closes the menu. Other
                        // levels get the pay dialog with the diy_tip text.
                        if (TextUtils.isEmpty(token)) {
                            FunctionRegistry.getInstance().callVoidFunction("HIDE_CHANNEL_MENU");
                            FunctionRegistry.getInstance().callVoidFunction("CHANNEL_SHOW_LOGIN");
                        } else if (userLevel == 3) {
                            if (listener != null) {
                                listener.onSelfBuild();
                            }
                            FunctionRegistry.getInstance().callVoidFunction("HIDE_CHANNEL_MENU");
                        }else {
                            if (listener !=null){
                                listener.onForwardPayDialog(getContext().getResources().getString(R.string.diy_tip));
                            }
                        }
                    }
                }
            }

            @Override
            public boolean onChannelFocused(Channel channel, int userLevel, int position, boolean hasFocus) {
                // Returns true when the VIP panel takes the third column's place, false when the
                // third column shows. Active channels are tested before yearly-VIP ones, so a
                // channel that is both follows the active rules. The userLevel parameter shadows
                // the field: the level-3 test reads the field, while bindChannel gets the
                // parameter.
                if (channel.isActive() || channel.isYVip()) {
                    if (vipMenu != null) {
                        vipMenu.bindChannel
                                (channel, hasFocus, categoryName, channelName, sourceTag, sourceTitle, userLevel, position);
                    }
                    if (channel.isActive()) {
                        // An active channel shows no panel once the subscribe count reaches 2. A
                        // count of 2 returns false with the third column; a count of 1 shows the
                        // panel and returns true.
                        if (AppManager.getInstance().getSubscribeCount() >= 2) {
                            vipMenu.setVisibility(GONE);
                            thirdLayout.setVisibility(VISIBLE);
                            return false;
                        } else {
                            vipMenu.setVisibility(VISIBLE);
                            channelActionMenu.hide();

                            thirdLayout.setVisibility(GONE);
                            // Focus jumps to the panel's action button only when the list item had
                            // focus and the button is visible.
                            if (hasFocus && vipMenu.isActionButtonVisible()) {
                                vipMenu.requestActionFocus();
                            }
                            return true;
                        }
                    } else if (channel.isYVip()) {
                        // A yearly-VIP channel skips the panel when AppManager reports isYearPay.
                        if (AppManager.getInstance().isYearPay()) {
                            vipMenu.setVisibility(GONE);
                            thirdLayout.setVisibility(VISIBLE);
                            return false;
                        } else {
                            channelActionMenu.hide();
                            vipMenu.setVisibility(VISIBLE);
                            thirdLayout.setVisibility(GONE);
                            if (hasFocus && vipMenu.isActionButtonVisible()) {
                                vipMenu.requestActionFocus();
                            }
                            return true;
                        }
                    }
                } else {
                    // Level 3 never sees the panel for these channels; VIP picks at that level are
                    // reported as an event carrying the channel name.
                    if (ChannelMenuView.this.userLevel == 3) {
                        if (channel.isVip()) {
                            eventTracker.reportEvent("EVENT_PAIED_USERS_CHOOSE_VIP", channel.getName());
                        }
                        vipMenu.setVisibility(GONE);
                        thirdLayout.setVisibility(VISIBLE);
                        return false;
                    } else {
                        // At other levels, VIP channels get the panel. It is made visible only
                        // when hidden but rebound on every focus, so it always describes the
                        // focused channel.
                        if (channel.isVip()) {
                            channelActionMenu.hide();
                            if (vipMenu != null && vipMenu.getVisibility() != VISIBLE) {
                                vipMenu.setVisibility(VISIBLE);
                                thirdLayout.setVisibility(GONE);
                            }
                            if (vipMenu != null) {
                                vipMenu.bindChannel(channel, hasFocus, categoryName, channelName, sourceTag, sourceTitle, userLevel, position);
                                if (hasFocus && vipMenu.isActionButtonVisible()) {
                                    vipMenu.requestActionFocus();
                                }
                            }
                            return true;
                        } else {
                            if (vipMenu != null) {
                                vipMenu.setVisibility(GONE);
                                thirdLayout.setVisibility(VISIBLE);
                            }
                            return false;
                        }
                    }
                }

                return false;
            }

            @Override
            public void onLeftEdge(int position) {
                if (categoryMenu != null) {
                    // From list position -1 the category list itself takes focus; from any other
                    // position focus goes to the category panel's entry -1.
                    if (position == -1) {
                        categoryMenu.requestListFocus();
                    } else {
                        categoryMenu.requestFocusAt(-1);
                    }
                }
            }

            @Override
            public void onChannelClick(Channel channel) {
                // Plays through the 250 ms debounce in playChannelDelayed and closes the third
                // column at once.
                playChannelDelayed(channel);
                thirdLayout.setVisibility(GONE);
            }

            @Override
            public void onMessage(final String title) {
                if (listener != null) {
                    listener.onForwardPayDialog(title);
                }
            }

            @Override
            public void onNoChannel() {
            }
        });


        channelActionMenu.setListener(new ProgramGuide.Listener() {
            @Override
            public void onLeftEdge() {
                // Left from the program guide returns to the list only while the list is showing.
                if (channelListView.isShowing()) {
                    channelListView.requestFocusAt(-1);
                }
            }
        });

        bindVodMenuListener();


    }

    /**
     * The entries onTipSelected handles, for the user's state: buy or renew by user type, and the
     * promotion code only with a token.
     */
    private List<String> personalTips() {
        List<String> tips = new ArrayList<>();
        // With a token at level 2 the list is renew, device management, promotion code,
        // activation, share, self-built, settings: seven entries. Without a token the promotion
        // code drops out, leaving six.
        tips.add(getResources().getString(userLevel == 0 || userLevel == 1 ? R.string.login_openvip : R.string.login_renewvip));
        tips.add(getResources().getString(R.string.manage_device));
        if (!TextUtils.isEmpty(AppManager.getInstance().getToken())) {
            tips.add(getResources().getString(R.string.login_promo_code));
        }
        tips.add(getResources().getString(R.string.login_active));
        tips.add(getResources().getString(R.string.device_share));
        tips.add(getResources().getString(R.string.diymanage));
        tips.add(getResources().getString(R.string.settings));
        return tips;
    }

    /**
     * Pending delayed play from playChannelDelayed; each new call unsubscribes it before
     * scheduling another.
     */
    Subscription pendingDisposable;
    /**
     * Selects category 1 in channelListFragment when a category is selected; onTabSelected removes
     * it from rootLayout's queue so a queued run can't fire after a tab change.
     */
    Runnable delayedTabSwitch = new Runnable() {
        @Override
        public void run() {
            if (selectedCategory != null) {
                channelListFragment.selectCategory(1);
            }
        }
    };

    /**
     * Builds the four columns on rootLayout, binds each to its container and gives them all the
     * same focusHelper, so initFocusHelper must run first. It also finds settingLayout for the
     * fragment helpers and the category callbacks.
     */
    public void initMenus() {

        channelActionMenu = new ProgramGuide(rootLayout);
        channelActionMenu.bindViews(programLayout);
        channelActionMenu.setScroller(focusHelper);
        opacity60Drawable = createBackgroundDrawable(OpacityLevel.OPACITY_60.getValue(), getContext());
        opacity60Drawable = createBackgroundDrawable(OpacityLevel.OPACITY_60.getValue(), getContext());
        channelActionMenu.hide();
        settingLayout = findViewById(R.id.fl_setting);
        channelListView = new ChannelListView(rootLayout);
        channelListView.bindViews(channelLayout);
        channelListView.setScroller(focusHelper);
        opacity80Drawable = createBackgroundDrawable(OpacityLevel.OPACITY_80.getValue(), getContext());

        categoryMenu = new CategoryPanel(rootLayout);
        categoryMenu.bindViews(categoryLayout);
        categoryMenu.setScroller(focusHelper);
        opacity90Drawable = createBackgroundDrawable(OpacityLevel.OPACITY_90.getValue(), getContext());
        vodCategoryMenu = new VodMenu(rootLayout);
        vodCategoryMenu.bindViews(vodLayout);
        vodCategoryMenu.setScroller(focusHelper);
    }

    public void bindVodFragmentListener() {
        // Left from the screen-room fragment returns to VOD tab 1, the tab that shows it.
        vodFragment.setLeftEdgeListener(new ScreenRoomFragment.ScreenRoomLeftEdgeListener() {
            @Override
            public void onLeftEdge() {
                if (vodCategoryMenu != null)
                    vodCategoryMenu.requestFocusAt(1);
            }
        });
    }

    public void bindVodAllListener() {
        // Callbacks of the tab 2 fragment. A play goes to the host listener, the first-item key
        // returns to the current tab, gaining focus resets the idle clock, and a category change
        // moves the tab focus.
        vodAllFragment.setListener(new VodChannelFragment.ChannelListener() {
            @Override
            public void onChannelPlay(Channel channel) {
                if (listener != null && channel != null) {
                    listener.onChannelSelected(channel);
                }
            }

            @Override
            public void onFirstItemKey() {
                vodCategoryMenu.requestFocusAt(parentIndex);
            }

            @Override
            public void onFocusGained() {
                lastInteractionTime = SystemClock.uptimeMillis();
            }

            @Override
            public void onCategoryChange(int position) {
                if (vodCategoryMenu != null) {
                    vodCategoryMenu.requestFocusAt(position);
                }
            }
        });
    }

    public void bindChannelFragmentListener() {
        // Same callbacks for the fragment behind tabs 0 and 3; a restored position moves the VOD
        // tab focus to it.
        channelListFragment.setListener(new VodCategoryFragment.CategoryListener() {
            @Override
            public void onChannelPlay(Channel channel) {
                if (listener != null && channel != null) {
                    listener.onChannelSelected(channel);
                }
            }

            @Override
            public void onFirstItemKey() {
                vodCategoryMenu.requestFocusAt(parentIndex);
            }

            @Override
            public void onFocusGained() {
                lastInteractionTime = SystemClock.uptimeMillis();
            }

            @Override
            public void onPositionRestore(int position) {
                if (vodCategoryMenu != null) {
                    vodCategoryMenu.requestFocusAt(position);
                }
            }
        });
    }

    public void bindVodMenuListener() {
        vodCategoryMenu.setListener(new VodMenu.Listener() {
            @Override
            public void onTabSelected(int index) {
                // Stores the tab and cancels any queued delayedTabSwitch, then switches; the
                // switch needs channelListFragment to exist.
                parentIndex = index;
                rootLayout.removeCallbacks(delayedTabSwitch);
                if (channelListFragment != null) {
                    switchToTab(index);
                }
            }

            @Override
            public void onLeftEdge() {
                // Left from the VOD tabs goes to the category panel's entry -1.
                categoryMenu.requestFocusAt(-1);
            }
        });
    }

    public void showChannel(Channel channel) {
        channelActionMenu.showChannel(channel);
    }

    @Override
    public void setFragment(Fragment fragment) {
        // Uses the host fragment's own manager, so these fragments are added to the same manager
        // that holds the host. It must run before any switchToTab, which dereferences
        // fragmentManager.
        super.setFragment(fragment);
        fragmentManager = fragment.getParentFragmentManager();
    }

    /**
     * Takes one of three paths. A screen-room open or a media type 1 channel restores focus inside
     * the VOD tabs. A live channel refocuses its list row. A saved position focuses the saved
     * category. Listeners are bound at the end on every path.
     */
    @Override
    public void restoreSelectionState() {
        if (isScreenRoom) {
            // The tab comes from the "vodParentIndex" store entry, 0 when absent.
            parentIndex = AppDataStore.getInstance().
                    getInt("vodParentIndex", 0);
            // Runs 300 ms later on vipMenu's queue. It hides the list and third column, clears the
            // category scroll, then focuses the fragment behind the stored tab.
            vipMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    channelListView.hide();
                    thirdLayout.setVisibility(GONE);
                    categoryMenu.clearScroll();

                    // Tabs 0 and 3 both show channelListFragment, so both restore its focus; tab 2
                    // restores vodAllFragment and every other tab asks vodFragment for focus.
                    if (parentIndex == 0 || parentIndex == 3) {
                        channelListFragment.restoreFocus();
                    } else if (parentIndex == 2) {
                        vodAllFragment.restoreFocus();
                    } else {
                        vodFragment.focusAction();
                    }

                }
            }, 300);
        } else if (!fromSavedPosition) {
            if (currentChannel != null && currentChannel.getMediaType() == 1) {
                parentIndex = AppDataStore.getInstance().
                        getInt("vodParentIndex", 0);
                vipMenu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        channelListView.hide();
                        thirdLayout.setVisibility(GONE);
                        categoryMenu.clearScroll();
                        if (parentIndex == 0 || parentIndex == 3) {
                            channelListFragment.restoreFocus();
                        } else if (parentIndex == 2) {
                            vodAllFragment.restoreFocus();
                        } else {
                            vodFragment.focusAction();
                        }
                    }
                }, 300);
            } else if (channelListView.isShowing()) {
                // For a live channel the list is moved back to channelIndex, but only when
                // channelListView.isShowing() holds.
                channelListView.requestFocusAt(channelIndex);
            }
        } else {
            // Saved position: reports the access event, then focuses the category at savedTab.
            if (eventTracker != null) {
                eventTracker.reportEvent("EVENT_ACCESS_CLICK", "EVENT_ACCESS_CLICK");
            }

            categoryMenu.requestFocusAt(savedTab);
        }
        bindListeners();
    }

    /**
     * Debounces plays: each call cancels the pending one, waits 250 ms on the io scheduler and
     * hands the channel to the host on the main thread. Picking A and then B within 250 ms plays
     * only B.
     */
    public void playChannelDelayed(final Channel channel) {
        if (pendingDisposable != null) {
            pendingDisposable.unsubscribe();
            pendingDisposable = null;
        }
        pendingDisposable = Observable.just("").
                delay(250L, TimeUnit.MILLISECONDS, Schedulers.io()).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        (Action1<String>) value -> {
                            // The pick hands the channel to the menu's host, which plays it.
                            if (listener != null) {
                                listener.onChannelSelected(channel);
                            }
                        }
                );
    }

    /**
     * Main-looper handler that also runs IdleTask; any message it handles closes the menu through
     * the registered HIDE_CHANNEL_MENU function.
     */
    private Handler menuHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            FunctionRegistry.getInstance().callVoidFunction("HIDE_CHANNEL_MENU");
        }
    };

    /**
     * Returns category_bg with the given alpha on Drawable's 0 to 255 scale, or null when the
     * resource can't be loaded; the callers pass OpacityLevel values.
     */
    public static Drawable createBackgroundDrawable(int alpha, Context context) {
        Drawable backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.category_bg);
        if (backgroundDrawable != null) {
            backgroundDrawable.setAlpha(alpha);
        }
        return backgroundDrawable;
    }


    /**
     * Resets every column, stores the inputs, then picks what to show. The order is the saved tab
     * when isSaved, else the first category holding the current channel. After that comes the VOD
     * category for media type 1 channels, then the first channel of category 0.
     */
    @Override
    public void setChannelData(List<Category> categories, Channel channel, List<Channel> channelList, boolean isSaved, int saveTabPosition) {
        this.channelList = channelList;
        fromSavedPosition = isSaved;
        savedTab = saveTabPosition;
        categoryMenu.setupList();
        channelListView.reset();
        channelActionMenu.clearScroll();
        vodCategoryMenu.clearScroll();
        channelListView.setCategoryIndex(0);
        currentChannel = channel;
        this.categories = categories;
        // With no categories, the fields are set but nothing is selected and the isShowScreenRoom
        // entry stays as stored.
        if (categories == null || categories.size() == 0) {
            return;
        }

        // The isShowScreenRoom entry is read and cleared at once, so it affects one call. When
        // set, a local media type 1 channel replaces the argument and sends the scan to the VOD
        // fallback, while currentChannel keeps the original.
        isScreenRoom = AppDataStore.getInstance().getBoolean("isShowScreenRoom", false);
        if (isScreenRoom) {
            channel = new Channel();
            channel.setMediaType(1);
        }
        AppDataStore.getInstance().putBoolean("isShowScreenRoom", false);

        for (int i = 0; i < this.categories.size(); ++i) {
            // Only the category at saveTabPosition can match, and only when it has channels; if it
            // fails, the loop ends with no pick and the category 0 fallback decides.
            if (isSaved) {
                if (saveTabPosition == i && this.categories.get(i).getChannels() != null &&
                        this.categories.get(i).getChannels().size() != 0) {
                    selectCategoryChannel(this.categories.get(i), currentChannel);
                    return;
                }
            } else {
                Category temp = this.categories.get(i);
                // specialCategory is recorded before the skip below, so media type 1 channels
                // still find it.
                if (temp.getId() == 77777) {
                    specialCategory = temp;
                }
                // Select the category holding the current channel, skipping empty ones
                if (channel != null && channel.getMediaType() == 1
                        || isScreenRoom) {
                    // Media type 1 channels and screen-room opens leave every pass here, so their
                    // scan only records specialCategory.
                    continue;
                }

                if (temp == null) {
                    continue;
                }

                // Empty categories are skipped except 0. Category 0 is filled from the store's
                // local channels and skipped only when that list is empty.
                if (i != 0 && (temp.getChannels() == null
                        || temp.getChannels().isEmpty())) {
                    continue;
                }
                List<Channel> myChannels = AppDataStore.getInstance().getLocalChannels();
                if (i == 0 && myChannels.isEmpty()) {
                    continue;
                }

                if (i == 0) {
                    temp.setChannels(myChannels);
                }
                // With playCateKey 0, category 0 matches by the store's favorite check and the
                // others by contains, that is equals. Example: categories [favorites, news,
                // sports] with the channel in sports and not a favorite: 0 and 1 fail, 2 matches
                // and is selected.
                if (AppDataStore.getInstance().getInt(AppConstants.playCateKey, 0) == 0) {
                    if (i == 0 && AppDataStore.getInstance().isFavorite(channel)) {
                        selectCategoryChannel(temp, channel);
                        return;
                    } else if (i != 0 && temp.getChannels().contains(channel)) {
                        selectCategoryChannel(temp, channel);
                        return;
                    }
                } else {
                    // With any other playCateKey, categories match by channel number, so a channel
                    // with number 5 selects the first category listing a number 5; a null channel
                    // matches nothing.
                    if (AppDataStore.getInstance().getInt(AppConstants.playCateKey, 0) != 0 && channel != null) {
                        List<Channel> channels = temp.getChannels();
                        for (Channel channel1 : channels) {
                            if (channel1.getNum() == channel.getNum()) {
                                selectCategoryChannel(temp, channel);
                                return;
                            }
                        }
                    }
                }
            }
        }

        // VOD fallback: selects the 77777 category, hides the list and opens the VOD menu on the
        // stored tab with focus on that tab.
        if (!isSaved && channel != null && channel.getMediaType() == 1 && specialCategory != null) {
            selectCategoryChannel(specialCategory, channel);
            channelListView.hide();
            vodLayout.setVisibility(VISIBLE);
            vodCategoryMenu.show();
            int index = AppDataStore.getInstance().
                    getInt("vodParentIndex", 0);
            selectedCategory = specialCategory;
            vodCategoryMenu.setSelectedTab(index);
            switchToTab(index);
            vodCategoryMenu.requestFocusAt(index);
            return;
        }


        // Last resort: the first channel of category 0, which may be the local list set in the
        // scan; an empty category 0 leaves nothing selected.
        if (categories != null && categories.size() != 0 && categories.get(0).getChannels() != null &&
                categories.get(0).getChannels().size() != 0) {
            selectCategoryChannel(categories.get(0), categories.get(0).getChannels().get(0));
        }
    }

    public void selectCategoryChannel(Category category, Channel channel) {
        // The panel position comes from indexOf, so equals decides it. Outside screen-room mode
        // the list shows the category with the channel's index, 0 when the lookup throws; in
        // screen-room mode only the third column closes.
        int position = categories.indexOf(category);
        categoryMenu.setCategories(categories, position);
        if (!isScreenRoom) {
            try {
                channelIndex = category.getChannels().indexOf(channel);
            } catch (Exception e) {
                e.printStackTrace();
                channelIndex = 0;
            }
            if (category.getChannels() == null || category.getChannels().size() == 0) {
                thirdLayout.setVisibility(GONE);
            }
            channelListView.show();
            channelListView.setCategory(category, position, channelIndex, channel.getNum(), true);
        } else {
            thirdLayout.setVisibility(GONE);
        }
    }

    @Override
    public void showMenu(String token, String name, String token1, String name1, boolean isSaved, int saveTabPosition) {
        // Opens the menu in its base state: user level reloaded, panels, settings, VOD menu and
        // program guide closed, third column open.
        userLevel = dataStore.getInt("KEY_USER");
        promotionView.setVisibility(GONE);
        vipMenu.setVisibility(GONE);
        settingLayout.setVisibility(GONE);
        vodLayout.setVisibility(GONE);
        vodCategoryMenu.hide();
        channelActionMenu.hide();
        thirdLayout.setVisibility(VISIBLE);
        // Resets vodStarted and the idle clock, then starts the idle chain with its first check 8
        // s later. Removing first keeps a single chain when the menu is shown again.
        vodStarted = false;
        lastInteractionTime = SystemClock.uptimeMillis();
        menuHandler.removeCallbacks(idleTask);
        menuHandler.postDelayed(idleTask, 8000);
        if (categoryMenu != null) {
            categoryMenu.updateUser(isSaved, saveTabPosition);
        }
        if (channelListView != null) {
            channelListView.setHeaderTexts(token, name, token1);
        }
    }

    @Override
    public void setSourceInfo(String categoryName, String channelName, String sourceTag, String sourceTitle) {
        this.categoryName = categoryName;
        this.channelName = channelName;
        this.sourceTag = sourceTag;
        this.sourceTitle = sourceTitle;
    }

    @Override
    public void drawBackground(Canvas canvas) {
        // The category column is painted on every call; each painted column first gets its
        // drawable set again.
        if (categoryMenu != null) {
            categoryMenu.setBackground(opacity90Drawable);
            categoryMenu.drawBackground(canvas);
        }
        if (channelListView != null) {
            // The channel list background is drawn on the very first call regardless. After that
            // it is drawn only when channelListView.isShowing() holds, the same check the program guide
            // and VOD menu use.
            if (firstDraw || channelListView.isShowing()) {
                channelListView.setBackground(opacity80Drawable);
                channelListView.drawBackground(canvas);
                firstDraw = false;
            }
        }

        if (channelActionMenu != null) {
            if (channelActionMenu.isShowing()) {
                channelActionMenu.setBackground(opacity60Drawable);
                channelActionMenu.drawBackground(canvas);
            }
        }

        if (vodCategoryMenu != null) {
            if (vodCategoryMenu.isShowing()) {
                vodCategoryMenu.setBackground(opacity80Drawable);
                vodCategoryMenu.drawBackground(canvas);
            }
        }


    }

    /**
     * Adds a hide, not a detach, for each of the seven fragments that exists to the caller's
     * transaction; the caller commits it.
     */
    public void detachAllFragments(FragmentTransaction transition) {
        if (channelListFragment != null) {
            transition.hide(channelListFragment);
        }
        if (vodAllFragment != null) {
            transition.hide(vodAllFragment);
        }

        if (vodFragment != null) {
            transition.hide(vodFragment);
        }

        if (vodRecordFragment != null) {
            transition.hide(vodRecordFragment);
        }
        if (settingsFragment != null) {
            transition.hide(settingsFragment);
        }
        if (loginFragment != null) {
            transition.hide(loginFragment);
        }
        if (shareFragment != null) {
            transition.hide(shareFragment);
        }

    }

    @Override
    public void dismissMenu() {
        // Stops the idle chain before the base class dismisses, so no queued check runs after
        // dismissal.
        menuHandler.removeCallbacks(idleTask);
        super.dismissMenu();
    }

    @Override
    public void hideFragments() {
        // Hides every fragment through activeFragment's manager. The commit allows state loss, so
        // it does not throw after the state was saved. Nothing is committed until a show helper
        // has set activeFragment. An exception, such as a fragment no longer attached, is printed
        // and also skips the VOD hides after it.
        settingLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        try {
            if (activeFragment != null) {
                FragmentTransaction transaction = activeFragment.getParentFragmentManager().beginTransaction();
                detachAllFragments(transaction);
                transaction.commitAllowingStateLoss();
            }
            vodLayout.setVisibility(GONE);
            vodCategoryMenu.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Hides the menu after 40 seconds without interaction, checking every 8 seconds
    class IdleTask implements Runnable {
        @Override
        public void run() {
            long currentTime = SystemClock.uptimeMillis();
            // Worked example: opened at 0 s with a pick at 10 s. The checks at 8, 16, 24, 32, 40
            // and 48 s each see under 40 s idle and repost. At 56 s the gap is 46 s and the menu
            // closes.
            long timer = currentTime - lastInteractionTime;
            // Once a VOD has started, the chain ends without closing the menu; the next showMenu
            // starts it again.
            if (vodStarted) {
                menuHandler.removeCallbacks(idleTask);
                return;
            }
            // With a fragment manager set, the CHANNEL_COMPUTE_FRAGMENT result decides whether
            // closing is allowed; false keeps polling every 8 s past 40 s.
            if (fragmentManager != null) {
                computeFragment = FunctionRegistry.getInstance().callResultFunction("CHANNEL_COMPUTE_FRAGMENT", Boolean.class).booleanValue();
            }
            if (timer >= 40000 && computeFragment) {
                // The empty message makes menuHandler close the menu, and removing callbacks drops
                // any check still queued.
                menuHandler.sendEmptyMessage(0);
                menuHandler.removeCallbacks(idleTask);
            } else {
                menuHandler.postDelayed(this, 8000);
            }
        }
    }

    /**
     * Stores the tab, then maps it to fragments, each helper committing its own transaction in
     * call order. Tab 0 shows the channel fragment on category 0, 1 shows vodFragment with
     * channelList, and 2 shows vodAllFragment. Any other tab clears the store's channels and shows
     * the channel fragment on category 2.
     */
    private void switchToTab(int parentIndex) {
        this.parentIndex = parentIndex;
        if (parentIndex == 0) {
            showActiveFragment();
            hideVodAllFragment();
            showChannelFragment();
            restoreSelection();
        } else if (parentIndex == 1) {
            showVodFragment();
            hideChannelFragment();
            hideVodAllFragment();
            vodFragment.showChannels(channelList);
        } else if (parentIndex == 2) {
            showActiveFragment();
            hideChannelFragment();
            showVodAllFragment();
        } else {
            hideVodAllFragment();
            showActiveFragment();
            showChannelFragment();
            showScreenRoom();
        }
    }
}
