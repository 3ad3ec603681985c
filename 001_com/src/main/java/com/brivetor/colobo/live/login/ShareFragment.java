package com.brivetor.colobo.live.login;

import androidx.fragment.app.Fragment;

/**
 * Shell of the device-sharing page (personal centre and channel menu); its content comes with the
 * personal centre.
 */
public class ShareFragment extends Fragment {
}
