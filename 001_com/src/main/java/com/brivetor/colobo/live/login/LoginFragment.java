package com.brivetor.colobo.live.login;

import androidx.fragment.app.Fragment;

/**
 * Shell of the channel menu's login page; its content comes with the account screens.
 */
public class LoginFragment extends Fragment {
}
