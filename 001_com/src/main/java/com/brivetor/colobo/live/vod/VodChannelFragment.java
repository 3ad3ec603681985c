/*
 * Shows a three-column grid of VOD channels that grows page by page as focus moves toward its end.
 * The first page of 60, requested with type 0, is fetched 300 ms after the view is inflated, right
 * after the adapter is created. Each page is fetched through an OkHttp call wrapped in an Rx
 * Observable that emits a parsed ExispodeBean, or null on failure, and its items are appended to
 * channels on the main thread. pageNumber, pageChannels and loadingMore form the paging state:
 * focus near the loaded end advances pageNumber, and a failed load rolls it back. Clicks, stored
 * play indexes and restoreFocus work as in the category grid, except that the host fallback is
 * onCategoryChange(1).
 */
package com.brivetor.colobo.live.vod;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.FunctionRegistry;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.BaseLiveFragment;
import com.brivetor.colobo.live.adapter.ChannelAdapter2;
import com.brivetor.colobo.live.cursor.ItemSelectionListener;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.Channel;
import com.tv.core.service.data.model.ExispodeBean;
import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.HttpEngine;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.ImageLoader;
import com.tv.core.utils.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VodChannelFragment extends BaseLiveFragment {


    /**
     * Host callbacks: an item gained focus, a channel was clicked, focus should move to another
     * category (restoreFocus always passes 1), or the item at position 0 was selected.
     */
    public interface ChannelListener {
        void onFocusGained();
        void onChannelPlay(Channel channel);
        void onCategoryChange(int index);
        void onFirstItemKey();
    }

    public VodChannelFragment() {
        // Scroll listener that pauses image loading while scrolling; it is never attached.
        new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.resume(VodChannelFragment.this);
                } else {
                    ImageLoader.pause(VodChannelFragment.this);
                }
            }
        };
    }

    private VerticalGridView gridView;
    private ChannelListener listener;
    private ChannelAdapter2 adapter;
    private List<Channel> channels = new ArrayList<>();

    private int playIndex = 0;
    private int selectedPosition;
    /**
     * Fixed at 2 and stored as vodParentIndex on every click.
     */
    private int categoryIndex = 2;
    private LinearLayout emptyView;
    /**
     * Set when focus requests another page. A failed load that finds it set undoes the page
     * increment and clears it.
     */
    private boolean loadingMore;

    private int pageSize = 60;
    /**
     * Last page received. A size equal to pageSize means more pages may follow.
     */
    private List<Channel> pageChannels = new ArrayList<>();
    /**
     * One-based page counter; the request offset is (pageNumber - 1) * pageSize.
     */
    private int pageNumber = 1;
    private int previousCount = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_vod, container, false);
        gridView = rootView.findViewById(R.id.recycler);
        emptyView = rootView.findViewById(R.id.ll_empty);
        gridView.setColumnWidth((int) getResources().getDimension(R.dimen.p_310));
        gridView.setNumColumns(3);
        // The adapter is created before the first request, so the first page always finds an
        // adapter to refresh.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupAdapter();
                loadChannels((pageNumber - 1) * pageSize, pageSize, 0);
            }
        },300);
        return rootView;
    }

    public void setupAdapter() {

        // Shares the channels list with the adapter at construction, and later pages are appended
        // to this same list.
        adapter = new ChannelAdapter2(context, channels, this);
        gridView.setAdapter(adapter);

        adapter.setFocusListener(new ChannelAdapter2.ChannelFocusListener() {
            @Override
            public void onItemFocus(View view, int position, boolean hasFocus) {

                if (hasFocus) {

                    if (listener != null) {
                        listener.onFocusGained();

                    }
                    // Load the next page when focus nears the end of the loaded items
                    if (position > Math.max(0, pageNumber * pageSize - 12) && pageChannels.size() == pageSize) {
                        pageNumber++;
                        loadingMore = true;
                        loadChannels((pageNumber - 1) * pageSize, pageSize, 0);
                    }

                }

            }
        });

        adapter.setClickListener(new ChannelAdapter2.ChannelClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                // Recorded before the checks below so restoreFocus can return here.
                selectedPosition = position;

                if (channels == null || channels.size() == 0) {
                    return;
                }
                Channel ch = channels.get(position);
                if (ch == null) {
                    return;
                }
                playIndex = 0;
                try {
                    // Reads the name-keyed saved value and takes its second comma field as the
                    // play index. Any failure leaves it at 0.
                    String playIndexString = AppDataStore.getInstance().getString(ch.getName(), "");
                    if (!TextUtils.isEmpty(playIndexString)) {
                        String[] playIndexList = playIndexString.split(",");
                        playIndex = Integer.parseInt(playIndexList[1]);
                    }
                } catch (Exception e) {
                    playIndex = 0;
                }
                // Both values are set before the host is told to play.
                AppDataStore.getInstance().putInt("vodParentIndex", categoryIndex);
                FunctionRegistry.getInstance().callParamFunction("SET_VOD_PLAY_INDEX", playIndex);
                if (listener != null) {
                    listener.onChannelPlay(ch);
                }
                if (!TextUtils.isEmpty(AppManager.getInstance().getToken())) {
                    FunctionRegistry.getInstance().callVoidFunction("IS_SHOW_VOD_GUAIDE");
                }

            }
        });

        adapter.setNavListener(new ItemSelectionListener() {
            @Override
            public boolean onItemSelected(View view, RecyclerView.ViewHolder holder, int position) {



                // Handle position 0 - this will be called when item at position 0 is selected
                if (position == 0) {

                    if (listener != null) {
                        listener.onFirstItemKey();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Refocuses the last clicked item after layout. If the list is empty or the view cannot be
     * found, it asks the host to switch to category 1.
     */
    public void restoreFocus() {
        if (gridView == null) {
            return;
        }

        gridView.post(() -> {
            if (channels == null || channels.size() == 0) {
                if (listener != null) {
                    listener.onCategoryChange(1);
                }
                return;
            }

            if (gridView.getLayoutManager() != null && selectedPosition >= 0) {
                // The scroll and the lookup happen in separate posted passes, because the target
                // view is only bound once the scroll has been laid out.
                gridView.getLayoutManager().scrollToPosition(selectedPosition);

                gridView.post(() -> {
                    View view = gridView.getLayoutManager() == null ? null
                            : gridView.getLayoutManager().findViewByPosition(selectedPosition);
                    if (view != null) {
                        view.requestFocus();
                    } else {
                        if (listener != null) {
                            listener.onCategoryChange(1);
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onCategoryChange(1);
                }
            }
        });
    }



    /**
     * Requests one page and appends it. Network failure, a missing body or a parse exception emit
     * null. onError has no handling.
     */
    public void loadChannels(final int offset, final int pageSize, int type) {

        Observable.create(new Observable.OnSubscribe<ExispodeBean>() {
                    @Override
                    public void call(Subscriber<? super ExispodeBean> subscriber) {

                        Request request = ApiManager.getInstance().buildVodPageListRequest(offset, pageSize, type);

                        HttpEngine.getInstance().enqueue(request, new Callback() {

                            @Override
                            public void onFailure(Call call, IOException e) {
                                subscriber.onNext(null);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    if (response.body() != null) {

                                        ExispodeBean data = JsonParser.getInstance().fromJson(response.body().string(), ExispodeBean.class);
                                        subscriber.onNext(data);
                                    } else {
                                        subscriber.onNext(null);
                                    }
                                } catch (Exception e) {
                                    // Handle any exceptions
                                    e.printStackTrace();
                                    subscriber.onNext(null);
                                }

                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ExispodeBean>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(ExispodeBean data) {

                        // A failed request made by focus paging gives back its page number. For
                        // example, pageNumber 2 returns to 1, so a later focus past 48 retries
                        // offset 60.
                        if (data == null || data.getErrCode() != 0) {
                            if (loadingMore) {
                                pageNumber--;
                                loadingMore = false;
                            }
                        }
                        if (null != data) {
                            if (data.getErrCode() == 0) {
                                // Replaces the last page, which the focus check reads to decide
                                // whether more pages may exist.
                                pageChannels = data.getData();

                                if (pageChannels != null && pageChannels.size() > 0) {


                                    // The view update and the append run in a later main-thread
                                    // message posted to the grid, not directly inside onNext.
                                    gridView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            emptyView.setVisibility(View.GONE);
                                            gridView.setVisibility(View.VISIBLE);

                                            // Size before the append is the insert start. For
                                            // example, 60 loaded plus a page of 60 gives
                                            // notifyItemRangeInserted(60, 60).
                                            previousCount = channels.size();
                                            channels.addAll(pageChannels);

                                            if (adapter != null) {
                                                // Equal sizes mean this was the first page into an
                                                // empty list, so the list is reset. Otherwise only
                                                // the new range is inserted, for example
                                                // notifyItemRangeInserted(60, 60) for a second full page.
                                                if (channels.size() != pageChannels.size()) {
                                                    adapter.notifyItemRangeInserted(previousCount, channels.size() - previousCount);
                                                } else {
                                                    adapter.setData(channels);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }

                                        }
                                    });






                                } else {
                                    // An empty successful page shows the empty view only when
                                    // nothing has been loaded yet. Otherwise the existing items
                                    // stay visible.
                                    if (channels == null || channels.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        gridView.setVisibility(View.GONE);


                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });


    }




    @Override
    public void onHiddenChanged(boolean isDialogShowing) {
        super.onHiddenChanged(isDialogShowing);
    }

    /**
     * Callbacks are optional; every use checks for null first.
     */
    public void setListener(ChannelListener listener) {
        this.listener = listener;
    }
}
