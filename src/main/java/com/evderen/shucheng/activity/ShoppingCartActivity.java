/*
 * Shows a new ShoppingCartFragment, handing ActivityPop two distinct containers from the layout,
 * activity_shopping_cart_fragment_pop and activity_shopping_cart_fragment_full.
 */
package com.evderen.shucheng.activity;

import android.os.Bundle;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.ShoppingCartFragment;
import com.evderen.shucheng.fragment.base.ActivityPop;

/**
 * 购物车[{@link ShoppingCartFragment}的容器]
 */
public class ShoppingCartActivity extends BaseDialogActivity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		ShoppingCartFragment fragment = ShoppingCartFragment.newInstance();
		ActivityPop.addNewFragment(getSupportFragmentManager(), R.id.activity_shopping_cart_fragment_pop, R.id.activity_shopping_cart_fragment_full, fragment);
	}
}
