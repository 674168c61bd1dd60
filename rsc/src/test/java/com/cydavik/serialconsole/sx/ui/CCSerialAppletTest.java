/*
 * Runs CCSerialApplet the way an embedding page would, answering its parameter lookups through a
 * stub and recording its "connection" property changes and status observer updates in one shared
 * list. Each test starts a fresh server from Consoles and closes it afterwards. The tests cover
 * session-key login and disconnect, the exact status sequence an internal frame reports, and
 * refusal of a wrong key.
 */
package com.cydavik.serialconsole.sx.ui;

import com.cydavik.serialconsole.sx.util.ObservableContainer;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.consoleserver.ConsoleServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The applet as the managing page runs it: managed, in an internal frame, with a session key.
 */
class CCSerialAppletTest {
	private ConsoleServer server;
	/**
	 * Listener and observer calls may come from other threads, so every read and write
	 * synchronizes on the list.
	 */
	private final List<String> changes = new ArrayList<String>();

	@BeforeEach
	void start() throws Exception {
		server = Consoles.server();
	}

	@AfterEach
	void stop() throws Exception {
		server.close();
	}

	/**
	 * The stub answers getParameter from the page properties; the document and code bases and the
	 * context are null.
	 */
	private CCSerialApplet applet(String sessionKey) {
		final Properties page = new Properties();
		page.setProperty("host", "localhost");
		page.setProperty("TCPPort", String.valueOf(server.getPort()));
		page.setProperty("target", "4");
		page.setProperty("managedByCC", "true");
		page.setProperty("InternalFrame", "true");
		page.setProperty("SessionID", Consoles.SESSION_ID);
		page.setProperty("SessionKey", sessionKey);
		CCSerialApplet applet = new CCSerialApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return null;
			}

			public URL getCodeBase() {
				return null;
			}

			public String getParameter(String name) {
				return page.getProperty(name);
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		// Each change is stored as "old->new", for example "opened->closed".
		applet.addPropertyChangeListener("connection", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				synchronized (changes) {
					changes.add(e.getOldValue() + "->" + e.getNewValue());
				}
			}
		});
		applet.init();
		return applet;
	}

	@Test
	void sessionKeyLoginConnectsAndDisconnectClosesTheConnection() throws Exception {
		CCSerialApplet applet = applet(Consoles.SESSION_KEY);
		assertTrue(applet.getFrameComponent() instanceof RSCInternalFrame);
		// connect reports success as Boolean.TRUE, and the title combines target 4 with the host.
		assertEquals(Boolean.TRUE, applet.connect());
		assertEquals("Target 4 on localhost", ((RSCInternalFrame) applet.getFrameComponent()).getTitle());
		applet.disconnect();
		// The closed event may arrive after disconnect returns, so the test polls for it.
		Consoles.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (changes) {
					return Boolean.valueOf(changes.contains("opened->closed"));
				}
			}
		});
	}

	@Test
	void internalFrameObserversGetTheStatus() throws Exception {
		ObservableContainer status = new ObservableContainer();
		status.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				synchronized (changes) {
					changes.add(String.valueOf(arg));
				}
			}
		});
		// A password login for target 1, with the container as the only status receiver.
		RSCInternalFrame frame = new RSCInternalFrame(Consoles.login(server, "1", Consoles.PASSWORD), null, null, status);
		frame.connect();
		frame.exit();
		Consoles.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (changes) {
					// The list must equal exactly these two entries, so any extra or reordered
					// notification fails the test.
					return Boolean.valueOf(changes.equals(Arrays.asList(String.valueOf(RSCFrame.StatusConnected),
							String.valueOf(RSCFrame.StatusClosing))));
				}
			}
		});
	}

	@Test
	void wrongSessionKeyDoesNotConnect() throws Exception {
		// The server refuses this key, so connect must return Boolean.FALSE.
		CCSerialApplet applet = applet("wrong");
		assertEquals(Boolean.FALSE, applet.connect());
		applet.destroy();
	}
}
