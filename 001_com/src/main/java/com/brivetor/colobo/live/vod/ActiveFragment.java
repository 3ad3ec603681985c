/*
 * Shows a grid of notice items fetched from the server and acts on the item the user clicks.
 * onCreateView builds the grid and ActiveAdapter. loadActiveList then fetches the list on an
 * OkHttp callback and hands it to the main thread, where a successful response replaces the
 * adapter's items. A click is routed by the prefix of the item's extras string: a screening-room
 * event, the login or pay page, or a channel-group text event. Selecting the first item calls the
 * left-edge listener so the host can take focus, and finishHost closes the host activity unless it
 * is LiveActivity.
 */
package com.brivetor.colobo.live.vod;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.BaseActivity;
import com.brivetor.colobo.live.BaseLiveFragment;
import com.brivetor.colobo.live.LiveActivity;
import com.brivetor.colobo.live.LoginActivity;
import com.brivetor.colobo.live.PayProductActivity;
import com.brivetor.colobo.live.adapter.ActiveAdapter;
import com.brivetor.colobo.live.cursor.ItemSelectionListener;
import com.brivetor.colobo.live.events.ScreenRoomEvent;
import com.brivetor.colobo.live.events.TextHolder;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.ActiveBean;
import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.HttpEngine;
import com.tv.core.utils.Analytics;
import com.tv.core.utils.EventBus;
import com.tv.core.utils.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActiveFragment extends BaseLiveFragment {
    private VerticalGridView gridView;
    private Analytics analytics;
    /**
     * Created in onCreateView before loadActiveList runs, because the result callback writes into
     * it.
     */
    private ActiveAdapter adapter;
    /**
     * Host activity, cast in onCreateView and null until then; every use in the click handler
     * checks it for null first.
     */
    private BaseActivity activity;
    /**
     * Optional, and read at selection time, so it can be set before or after the view is created.
     */
    private ActiveLeftEdgeListener leftEdgeListener;


    /**
     * Requests the notice list once per call. Each outcome of the HTTP callback becomes exactly
     * one onNext: the parsed bean on success, or null when the request fails, the body is missing,
     * or reading or parsing throws. Null stands for every transport or parse failure, and the
     * subscriber acts only on a non-null bean.
     */
    public void loadActiveList(){

        Observable.create(new Observable.OnSubscribe<ActiveBean>() {
            @Override
            public void call(Subscriber<? super ActiveBean> subscriber) {

                Request request = ApiManager.getInstance().buildActiveRequest();
                // enqueue returns at once and the callbacks run later on OkHttp's own thread.
                // subscribeOn(io) only decides where the request is queued, and
                // observeOn(mainThread) is what moves the result onto the UI thread.
                HttpEngine.getInstance().enqueue(request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        subscriber.onNext(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.body() != null) {
                                // string() consumes the body, so it is read only this once.
                                ActiveBean bean = JsonParser.getInstance().fromJson(response.body().string(), ActiveBean.class);
                                subscriber.onNext(bean);

                            } else {
                                subscriber.onNext(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscriber.onNext(null);
                        }

                    }
                });

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ActiveBean>() {
                    @Override
                    public void onNext(ActiveBean s) {
                        // Only errCode 0 counts as success; a null bean or any other code leaves
                        // the grid's current items as they are.
                        if (s != null && s.getErrCode() == 0) {
                            adapter.setItems(s.getData());
                            // The whole list is redrawn because the items are replaced wholesale.
                            adapter.notifyDataSetChanged();

                        }
                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active, container, false);
        analytics = AppManager.getInstance().getConnection();
        // Reported every time the view is created, including when it is recreated after being
        // destroyed.
        analytics.reportEvent("EVENT_ACCESS_NOTICE", "EVENT_ACCESS_NOTICE");
        gridView = view.findViewById(R.id.recycler);
        adapter = new ActiveAdapter(context);
        gridView.setAdapter(adapter);
        // Called after setAdapter so that the adapter exists when the response arrives.
        loadActiveList();
        activity=(BaseActivity) getActivity();

        adapter.setOnItemClickListener(new ActiveAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder item, ActiveBean.DataBean bean, int position) {
                // The click is reported before any checks, so clicks on items that then do nothing
                // are counted too.
                if(analytics!=null){
                    analytics.reportEvent("EVENT_ACCESS_NOTICE_CLICK", "EVENT_ACCESS_NOTICE_CLICK");
                }
                if (bean == null) return;
                // Items without extras are not actionable.
                if (TextUtils.isEmpty(bean.getExtras())) {
                    return;
                }

                // When activity is null, the expiry check is skipped and an expired item falls
                // through to the prefix handling below.
                if (bean.isExpire() && activity != null) {
                    activity.getToastView().show("该活动已过期");
                    return;
                }

                // Prefixes are tested in this order with startsWith. Extras that match none of
                // them do nothing beyond the click report.
                if (bean.getExtras().startsWith("screenroom")) {

                    if (activity != null) {
                        // The host is closed before the event is posted; a LiveActivity host stays
                        // open.
                        finishHost();
                        EventBus.getInstance().post(new ScreenRoomEvent());
                    }
                } else if (bean.getExtras().startsWith("product")) {

                    if (activity != null) {
                        // The host is closed whether or not a login is needed next.
                        finishHost();
                    }
                    // An empty token sends the user to login instead of the pay page.
                    if (TextUtils.isEmpty(AppManager.getInstance().getToken())) {
                        LoginActivity.start(context);
                    } else {
                        // Only pay channels 0 and 30 check the current subscription; any other
                        // channel opens the pay page directly. Example: channel 30 with subType 3
                        // and subProductType 0 shows the second toast and opens nothing. With
                        // activity null the toasts are skipped and the pay page opens.
                        if (AppManager.getInstance().getPayChannel() == 0 ||
                                AppManager.getInstance().getPayChannel() == 30) {
                            if (activity != null &&
                                    AppManager.getInstance().getSubType() == 1 &&
                                    AppManager.getInstance().getSubProductType() == 0) {
                                activity.getToastView().show("您已是超级vip,无需在订阅");
                            } else if (activity != null &&
                                    AppManager.getInstance().getSubType() == 3 &&
                                    AppManager.getInstance().getSubProductType() == 0) {
                                activity.getToastView().show("请到google商店恢复订阅");
                            } else {
                                PayProductActivity.launch(context, false);
                            }
                        } else {
                            PayProductActivity.launch(context, false);
                        }
                    }
                }else if(bean.getExtras().startsWith("category")){
                    try{
                        // The group name is the text after the first '='. For example,
                        // "category=news" posts "news" and "category=a=b" posts "a". Without '='
                        // the array has a single element, so str[1] throws and the catch shows a
                        // toast instead.
                        String[] str=bean.getExtras().split("=");
                        EventBus.getInstance().post(new TextHolder(str[1]));

                    }catch (Exception e1){
                        if(activity!=null){
                            activity.getToastView().show("找不到该频道组");
                        }
                    }
                }

            }
        });

        // leftEdgeListener is read on each selection, so a listener set later still takes effect;
        // positions other than 0 return false.
        adapter.setSelectionListener(new ItemSelectionListener() {
            @Override
            public boolean onItemSelected(View view, RecyclerView.ViewHolder viewHolder, int position) {
                if(position == 0){
                    // 首项时回调 onLeftEdge，返回 true 表示消耗事件
                    if(leftEdgeListener != null){
                        leftEdgeListener.onLeftEdge();
                    }
                    return true;
                }
                return false;
            }
        });
        return view;
    }


    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);

    }

    /**
     * Closes the personal centre that hosts the notices. In the channel menu the host is the live
     * screen, which stays to open the screening room or under the pay page.
     */
    private void finishHost() {
        // Callers check activity for null first; a null activity would fail this instanceof test
        // and then throw on finish().
        if (!(activity instanceof LiveActivity)) {
            activity.finish();
        }
    }

    /**
     * Implemented by the host to take focus back when selection reaches the first item. One
     * listener is held, and each setLeftEdgeListener call replaces it.
     */
    public interface ActiveLeftEdgeListener {
        void onLeftEdge();
    }

    public void setLeftEdgeListener(ActiveLeftEdgeListener listener) {
        this.leftEdgeListener = listener;
    }


}
