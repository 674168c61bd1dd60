package com.cydavik.serialconsole.sx.util;

import java.util.Observable;

/**
 * An Observable whose owner can notify: each call reaches every observer.
 */
public class ObservableContainer extends Observable {
	public void notifyObservers(Object arg) {
		setChanged();
		super.notifyObservers(arg);
	}
}
