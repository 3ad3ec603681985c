package com.brivetor.colobo.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.bridge.FunctionRegistry;

/**
 * Base of the app's full-screen dialogs. LiveActivity hands each dialog the shared function
 * registry after registering the functions the dialog may call.
 */
public class BaseDialog extends DialogFragment {
    protected FunctionRegistry functionRegistry;
    private View contentView;

    public void setFunctionRegistry(FunctionRegistry registry) {
        this.functionRegistry = registry;
    }

    /** The view this dialog shows, for the dialogs that inflate none of their own. */
    public void setContentView(View view) {
        this.contentView = view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentView;
    }
}
