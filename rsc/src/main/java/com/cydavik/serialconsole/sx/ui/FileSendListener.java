/*
 * Reports a failed send by posting a PasteFailureWarning to the Swing event thread; progress
 * messages are ignored.
 */
package com.cydavik.serialconsole.sx.ui;

import javax.swing.SwingUtilities;

class FileSendListener implements ISendDataListener {

	final PasteFromFileAction action;

	FileSendListener(PasteFromFileAction pasteFromFileAction) {
		action = pasteFromFileAction;
	}

	public void dataSendProgress(String message) {

	}

	public void dataSendFailed(Throwable t) {
		SwingUtilities.invokeLater(new PasteFailureWarning(this));
	}

}
