package com.brivetor.colobo.live.login;

import androidx.fragment.app.Fragment;

/**
 * Shell of the settings page (personal centre and channel menu); its content comes with the
 * personal centre. The page shows either the system settings or the account management.
 */
public class SettingsFragment extends Fragment {
    private boolean showSettings;
    private OnFocusRequestListener focusRequestListener;

    public interface OnFocusRequestListener {
        void onFocusRequest();
    }

    public void setOnFocusRequestListener(OnFocusRequestListener listener) {
        this.focusRequestListener = listener;
    }

    /** true: the system settings; false: the account management. */
    public void showSettings(boolean showSettings) {
        this.showSettings = showSettings;
    }
}
