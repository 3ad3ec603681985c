/*
 * Shows a grid of VOD channels for whichever category index the host selects, and reports focus,
 * clicks and focus restoration back to the host through CategoryListener. selectCategory records
 * the index, clears the current list and starts one of two loads. Index 0 requests one page of 60
 * through loadChannels, and index 2 requests a single list through loadCategories. Each load wraps
 * an OkHttp enqueue in an Rx Observable that emits a parsed ExispodeBean, or null on any failure,
 * and handles it on the main thread by filling channels, updating the adapter and toggling the
 * empty view. The adapter is created 300 ms after the view is inflated. Clicks store the last
 * position, which restoreFocus later scrolls back to.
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

public class VodCategoryFragment extends BaseLiveFragment {

    /**
     * Callbacks to the host: a grid item gained focus, a channel was clicked, focus could not be
     * put back on an item (the current category index is passed), or the item at position 0 was
     * selected.
     */
    public interface CategoryListener {
        void onFocusGained();
        void onChannelPlay(Channel channel);
        void onPositionRestore(int categoryIndex);
        void onFirstItemKey();
    }

    public VodCategoryFragment() {
        // Scroll listener that pauses image loading while scrolling; it is never attached.
        new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.resume(VodCategoryFragment.this);
                } else {
                    ImageLoader.pause(VodCategoryFragment.this);
                }
            }
        };
    }

    private VerticalGridView gridView;
    private CategoryListener listener;
    private ChannelAdapter2 adapter;
    private List<Channel> channels = new ArrayList<>();

    private LinearLayout emptyView;
    private int playIndex = 0;
    /**
     * Last clicked position, used by restoreFocus. It starts at 0 and is set even when the click
     * is then ignored.
     */
    private int selectedPosition;

    /**
     * Set by selectCategory. Responses from loadCategories are applied only while it equals 2, and
     * a click stores it as vodParentIndex.
     */
    private int categoryIndex = 0;

    /**
     * Fetches a whole list through buildVodLikeRequest and shows it. A network failure, a missing
     * body or a parse exception all emit null, so the subscriber treats every failure in onNext as
     * an empty result. The source never calls onCompleted.
     */
    public void loadCategories() {

        Observable.create(new Observable.OnSubscribe<ExispodeBean>() {
            @Override
            public void call(Subscriber<? super ExispodeBean> subscriber) {

                // Runs on the io scheduler because of subscribeOn. The OkHttp callback then emits
                // from OkHttp's thread, and observeOn hands onNext to the main thread.
                Request request = ApiManager.getInstance().buildVodLikeRequest();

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
            public void onNext(ExispodeBean exispodeBean) {
                // A response that arrives after the user has switched to another category is
                // dropped here, so it never overwrites the newer category's views.
                if (categoryIndex != 2) {
                    return;
                }
                if (null != exispodeBean && exispodeBean.getErrCode() == 0) {

                    // Replaces the channels reference with the response list, so later clicks and
                    // restoreFocus read this list. The adapter receives it through setData.
                    channels = exispodeBean.getData();
                    if (channels != null && channels.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);

                        if (adapter != null) {
                            adapter.setData(channels);    // update existing adapter's data
                            adapter.notifyDataSetChanged();            // notify change
                        }

                        // The stored channel set is rebuilt to match this response: it is cleared
                        // first, then each channel is saved in response order.
                        AppDataStore.getInstance().clearChannels();
                        for (Channel c : channels) {
                            AppDataStore.getInstance().saveChannel(c);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }
                } else {
                    // A null bean or a non-zero error code shows the empty view in place of the
                    // grid.
                    emptyView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                emptyView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Inflates the grid and empty view. Adapter creation is posted 300 ms later on the grid, so
     * any load that finishes before then finds adapter still null and skips its notify calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_vod, container, false);
        gridView = rootView.findViewById(R.id.recycler);

        gridView.setColumnWidth((int) getResources().getDimension(R.dimen.p_310));

        emptyView = rootView.findViewById(R.id.ll_empty);
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupAdapter();
            }
        },300);
        return rootView;
    }

    /**
     * Builds a ChannelAdapter2 over the current channels list, with context taken from
     * BaseLiveFragment, and attaches the focus, click and navigation listeners.
     */
    public void setupAdapter() {
        if(context != null) {
            adapter = new ChannelAdapter2(context, channels, this);
        }
        gridView.setAdapter(adapter);

        adapter.setFocusListener(new ChannelAdapter2.ChannelFocusListener() {
            @Override
            public void onItemFocus(View view, int position, boolean hasFocus) {

                // Only focus gains are reported; focus losses are ignored.
                if (hasFocus && listener != null) {
                    listener.onFocusGained();
                }

            }
        });

        adapter.setClickListener(new ChannelAdapter2.ChannelClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                // Stored before the checks below, so restoreFocus targets this position even when
                // the click does nothing.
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
                    // The saved value for a channel is keyed by its name and split on commas, and
                    // its second field becomes the play index. For example, "3,5" gives 5. A
                    // missing value keeps 0, and a one-field or non-numeric value falls to the
                    // catch and also gives 0.
                    String playIndexString = AppDataStore.getInstance().getString(ch.getName(), "");
                    if (!TextUtils.isEmpty(playIndexString)) {
                        String[] playIndexList = playIndexString.split(",");
                        playIndex = Integer.parseInt(playIndexList[1]);
                    }
                } catch (Exception e) {
                    playIndex = 0;
                }
                // The parent index and the play index are both set before onChannelPlay is called.
                AppDataStore.getInstance().putInt("vodParentIndex", categoryIndex);
                FunctionRegistry.getInstance().callParamFunction("SET_VOD_PLAY_INDEX", playIndex);
                if (listener != null) {
                    listener.onChannelPlay(ch);
                }
                // The guide function is called only when AppManager holds a non-empty token.
                if (!TextUtils.isEmpty(AppManager.getInstance().getToken())) {
                    FunctionRegistry.getInstance().callVoidFunction("IS_SHOW_VOD_GUAIDE");
                }
            }
        });

        // Selecting the first item notifies the listener
        adapter.setNavListener(new ItemSelectionListener() {
            @Override
            public boolean onItemSelected(View view, RecyclerView.ViewHolder holder, int position) {
                if (position == 0 && listener != null) {
                    listener.onFirstItemKey();
                }
                return false;
            }
        });
    }


    /**
     * Puts focus back on the last clicked item, or tells the host through onPositionRestore when
     * that cannot be done. The work is posted so it runs after pending layout passes.
     */
    public void restoreFocus() {
        if (gridView == null) {
            return;
        }

        gridView.post(() -> {
            // With nothing loaded there is no item to focus, so the host is told right away.
            if (channels == null || channels.size() == 0) {
                if (listener != null) {
                    listener.onPositionRestore(categoryIndex);
                }
                return;
            }

            if (gridView.getLayoutManager() != null && selectedPosition >= 0) {
                // The target view may not exist until the scroll has been laid out, so the lookup
                // is posted again. If the view is still null after that pass, the host is told
                // instead.
                gridView.getLayoutManager().scrollToPosition(selectedPosition);

                gridView.post(() -> {
                    View view = gridView.getLayoutManager() == null ? null
                            : gridView.getLayoutManager().findViewByPosition(selectedPosition);
                    if (view != null) {
                        view.requestFocus();
                    } else {
                        if (listener != null) {
                            listener.onPositionRestore(categoryIndex);
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onPositionRestore(categoryIndex);
                }
            }
        });
    }

    /**
     * Always makes the grid visible and hides the empty view first, then starts the load for the
     * index. Only 0 and 2 start a load. Any other index only records the index and resets those
     * views.
     */
    public void selectCategory(int categoryIndex) {
        this.categoryIndex = categoryIndex;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (gridView != null) {
            gridView.setVisibility(View.VISIBLE);
        }

        if (categoryIndex == 0) {

            // Paging restarts at the first page.
            pageNumber = 1;
            if (channels == null) {
                channels = new ArrayList<>();
            } else {
                // The list is cleared in place and the adapter notified, so the grid empties
                // before the new page arrives.
                channels.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            if (pageChannels == null) {
                pageChannels = new ArrayList<>();
            } else {
                pageChannels.clear();
            }
            // With pageNumber 1 and pageSize 60 the offset is (1 - 1) * 60 = 0, so the first 60
            // items are requested with type 2.
            loadChannels((pageNumber - 1) * pageSize, pageSize, 2);

        } else if (categoryIndex == 2) {

            if (channels == null) {
                channels = new ArrayList<>();
            } else {
                channels.clear();
            }

            loadCategories();


        }
    }

    /**
     * Number of items requested per page.
     */
    private int pageSize = 60;
    /**
     * The most recent page received, kept apart from the accumulated channels.
     */
    private List<Channel> pageChannels = new ArrayList<>();
    private int pageNumber = 1;
    private int previousCount = 0;


    /**
     * Appends one page to channels. Errors show the empty view only while channels is empty.
     */
    public void loadChannels(final int offset, final int pageSize, int type) {

        // Builds the page request on the io scheduler. Every failure is emitted as null, in the
        // same shape as loadCategories.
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
                        // A failure with nothing loaded shows the empty view. If earlier pages are
                        // already shown, a failure leaves the grid as it is.
                        if ((null == data || data.getErrCode() != 0) && (channels == null || channels.isEmpty())) {
                            emptyView.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        }

                        if (null != data) {
                            if (data.getErrCode() == 0) {
                                // pageChannels is replaced by this page before it is appended to
                                // channels.
                                pageChannels = data.getData();

                                if (pageChannels != null && pageChannels.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    gridView.setVisibility(View.VISIBLE);


                                    // The size is taken before appending, so notifyItemRangeInserted gets the
                                    // start and the count. For example, 60 loaded plus a page of
                                    // 60 gives notifyItemRangeInserted(60, 60).
                                    previousCount = channels.size();
                                    channels.addAll(pageChannels);

                                    if (adapter != null) {
                                        // Equal sizes mean channels was empty before the append,
                                        // so the adapter is given the list again and fully
                                        // refreshed. Otherwise only the newly added range is
                                        // announced.
                                        if (channels.size() != pageChannels.size()) {
                                            adapter.notifyItemRangeInserted(previousCount, channels.size() - previousCount);
                                        } else {
                                            adapter.setData(channels);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }


                                } else {
                                    // A successful but empty page shows the empty view even if
                                    // earlier pages are already loaded.
                                    emptyView.setVisibility(View.VISIBLE);
                                    gridView.setVisibility(View.GONE);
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
     * May be left unset; every callback checks listener for null before calling it.
     */
    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }
}
