/*
 * Drives the startup screen. checkData checks the network, then on one worker thread starts the
 * stream parser, builds the channel categories and picks the channel to open first, reporting each
 * step to a SplashView and an optional LoadingListener. loadChannelData builds the categories in a
 * fixed order: a favourites category first, then the server's groups, then a self-built category.
 * It also fills the allChannels field, which loadLastChannel then searches. The parser's callback
 * sets started, and whether it has fired by then decides if the first stream is pre-parsed. Most
 * view callbacks therefore arrive off the main thread, except errors sent through netFailHandler.
 */
package app.live.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.media.parser.core.ParseResult;
import app.media.parser.core.ParserListener;
import app.media.parser.core.ParserManager;
import app.tv.base.data.cache.StreamCache;

import com.ralredor.tvcore.R;
import com.ralredor.tvcore.channel.model.ChannelListResponse.ChannelGroup;
import com.ralredor.tvcore.stream.model.StreamResponse;
import com.google.gson.Gson;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.ChannelDataLoader;
import com.tv.core.service.data.HotDataLoader;
import com.tv.core.service.data.ScreenHomeDataLoader;
import com.tv.core.service.data.StreamLoader;
import com.tv.core.service.data.model.Category;
import com.tv.core.service.data.model.Channel;
import com.tv.core.service.data.model.CollectBean;
import com.tv.core.service.data.model.CollectDataLoader;
import com.tv.core.service.data.model.ExispodeBean;
import com.tv.core.service.data.model.HotBean;
import com.tv.core.service.data.model.SelfBeanData;
import com.tv.core.service.net.RequestHeaders;
import com.tv.core.service.play.PlaySettings;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.CacheCleaner;
import com.tv.core.utils.Logger;
import com.tv.core.utils.MacUtils;
import com.tv.core.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 处理启动页面的数据显示
 */
public class SplashPresenter extends SplashPlaceholder {

    private static String TAG = "SplashPresenter:";
    public SplashView view;
    List<String> favoriteIds;
    List<Channel> favoriteChannels;
    private Activity activity;
    /**
     * Counted down in the parser callback and again after the channels reach the view; it starts
     * at 4.
     */
    private final CountDownLatch startupLatch = new CountDownLatch(4);
    /**
     * Set when loadLastChannel finds the saved channel by both id and category id.
     */
    private boolean channelFound = false;
    /**
     * Stays true unless the stored subscription matches an unexpired schedule entry; while true,
     * the stored subscription is cleared.
     */
    private boolean subscribeEmpty = true;
    private Channel subscribeChannel;
    /**
     * Unexpired schedule entries with times turned into milliseconds; left unchanged when the
     * schedule loader returns null, and passed to the view as it is.
     */
    private List<Channel> subscribeList;
    private LoadingListener loadingListener = null;
    private List<Channel> allChannels;
    private List<Channel> matchedChannels;
    /**
     * Written from the parser's callback and read on the worker thread, hence volatile.
     */
    private volatile boolean started;
    /**
     * Bound to the main looper, so the worker thread can report a failed channel load and have the
     * error shown on the UI thread.
     */
    private Handler netFailHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AppManager.getInstance().getConnection().reportEvent("EVENT_NET_FAIL", "NO NET");
            view.showError(activity.getString(R.string.exception_network));
        }
    };


    /**
     * The activity is read from the view once here and reused for every loader, string lookup and
     * parser setup.
     */
    public SplashPresenter(SplashView view) {
        this.view = view;
        this.activity = view.getActivity();
        this.started = false;
    }

    /**
     * 加载频道数据并交给界面
     */
    private void loadChannelData() {
        // Runs on the worker thread started by checkData; each loader's start() returns its data
        // directly.
        HotBean hotBean = new HotDataLoader(activity).start();
        CollectBean collectBean = new CollectDataLoader(activity).start();
        favoriteIds = new ArrayList<String>();
        // favoriteIds comes only from the first collect entry; a missing or empty collect result
        // leaves the empty list. It can become null if that entry has no favourites, a case the
        // hot-list step handles.
        if (collectBean != null && collectBean.getData() != null && collectBean.getData().size() > 0) {
            favoriteIds = collectBean.getData().get(0).getFavorites();
            if (collectBean.getData().size() == 2 && collectBean.getData().get(1).getFavorites() != null) {
                collectBean.getData().get(1).getFavorites();
            }
        }
        // Raw cast to a list of ChannelGroup; null here means the load failed, which is handled
        // after the subscription step.
        List<ChannelGroup> data = (List) new ChannelDataLoader(activity).start();

        ExispodeBean exispodeBean = new ScreenHomeDataLoader(activity).start();
        if (exispodeBean != null) {
            subscribeList = new ArrayList<>();
            List<Channel> exispodeChannels = exispodeBean.getData();
            if (exispodeChannels != null && exispodeChannels.size() != 0) {
                // The saved subscription is a Channel stored as JSON under "subscribe"; a parse
                // failure only prints the trace and leaves subscribeChannel unchanged.
                String json = AppDataStore.getInstance().getString("subscribe", "");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        subscribeChannel = new Gson().fromJson(json, Channel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                for (Channel c : exispodeChannels) {
                    //预告过期了
                    if (c.getEndTime() <= c.getCurrentTime()) {
                        continue;
                    }
                    // Schedule times arrive in seconds. Each becomes milliseconds shifted by the
                    // gap between the entry's currentTime and the device clock. For example,
                    // currentTime 1000 s with the device at 990000 ms gives a gap of 10000, so a
                    // start of 1060 s becomes 1070000 ms.
                    long c_timeDiff = c.getCurrentTime() * 1000L - System.currentTimeMillis();
                    c.setStartTime(c.getStartTime() * 1000L + c_timeDiff);
                    c.setEndTime(c_timeDiff + c.getEndTime() * 1000L);
                    c.setCurrentTime(System.currentTimeMillis());
                    c.setSubscribe(true);
                    subscribeList.add(c);
                    // A match by id with the stored subscription marks that subscription as still
                    // valid.
                    if (subscribeChannel != null && !TextUtils.isEmpty(subscribeChannel.getId())) {
                        if (subscribeChannel.getId().equals(c.getId())) {
                            subscribeEmpty = false;
                        }
                    }
                }
            }
        }

        // With no unexpired match the stored subscription is cleared. Otherwise, if its start time
        // is not after its stored current time, vodParentIndex is set to 1 and isShowScreenRoom to
        // true.
        if (subscribeEmpty) {
            AppDataStore.getInstance().putString("subscribe", "");
        }else {
            if (subscribeChannel != null && subscribeChannel.getStartTime() <= subscribeChannel.getCurrentTime()) {
                AppDataStore.getInstance().putInt("vodParentIndex", 1);
                AppDataStore.getInstance().putBoolean("isShowScreenRoom", true);
            }
        }


        // A failed channel load posts to netFailHandler and returns before onChannelsLoaded and
        // the latch count-down; allChannels keeps its earlier value, which is null on a first run.
        if (data == null) {
            Logger.warn("checkChannelData data is null");
            netFailHandler.sendEmptyMessage(0);
            return;
        }

        List<Category> category = new ArrayList<Category>();
        // Favourites category with the fixed id 88888. It is inserted at index 0 only after the
        // hot-list step, so category.get(0) in that step still refers to the first server group.
        Category favCate = new Category();
        favCate.setName("我的收藏");
        favCate.setId(88888);
        favCate.setType("tvlive_favorite");

        for (ChannelGroup cell : data) {
            // A group that is null or has no channels gets no category.
            if (cell == null || cell.getChannels().isEmpty()) {
                continue;
            }
            Category cate = Category.getCategoryFromChannelGroup(cell, favoriteIds);
            Logger.warn("cell:" + cate.getName());
            category.add(cate);
        }
        List<Channel> localChannel = AppDataStore.getInstance().getLocalChannels();

        allChannels = new ArrayList<Channel>();
        matchedChannels = new ArrayList<Channel>();


        // The hot list replaces the first server group's channels only when it has more than 10
        // entries; otherwise the group channels are just collected.
        if (hotBean != null && hotBean.getData() != null && hotBean.getData().size() > 10) {
            // Here allChannels only feeds the hot-list lookup; it is rebuilt from all categories
            // near the end of the method.
            for (Category cate : category) {
                List<Channel> channels = cate.getChannels();
                if (channels != null && !channels.isEmpty()) {
                    allChannels.addAll(channels);
                }
            }

            for (String str : hotBean.getData()) {
                // Each hot entry has the form id&&number; for example, "abc&&12" matches the
                // channel with id abc and number 12. Entries that don't split into exactly two
                // parts are skipped, and only the first matching channel is taken.
                String[] s = str.split("&&");
                String id = s[0];
                String num = s.length == 2 ? s[1] : null;
                //符合条件
                if (s.length == 2) {
                    for (Channel ch : allChannels) {
                        //符合条件
                        if (num.equals("" + ch.getNum()) && id.equals(ch.getId())) {
                            // A copy with selected fields is made, so the fav flag set below
                            // leaves the channel objects in the server categories untouched.
                            Channel tmp = new Channel();
                            tmp.setId(ch.getId());
                            tmp.setName(ch.getName());
                            tmp.setVip(ch.isVip());
                            tmp.setNum(ch.getNum());
                            tmp.setMediaType(ch.getMediaType());
                            tmp.setCategoryID(ch.getCategoryID());
                            matchedChannels.add(tmp);
                            break;
                        }
                    }
                }
            }
            favoriteChannels = new ArrayList<>();
            // With no favourites, the matched list is used as it is. Otherwise each matched
            // channel's fav flag ends true if any favourite id equals its channel number as text,
            // and false if none does.
            if (favoriteIds == null || favoriteIds.size() == 0) {
                favoriteChannels = matchedChannels;
            } else {
                for (Channel ch : matchedChannels) {
                    for (String s : favoriteIds) {
                        //符合条件
                        if (s.equals("" + ch.getNum())) {
                            ch.setFav(true);
                            break;
                        }
                        ch.setFav(false);
                    }
                    favoriteChannels.add(ch);
                }
            }
            category.get(0).setChannels(favoriteChannels);
        } else {
            for (Category cate : category) {
                List<Channel> channels = cate.getChannels();
                if (channels != null && !channels.isEmpty()) {
                    allChannels.addAll(channels);
                }
            }
        }

        // Locally stored channels fill the favourites category; when there are none, its channel
        // list stays as the new Category holds it.
        if (localChannel != null && !localChannel.isEmpty()) {
            favCate.setChannels(localChannel);
        }
        category.add(0, favCate);
        //这里处理自建频道
        SelfBeanData selfBeanData = AppDataStore.getInstance().getSelfData();
        // Each stored self-built channel is registered again with AppDataStore, and added to
        // favourites if flagged; the self category below reads them back through getSelfChannels.
        if (selfBeanData != null) {
            for (Channel c : selfBeanData.getData()) {
                allChannels.add(c);
                AppDataStore.getInstance().addSelfChannel(c);
                if (c.isFav()) {
                    AppDataStore.getInstance().addFavorite(c);
                }
            }
        }

        // Self-built category with the fixed id 99999, always added last.
        Category selfCategory = new Category();
        selfCategory.setName("自建频道");
        selfCategory.setId(99999);
        selfCategory.setChannels(AppDataStore.getInstance().getSelfChannels());
        category.add(selfCategory);

        // Rebuilds allChannels in category order, favourites first and self-built last, skipping
        // categories whose list is null; onChannelsLoaded is then called on the worker thread.
        if (!category.isEmpty()) {
            allChannels = new ArrayList<>();
            for (Category cate : category) {
                if (cate.getChannels() == null) {
                    continue;
                }
                allChannels.addAll(cate.getChannels());
            }
            view.onChannelsLoaded(category, allChannels, subscribeList);
            startupLatch.countDown();

        } else {
            Log.d(TAG, "channel频道解析失败");
            Logger.warn("频道解析失败!");
        }
    }


    /**
     * 后台处理
     */
    private void startWorker() {

        // CacheCleaner.clean runs on its own thread, alongside the loading thread, with no
        // ordering between the two.
        new Thread() {
            @Override
            public void run() {
                CacheCleaner.clean();
            }
        }.start();
    }

    /**
     * The loading UI and the network check run on the calling thread. With no network it reports
     * the event, shows the error and starts neither thread. Otherwise the worker runs startUp,
     * loadChannelData, loadLastChannel and onReadyToPlay in that order, so allChannels is filled
     * before it is searched. onReadyToPlay is reached even after a failed load, because
     * loadChannelData returns early and loadLastChannel catches its own exceptions.
     */
    public void checkData() {
        Logger.info(TAG, "checkData");
        view.showStartLoading();
        if (loadingListener != null) {
            loadingListener.showLoadingMessage("开始加载...");
        }
        if (!MacUtils.isNetworkAvailable(activity)) {
            AppManager.getInstance().getConnection().reportEvent("EVENT_NET_FAIL", "NO NET");
            view.showError(activity.getString(R.string.exception_network));
            Logger.info(TAG, "网络异常");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                startUp("");
                // LoadingListener messages from here on are sent from the worker thread.
                if (loadingListener != null) {
                    loadingListener.showLoadingMessage("正在加载数据...");
                }
                loadChannelData();
                loadLastChannel(allChannels);
                if (loadingListener != null) {
                    loadingListener.showLoadingMessage("即将进入播放...");
                }
                view.onReadyToPlay();
            }
        }.start();
        startWorker();
    }

    /**
     * Builds parser headers from the activity and starts the parser. Its callback sets started and
     * counts the latch down, but nothing here waits for it, so loading goes on at once.
     */
    private void startUp(String m) {
        ParserManager.getInstance().init(RequestHeaders.buildHeaders(activity));
        ParserManager.getInstance().start(activity, new ParserListener() {
            @Override
            public void onParsed(int code) {
                started = true;
                startupLatch.countDown();
                Logger.debug(TAG, "startUp OK:" + code);
            }
        });
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Picks the first channel to open: the saved channel if both its id and its category id match
     * an entry, else the first entry of allChannels. For example, a saved id that is listed only
     * under another category falls back to allChannels.get(0). A null or empty list throws inside
     * the try, which is logged and ends the method without a view callback.
     */
    private void loadLastChannel(List<Channel> allChannels) {
        Logger.info(TAG, "loadLastChannel");
        try {
            PlaySettings.getInstance().init(activity);
            StreamCache.getInstance().init(activity);
            String channelId = AppManager.getInstance().getLastChannelId();
            int categoryId = AppManager.getInstance().getLastCateId();
            Logger.warn("channelId:" + channelId);
            ParseResult result = null;
            Channel lastChannel = null;
            if (!TextUtils.isEmpty(channelId)) {
                for (Channel ch : allChannels) {
                    if (channelId.equals(ch.getId())) {
                        if (categoryId == ch.getCategoryID()) {
                            lastChannel = ch;
                            channelFound = true;
                            break;
                        }
                    }
                }
                if (!channelFound && allChannels != null) {
                    lastChannel = allChannels.get(0);
                }
            } else {
                // 第一次装完软件
                lastChannel = allChannels.get(0);
            }
            if (lastChannel == null)
                return;
            // Only user types 1 and 3 may open a VIP channel; any other value gets
            // showVipRequired, and no stream is fetched.
            int userType = AppDataStore.getInstance().getInt("KEY_USER");
            if (lastChannel.isVip() && userType != 3 && userType != 1) {
                view.showVipRequired();
                return;
            }
            // A fresh stream answer is preferred and the cache is the fallback; whichever is used
            // is written back to the cache.
            StreamResponse data = new StreamLoader(activity).start(lastChannel.getId());
            // data为null时使用缓存
            if (data == null) {
                data = StreamCache.getInstance().get(lastChannel.getId());
            }
            if (data == null) {
                return;
            }
            StreamCache.getInstance().put(lastChannel.getId(), data);

            // Pre-parses only if the parser has already reported; otherwise result stays null and
            // the view gets the channel alone. The saved stream index for this channel name picks
            // the entry; an out-of-range index or a parse failure is logged and leaves result
            // null.
            if (started) {
                List<StreamResponse.Stream> volumeUrls = data.getData().getStreamsList();
                if (volumeUrls != null && volumeUrls.size() > 0) {
                    try {
                        int index_last = AppDataStore.getInstance().getChannelIndex(lastChannel.getName());
                        StreamResponse.Stream streamUrl = volumeUrls.get(index_last);
                        result = ParserManager.getInstance().parse(streamUrl.getUrl());
                        Logger.debug(TAG, "预加载: index=" + index_last + " url=" + result.getUrl());
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }

            view.onChannelReady(lastChannel, result);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * onChannelsLoaded, onChannelReady, showVipRequired and onReadyToPlay are called from the
     * worker thread. showStartLoading runs on the calling thread, and showError runs there or
     * through the main-thread handler.
     */
    public interface SplashView {

        void showStartLoading();

        void onChannelReady(Channel startChannel, ParseResult result);

        void onChannelsLoaded(List<Category> categories,
                              List<Channel> allChannels, List<Channel> subscribeList);

        void hideLoading();

        void showError(String tips);

        void showVipRequired();

        void onReadyToPlay();

        Activity getActivity();
    }

    /**
     * Optional; set before checkData to receive progress text, which after the first message
     * arrives from the worker thread.
     */
    public interface LoadingListener {

        void showLoadingMessage(String message);
    }

}
