/*
 * Base fragment that saves its attached context in three fields and forwards loading-dialog calls
 * to its host activity. That host must be an ApActivity.
 */
package com.dranerel.commonbusinesslib.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;

/**
 * Base of the app's fragments, hosted by an ApActivity whose loading dialog they use.
 */
public class ApFragment extends Fragment {
    protected Context context;
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        mContext = context;
        mActivity = getActivity();
    }

    /**
     * The cast throws ClassCastException when the host is not an ApActivity, and getActivity is
     * null once the fragment is detached.
     */
    public void showLoading(String message) {
        ((ApActivity) getActivity()).showLoading(message);
    }

    public void hideLoading() {
        ((ApActivity) getActivity()).hideLoading();
    }
}
