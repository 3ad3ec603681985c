/*
 * Manages update files in a download folder under the app's internal files directory.
 * buildFilePath names each file fileName__versionCode. deleteOldFiles reads that suffix back and
 * removes files older than the version just reported, or every file when the download URL is
 * empty.
 */
package com.ralredor.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

class UpdateFileManager {

    /**
     * Permissions are set only when the folder is first created: readable and executable by
     * everyone, writable only by the owner.
     */
    private static File getDownloadDir(Context context) {
        File file = new File(context.getFilesDir(), "download");
        if(!file.exists()) {
            file.mkdirs();
            file.setReadable(true, false);
            file.setWritable(true, true);
            file.setExecutable(true, false);
        }
        return file;
    }

    static void deleteOldFiles(Context context, UpdateInfo info) {
        if(info == null) {
            return;
        }

        Log.i("UpdateFileDelete", "start delete:");
        try {
            File dir = getDownloadDir(context);

            if(dir == null || !dir.exists() || !dir.isDirectory()) {
                return;
            }
            File[] files = dir.listFiles();
            if (files == null || files.length <= 0) return;
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if(file == null) continue;
                if(!file.exists()) continue;
                if(!file.isFile()) continue;

                if(TextUtils.isEmpty(info.getDownloadUrl())) {
                    Log.i("UpdateFileDelete", "最新版本");
                    //不需要下载，删除所有
                    file.delete();
                } else {
                    int version = -1;
                    if(!TextUtils.isEmpty(file.getName())) {
                        // The text after the last "__" is the version. For example, "app.apk__12"
                        // gives 12 and is deleted when info's version is 13, but kept at 12 or
                        // above. A name without "__" keeps -1 and is deleted.
                        String[] builderArr = file.getName().split("__");
                        if(builderArr != null && builderArr.length >= 2) {
                            // A suffix that is not a number throws here; the outer catch logs it
                            // and the remaining files are not checked.
                            version = Integer.parseInt(builderArr[builderArr.length - 1]);
                        }
                    }

                    if(version == -1 || version < info.getVersionCode()) {
                        Log.i("UpdateFileDelete", "delete:"+version + ":" +info.getVersionCode());
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("UpdateFileDelete", "file delete", e );
        }
    }

    static String buildFilePath(Context context, String fileName, int tailSymbol) {
        File dir = getDownloadDir(context);
        String path = dir.getAbsolutePath() + File.separator + fileName + "__" + tailSymbol;
        try {
            String base = dir.getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Comparing canonical paths rejects names that leave the folder. For example, fileName
            // "../a" with version 3 resolves to files/a__3, which is not under files/download.
            if (!target.startsWith(base + File.separator)) {
                Log.w("UpdateFileManager", "Invalid file name: " + fileName);
                return null;
            }
        } catch (IOException e) {
            Log.e("UpdateFileManager", "resolve file path", e);
            return null;
        }
        return path;
    }

}
