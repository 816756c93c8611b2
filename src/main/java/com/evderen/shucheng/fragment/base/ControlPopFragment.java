/*
 * Popup page that wraps another page. It inflates a dialog layout with an inner content box, can
 * size that box from dimension resources, and places the wrapped page into the box. Tapping the
 * root view pops the back stack. The sizes and the inner page's arguments are saved with the
 * instance state and read back when the fragment is recreated.
 */
package com.evderen.shucheng.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;

public class ControlPopFragment extends BasePageFragment {

    
    private static final String CHILDBUNDLE = "CHILDBUNDLE";
    private static final String WIDTHDIMEN = "WIDTHDIMEN";
    private static final String HEIGTHDIMEN = "HEIGTHDIMEN";
    Integer popContainerId;
    /**
     * The wrapped page. It is null after the system recreates the fragment through the no-argument
     * constructor.
     */
    BasePageFragment fragment;
    int widthDimen;
    int heigthDimen;

    public ControlPopFragment() {
    }

    public ControlPopFragment(BasePageFragment fragment) {
        this.fragment = fragment;
    }

    public ControlPopFragment(BasePageFragment fragmentinner,
                              int widthDimen,
                              int heigthDimen) {

        this(fragmentinner);
        this.widthDimen = widthDimen;
        this.heigthDimen = heigthDimen;
    }

    /**
     * When recreated, the inner page is looked up in the content box instead of being added again,
     * so it is not added twice.
     */
    protected void initFirstFragment(Bundle savedInstanceState) {
        if (fragment == null) {
            // Recreated by the system: the fragment manager restores the inner page itself.
            fragment = (BasePageFragment) getActivity().getSupportFragmentManager().findFragmentById(getPopContenerViewId());
            return;
        }
        if (savedInstanceState != null) {
            // Saved inner arguments are copied back before the page is added.
            Bundle args = savedInstanceState.getBundle(CHILDBUNDLE);
            if (args != null) {
                fragment.setArguments(args);
            }
        }
        addNewFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_control_fragment, null);
        if (savedInstanceState != null) {
            widthDimen = savedInstanceState.getInt(WIDTHDIMEN, widthDimen);
            heigthDimen = savedInstanceState.getInt(HEIGTHDIMEN, heigthDimen);
        }

        // Both must be positive, for example two dimension ids. At the default 0 the layout's own
        // size is kept, and the values are resource ids, not pixels.
        if (widthDimen > 0 && heigthDimen > 0) {
            View content = view.findViewById(R.id.dialog_control_content);
            content.getLayoutParams().width = SCConfig.getResources().getDimensionPixelSize(widthDimen);
            content.getLayoutParams().height = SCConfig.getResources().getDimensionPixelSize(heigthDimen);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragment != null) {
            outState.putBundle(CHILDBUNDLE, fragment.getArguments());
        }
        // The sizes are stored even when zero. onCreateView reads them back with the current field
        // as the default.
        outState.putInt(WIDTHDIMEN, widthDimen);
        outState.putInt(HEIGTHDIMEN, heigthDimen);

    }

    protected int getPopContenerViewId() {
        return R.id.dialog_control_content;
    }

    /**
     * Uses the activity's fragment manager and the popup's own content box. No back-stack entry is
     * made, so onBack pops the entry that opened the popup.
     */
    public void addNewFragment(BasePageFragment fragment) {
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(CONTENERID, containerId);


        addFragment2position(getActivity().getSupportFragmentManager(), getPopContenerViewId(), fragment.toString(), fragment, bundle, false, true, false, null, null, null, null);
    }


    /**
     * Always pops, unlike the base version, which can finish the activity.
     */
    @Override
    public void onBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A tap on the root area outside the content closes the popup.
        view.findViewById(R.id.dialog_contro_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // Called after the base wiring so that the content box exists when the inner page is
        // placed.
        initFirstFragment(savedInstanceState);
    }
}
