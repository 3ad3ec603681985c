/*
 * Turns the update server's JSON reply into an AppUpdateInfo for the update engine. When errcode
 * is 0, it reads the data object of the first entry in the actions array. A non-empty msg there
 * means no update; otherwise the fields are copied and the prompt decision comes from
 * UpdateHelper.shouldShowUpdate with the stored Context. Any other errcode or a JSONException
 * gives null.
 */
package com.tv.core.upgrade;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralredor.update.UpdateException;
import com.ralredor.update.UpdateInfo;
import com.ralredor.update.UpdateParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateParser implements UpdateParser {

    /**
     * Kept only for the preference lookup inside shouldShowUpdate.
     */
    private Context context;

    public AppUpdateParser(Context context) {
        this.context = context;
    }

    @Override
    public UpdateInfo parse(String json) throws UpdateException {
        Log.d("AppUpdateParser", "App update info : " + json);
        try {
            // Expected shape: {"errcode":0,"actions":[{"data":{...}}]}; a missing errcode, actions
            // or data throws JSONException, which is caught below and gives null.
            JSONObject jsonObject = new JSONObject(json);
            int errooCode = jsonObject.getInt("errcode");
            if (errooCode == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("actions");
                // Only the first action is read, and an empty array throws JSONException, which
                // also gives null.
                JSONObject item = jsonArray.getJSONObject(0);
                JSONObject data = item.getJSONObject("data");

                AppUpdateInfo updateInfo = new AppUpdateInfo();

                // optString, optLong, optInt and optBoolean return "", 0 or false for absent keys,
                // so missing fields here never throw.
                String empty = data.optString("msg");
                if (!TextUtils.isEmpty(empty)) {
                    updateInfo.setMsg(empty);
                    updateInfo.setEnMsg(data.optString("enMsg"));
                    updateInfo.setShouldUpdate(false);
                }else {
                    updateInfo.setEnglishMsg(data.optString("englishMsg"));
                    updateInfo.setMd5(data.optString("fileMd5"));
                    updateInfo.setFileSize(data.optLong("fileSize"));
                    updateInfo.setForceUpdate(data.optBoolean("forceUpdate"));
                    updateInfo.setMessage(data.optString("message"));
                    updateInfo.setUrl(data.optString("url"));
                    updateInfo.setVersionCode(data.optInt("versionCode"));
                    updateInfo.setVersion(data.optString("version"));
                    updateInfo.setMarketUpdate(data.optBoolean("marketUpdate"));
                    updateInfo.setDangbeiMarketUrl(data.optString("dangbeiMarketUrl"));
                    updateInfo.setUpdateNow(data.optString("updateNow"));
                    updateInfo.setUpdateLater(data.optString("updateLater"));
                    updateInfo.setUpdateForce(data.optString("updateForce"));
                    updateInfo.setAutoDownload(data.optBoolean("autoDownload"));
                    //根据历史版本号，设置是否应该提醒更新
                    if (UpdateHelper.shouldShowUpdate(context, updateInfo)) {
                        updateInfo.setShouldUpdate(true);
                    } else {
                        updateInfo.setShouldUpdate(false);
                    }
                }
                return updateInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached for a nonzero errcode or malformed JSON; this method never throws
        // UpdateException itself.
        return null;
    }
}
