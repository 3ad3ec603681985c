/*
 * Startup screen that checks the WRITE_EXTERNAL_STORAGE permission before calling initPresenters.
 * If the permission is already granted, the call happens at once; otherwise it happens in
 * onRequestPermissionsResult after the user allows it. A denial shows only a toast, so
 * initPresenters is not called. onCreate then reads the store's config flag into configEnabled and
 * applies the 1920-wide AutoSize density.
 */
package com.brivetor.colobo.live;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tv.core.utils.AppDataStore;

import app.config.AppConstants;
import me.jessyan.autosize.AutoSizeCompat;

public class LaunchActivity extends LiveActivity {
    /** The store config's first-run value, read once the permission request has been made. */
    private boolean configEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyPasswordSettings();
        // Defaults to false when the key has never been stored.
        configEnabled = AppDataStore.getInstance().getBoolean(AppConstants.googleConfigInitValue, false);
        AutoSizeCompat.autoConvertDensityBaseOnWidth(getResources(), 1920.0F);
    }

    // Asks for storage permission, or goes on directly when it is already granted
    private void applyPasswordSettings() {
        // An exception in this block is only printed, and onCreate carries on with the next steps.
        try {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // True after the user has denied the request before, so a toast explains why the
                // request comes again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (getToastView() != null) {
                        getToastView().show("请开通相关权限，否则无法正常使用本应用！");
                    } else {
                        getToastView().show("请同意相关权限，否则无法正常使用本应用");
                    }
                }
                // Request code 1 must match the case handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                initPresenters();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults, which Android delivers when the request is interrupted,
                // counts as a denial just like an explicit refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initPresenters();
                } else {
                    getToastView().show("请同意相关权限，否则无法正常使用本应用");
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
