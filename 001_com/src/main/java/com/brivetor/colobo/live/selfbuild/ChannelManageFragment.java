/*
 * Dialog that lists the user's saved custom channels from AppDataStore and lets them be added,
 * edited or deleted. onCreateView builds the buttons and a list view chosen by input mode.
 * onActivityCreated then loads the channels, attaches a MessageAdapter and registers named
 * functions in FunctionRegistry that open the add, tip and edit screens. Row clicks open the
 * editor, while long clicks and the delete-all button open a DiyTipDialog whose confirmation
 * removes channels from both the store and the adapter. A ChannelChangedEvent subscription reloads
 * the list from the store until the dialog is dismissed.
 */
package com.brivetor.colobo.live.selfbuild;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.FunctionRegistry;
import app.bridge.ParamFunction;
import app.bridge.VoidFunction;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.BaseDialog;
import com.brivetor.colobo.live.SelfChannelAddActivity;
import com.brivetor.colobo.live.SelfTvTipActivity;
import com.brivetor.colobo.live.adapter.MessageAdapter;
import com.brivetor.colobo.live.vip.MyRecyclerView;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.Channel;
import com.tv.core.service.data.model.VideoStream;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChannelManageFragment extends BaseDialog implements View.OnFocusChangeListener, View.OnClickListener {

    View rootView;
    private Button allReadButton, deleteAllButton;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    /**
     * Replaced wholesale from AppDataStore on load and on each ChannelChangedEvent.
     */
    private List<Channel> channels = new ArrayList<>();
    /**
     * Held from onActivityCreated until onDismiss, which cancels it and clears the field.
     */
    Subscription subscription;
    DiyTipDialog tipDialog;

    private Channel selectedChannel;
    /**
     * Row the single-delete confirmation acts on; updated on row focus, click and long click.
     */
    private int selectedPosition;
    private ImageView emptyImage;
    private TextView emptyText;


    public static ChannelManageFragment newInstance() {
        ChannelManageFragment settingFragment = new ChannelManageFragment();
        settingFragment.setStyle(0, R.style.ExitFullScreenDialogTheme);
        return settingFragment;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The screens the buttons and rows of this list open.
        FunctionRegistry.getInstance().registerVoidFunction(new VoidFunction("SHOW_SELF_CHANNEL_ADD") {
            @Override
            protected void invoke() {
                SelfChannelAddActivity.start(getContext());
            }
        }).registerVoidFunction(new VoidFunction("SHOW_SELF_TIP") {
            @Override
            protected void invoke() {
                SelfTvTipActivity.start(getContext());
            }
        }).registerParamFunction(new ParamFunction<Channel>("SHOW_SELF_MODIFY") {
            @Override
            protected void invoke(Channel channel) {
                SelfChannelAddActivity.start(getContext(), channel);
            }
        });
        channels = new ArrayList<>();
        channels = AppDataStore.getInstance().getSelfChannels();
        // A null or an empty list from the store both show the placeholder instead of the list.
        if (null != channels && channels.size() > 0) {
            showList();
        } else {
            showEmpty();
        }
        // recyclerView was created in onCreateView, which runs before this method, so it is
        // already set here.
        adapter = new MessageAdapter(getContext(), channels);
        recyclerView.setAdapter(adapter);
        // Tracking focus keeps selectedPosition on the row the user is currently on, not only the
        // last clicked one.
        adapter.setOnMessageFocusListener((holder, position, has) -> selectedPosition = position);


        adapter.setOnMessageActionListener(new MessageAdapter.OnMessageActionListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, Channel message, int position) {
                selectedChannel = message;
                selectedPosition = position;
                // The row is re-read from channels by position and handed to the registered edit
                // screen.
                Channel channel = channels.get(position);
                FunctionRegistry.getInstance().callParamFunction("SHOW_SELF_MODIFY", channel);

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, Channel message, int position) {
                selectedChannel = message;
                selectedPosition = position;
                // Long press asks to delete just this row, with selectedPosition already pointing
                // at it.
                showDeleteTip(0);

            }
        });
        // The handler touches views, so it is moved to the main thread. It repeats the initial
        // reload and list/placeholder toggle, then hands the new list to the adapter and redraws
        // every row.
        subscription = EventBus.getInstance().toObservable(ChannelChangedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe((Action1<ChannelChangedEvent>) event -> {
            channels = AppDataStore.getInstance().getSelfChannels();
            if (null != channels && channels.size() > 0) {
                showList();
            } else {
                showEmpty();
            }
            adapter.setChannels(channels);
            adapter.notifyDataSetChanged();
        });


    }

    /**
     * A new dialog is built on every call, and nothing happens when getContext() returns null. Type 0
     * removes the row at selectedPosition. Type 1 clears the adapter, the view and the store
     * together.
     */
    public void showDeleteTip(int type) {

        if (getContext() != null) {
            tipDialog = new DiyTipDialog(getContext());
            // option is the type given to setup, handed back by DiyTipDialog when the user
            // confirms.
            tipDialog.setup(type, option -> {
                if (option == 0) {
                    // The store entry is removed first, looked up through channels, and then the
                    // same position is dropped from the adapter. For example, with three rows and
                    // position 1 selected, the middle channel leaves both, and two rows remain.
                    AppDataStore.getInstance().removeSelfChannel(channels.get(selectedPosition));
                    adapter.removeChannel(selectedPosition);
                    // Deleting the last remaining row switches to the empty placeholder.
                    if (adapter.getItemCount() == 0) {
                        showEmpty();
                    }
                } else if (option == 1) {
                    // Delete-all does nothing when channels is already null or empty.
                    if (channels != null && channels.size() != 0) {
                        adapter.clearChannels();
                        showEmpty();
                        AppDataStore.getInstance().clearSelfChannels();
                    }
                }
            });
            tipDialog.show();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_allread:
                // Box users get the tip screen instead of the add screen.
                if(AppManager.getInstance().isBoxUser()){
                    FunctionRegistry.getInstance().callVoidFunction("SHOW_SELF_TIP");
                }else {
                    List<VideoStream> streams = new ArrayList<>();
                    Channel channel = new Channel();
                    channel.setName("");
                    VideoStream stream = new VideoStream();
                    streams.add(stream);
                    channel.setStreams(streams);

                    FunctionRegistry.getInstance().callVoidFunction("SHOW_SELF_CHANNEL_ADD");
                }


                break;
            case R.id.bt_all_delete:
                showDeleteTip(1); //删除全部频道
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the reload subscription so later ChannelChangedEvents no longer reach this
        // dialog's views.
        if (null != subscription) subscription.unsubscribe();
        subscription = null;
    }


    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.bt_all_delete:
                if (b) {
                    deleteAllButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    deleteAllButton.setTextColor(getResources().getColor(R.color.cate_fault));
                }
                break;
            case R.id.bt_allread:
                if (b) {
                    allReadButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    allReadButton.setTextColor(getResources().getColor(R.color.cate_fault));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Exactly one of the list or the placeholder is visible; showEmpty below is the mirror of
     * this.
     */
    public void showList() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.layout_diy_manage, container, false);
        allReadButton = rootView.findViewById(R.id.bt_allread);
        deleteAllButton = rootView.findViewById(R.id.bt_all_delete);
        emptyImage = rootView.findViewById(R.id.im_no_message);
        emptyText = rootView.findViewById(R.id.tv_no_message);
        TextView tipText = rootView.findViewById(R.id.tv_op_tip);
        // Non-box users see the phone-specific tip text; box users keep the layout's default.
        if(!AppManager.getInstance().isBoxUser()) {
            tipText.setText(getResources().getString(R.string.diy_phone_tip));
        }

        FrameLayout content = rootView.findViewById(R.id.fl_content);


        // Touch mode uses a leanback VerticalGridView, which lays out its own rows. Other modes
        // use MyRecyclerView with a vertical LinearLayoutManager. Either way, the view fills
        // fl_content.
        if (AppManager.getInstance().isTouchMode()) {
            recyclerView = new VerticalGridView(getContext());
            recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            content.addView(recyclerView);

            // Moving up from the first row returns focus to the add button
            ((VerticalGridView) recyclerView).setOnKeyInterceptListener(event -> {
                // Only a key-down of DPAD_UP while row 0 is selected is consumed; every other key
                // goes on to the grid.
                if (((VerticalGridView) recyclerView).getSelectedPosition() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    allReadButton.requestFocus();
                    return true;
                }
                return false;
            });
        } else {
            recyclerView = new MyRecyclerView(getContext());
            recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            content.addView(recyclerView);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
        }


        allReadButton.setOnFocusChangeListener(this);
        deleteAllButton.setOnFocusChangeListener(this);
        allReadButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        // Initial focus goes to the add button.
        allReadButton.requestFocus();

        return rootView;
    }

    /**
     * Called by DiyTipDialog on confirmation with the type it was set up with: 0 for one row, 1
     * for all.
     */
    public interface OnDeleteListener {
        void onDelete(int type);
    }
}
