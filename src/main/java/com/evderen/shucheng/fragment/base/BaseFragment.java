/*
 * Base fragment for the app, used as an Observer and as the holder of a transaction helper.
 * update() receives notifications from observed objects, which a subclass registers through
 * lookAt. It posts a task that checks the payload's type and calls the matching hook method. Every
 * hook does nothing by default, and subclasses override only those they need. The helper matches
 * ActivityPop's so that subclasses can open fragments without it.
 */
package com.evderen.shucheng.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evderen.shucheng.Settings;
import com.evderen.shucheng.entity.CommentObsever;
import com.evderen.shucheng.entity.ReplyObsever;
import com.evderen.shucheng.observable.DataUpdateChanger;
import com.evderen.shucheng.observable.User;
import com.downloader.DownloadService;

import java.util.Observable;
import java.util.Observer;

public class BaseFragment extends Fragment implements Observer {
    private static final String TAG = "BaseFragment";


    /**
     * Argument key for the container a page was placed in. BasePageFragment reads it in onCreate
     * and writes it into the pages it opens.
     */
    public static final String CONTENERID = "CONTENERID";
    public static final String POPCONTAINERID = "POPCONTAINERID";

    public void addFragment2position(FragmentManager manager, int containerViewId, String tag, android.support.v4.app.Fragment fragment, Bundle bundle, boolean addBackStack, boolean replace, boolean hideold, Integer enter, Integer exit, Integer popEnter, Integer popExit) {
        if (fragment != null) {
            if (bundle != null) {
                fragment.setArguments(bundle);
            }

            FragmentTransaction ft = manager.beginTransaction();

            if (enter != null && exit != null & popEnter != null & popExit != null) {
                ft.setCustomAnimations(enter, exit, popEnter, popExit);
            } else if (enter != null && exit != null) {
                ft.setCustomAnimations(enter, exit);
            }

            if (replace) {
                ft.replace(containerViewId, fragment, tag);
            } else {
                ft.add(containerViewId, fragment, tag);

                android.support.v4.app.Fragment old = manager.findFragmentById(containerViewId);

                if (old != null && hideold) {
                    ft.hide(old);
                }
            }
            if (addBackStack) {
                ft.addToBackStack(tag);
            }

            ft.commitAllowingStateLoss();
        }
    }


    /**
     * Called with each download state item an observed object sends.
     */
    protected void updateProgress(DownloadService.DownloadStateItem item) //需要观察状态更改时重写该方法
    {
    }

    protected void updateUser(User username) {
    }

    /**
     * Registers this fragment with the observable. Until this is called, update() is never invoked
     * and the hooks below stay silent.
     */
    protected void lookAt(Observable observable) {
        observable.addObserver(this);
    }

    protected void updateComment() {
    }

    protected void updateReply() {
    }

    protected void ob_updateChanger(DataUpdateChanger.UpdateType up) {
    }

    protected void ob_updateSettings(Settings settings) {
    }


    /**
     * Short form: replaces the container's content without a tag, back-stack entry or animation,
     * and leaves the fragment's arguments as they are.
     */
    public void addFragment2position(FragmentManager manager, int containerViewId, android.support.v4.app.Fragment fragment) {
        addFragment2position(manager, containerViewId, null, fragment, null, false, true, false, null, null, null, null);
    }


    @SuppressWarnings("unused")
    @Override
    public void update(Observable o, final Object data) {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {

                    // Each type check is independent. A payload that matches none of them is
                    // ignored, and a null payload matches nothing.
                    if (data instanceof DownloadService.DownloadStateItem) {
                        DownloadService.DownloadStateItem item = (DownloadService.DownloadStateItem) data;
                        BaseFragment.this.updateProgress(item);
                    }
                    if (data instanceof User) {
                        User user = (User) data;
                        BaseFragment.this.updateUser(user);
                    }
                    if (data instanceof CommentObsever.CommentData) {
                        BaseFragment.this.updateComment();
                    }
                    if (data instanceof ReplyObsever.ReplyData) {
                        BaseFragment.this.updateReply();
                    }

                    if (data instanceof DataUpdateChanger.UpdateType) {
                        DataUpdateChanger.UpdateType up = (DataUpdateChanger.UpdateType) data;
                        BaseFragment.this.ob_updateChanger(up);
                    }
                    if (data instanceof Settings) {
                        Settings settings = (Settings) data;
                        BaseFragment.this.ob_updateSettings(settings);
                    }
                } catch (Exception e) {
                    // An exception thrown by a hook is printed and swallowed, so it does not
                    // escape from the posted task.
                    e.printStackTrace();
                }
            }
        };
        HANDLER.post(r);
    }

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread on which this
     * class is first initialised.
     */
    static final Handler HANDLER = new Handler();


}
