/*
 * Abstract host fragment that shows pages inside a container of its own layout, which
 * getContenerViewId names. Subclasses place the first page in initFirstFragment.
 */
package com.evderen.shucheng.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class BaseControlFragment extends BaseFragment {


    protected abstract int getContenerViewId();


    /**
     * Replaces the host container's content through the activity's fragment manager. No back-stack
     * entry is made, so later pages swap in place.
     */
    public void addNewFragment(BasePageFragment fragment) {
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(CONTENERID, getContenerViewId());

        addFragment2position(getActivity().getSupportFragmentManager(), getContenerViewId(), fragment.toString(), fragment, bundle, false, true, false, null, null, null, null);
    }

    public void onBack() {
        getFragmentManager().popBackStack();
    }


    protected abstract void initFirstFragment(Bundle savedInstanceState);


    /**
     * initFirstFragment runs only after the view exists, so the container view is there to receive
     * the page.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFirstFragment(savedInstanceState);
    }
}
