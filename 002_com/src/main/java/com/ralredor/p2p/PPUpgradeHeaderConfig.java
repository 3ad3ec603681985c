/*
 * Reads every entry of the plugin_upgrade_header preference store; P2PManager_2 sends the
 * resulting map to the service as the headers extra.
 */
package com.ralredor.p2p;

import android.content.Context;

import com.belviza.common.PreferenceStore;

import java.util.Map;

public class PPUpgradeHeaderConfig {

    private static final String PREF_NAME = "plugin_upgrade_header";

    private PreferenceStore prefs;

    public PPUpgradeHeaderConfig(Context ctx) {
        openPrefs(ctx);
    }

    private void openPrefs(Context ctx) {
        prefs = new PreferenceStore(ctx, PREF_NAME);
    }

    public Map<String,?> getAll() {
        return prefs != null ? prefs.getAll() : null;
    }
}
