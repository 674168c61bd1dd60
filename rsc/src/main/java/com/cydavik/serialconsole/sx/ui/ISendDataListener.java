package com.cydavik.serialconsole.sx.ui;

/**
 * Told how a paste is going.
 */
public interface ISendDataListener {
	void dataSendProgress(String message);

	void dataSendFailed(Throwable t);
}
