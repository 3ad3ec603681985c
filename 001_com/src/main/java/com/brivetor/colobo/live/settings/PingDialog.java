/*
 * Shows a dialog with the IP address stored under "ipinfo" and the ping result handed in by the
 * caller. newInstance applies the full-screen dialog theme, onCreateView inflates the layout and
 * keeps its text view, and onActivityCreated writes the text once. So setPingInfo must be called
 * before the dialog is shown; a later call changes nothing on screen.
 */
package com.brivetor.colobo.live.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.InputDialogBase;
import com.tv.core.utils.AppDataStore;

public class PingDialog extends InputDialogBase {
    public static String TAG = "PingDialog";
    private TextView pingText;
    private String pingInfo;

    public static PingDialog newInstance() {
        PingDialog dialog = new PingDialog();
        dialog.setStyle(0, R.style.ExitFullScreenDialogTheme);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_ping,container,false);
        pingText = view.findViewById(R.id.tv_ping);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String ip = AppDataStore.getInstance().getString("ipinfo","");
        StringBuilder builder = new StringBuilder();
        // If the stored IP or the ping info is empty, the layout's own text stays.
        if(!TextUtils.isEmpty(ip)  && pingText != null){
            if(!TextUtils.isEmpty(pingInfo)){
                // The doubled line break leaves a blank line between the IP line and the ping
                // line.
                builder.append("IP:   " +ip).append("\r\n").append("\r\n").append("Ping信息:   " + pingInfo).append("\r\n");
                pingText.setText(builder);
            }
        }
    }

    public void setPingInfo(String pingInfo) {
        this.pingInfo = pingInfo;
    }
}
