/*
 * Observable whose notifyChange marks itself changed, without which notifyObservers sends nothing,
 * then pushes a new empty CommentData to every observer.
 */
package com.evderen.shucheng.entity;

import java.util.Observable;

public class CommentObsever extends Observable{
	public void notifyChange(){
		setChanged();
		notifyObservers(new CommentData());
	}
	public class CommentData{
	}
}
