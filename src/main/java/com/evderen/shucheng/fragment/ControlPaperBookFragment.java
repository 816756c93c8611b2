/*
 * Hosts the paper-book pages by reusing CategoryDetailFragment as the first page, told apart from
 * the plain category host only by a PAPER argument set before the page is added.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.base.BaseControlFragment;
import com.evderen.shucheng.fragment.base.BasePageFragment;

public class ControlPaperBookFragment extends BaseControlFragment {

    private static final long serialVersionUID = -4118619260950408776L;
    private static final String TAG = "ControlRankFragment";
    
    /**
     * Public key under which the first page's arguments carry the string paper.
     */
    public static final String PAPER = "paperFragment";

    static ControlPaperBookFragment newInstance() {
        ControlPaperBookFragment fragment = new ControlPaperBookFragment();
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void initFirstFragment(Bundle savedInstanceState) {
        BasePageFragment newFragment = CategoryDetailFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString(PAPER, "paper");
        // Android rejects setArguments once a fragment is active in a manager, so this must come
        // before addNewFragment.
        newFragment.setArguments(bundle);
        addNewFragment(newFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_control_paperbook, null);
        return parentView;
    }
    
    @Override
     protected int getContenerViewId() {
        return R.id.paperbook_fragment;
    }

}
