/*
 * Page base that only logs its view and lifecycle steps through SCLogger and otherwise behaves
 * exactly like BaseFragment.
 */
package com.evderen.shucheng.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.SCLogger;

public class BaseMainFragment extends BaseFragment {

    private static final String TAG = "BaseMainFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getClass().getName() gives the concrete subclass, so each log line names the actual
        // screen rather than the base class.
        SCLogger.e(TAG, getClass().getName() + " onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        SCLogger.e(TAG, getClass().getName() + " onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        SCLogger.e(TAG, getClass().getName() + " onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        SCLogger.e(TAG, getClass().getName()+ " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        SCLogger.e(TAG, getClass().getName()+ " onDetach");
        super.onDetach();
    }

}
