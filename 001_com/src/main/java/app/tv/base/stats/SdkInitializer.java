package app.tv.base.stats;

import android.app.Application;

import app.tv.base.data.cache.ChannelCache;
import app.tv.base.data.cache.StreamCache;

import com.tv.core.main.AppManager;
import com.tv.core.utils.Analytics;
import com.tv.core.utils.Logger;

/**
 * Base start-up of the data layer (the channel and stream disk caches) and the SDK event track,
 * which goes to the analytics connection.
 */
public class SdkInitializer {
    public static void init(Application app) {
        ChannelCache.getInstance().init(app);
        StreamCache.getInstance().init(app);
    }

    public static void track(String event, String value) {
        Analytics analytics = AppManager.getInstance().getConnection();
        if (analytics != null) {
            analytics.reportEvent(event, value);
        } else {
            Logger.debug("SdkInitializer", event + " " + value);
        }
    }
}
