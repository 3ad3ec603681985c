/*
 * Hosts the channel menu as a fragment. Callers store menu and source values with setMenuData and
 * setSourceInfo, and pushMenuData copies them into the view that onCreateView builds, both at
 * creation and each time the fragment is shown again. The view's listener turns user picks into
 * FunctionRegistry calls by name, such as playing a channel and hiding the menu, or opens the
 * self-build and promotion dialogs. A PromoExitEvent subscription made in onCreateView dismisses
 * the promotion dialog and is released in onDestroyView.
 */
package com.brivetor.colobo.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.bridge.FunctionRegistry;

import com.brivetor.colobo.live.player.NoOpHolder;
import com.brivetor.colobo.live.selfbuild.ChannelManageFragment;
import com.brivetor.colobo.live.vip.PromoExitEvent;
import com.brivetor.colobo.live.vip.PromoTipDialog;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.Category;
import com.tv.core.service.data.model.Channel;
import com.tv.core.utils.EventBus;
import com.tv.core.view.IEpgMenuView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class EpgMenuFragment extends BaseLiveFragment {

    private IEpgMenuView epgMenuView;

    private String categoryName;
    private String sourceTag;
    private String sourceTitle;
    private String channelName;
    private List<Category> categories;
    private Channel currentChannel;
    private boolean vodStarted;
    private int parentIndex;
    private boolean isVodMode;
    private List<Channel> channelList;
    private int channelPosition;
    private String sourceUrl;
    private String sourceName;
    private String sourceDesc;
    private String sourceExtra;
    private ChannelManageFragment selfBuildDialog;
    private PromoTipDialog promotionTipDialog;
    private Subscription promoExitSubscription;
    /**
     * True until the first onResume. Only that first resume refreshes the menu and restores its
     * selection; later resumes leave the view as it is.
     */
    private boolean firstResume = true;

    private void showSelfBuildDialog() {
        // One dialog instance is created lazily and reused for every later call.
        if (selfBuildDialog == null) {
            selfBuildDialog = ChannelManageFragment.newInstance();
        }
        selfBuildDialog.show(getParentFragmentManager(), "SelfBuildManageDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            IEpgMenuView view = epgMenuView;
            if (view != null) {
                view.refreshMenu();
                view.restoreSelectionState();
            }
        }
        firstResume = false;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (promoExitSubscription != null) {
            promoExitSubscription.unsubscribe();
            promoExitSubscription = null;
        }
        super.onDestroyView();
    }

    public void pushMenuData() {
        // epgMenuView is only assigned in onCreateView, so this must not run before the view has
        // been created.
        epgMenuView.showMenu(categoryName, sourceTag, sourceTitle, channelName, vodStarted,parentIndex);
        epgMenuView.setChannelData(categories, currentChannel, channelList, isVodMode, channelPosition);
        epgMenuView.setSourceInfo(sourceUrl, sourceName, sourceDesc, sourceExtra);
    }

    public void showPromotionTipDialog() {
        if (promotionTipDialog == null) {
            promotionTipDialog = PromoTipDialog.newInstance();
        }
        promotionTipDialog.show(getParentFragmentManager(), "PromotionTipDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        epgMenuView = AppManager.getInstance().getView().createEpgMenuView(this.getContext());
        epgMenuView.setFragment(EpgMenuFragment.this);
        // Values stored through the setters before the view existed reach it here, so they must be
        // set before the fragment's view is created for the first display to show them.
        pushMenuData();
        epgMenuView.setOnEpgMenuListener(new IEpgMenuView.OnEpgMenuListener() {
            @Override
            public void onChannelSelected(Channel channel) {
                String token = AppManager.getInstance().getToken();
                // A VIP channel needs a token. With an empty token, the login dialog opens and
                // nothing plays. With a token, a VIP channel takes the same play-then-hide path as
                // any other channel.
                if (channel.isVip()) {
                    if (TextUtils.isEmpty(token)) {
                        LiveActivity activity = (LiveActivity) EpgMenuFragment.this.getActivity();
                        if (activity != null) {
                            activity.showLoginDialog();
                        }
                        return;
                    } else {
                        FunctionRegistry.getInstance().callParamFunction("CHANNEL_PLAY_CHANNEL", channel);
                        FunctionRegistry.getInstance().callVoidFunction("HIDE_CHANNEL_MENU");
                    }
                } else {
                    FunctionRegistry.getInstance().callParamFunction("CHANNEL_PLAY_CHANNEL", channel);
                    FunctionRegistry.getInstance().callVoidFunction("HIDE_CHANNEL_MENU");
                }
            }

            @Override
            public void onForwardPay() {
                FunctionRegistry.getInstance().callVoidFunction("CHANNEL_FORWARD_PAY");
                // After the registry call, the fragment's own onForwardPay hook runs; it is empty
                // in this class, so a subclass can override it to add behaviour.
                EpgMenuFragment.this.onForwardPay();
            }

            @Override
            public void onSelfBuild() {
                showSelfBuildDialog();
            }

            @Override
            public void onForwardPayDialog(String url) {
                FunctionRegistry.getInstance().callParamFunction("FORWARD_PAY_DIALOG", url);
            }

            @Override
            public void onPromotionTip() {
                showPromotionTipDialog();
            }
        });
        view = epgMenuView;
        // The view's key listener returns true for every key it receives, consuming it.
        view.setOnKeyListener((View.OnKeyListener) (v, keyCode, event) -> {
            return true;
        });
        // The event is observed on the main thread because the handler dismisses a dialog. Nulling
        // the field makes the next showPromotionTipDialog build a fresh instance.
        promoExitSubscription = EventBus.getInstance().toObservable(PromoExitEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe((Action1<PromoExitEvent>)
                (o) -> {
                    if (promotionTipDialog != null) {
                        promotionTipDialog.dismiss();
                        promotionTipDialog = null;
                    }
                });
        return view;
    }

    public void dismissEpgMenu() {
        if (epgMenuView != null) {
            epgMenuView.dismissMenu();
        }
    }

    /**
     * Only stores the values. Nothing reaches the view until pushMenuData runs, on creation or
     * when the fragment is shown again.
     */
    public void setMenuData(String categoryName, String sourceTag, String sourceTitle, String channelName, List<Category> categories, Channel currentChannel, boolean vodStarted, int parentIndex, List<Channel> channelList, boolean isVodMode, int channelPosition) {
        this.categoryName = categoryName;
        this.sourceTag = sourceTag;
        this.sourceTitle = sourceTitle;
        this.channelName = channelName;
        this.categories = categories;
        this.currentChannel = currentChannel;
        this.vodStarted = vodStarted;
        this.parentIndex = parentIndex;
        this.channelList = channelList;
        this.isVodMode = isVodMode;
        this.channelPosition = channelPosition;
    }

    public void setSourceInfo(String sourceUrl, String sourceName, String sourceDesc, String sourceExtra) {
        this.sourceUrl = sourceUrl;
        this.sourceName = sourceName;
        this.sourceDesc = sourceDesc;
        this.sourceExtra = sourceExtra;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown with a view present, the view gets the latest stored data and then refreshes.
        // When hidden, a NoOpHolder event is posted on the bus before the view hides its child
        // fragments.
        if (!hidden && epgMenuView != null) {
            pushMenuData();
            epgMenuView.refreshMenu();
        } else if (hidden) {
            EventBus.getInstance().post(new NoOpHolder());
            epgMenuView.hideFragments();
        }
        super.onHiddenChanged(hidden);
    }

    public void onForwardPay(){

    }
}
