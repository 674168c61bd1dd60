package com.cydavik.serialconsole.sx.ui;

/**
 * Told when a console window has exited.
 */
public interface CCExitListener {
	void RSCExited();
}
