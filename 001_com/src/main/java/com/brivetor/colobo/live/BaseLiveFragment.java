package com.brivetor.colobo.live;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.bridge.FunctionRegistry;

/**
 * Base of the fragments shown inside the live screen's menus. It keeps the context it is attached
 * to, and LiveActivity hands it the shared function registry after registering the functions the
 * fragment calls.
 */
public class BaseLiveFragment extends Fragment {
    protected Context context;
    protected FunctionRegistry functionRegistry;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void setFunctionRegistry(FunctionRegistry registry) {
        this.functionRegistry = registry;
    }
}
