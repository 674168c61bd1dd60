package com.cydavik.serialconsole.sx.ui;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * The message line of a window: an error in red, a hint in the label's own colour.
 */
class MessageComponent extends JLabel {
	private String errorMessage = "";
	private final Color hintColor = getForeground();

	void setErrorMessage(String message) {
		setErrorMessage(message, true);
	}

	void setErrorMessage(String message, boolean isError) {
		errorMessage = message;
		setText(message);
		setForeground(isError ? Color.RED : hintColor);
	}

	/**
	 * Never null: empty until a message is set.
	 */
	String getErrorMessage() {
		return errorMessage;
	}
}
