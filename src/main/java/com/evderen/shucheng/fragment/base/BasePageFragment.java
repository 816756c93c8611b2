/*
 * Base for page fragments that open further pages into the container they themselves occupy.
 * onCreate reads that container id from the arguments. Each open method writes it into the next
 * page's arguments, so the id passes down the whole chain of pages. After the view is created,
 * initTitle wires the shared title bar. Left goes back, middle opens search and right opens the
 * shopping cart, and subclasses can hide icons or override the click hooks.
 */
package com.evderen.shucheng.fragment.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.SCLogger;
import com.evderen.shucheng.activity.LoginActivity;
import com.evderen.shucheng.fragment.LoginFragment;
import com.evderen.shucheng.fragment.SearchFragment;
import com.evderen.shucheng.fragment.ShoppingCartFragment;

public abstract class BasePageFragment extends BaseFragment {

    private static final String TAG = "BasePageFragment";
    /**
     * Stays null when the page has no arguments. When a bundle exists but lacks the key,
     * Bundle.getInt yields 0, not null.
     */
    protected Integer containerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            containerId = getArguments().getInt(CONTENERID);
        }
    }

    public final Resources scgetResources() {
        return SCConfig.getResources();
    }

    /**
     * Adds the page over the current one in the same container and hides this one. It slides in
     * from the right and records a back-stack entry that onBack later pops. A page created without
     * arguments has a null containerId and throws here.
     */
    public void openFragment(BasePageFragment fragment) { //打开一个抽屉，通過BASEFRAGMENT 告诉下一层的fargment，如何把自己加进来

        if (containerId != null) {
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putInt(CONTENERID, containerId);
            addFragment2position(getFragmentManager(), containerId, null, fragment, bundle, true, false, true, R.anim.in_righttoleft, R.anim.out_righttoleft, R.anim.in_lefttoright, R.anim.out_lefttoright);
        } else {
            throw new RuntimeException();
        }


    }


    /**
     * Fades the new page in without hiding this one, so this page stays laid out beneath it. With
     * a null containerId nothing happens.
     */
    public void openFragmentAlpha(BasePageFragment fragment) { //打开一个抽屉，通過BASEFRAGMENT 告诉下一层的fargment，如何把自己加进来

        if (containerId != null) {
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putInt(CONTENERID, containerId);
            addFragment2position(getFragmentManager(), containerId, null, fragment, bundle, true, false
                                , false, R.anim.in_alpha, R.anim.out_alpha, R.anim.in_alpha, R.anim.out_alpha);
        }

    }

    /**
     * Here the bundle belongs to the new wrapper, which has no arguments yet, so a fresh bundle
     * carries containerId to the wrapper. The wrapper's addNewFragment then passes that id on to
     * the inner page.
     */
    public void popOpenFragment(BasePageFragment fragmentinner) { //打开一个抽屉，通過BASEFRAGMENT 告诉下一层的fargment，如何把自己加进来

        ControlPopFragment fragment = new ControlPopFragment(fragmentinner);

        if (containerId != null) {
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putInt(CONTENERID, containerId);
            addFragment2position(getFragmentManager(), containerId, null, fragment, bundle, true, false
                                , false, R.anim.in_alpha, R.anim.out_alpha, R.anim.in_alpha, R.anim.out_alpha);
        }

    }

    /**
     * The two values are dimension resource ids. ControlPopFragment applies them to its content
     * box only when both are positive.
     */
    public void popOpenFragment(BasePageFragment fragmentinner,
                                int widthDimen,
                                int heigthDimen) { //打开一个抽屉，通過BASEFRAGMENT 告诉下一层的fargment，如何把自己加进来

        ControlPopFragment fragment = new ControlPopFragment(fragmentinner,
                                                             widthDimen,
                                                             heigthDimen);

        if (containerId != null) {
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putInt(CONTENERID, containerId);
            addFragment2position(getFragmentManager(), containerId, null, fragment, bundle, true, false
                                , false, R.anim.in_alpha, R.anim.out_alpha, R.anim.in_alpha, R.anim.out_alpha);
        }

    }

    /**
     * Tablets open login as a separate activity. Phones push LoginFragment into this page's
     * container.
     */
    public final void click_login(int color) {

        if (SCConfig.isTablet())//如果是平板
        {
            LoginActivity.open(getActivity(), color);
        } else {
            LoginFragment login = LoginFragment.newInstance(color);
            openFragment(login);
        }

    }

    /**
     * Tablets show the cart as a popup over the current page. Phones push it as a full page.
     */
    public final void clickShoppingcart() {

        ShoppingCartFragment shoppingcart = ShoppingCartFragment.newInstance();

        if (SCConfig.isTablet())//如果是平板
        {
            popOpenFragment(shoppingcart);
        } else {
            openFragment(shoppingcart);
        }
    }

    /**
     * Fills a layout inside this page through the same fragment manager, replacing its content
     * without a back-stack entry. The slice is given this page's containerId so it can open pages
     * into the outer container too.
     */
    public void addFragment2self(int layoutId, SliceFragment fragment) {
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(CONTENERID, containerId);

        addFragment2position(getFragmentManager(), layoutId, fragment.toString(), fragment, bundle, false, true, false, null, null, null, null);
    }

    /**
     * When no back-stack entries remain, this finishes the activity instead of popping.
     */
    protected synchronized void onBack() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SCLogger.e(TAG, getClass().getName() + " onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        SCLogger.e(TAG, getClass().getName() + " onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the title bar is wired once the view exists.
        initTitle(view);
    }

    /**
     * Each title element is looked up separately and skipped when the layout lacks it. Each has
     * its own try block, so a failure in one leaves the others wired. The hide flags are read only
     * here, so they must be set before onViewCreated.
     */
    private void initTitle(View view) {
        try { //左
            View title_left = view.findViewById(R.id.bar_title_left_ibtn);

            if (title_left != null) {
                // A hidden left button gets no listener.
                if (hideLeftIcon) {
                    title_left.setVisibility(View.GONE);
                } else {
                    title_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            title_left_click();
                        }
                    });
                }


            }
        } catch (Exception e) {
        }
        try { //中
            View title_center = view.findViewById(R.id.bar_title_mid_ibtn);
            if (title_center != null) {

                title_center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        title_mid_click();
                    }
                });


            }
        } catch (Exception e) {
        }
        try { //右
            View title_right = view.findViewById(R.id.bar_title_right_ibtn);
            if (title_right != null) {
                if (hideRightIcon) {
                    title_right.setVisibility(View.GONE);
                } else {
                    title_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            title_right_click();
                        }
                    });
                }


            }
        } catch (Exception e) {
        }

        // 购物车
        try {
            View title_shopping_cart_num = view.findViewById(R.id.title_shopping_cart_num);

            // The cart count is only hidden here and never made visible.
            if (title_shopping_cart_num != null && hideShopNum) {
                title_shopping_cart_num.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Click hooks that subclasses may override. By default they go back, open search and open the
     * cart.
     */
    protected void title_left_click() {
        onBack();
    }

    protected boolean hideLeftIcon = false;
    protected boolean hideRightIcon = false;
    protected boolean hideShopNum = false;

    protected void title_mid_click() {
        openFragment(SearchFragment.newInstance());

    }

    protected void title_right_click() {
        clickShoppingcart();//这里， 引入了和shopingcart 的耦合。
    }

    /**
     * Does nothing before the view exists or when the layout has no title text view.
     */
    protected void setTitle(String title){

        if(getView()!=null){
            View v = getView().findViewById(R.id.bar_title_text);

            if(v!=null){
                TextView tv = (TextView)v ;
                tv.setText(title);
            }
        }
    }
    protected void setTitle(int  titleresid){

        if(getView()!=null){
            View v = getView().findViewById(R.id.bar_title_text);

            if(v!=null){
                TextView tv = (TextView)v ;
                tv.setText(titleresid);
            }
        }
    }

    /**
     * Returns null when the layout has no bar_title_text view.
     */
    protected String getTitle(){
        String title = null;
        TextView  tv = (TextView) getView().findViewById(R.id.bar_title_text);
        if(tv!=null){
            title = tv.getText().toString() ;

        }

        return title ;
    }

    @Override
    public void onDestroyView() {
        SCLogger.e(TAG, getClass().getName() + " onDestroyView");
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        SCLogger.e(TAG, getClass().getName() + " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        SCLogger.e(TAG, getClass().getName() + " onDetach");
        super.onDetach();
    }


}
