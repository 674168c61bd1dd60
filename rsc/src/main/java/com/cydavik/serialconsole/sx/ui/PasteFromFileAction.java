/*
 * Swing action that lets the user pick a .txt file and streams its text into the open session's
 * terminal keyboard output on a background thread. It reads the session and root component from
 * the shared RSCApplication and reuses one JFileChooser. It then hands the file to
 * SendFileDataThread with a FileSendListener, so send failures end in a warning dialog.
 */
package com.cydavik.serialconsole.sx.ui;

import com.sshtools.terminal.VDUInput;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.OutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class PasteFromFileAction extends AbstractAction {
	private JFileChooser fc = new JFileChooser();

	private FileFilter textFilter = new FileFilter() {
		public boolean accept(File file) {
			// Directories are accepted so the user can navigate into them.
			return file.getName().toLowerCase().endsWith(".txt")
					|| file.isDirectory();
		}

		public String getDescription() {
			return application.bundle.getString("filechooser.textfile");
		}
	};
	final RSCApplication application;
	
	PasteFromFileAction(RSCApplication application, String caption) {
		super(caption);
		this.application = application;
	}

	public void actionPerformed(ActionEvent event) {
		if (application.session == null) {
			// do nothing, if no connection
			return;
		}
		
		// The chooser is reused across invocations, so the text filter is only set when another
		// filter is active.
		if (fc.getFileFilter() != textFilter)
			fc.setFileFilter(textFilter);
		
		application.recursivelySetFonts(fc, ApplicationSettings.getFontGUI());
		if (fc.showOpenDialog(JOptionPane.getFrameForComponent(application.applicationRoot)) != JFileChooser.APPROVE_OPTION)
			return;
			
		File pasteFile = fc.getSelectedFile();
		
		// A typed name for a file that does not exist ends the action silently.
		if (pasteFile == null || !pasteFile.exists())
			return;
		
		OutputStream out = ((VDUInput)application.session.getDisplay().getVDUBuffer()).getKeyboardOutputStream();
		SendFileDataThread sender = new SendFileDataThread("SendFileDataThread_" + pasteFile.getName(), pasteFile, out, new FileSendListener(this));
		
		sender.sendFile();

	}

}
