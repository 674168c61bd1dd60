/*
 * Shows a modal warning dialog about a failed paste from file. It reaches the application's
 * resource bundle and root component through the listener's action, and FileSendListener posts it
 * to the Swing event thread.
 */
package com.cydavik.serialconsole.sx.ui;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

class PasteFailureWarning implements Runnable {
	private final FileSendListener listener;

	PasteFailureWarning(FileSendListener listener) {
		this.listener = listener;
	}

	public void run() {
		JLabel warning = new JLabel(
				listener.action.application.bundle
						.getString("msg.warning.pastefromfilefailed"));
		// Keeps the label's default style and size but swaps in the configured GUI font family.
		warning
				.setFont(new Font(ApplicationSettings.getFontGUI(),
						warning.getFont().getStyle(), warning.getFont()
								.getSize()));

		JOptionPane.showMessageDialog(
				listener.action.application.applicationRoot, warning,
				listener.action.application.bundle
						.getString("msg.warning.title"),
				JOptionPane.WARNING_MESSAGE);
	}
}
