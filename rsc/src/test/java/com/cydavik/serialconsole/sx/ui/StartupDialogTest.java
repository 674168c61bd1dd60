package com.cydavik.serialconsole.sx.ui;

import com.cydavik.protocol.csc.CscConnection;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.consoleserver.ConsoleServer;

import static com.cydavik.serialconsole.sx.ui.Consoles.onEdt;
import static com.cydavik.serialconsole.sx.ui.Consoles.text;
import static com.cydavik.serialconsole.sx.ui.Consoles.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The login window: its texts, field checks, connection errors and stored values.
 */
class StartupDialogTest {
	private ConsoleServer server;
	private StartupDialog dialog;

	@BeforeEach
	void start() throws Exception {
		server = Consoles.server();
		dialog = open();
	}

	@AfterEach
	void stop() throws Exception {
		if (dialog.isDisplayable()) {
			dialog.dispose();
		}
		server.close();
	}

	private static StartupDialog open() throws Exception {
		final StartupDialog[] opened = new StartupDialog[1];
		onEdt(new Runnable() {
			public void run() {
				opened[0] = new StartupDialog();
			}
		});
		return opened[0];
	}

	private static void type(final JTextField field, final String value) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				field.setText(value);
			}
		});
	}

	private MessageComponent message() {
		return Consoles.find(dialog.getContentPane(), MessageComponent.class);
	}

	/** Fills the fields, presses OK and waits until the attempt has failed or the window closed. */
	private void login(String user, String password, String host, int port, String target) throws Exception {
		type(dialog.user, user);
		type(dialog.pass, password);
		type(dialog.host, host);
		type(dialog.port, String.valueOf(port));
		type(dialog.target, target);
		onEdt(new Runnable() {
			public void run() {
				dialog.start.doClick();
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(dialog.start.isEnabled() || !dialog.isDisplayable());
			}
		});
	}

	@Test
	void opensWithBundleTextsAndDefaultPort() throws Exception {
		assertEquals(text("login.dialog.title"), dialog.getTitle());
		HashSet<String> labels = new HashSet<String>();
		for (String key : new String[] {"user", "pass", "host", "port", "target"}) {
			labels.add(text("login.label." + key + ".text"));
		}
		for (Component c : ((Container) dialog.getContentPane().getComponent(0)).getComponents()) {
			if (c instanceof JLabel) {
				assertTrue(labels.remove(((JLabel) c).getText()));
			}
		}
		assertTrue(labels.isEmpty());
		assertEquals("5000", dialog.port.getText());
		type(dialog.target, "1");
		assertEquals(text("msg.validation.host.empty.text"), message().getErrorMessage());
	}

	@Test
	void fieldChecksBlockOkUntilAllPass() throws Exception {
		type(dialog.target, "1");
		onEdt(new Runnable() {
			public void run() {
				dialog.start.doClick();
			}
		});
		assertTrue(dialog.host.isEnabled());
		assertEquals(text("msg.validation.host.empty.text"), message().getErrorMessage());
		type(dialog.host, "localhost");
		assertEquals(text("msg.validation.default.text"), message().getErrorMessage());
		for (String bad : Arrays.asList("", "abc", "0", "65536", "1.5")) {
			type(dialog.port, bad);
			assertEquals(text("msg.validation.port.interval.text"), message().getErrorMessage(), bad);
			type(dialog.target, bad);
			assertEquals(text("msg.validation.target.interval.text"), message().getErrorMessage(), bad);
			type(dialog.target, "65535");
		}
		type(dialog.port, "1");
		assertEquals(text("msg.validation.default.text"), message().getErrorMessage());
	}

	@Test
	void wrongPasswordShowsTheLoginRefusal() throws Exception {
		login(Consoles.USER, "wrong", "localhost", server.getPort(), "1");
		assertEquals(text("exception.csc.1"), message().getErrorMessage());
		assertTrue(dialog.host.isEnabled());
	}

	@Test
	void refusedTargetsShowTheirNotification() throws Exception {
		login(Consoles.USER, Consoles.PASSWORD, "localhost", server.getPort(), "9");
		assertEquals("Target 9 does not exist on this console server.", message().getErrorMessage());
		assertEquals(message().getErrorMessage(), message().getToolTipText());

		CscConnection other = new CscConnection("localhost", server.getPort(), false);
		other.login(2, Consoles.USER, Consoles.PASSWORD);
		login(Consoles.USER, Consoles.PASSWORD, "localhost", server.getPort(), "2");
		other.close();
		assertEquals("Target 2 is in use by another session.", message().getErrorMessage());
	}

	@Test
	void unreachableServersShowWhy() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		login(Consoles.USER, Consoles.PASSWORD, "localhost", closed.getLocalPort(), "1");
		assertEquals(text("msg.session.connectionrefused.text"), message().getErrorMessage());
		login(Consoles.USER, Consoles.PASSWORD, "nosuchhost.invalid", server.getPort(), "1");
		assertEquals(text("msg.session.hostnotknown.text"), message().getErrorMessage());
	}

	@Test
	void enterWhileConnectingStartsNoSecondAttempt() throws Exception {
		// A server that takes connections but never answers keeps the first attempt waiting.
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		type(dialog.host, "localhost");
		type(dialog.port, String.valueOf(silent.getLocalPort()));
		type(dialog.target, "1");
		for (int i = 0; i < 2; i++) {
			onEdt(new Runnable() {
				public void run() {
					dialog.getRootPane().dispatchEvent(new KeyEvent(dialog.getRootPane(), KeyEvent.KEY_PRESSED,
							System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
				}
			});
			Thread.sleep(300);
		}
		silent.setSoTimeout(500);
		int attempts = 0;
		try {
			while (true) {
				Socket s = silent.accept();
				attempts++;
				s.close();
			}
		} catch (SocketTimeoutException e) {
			silent.close();
		}
		assertEquals(1, attempts);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(dialog.start.isEnabled());
			}
		});
	}

	@Test
	void loginStoresEverythingButThePassword() throws Exception {
		server.close();
		server = new ConsoleServer(0, StartupDialog.ANONYMOUS_LOGIN + ":pw", "-:-", 4);
		login("", "pw", "localhost", server.getPort(), "3");
		assertFalse(dialog.isDisplayable());
		for (Frame f : Frame.getFrames()) {
			if (f instanceof RSCFrame && f.isDisplayable()) {
				f.dispose();
				((RSCFrame) f).disconnect();
			}
		}
		Preferences prefs = Preferences.userNodeForPackage(StartupDialog.class);
		assertEquals(new HashSet<String>(Arrays.asList("user name", "host", "port", "target")),
				new HashSet<String>(Arrays.asList(prefs.keys())));
		dialog = open();
		assertEquals("", dialog.user.getText());
		assertEquals("", dialog.pass.getText());
		assertEquals("localhost", dialog.host.getText());
		assertEquals(String.valueOf(server.getPort()), dialog.port.getText());
		assertEquals("3", dialog.target.getText());
	}
}
