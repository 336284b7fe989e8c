package com.selvadex.tenghui.onepay.base;

import android.support.v4.app.Fragment;

/**
 * Common parent of the app's fragments.
 */
public class TimedRefreshFragment extends Fragment {
}
