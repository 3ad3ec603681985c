/*
 * Runs a personal-center screen with a left menu of five titles and a content area where five
 * fragments are stacked in the same container, only one visible at a time. onCreate reads the
 * starting tab from the "index" extra and builds the menu adapter. It then calls setupFragments,
 * which reuses fragments found by tag or creates new ones, adds them and shows the starting tab.
 * Focusing or clicking a menu item calls showTab, which shows one fragment and hides the other
 * four. bindFocusListeners lets fragments send focus back to the menu, and two EventBus
 * subscriptions close the page on a finish or logout event.
 */
package com.brivetor.colobo.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.callback.BaseEvent;
import com.brivetor.colobo.live.adapter.PersonAdapter;
import com.brivetor.colobo.live.event.FinishPageEvent;
import com.brivetor.colobo.live.personal.DiyChannelFragment;
import com.brivetor.colobo.live.personal.PersonalFragment;
import com.brivetor.colobo.live.login.SettingsFragment;
import com.brivetor.colobo.live.login.ShareFragment;
import com.brivetor.colobo.live.settings.ToastView;
import com.brivetor.colobo.live.vod.ActiveFragment;
import com.tv.core.main.AppManager;
import com.tv.core.utils.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 个人中心页面
 */
public class PersonalActivity extends BaseActivity  {

    private ImageView backIcon;
    private TextView backText;
    private VerticalGridView menuList;
    /**
     * Title positions match the cases in showTab: 0 account, 1 notices, 2 multi-device sharing, 3
     * self-built channels, 4 settings.
     */
    private List<String> menuTitles;

    /**
     * Last position shown by showTab. onCreate seeds it from the "index" extra, and
     * setupFragments resets values of 5 or more to 0. A negative value matches no case in showTab,
     * so the displayed fragment does not change.
     */
    private int tabIndex =0;

    /**
     * The five fragment fields are filled by setupFragments, from the FragmentManager by tag or
     * else by createFragments; showTab expects all five to be non-null.
     */
    private PersonalFragment accountFragment;  //账户信息
    private ActiveFragment noticeFragment; //运营公告
    private ShareFragment shareFragment; //多设备共享
    private DiyChannelFragment channelFragment; //自建频道
    private SettingsFragment settingsFragment; //系统设置

    private ToastView toast;
    /**
     * Set on item focus and on item click; the key intercept reads it to decide whether D-pad up
     * leaves the menu for the exit row.
     */
    private int currentIndex;   // 记录当前选中的菜单索引



    /**
     * Rebuilt as a new list on each call, so the adapter receives whatever list exists when
     * onCreate passes it.
     */
    private void initMenuTitles() {
        menuTitles = new ArrayList<>();
        menuTitles.add("账户信息");
        menuTitles.add("运营公告");
        menuTitles.add("多设备共享");
        menuTitles.add("管理自建频道");
        menuTitles.add("系统设置");

    }

    /**
     * 绑定各 Fragment 的回调，将焦点交回左侧菜单。
     */
    private void bindFocusListeners() {
        // Each callback moves focus to menuList, so pressing left at a fragment's edge returns to
        // the menu. Each fragment is checked for null because this only works after setupFragments
        // has filled the fields.
        if (noticeFragment != null) {
            noticeFragment.setLeftEdgeListener(new com.brivetor.colobo.live.vod.ActiveFragment.ActiveLeftEdgeListener() {
                @Override
                public void onLeftEdge() {
                    menuList.requestFocus();
                }
            });
        }

        if (accountFragment != null) {
            accountFragment.setLeftKeyListener(new PersonalFragment.OnLeftKeyListener() {
                @Override
                public void onLeftKey() {
                    menuList.requestFocus();
                }
            });
        }

        if (settingsFragment != null) {
            settingsFragment.setOnFocusRequestListener(new SettingsFragment.OnFocusRequestListener() {
                @Override
                public void onFocusRequest() {
                    menuList.requestFocus();
                }
            });
        }

        if (channelFragment != null) {
            channelFragment.setLeftKeyListener(new DiyChannelFragment.OnLeftKeyListener() {
                @Override
                public void onLeftKey() {
                    menuList.requestFocus();
                }
            });
        }

    }

    /**
     * Creates only the fields that are still null, so showTab can call it on every tab change
     * without replacing instances that are already added.
     */
    private void createFragments() {
        if (accountFragment == null) {
            accountFragment = new PersonalFragment();
        }

        if (noticeFragment == null) {
            noticeFragment = new ActiveFragment();
        }

        if (shareFragment == null) {
            shareFragment = new ShareFragment();
        }


        if (channelFragment == null) {
            channelFragment = new DiyChannelFragment();
        }

        if (settingsFragment == null) {
            settingsFragment = new SettingsFragment();
        }


    }


    /**
     * Fragments are looked up by their class simple name first, the same tag used in the add calls
     * below. After the activity is recreated, the FragmentManager's restored fragments are reused
     * instead of a second copy being added. The isAdded checks skip any fragment that is already
     * attached.
     */
    private void setupFragments() {
        FragmentManager fm = getSupportFragmentManager();
        accountFragment = (PersonalFragment) fm.findFragmentByTag(PersonalFragment.class.getSimpleName());
        noticeFragment = (ActiveFragment) fm.findFragmentByTag(ActiveFragment.class.getSimpleName());
        shareFragment = (ShareFragment) fm.findFragmentByTag(ShareFragment.class.getSimpleName());
        channelFragment = (DiyChannelFragment) fm.findFragmentByTag(DiyChannelFragment.class.getSimpleName());
        settingsFragment = (SettingsFragment) fm.findFragmentByTag(SettingsFragment.class.getSimpleName());
        createFragments();
        FragmentTransaction transaction = fm.beginTransaction();
        if (!accountFragment.isAdded()) transaction.add(R.id.fl_content, accountFragment, PersonalFragment.class.getSimpleName());
        if (!noticeFragment.isAdded()) transaction.add(R.id.fl_content, noticeFragment, ActiveFragment.class.getSimpleName());
        if (!shareFragment.isAdded()) transaction.add(R.id.fl_content, shareFragment, ShareFragment.class.getSimpleName());
        if (!channelFragment.isAdded()) transaction.add(R.id.fl_content, channelFragment, DiyChannelFragment.class.getSimpleName());
        if (!settingsFragment.isAdded()) transaction.add(R.id.fl_content, settingsFragment, SettingsFragment.class.getSimpleName());

        // This add transaction is committed before the show/hide transaction in showTab, so the
        // pending transactions run in that order.
        transaction.commit();

        // Clamps only the upper end. For example, start(context, 7) gives tabIndex 7, which
        // becomes 0 and opens the account tab. Negative values are left as they are.
        if (tabIndex >= 5) {
            tabIndex = 0;
        }

        showTab(tabIndex);
    }

    // 订阅关闭页面事件
    public void subscribeFinishEvent() {
        // Receives FinishPageEvent on the main thread and closes this page. The subscription is
        // kept in the inherited subscriptions list.
        Subscription sub = EventBus.getInstance().toObservable(FinishPageEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    finish();
                });
        subscriptions.add(sub);
    }

    // 订阅退出登录事件
    public void subscribeLogoutEvent() {
        // Shows the logout toast, if one exists, before finishing, so the toast is created from
        // this activity just before it closes.
        Subscription sub = EventBus.getInstance().toObservable(BaseEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (toast != null) {
                        toast.show("退出登录成功");
                    }
                    finish();
                });
        subscriptions.add(sub);
    }

    @Override
    public Resources getResources() {
        // Scales density on every resource request so that layouts are sized against a
        // 1920-unit-wide design. A failure is only printed, and the unscaled resources are
        // returned.
        try {
            AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 1920f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both indexes start from the extra, and they default to 0 when it is absent.
        currentIndex = tabIndex = getIntent().getIntExtra("index", 0);

        toast = new ToastView(this);
        initMenuTitles();
        LinearLayout linearLayout = findViewById(R.id.ll_exit);
        menuList = findViewById(R.id.recycler);
        backText = findViewById(R.id.tv_back);
        backIcon = findViewById(R.id.im_back);
        // While the exit row has focus it shows white text, the selected icon and a background.
        // When it loses focus it reverts to back_color, the unselected icon and no background.
        linearLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    backText.setTextColor(getResources().getColor(R.color.white));
                    backIcon.setImageResource(R.drawable.icon_back);
                    linearLayout.setBackground(getResources().getDrawable(R.drawable.personal_left_select_bg));
                } else {
                    backText.setTextColor(getResources().getColor(R.color.back_color));
                    backIcon.setImageResource(R.drawable.icon_back_noselect);

                    linearLayout.setBackground(null);
                }
            }
        });

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalActivity.this.finish();
            }
        });

        // 设置适配器
        final PersonAdapter adapter = new PersonAdapter(PersonalActivity.this, menuTitles);

        // Gets the raw extra value, before setupFragments clamps tabIndex.
        adapter.setSelectedPosition(tabIndex);

        menuList.setAdapter(adapter);

        // Focusing an item switches the tab immediately, so moving through the menu with the D-pad
        // changes the content without a click.
        adapter.setOnItemFocusListener(new PersonAdapter.PersonFocusListener() {
            @Override
            public void onItemFocusChange(View itemView, RecyclerView.ViewHolder holder, int position, boolean hasFocus) {
                if (hasFocus) {
                    currentIndex = position;
                    showTab(position);
                    adapter.updateColor(holder, true, true);
                } else {
                    // When an item loses focus it keeps the selected color only if it is still the
                    // grid's selected position.
                    adapter.updateColor(holder, (position != menuList.getSelectedPosition()) ? false : true, false);
                }
            }
        });
        // Clicking also switches the tab. For non-box users, the highlight background moves from
        // the holder the adapter reports as focused to the clicked holder.
        adapter.setOnItemClickListener(new PersonAdapter.PersonClickListener() {

            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                showTab(position);
                currentIndex = position;
                if (!AppManager.getInstance().isBoxUser()) {
                    adapter.updateBackground(adapter.getFocusedHolder(), false);
                    adapter.updateBackground(holder, true);
                }
            }
        });


        // Only a DPAD_UP key-down while item 0 is current is consumed: it moves focus to the exit
        // row. Returning false passes every other key to the grid's own navigation.
        menuList.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
            @Override
            public boolean onInterceptKeyEvent(KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        if(currentIndex==0){
                            linearLayout.requestFocus();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // Runs after onCreate returns and the grid has laid out. By then setupFragments has
        // clamped tabIndex, so start(context, 9) selects item 0 here.
        menuList.post(new Runnable() {
            @Override
            public void run() {
                menuList.setSelectedPosition(tabIndex);
                menuList.requestFocus();

                if (!AppManager.getInstance().isBoxUser()) {
                    adapter.updateBackground(adapter.getFocusedHolder(), true);
                }
            }
        });


        // Must run before bindFocusListeners, which only attaches callbacks to fragment fields
        // that are already set.
        setupFragments();

        bindFocusListeners();

        subscribeLogoutEvent();

        subscribeFinishEvent();


    }



    //展示对应的fragment
    private void showTab(int position) {
        // Updated after the transaction, so tabIndex keeps its old value if the transaction throws.
        try {
            // Recreates any null field so that the show and hide calls below receive instances.
            createFragments();
            // Each case passes the chosen fragment to e and the other four to c in one
            // transaction. Any exception is caught and logged, leaving the previous fragment on
            // screen.
            switch (position) {
                case 0:
                    FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                    transaction1.show(accountFragment);
                    transaction1.hide(noticeFragment);
                    transaction1.hide(shareFragment);
                    transaction1.hide(channelFragment);
                    transaction1.hide(settingsFragment);
                    transaction1.commit();
                    break;
                case 1:
                    FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                    transaction2.show(noticeFragment);
                    transaction2.hide(accountFragment);
                    transaction2.hide(shareFragment);
                    transaction2.hide(channelFragment);
                    transaction2.hide(settingsFragment);
                    transaction2.commit();
                    break;
                case 2:
                    FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
                    transaction3.show(shareFragment);
                    transaction3.hide(noticeFragment);
                    transaction3.hide(accountFragment);
                    transaction3.hide(channelFragment);
                    transaction3.hide(settingsFragment);
                    transaction3.commit();
                    break;
                case 3:
                    FragmentTransaction transaction7 = getSupportFragmentManager().beginTransaction();
                    transaction7.show(channelFragment);
                    transaction7.hide(noticeFragment);
                    transaction7.hide(shareFragment);
                    transaction7.hide(accountFragment);
                    transaction7.hide(settingsFragment);
                    transaction7.commit();
                    break;
                case 4:
                    FragmentTransaction transaction8 = getSupportFragmentManager().beginTransaction();
                    transaction8.show(settingsFragment);
                    transaction8.hide(noticeFragment);
                    transaction8.hide(shareFragment);
                    transaction8.hide(channelFragment);
                    transaction8.hide(accountFragment);
                    transaction8.commit();
                    break;
            }
            // Assigned even when position matched no case, so tabIndex can hold a value outside 0
            // to 4.
            tabIndex = position;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * The index picks the starting tab; start(context, 4) opens on system settings.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra("index", index);

        context.startActivity(intent);
    }


}
