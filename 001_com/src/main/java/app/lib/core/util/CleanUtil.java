package app.lib.core.util;

import java.io.Closeable;
import java.io.IOException;

public class CleanUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
