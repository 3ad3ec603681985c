package com.tv.core.utils;

import android.app.Activity;
import android.os.AsyncTask;

import app.live.presenter.UpdatePresenter;

/** Runs the update check from a background task, for the config mode that asks for it. */
public class ConfigTask extends AsyncTask<Void, Void, Void> {
    private final UpdatePresenter updatePresenter;

    public ConfigTask(Activity activity, UpdatePresenter updatePresenter) {
        this.updatePresenter = updatePresenter;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        updatePresenter.checkUpdate();
    }
}
