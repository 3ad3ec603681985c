package app.tv.base.data.cache;

import android.content.Context;

import com.ralredor.tvcore.stream.model.StreamResponse;
import com.tv.core.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disk cache of each channel's stream reply, one file per channel id under <cache dir>/streams,
 * written as the reply's protobuf bytes. Before init, or for an unknown id, get returns null.
 */
public class StreamCache {
    private static final StreamCache instance = new StreamCache();

    private File dir;

    public static StreamCache getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (dir == null) {
            dir = new File(context.getCacheDir(), "streams");
            dir.mkdirs();
        }
    }

    public synchronized StreamResponse get(String channelId) {
        File file = dir == null ? null : new File(dir, channelId);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return StreamResponse.parseFrom(in);
        } catch (Exception e) {
            Logger.printException(e);
            return null;
        }
    }

    public synchronized void put(String channelId, StreamResponse response) {
        if (dir == null || response == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, channelId))) {
            out.write(response.toByteArray());
        } catch (Exception e) {
            Logger.printException(e);
        }
    }
}
