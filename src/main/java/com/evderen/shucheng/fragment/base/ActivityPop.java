/*
 * Static helpers that build and commit support-library fragment transactions from outside a
 * fragment. addFragment2position does the work: it attaches the argument bundle, picks custom
 * animations, then either replaces the container's content or adds on top of it, optionally hiding
 * the current fragment and recording a back-stack entry. The other methods each write the target
 * container id into the page's arguments under BaseFragment.CONTENERID, so the opened page knows
 * where later pages go. They then call addFragment2position with a fixed mix of replace or add,
 * back stack and animations.
 */
package com.evderen.shucheng.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evderen.shucheng.R;

public class ActivityPop {

    /**
     * Does nothing when fragment is null. The commit allows state loss, so it does not throw after
     * the activity has saved its state, but such a change may be missing after the activity is
     * restored.
     */
    static public void addFragment2position(FragmentManager manager, int containerViewId, String tag, Fragment fragment, Bundle bundle, boolean addBackStack, boolean replace, boolean hideold, Integer enter, Integer exit, Integer popEnter, Integer popExit) {
        if (fragment != null) {
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            FragmentTransaction ft = manager.beginTransaction();

            // All four animations are used only when every one is non-null. With only enter and
            // exit set, for example popOpenFragment passing nulls for the pop pair, the
            // two-argument form is used. Otherwise the default transitions apply.
            if (enter != null && exit != null & popEnter != null & popExit != null) {
                ft.setCustomAnimations(enter, exit, popEnter, popExit);
            } else if (enter != null && exit != null) {
                ft.setCustomAnimations(enter, exit);
            }

            if (replace) {
                ft.replace(containerViewId, fragment, tag);
            } else {
                ft.add(containerViewId, fragment, tag);

                // This lookup runs before the commit, so it finds the fragment already shown in
                // the container, not the one being added.
                android.support.v4.app.Fragment old = manager.findFragmentById(containerViewId);

                if (old != null && hideold) {
                    ft.hide(old);
                }
            }
            if (addBackStack) {
                // The tag doubles as the back-stack entry name and may be null.
                ft.addToBackStack(tag);
            }

            ft.commitAllowingStateLoss();
        }
    }


    /**
     * Replaces whatever is in addContainerId without a back-stack entry, using toString() as the
     * tag. The page is told openContainerId, which can differ from the container it is placed in.
     */
    static public void addNewFragment(FragmentManager manager, Integer addContainerId, Integer openContainerId, BasePageFragment fragment) {
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(BaseFragment.CONTENERID, openContainerId);

        addFragment2position(manager, addContainerId, fragment.toString(), fragment, bundle, false, true, false, null, null, null, null);
    }

    /**
     * Wraps the page in a ControlPopFragment and adds it on top of containerId with a fade and a
     * back-stack entry, leaving the page underneath visible. The same bundle becomes the arguments
     * of both the inner page and the wrapper. A null containerId makes the call a no-op.
     */
    static public void popOpenFragment(FragmentManager manager, Integer containerId, BasePageFragment fragmentinner) {
        if (containerId != null) {

            ControlPopFragment fragment = new ControlPopFragment(fragmentinner);

            Bundle bundle = fragmentinner.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putInt(BaseFragment.CONTENERID, containerId);
            fragmentinner.setArguments(bundle);

            addFragment2position(manager, containerId, null, fragment, bundle, true, false, false, R.anim.in_alpha, R.anim.out_alpha, null, null);
        }
    }

    /**
     * Pushes the page over containerId, hides the current one and records a back-stack entry. It
     * slides in from the right, and popping slides it back the other way.
     */
    static public void openFragment(FragmentManager manager, Integer containerId, BasePageFragment fragment) {
        if (containerId != null) {
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putInt(BaseFragment.CONTENERID, containerId);

            addFragment2position(manager, containerId, null, fragment, bundle, true, false, true, R.anim.in_righttoleft, R.anim.out_righttoleft, R.anim.in_lefttoright, R.anim.out_lefttoright);
        }
    }
}
