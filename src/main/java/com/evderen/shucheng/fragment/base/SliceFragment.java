/*
 * Base fragment that remembers which container it was placed in and pushes further fragments into
 * that same container. onCreate reads the container id from the "CONTENERID" argument and passes
 * the whole bundle to getBundleData, which subclasses override. openFragment and popOpenFragment
 * then copy that id into each new fragment's arguments, so the chain can continue. click_login
 * chooses between a login activity and a login fragment, and setBookTypeMark is a static helper
 * that shows or hides a price label.
 */
package com.evderen.shucheng.fragment.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.activity.LoginActivity;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.fragment.LoginFragment;

public class SliceFragment extends BaseFragment {
    private static final String TAG = "SliceFragment";
    public static final String TYPE = "type",TITLE = "title",TITLEIMGEID="titleImgId",FRAGMENTTAG="fragmentTag";

    /**
     * Stays null when the fragment has no arguments, and then both open methods do nothing. When
     * arguments exist but lack the key, Bundle.getInt yields 0.
     */
    Integer containerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            containerId = bundle.getInt("CONTENERID");
            getBundleData(bundle);
        }
    }

    public final Resources scgetResources(){
        return SCConfig.getResources();
    }

    /**
     * Called from onCreate only when arguments exist, and after containerId has been set.
     */
    protected void getBundleData(@NonNull Bundle bundle){

    }

    public void openFragment(BaseFragment fragment){
        if(containerId !=null) {
            Bundle bundle = fragment.getArguments() ;
            if(bundle == null){//原则上fragment里面的Argument不能为空
                bundle = new Bundle();
            }
            // Writing the key into the new fragment's arguments lets that fragment open its own
            // children in the same container.
            bundle.putInt("CONTENERID", containerId);
            addFragment2position(getFragmentManager(), containerId, null, fragment, bundle, true, false, true,
                    R.anim.in_righttoleft, R.anim.out_righttoleft, R.anim.in_lefttoright, R.anim.out_lefttoright);
        }
    }

    public void popOpenFragment(BasePageFragment fragmentinner){
        // The page is wrapped in ControlPopFragment and added with fade animations, instead of the
        // slide animations used by openFragment.
        ControlPopFragment fragment = new ControlPopFragment(fragmentinner);
        if(containerId !=null) {
            Bundle bundle = fragment.getArguments() ;
            if(bundle == null){//原则上fragment里面的Argument不能为空
                bundle = new Bundle();
            }
            bundle.putInt("CONTENERID", containerId);
            addFragment2position(getFragmentManager(), containerId, null,  fragment, bundle, true, false,false,
                    R.anim.in_alpha, R.anim.out_alpha, R.anim.in_alpha, R.anim.out_alpha);
        }
    }



    public final void click_login(int color) {
        // On a phone the login screen is pushed through openFragment, so like any other page it
        // needs containerId.
        if(SCConfig.isTablet()){
            LoginActivity.open(getActivity(),color);
        }else{
            openFragment(LoginFragment.newInstance(color));
        }
    }


    public static void setBookTypeMark(TextView mark, Json_SimpleBook data) {
        if (data != null) {
            if (data.getTypes() != null) {
                switch (data.getTypes()) {
                    default:

                        break;
                }
            }

            // Free-for-limited-time and time-limited-discount books show the label with the price
            // type's name. Free and priced books hide it, and any other value leaves the label as
            // it was.
            if (data.bookPriceType != null) {

                switch (data.bookPriceType) {
                    case 限免:
                        mark.setVisibility(View.VISIBLE);
                        mark.setText(data.bookPriceType.getName());
                        break;
                    case 免费:
                        mark.setVisibility(View.GONE);
                        break;
                    case 有价格:
                        mark.setVisibility(View.GONE);
                        break;
                    case 限时优惠:
                        mark.setVisibility(View.VISIBLE);
                        mark.setText(data.bookPriceType.getName());

                        break;
                    default:

                        break;
                }
            }
        }

    }


}
