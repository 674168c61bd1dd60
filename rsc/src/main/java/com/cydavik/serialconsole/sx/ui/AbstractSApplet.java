package com.cydavik.serialconsole.sx.ui;

import java.util.Properties;

import javax.swing.JApplet;

/**
 * An applet that reads its page parameters into appletParameters, then builds itself.
 */
public abstract class AbstractSApplet extends JApplet {
	protected Properties appletParameters = new Properties();

	public void init() {
		setParameters();
		doInit();
	}

	public void destroy() {
		doDestroy();
	}

	protected abstract void setParameters();

	protected abstract void doInit();

	protected abstract void doDestroy();
}
