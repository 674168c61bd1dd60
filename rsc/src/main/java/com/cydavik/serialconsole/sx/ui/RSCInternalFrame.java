/*
 * Internal-frame counterpart of RSCFrame that hosts one RSCApplication console with the same
 * close, exit and connect flow, but with no status field and no JVM exit. Closing is routed to
 * RSCApplication.processExit. exit() disposes the frame and shuts the application down once, on a
 * background thread, before notifying the CCExitListener given at construction. An
 * ObservableContainer can be handed to RSCApplication and lets outside code register observers
 * through addObserver.
 */
package com.cydavik.serialconsole.sx.ui;

import com.cydavik.serialconsole.sx.util.ObservableContainer;
import com.sshtools.profile.AuthenticationException;
import com.sshtools.profile.ProfileException;

import java.awt.Component;
import java.io.IOException;
import java.util.Observer;
import java.util.Properties;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class RSCInternalFrame extends JInternalFrame implements
		AbstractSerialConsole {
	private RSCApplication rsc;
	private Properties properties;
	private boolean exited;
	private CCExitListener exitListener;

	private ObservableContainer observableContainer = null;
	
	RSCInternalFrame(Properties properties, CCExitListener listener,
			Component consoleContainer) {
		this.properties = properties;
		exitListener = listener;
		// observableContainer is still null at this point, so RSCApplication receives a null
		// container from this constructor.
		rsc = new RSCApplication(this, observableContainer);
		setRootPane(rsc.getApplicationRoot());
		setSize(rsc.getSize());
		pack();
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				rsc.processExit();
			}
		});
		rsc.focusTerminal();
		// Swing does not dispose the frame on close; the internalFrameClosing listener above
		// handles it instead.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	RSCInternalFrame(Properties properties, CCExitListener listener,
			Component consoleContainer, ObservableContainer observableContainer) {
		
		this.properties = properties;
		exitListener = listener;
		// Stored before RSCApplication is built, so the application and addObserver share the same
		// container.
		this.observableContainer = observableContainer;
		
		rsc = new RSCApplication(this, this.observableContainer);
		setRootPane(rsc.getApplicationRoot());
		setSize(rsc.getSize());
		pack();
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				rsc.processExit();
			}
		});
		rsc.focusTerminal();
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	public void exit() {
		// Only the first call starts shutdown; repeated calls return at once.
		if (exited) {
			return;
		}
		exited = true;

		Thread t = new Thread() {
			public void run() {
				// dispose and rsc.exit run on a new thread, so exit() returns without waiting; the
				// listener is called only after both finish.
				dispose();
				rsc.exit();
				if (exitListener != null) {
					exitListener.RSCExited();
				}

			}
		};
		t.start();
	}

	public String getConnectionProperty(String name) {
		return properties.getProperty(name);
	}

	void connect() throws ProfileException, AuthenticationException,
			IOException {
		rsc.connect();
		setTitle(rsc.getTitle());
	}

	void disconnect() {
		rsc.disconnect();
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b) {
			// The banner is processed each time the frame is made visible.
			rsc.processBanner();
		}
	}

	public void addObserver(Observer observer)
	{
		observableContainer.addObserver(observer);
	}
	
	public void setSuppressConfirmation(boolean b) {
		rsc.setSuppressConfirmation(b);
	}
	

	public void setDefaultFocus()
	{
		// Repeats the terminal focus step that both constructors run last.
		rsc.focusTerminal();	
	}
}
