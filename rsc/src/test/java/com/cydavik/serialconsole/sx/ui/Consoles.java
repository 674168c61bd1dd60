/*
 * Helpers shared by the UI tests: a fresh server with a known account and session key, connection
 * properties like the login window's, polling with a time limit, and reading the terminal's text.
 */
package com.cydavik.serialconsole.sx.ui;

import com.cydavik.serialconsole.sx.ui.resources.SCResourceBundle;
import com.sshtools.terminal.VDUBuffer;

import java.awt.Component;
import java.awt.Container;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import stubs.consoleserver.ConsoleServer;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Shared by the tests: the console server stand-in's account, waiting, and reading the screen.
 */
class Consoles {
	static final String USER = "admin";
	static final String PASSWORD = "secret";
	static final String SESSION_ID = "1234";
	static final String SESSION_KEY = "abcd";

	static ConsoleServer server() throws Exception {
		// Clearing the settings package's preference node keeps sizes and fonts that an earlier
		// test stored from reaching this one.
		Preferences.userNodeForPackage(ApplicationSettings.class).clear();
		// The account is passed as "user:password" and the session as "id:key".
		return new ConsoleServer(0, USER + ":" + PASSWORD, SESSION_ID + ":" + SESSION_KEY, 4);
	}

	static String text(String key) {
		return SCResourceBundle.getResourceBundle("en").getString(key);
	}

	/** Connection properties as the login window sets them. */
	static Properties login(ConsoleServer server, String target, String password) {
		Properties props = new Properties();
		props.setProperty("SXusername", USER);
		props.setProperty("SXpassword", password);
		props.setProperty("SXhost", "localhost");
		props.setProperty("SXport", String.valueOf(server.getPort()));
		props.setProperty("SXtarget", target);
		// "true" turns on the socket's keep-alive in connect.
		props.setProperty("HEARTBEAT", "true");
		return props;
	}

	static RSCFrame open(ConsoleServer server, String target) throws Exception {
		return new RSCFrame(login(server, target, PASSWORD), true, WindowConstants.DISPOSE_ON_CLOSE);
	}

	/** Every line of scroll-back and screen, trimmed, one per line. */
	static String screen(VDUBuffer buffer) {
		StringBuilder s = new StringBuilder();
		// Lines are taken from the oldest scroll-back line up to the screen's bottom row; trimming
		// drops the padding, and the '\n' after each lets tests match a whole line, such as
		// "n60\n".
		for (int i = 0; i < buffer.getScrollBackSize() + buffer.height; i++) {
			s.append(buffer.getLine(i).trim()).append('\n');
		}
		return s.toString();
	}

	static String screen(RSCFrame frame) {
		return screen(frame.getRSCApplication().session.getEmulation());
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 200 tries 50 ms apart, about ten seconds; the final check then fails the test if
		// the condition is still false.
		for (int i = 0; i < 200 && !condition.call().booleanValue(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.call().booleanValue());
	}

	static void waitForScreen(final RSCFrame frame, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(screen(frame).contains(text));
			}
		});
	}

	/**
	 * Searches depth-first and returns the first match in pre-order, or null when there is none.
	 */
	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++) {
				T found = find(children[i], type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void onEdt(Runnable r) throws Exception {
		// Waits for the runnable to finish; anything it throws, including a failed assertion,
		// comes back wrapped in InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}
}
