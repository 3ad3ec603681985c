package app.tv.base.data.cache;

import android.content.Context;

import com.ralredor.tvcore.channel.model.ChannelListResponse;
import com.tv.core.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disk cache of the channel list reply: one file per key under <cache dir>/channels, written as
 * the reply's protobuf bytes and read back with its parser. A missing or broken file loads null.
 */
public class ChannelCache {
    private static final ChannelCache instance = new ChannelCache();

    private File dir;

    public static ChannelCache getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (dir == null) {
            dir = new File(context.getCacheDir(), "channels");
            dir.mkdirs();
        }
    }

    public synchronized ChannelListResponse load(String key) {
        File file = dir == null ? null : new File(dir, key);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return ChannelListResponse.parseFrom(in);
        } catch (Exception e) {
            Logger.printException(e);
            return null;
        }
    }

    public synchronized void save(String key, ChannelListResponse response) {
        if (dir == null || response == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(response.toByteArray());
        } catch (Exception e) {
            Logger.printException(e);
        }
    }
}
