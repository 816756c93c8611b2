/*
 * Observable that rebroadcasts to its own observers, passing an empty ShoppingNum marker. It does
 * so whenever notifyChange is called, or when the shared user object reports a change carrying a
 * User.
 */
package com.evderen.shucheng.entity;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.observable.User;

import java.util.Observable;
import java.util.Observer;

/**
 * 购物车数量
 */
public class ShoppingObsever extends Observable implements Observer {
	final public static String TAG = "ShoppingObsever";
	
	public class ShoppingNum{
		
	}

	public ShoppingObsever() {
		// SCConfig.USER must already exist when this is constructed, because the constructor
		// registers with it.
		SCConfig.USER.addObserver(this);
	}

	public void notifyChange(){
		setChanged();
		notifyObservers(new ShoppingNum());
	}


	/**
	 * 当User修改时也通知一次
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(data instanceof User){
			notifyChange();
		}
	}
}
