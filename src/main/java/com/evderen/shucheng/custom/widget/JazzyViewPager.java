package com.evderen.shucheng.custom.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager with a page transition effect, drawn by a PageTransformer; the pages can fade as they
 * turn.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        CubeOut
    }

    private TransitionEffect mEffect;
    private boolean mFadeEnabled = false;
    private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(page, position);
            }
        });
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    /**
     * Keeps the page object (the adapter's fragment) of a position.
     */
    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(Integer.valueOf(position), obj);
    }

    private void transform(View page, float position) {
        // position: 0 is the page in front, -1 the page left of it, 1 the page right of it.
        if (mEffect == TransitionEffect.CubeOut && position > -1 && position < 1) {
            page.setPivotX(position < 0 ? page.getWidth() : 0f);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setRotationY(90f * position);
        } else {
            page.setRotationY(0f);
        }
        if (mFadeEnabled && position > -1 && position < 1) {
            page.setAlpha(1f - Math.abs(position));
        } else {
            page.setAlpha(1f);
        }
    }
}
