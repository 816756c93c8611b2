/*
 * Observable that signals reply changes by handing observers a fresh, empty ReplyData marker.
 */
package com.evderen.shucheng.entity;

import java.util.Observable;

public class ReplyObsever extends Observable {
	
	public class ReplyData{
		
	}
	
	public ReplyObsever() {
	}

	public void notifyChange(){
		setChanged();
		notifyObservers(new ReplyData());
	}
}
