package com.brivetor.colobo.live;

import androidx.fragment.app.DialogFragment;

import app.bridge.FunctionRegistry;

/**
 * Base of the app's full-screen dialogs. LiveActivity hands each dialog the shared function
 * registry after registering the functions the dialog may call.
 */
public class BaseDialog extends DialogFragment {
    protected FunctionRegistry functionRegistry;

    public void setFunctionRegistry(FunctionRegistry registry) {
        this.functionRegistry = registry;
    }
}
