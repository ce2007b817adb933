package com.welbevan.onekey;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * Called by MainActivity on the shown fragment when another tab is chosen.
     */
    public void onTabChange() {
    }
}
