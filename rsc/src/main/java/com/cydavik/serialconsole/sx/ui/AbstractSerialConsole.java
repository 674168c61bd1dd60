package com.cydavik.serialconsole.sx.ui;

/**
 * A window that holds a console: a frame or an internal frame.
 */
public interface AbstractSerialConsole {
	String getConnectionProperty(String name);

	void exit();
}
