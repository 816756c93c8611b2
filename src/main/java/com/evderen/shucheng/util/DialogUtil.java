/*
 * Shows and hides dialog fragments, tagging each with its class name so that a FragmentManager
 * holds at most one instance per class. waiting and dismiss show and hide the shared
 * CustomDialogFragment used as a busy indicator. showDialog4Page also passes a fresh or reattached
 * DialogPageFragment to a callback before showing it.
 */
package com.evderen.shucheng.util;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.evderen.shucheng.dialog.CustomDialogFragment;
import com.evderen.shucheng.fragment.DialogPageFragment;

public class DialogUtil {

    public static void waiting(FragmentManager fm) {
        showDialog(CustomDialogFragment.class, null, fm);
    }

    public static void dismiss(FragmentManager fm) {
        hide(CustomDialogFragment.class, fm);
    }

    public  interface FragmentCallBack {
        void back(DialogPageFragment fragment);
    }

    public static <T extends DialogPageFragment> void showDialog4Page(Class<T> dialogFragmentClass, Bundle args, FragmentManager fm,
                                                                      FragmentCallBack callBack) {
        String DIALOGTAG = dialogFragmentClass.getName();
        // An instance found under the tag is reused; a found instance that is not detached is
        // treated as already showing, and nothing happens.
        T dialogFragment = (T)fm.findFragmentByTag(DIALOGTAG);
        if (dialogFragment == null) {
            try {
                dialogFragment = dialogFragmentClass.newInstance();
                // Runs before setArguments and show, so the callback can configure the fragment
                // first; callBack must not be null.
                callBack.back(dialogFragment);
                if (args != null) {
                    dialogFragment.setArguments(args);
                }
                dialogFragment.show(fm, DIALOGTAG);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } else {
            // A detached fragment is attached again and shown under the same tag.
            if (dialogFragment.isDetached()) {
                callBack.back(dialogFragment);
                fm.beginTransaction().attach(dialogFragment).commit();
                dialogFragment.show(fm, DIALOGTAG);
            }
        }
    }

    public static <T extends DialogFragment> void showDialog(Class<T> dialogFragmentClass, Bundle args, FragmentManager fm) {
        String DIALOGTAG = dialogFragmentClass.getName();
        T dialogFragment = (T)fm.findFragmentByTag(DIALOGTAG);
        if (dialogFragment == null) {
            try {
                dialogFragment = dialogFragmentClass.newInstance();
                if (args != null) {
                    dialogFragment.setArguments(args);
                }
                dialogFragment.show(fm, DIALOGTAG);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } else {
            if (dialogFragment.isDetached()) {
                fm.beginTransaction().attach(dialogFragment).commit();
                dialogFragment.show(fm, DIALOGTAG);
            }
        }
    }

    public static <T extends DialogFragment> void hide(Class<T> dialogFragmentClass, FragmentManager fm) {
        String DIALOGTAG = dialogFragmentClass.getName();
        // The found fragment is cast to CustomDialogFragment, so the class passed in must be that
        // class or a subclass of it.
        CustomDialogFragment dialogFragment = (CustomDialogFragment)fm.findFragmentByTag(DIALOGTAG);
        if (dialogFragment != null) {
            // Allows the dismiss after the activity has saved its state, without throwing
            // IllegalStateException.
            dialogFragment.dismissAllowingStateLoss();
        }
    }


}
