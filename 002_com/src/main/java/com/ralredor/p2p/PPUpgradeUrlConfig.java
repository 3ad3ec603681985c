/*
 * Reads the upgrade_url entry of the plugin_upgrade_url preference store, which P2PManager_2
 * passes to the service as the upgrade_url extra.
 */
package com.ralredor.p2p;

import android.content.Context;

import com.belviza.common.PreferenceStore;

public class PPUpgradeUrlConfig {

    private static final String PREF_NAME = "plugin_upgrade_url";

    private PreferenceStore prefs;

    public PPUpgradeUrlConfig(Context ctx) {
        openPrefs(ctx);
    }

    private void openPrefs(Context ctx) {
        prefs = new PreferenceStore(ctx, PREF_NAME);
    }

    public String getUpgradeUrl() {
        return prefs != null ? prefs.getString("upgrade_url") : "";
    }
}
