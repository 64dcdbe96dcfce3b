/*
 * Fragment that keeps the Context it was attached to and returns it through getAttachedContext
 * until onDetach clears it.
 */
package com.Rainy.vs.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

public class BaseFragment extends Fragment {

    private Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachContext(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the first non-null context is kept; later calls are ignored until onDetach resets the
     * field to null.
     */
    public void attachContext(Context context) {
        if (this.context == null && context != null) {
            this.context = context;
        }
    }

    /**
     * Returns null before attach and after detach.
     */
    public Context getAttachedContext() {
        return this.context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
