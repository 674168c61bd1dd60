/*
 * Top-level window hosting one RSCApplication console, whose root pane becomes the frame's root
 * pane. Closing the window is routed to the application's processExit instead of Swing's default
 * handling. exit() disposes the frame and shuts the application down on a separate thread, then
 * ends the JVM or notifies a CCExitListener. A numeric status field holds one of the Status
 * constants for the connection phase.
 */
package com.cydavik.serialconsole.sx.ui;

import com.sshtools.profile.AuthenticationException;
import com.sshtools.profile.ProfileException;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFrame;

public class RSCFrame extends JFrame implements AbstractSerialConsole {
	private RSCApplication rsc;
	private Properties properties;
	private boolean exited;
	private CCExitListener exitListener;
	private int closeOperation;
	
	private int status = 0;
	
	static final int StatusConnected = 1;
	static final int StatusConnecting = 2;
	static final int StatusSwitching = 3;
	static final int StatusClosing = 4;
			
	RSCFrame(Properties properties, int closeOperation) {
		setStatus(StatusConnecting);
			
		this.properties = properties;
		rsc = new RSCApplication(this);
		setRootPane(rsc.getApplicationRoot());
		setSize(rsc.getSize());
		// pack() follows setSize, so the final size comes from the root pane's preferred size
		// rather than from rsc.getSize().
		pack();
		Dimension s = getSize();
		int dh = getToolkit().getScreenSize().height - s.height;
		if ((dh / 2) >= 0) {
			setLocationRelativeTo(null);
		}
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				rsc.processExit();
			}
		});
		rsc.focusTerminal();
		this.closeOperation = closeOperation;
		// Swing will not dispose the frame on close, so the window listener above decides; the
		// caller's closeOperation is only checked in exit() against EXIT_ON_CLOSE.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	public RSCFrame(Properties properties, boolean immediate, int closeOperation)
			throws ProfileException, AuthenticationException, IOException {
		this(properties, closeOperation);
		// Without immediate, the frame stays hidden and unconnected, and connecting and showing it
		// is left to the caller.
		if (immediate) {
			connect();
			setVisible(true);
		}
	}

	public void exit() {
		rsc.stopLogging();
		// Only the first call starts the shutdown thread; later calls return right after
		// stopLogging.
		if (exited) {
			return;
		}
		exited = true;

		Thread t = new Thread() {
			public void run() {
				// Runs off the calling thread; System.exit comes before the listener call, so with
				// EXIT_ON_CLOSE the listener is never reached.
				dispose();
				rsc.exit();
				if (closeOperation == EXIT_ON_CLOSE) {
					System.exit(0);
				}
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

	void setExitListener(CCExitListener listener) {
		exitListener = listener;
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b) {
			// The banner is processed every time the frame is shown, not only the first time.
			rsc.processBanner();
		}
	}
	
	public RSCApplication getRSCApplication() {
		return rsc;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
