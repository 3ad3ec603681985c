package com.brivetor.colobo.live;

import android.content.Context;

import com.brivetor.colobo.live.player.ChannelMenuView;
import com.brivetor.colobo.live.player.LiveView;
import com.brivetor.colobo.live.widget.DownLoadView;
import com.brivetor.colobo.live.settings.ForceUpdateView;
import com.brivetor.colobo.live.settings.SetPopupWindowView;
import com.brivetor.colobo.live.update.UpdateView;
import com.brivetor.colobo.live.widget.SplashView;
import com.tv.core.view.IDownloadView;
import com.tv.core.view.IEpgMenuView;
import com.tv.core.view.IForceUpdateView;
import com.tv.core.view.ILiveView;
import com.tv.core.view.ISettingsView;
import com.tv.core.view.ISplashView;
import com.tv.core.view.IUpdateView;
import com.tv.core.view.MainView;

/**
 * Supplies this app's concrete view for each interface the core requests. Every call builds a new
 * instance for the given context and nothing is cached, so callers must keep the views they need.
 */
public class LiveViewFactory implements MainView {

    @Override
    public ISettingsView createSettingsView(Context context) {
        return new SetPopupWindowView(context);
    }

    @Override
    public IEpgMenuView createEpgMenuView(Context context) {
        return new ChannelMenuView(context);
    }

    @Override
    public ILiveView createLiveView(Context context) {
        return new LiveView(context);
    }

    @Override
    public IForceUpdateView createForceUpdateView(Context context) {
        return new ForceUpdateView(context);
    }

    @Override
    public IDownloadView createDownloadView(Context context) {
        return new DownLoadView(context);
    }

    @Override
    public IUpdateView createUpdateView(Context context) {
        return new UpdateView(context);
    }

    @Override
    public ISplashView createSplashView(Context context) {
        return new SplashView(context);
    }

}
