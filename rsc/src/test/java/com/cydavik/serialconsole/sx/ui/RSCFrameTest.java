/*
 * Opens real console windows against a local server and checks the typed echo, file and clipboard
 * pastes, failure reporting, exit and stored bounds, stored screen and font settings, the status
 * bar elements and the session log. Each test gets a fresh server and clean preferences from
 * Consoles and a temporary directory for files. Screen contents are read through Consoles.screen
 * and awaited with its polling helpers, since the echo arrives asynchronously.
 */
package com.cydavik.serialconsole.sx.ui;

import com.sshtools.terminal.TerminalEmulation;
import com.sshtools.terminal.swing.SwingDataLights;
import com.sshtools.terminal.swing.SwingHorizontalScrollBar;
import com.sshtools.terminal.swing.SwingScrollBar;
import com.sshtools.terminal.swing.SwingStatusConnectionMonitor;
import com.sshtools.terminal.swing.SwingStatusScreenSizeMonitor;
import com.sshtools.terminal.swing.SwingTerminal;
import com.sshtools.virtualsession.VirtualSessionManagerListener;
import com.sshtools.virtualsession.ui.swing.SwingVirtualSessionManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.consoleserver.ConsoleServer;

import static com.cydavik.serialconsole.sx.ui.Consoles.open;
import static com.cydavik.serialconsole.sx.ui.Consoles.screen;
import static com.cydavik.serialconsole.sx.ui.Consoles.waitFor;
import static com.cydavik.serialconsole.sx.ui.Consoles.waitForScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The console window against the console server stand-in.
 */
class RSCFrameTest {
	@TempDir
	File dir;
	private ConsoleServer server;
	private RSCFrame frame;

	@BeforeEach
	void start() throws Exception {
		server = Consoles.server();
	}

	@AfterEach
	void stop() throws Exception {
		// A second dispose racing the exit thread's can hang the event queue.
		if (frame != null && frame.isDisplayable()) {
			// The connection is closed explicitly before the server.
			frame.dispose();
			frame.getRSCApplication().disconnect();
		}
		server.close();
	}

	private File write(String name, String text) throws Exception {
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		// US-ASCII makes the file's bytes equal the text, one byte per character.
		out.write(text.getBytes("US-ASCII"));
		out.close();
		return file;
	}

	private OutputStream keyboard() {
		// Bytes written here go to the target as if typed.
		return frame.getRSCApplication().session.getEmulation().getKeyboardOutputStream();
	}

	@Test
	void typedTextComesBackFromTheTarget() throws Exception {
		frame = open(server, "2");
		assertEquals(RSCFrame.StatusConnected, frame.getStatus());
		assertEquals("Target 2 on localhost", frame.getTitle());
		// "\r" acts as Enter; the target's echo then shows as a whole screen line.
		keyboard().write("hello target\r".getBytes("US-ASCII"));
		waitForScreen(frame, "hello target\n");
		// The banner line comes first, then the echoed line.
		assertTrue(screen(frame).startsWith("Console server stand-in: target 2\nhello target\n"));
	}

	@Test
	void fileIsPastedLineByLineInOrder() throws Exception {
		StringBuilder lines = new StringBuilder();
		for (int i = 1; i <= 60; i++) {
			lines.append("file line ").append(i).append('\n');
		}
		File file = write("paste.txt", lines.toString());
		frame = open(server, "1");
		new SendFileDataThread("paste", file, keyboard(), null).sendFile();
		waitForScreen(frame, "file line 60\n");
		// The leading '\n' ties the first pasted line to the start of a screen line, and the whole
		// block must follow in order with nothing between.
		assertTrue(screen(frame).contains("\n" + lines));
	}

	@Test
	void clipboardIsPastedWholeInChunks() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 150; i++) {
			text.append("clipboard line ").append(i).append(" of the text pasted in 4096 byte chunks\n");
		}
		// The 150 lines come to 8,592 bytes, more than 8,192, so a paste in 4096-byte chunks needs
		// at least three.
		assertTrue(text.length() > 2 * 4096);
		frame = open(server, "1");
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
		new SendClipboardDataThread("paste", keyboard(), null, "US-ASCII").sendClipboard();
		waitForScreen(frame, "clipboard line 150 ");
		assertTrue(screen(frame).contains("\n" + text));
	}

	@Test
	void failedSendReachesTheListener() throws Exception {
		frame = open(server, "1");
		// The server goes away first and the test waits until the session has noticed, so the file
		// send must fail.
		server.close();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(!frame.getRSCApplication().session.isConnected());
			}
		});
		// A one-element array lets the anonymous listener hand back the failure.
		final Throwable[] failure = new Throwable[1];
		new SendFileDataThread("paste", write("lost.txt", "lost\n"), keyboard(), new ISendDataListener() {
			public void dataSendProgress(String message) {
			}

			public void dataSendFailed(Throwable t) {
				failure[0] = t;
			}
		}).sendFile();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(failure[0] != null);
			}
		});
	}

	@Test
	void exitWithoutConfirmationStoresBoundsAndTellsListener() throws Exception {
		frame = open(server, "1");
		final CountDownLatch exited = new CountDownLatch(1);
		frame.setExitListener(new CCExitListener() {
			public void RSCExited() {
				exited.countDown();
			}
		});
		frame.setBounds(30, 40, 700, 500);
		// Suppressing confirmation keeps processExit from showing a dialog the test could not
		// answer.
		frame.getRSCApplication().setSuppressConfirmation(true);
		frame.getRSCApplication().processExit();
		assertTrue(exited.await(10, TimeUnit.SECONDS));
		assertEquals(RSCFrame.StatusClosing, frame.getStatus());
		// A fresh settings object proves the bounds were stored, not just held in memory.
		ApplicationSettings stored = new ApplicationSettings();
		stored.loadSettings();
		assertEquals(30, stored.getPositionX());
		assertEquals(40, stored.getPositionY());
		assertEquals(700, stored.getWindowWidth());
		assertEquals(500, stored.getWindowHeight());
	}

	@Test
	void storedSettingsApplyToTheNextWindow() throws Exception {
		ApplicationSettings settings = new ApplicationSettings();
		settings.loadSettings();
		// Stored before the window opens so that connect applies them: 132 columns, 43 rows and 5
		// lines of scroll-back.
		settings.setScreenSize(new Dimension(132, 43));
		settings.setBufferSize(5);
		settings.storeSettings();
		frame = open(server, "3");
		TerminalEmulation emulation = frame.getRSCApplication().session.getEmulation();
		assertEquals(132, emulation.width);
		assertEquals(43, emulation.height);
		// The font is not locked, so it fits the default window: every row and column shows.
		final SwingScrollBar rows = Consoles.find(frame.getRootPane(), SwingScrollBar.class);
		final SwingHorizontalScrollBar columns = Consoles.find(frame.getRootPane(), SwingHorizontalScrollBar.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each scroll bar's visible amount equals the whole range only when every row and
				// column shows.
				return Boolean.valueOf(rows.getVisibleAmount() == 43 && columns.getVisibleAmount() == 132);
			}
		});
		// The banner and 60 lines: the screen keeps the last 43 rows, the scroll-back 5 more.
		StringBuilder lines = new StringBuilder();
		for (int i = 1; i <= 60; i++) {
			// Each "\r" is echoed as a new line; the banner, 60 echoed lines and the empty cursor
			// line make 62, of which 48 are kept, so 14 drop off and the oldest kept line is n14.
			lines.append("n").append(i).append('\r');
		}
		keyboard().write(lines.toString().getBytes("US-ASCII"));
		waitForScreen(frame, "n60\n");
		assertEquals(5, emulation.getScrollBackSize());
		assertEquals("n14", emulation.getLine(0).trim());

		// Locked, the font keeps its stored size once the window is laid out.
		frame.dispose();
		frame.getRSCApplication().disconnect();
		settings.setFontProperties(settings.getFont(), 15, true);
		settings.storeSettings();
		frame = open(server, "4");
		// The terminal's first child is taken as its screen; a width above zero means layout has
		// happened.
		final Component screen = frame.getRSCApplication().session.getComponent(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(screen.getWidth() > 0);
			}
		});
		// The font is read on the event thread, after the pending layout work.
		Consoles.onEdt(new Runnable() {
			public void run() {
				assertEquals(15, screen.getFont().getSize());
			}
		});
	}

	@Test
	void connectionLabelFollowsTheConnection() throws Exception {
		frame = open(server, "1");
		// The label's text tracks the session: "Connected" now, "Disconnected" after the server
		// closes.
		final SwingStatusConnectionMonitor label = Consoles.find(frame.getRootPane(), SwingStatusConnectionMonitor.class);
		assertEquals("Connected", label.getText());
		server.close();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf("Disconnected".equals(label.getText()));
			}
		});
	}

	@Test
	void statusElementsFollowSessionsAddedAfterOneIsRemoved() throws Exception {
		// Overriding add and remove records exactly which manager listeners the status elements
		// register.
		final Vector<VirtualSessionManagerListener> listeners = new Vector<VirtualSessionManagerListener>();
		SwingVirtualSessionManager manager = new SwingVirtualSessionManager() {
			public void addVirtualSessionManagerListener(VirtualSessionManagerListener listener) {
				super.addVirtualSessionManagerListener(listener);
				listeners.add(listener);
			}

			public void removeVirtualSessionManagerListener(VirtualSessionManagerListener listener) {
				super.removeVirtualSessionManagerListener(listener);
				listeners.remove(listener);
			}
		};
		final SwingStatusConnectionMonitor connection = new SwingStatusConnectionMonitor(manager);
		SwingStatusScreenSizeMonitor size = new SwingStatusScreenSizeMonitor(manager);
		SwingDataLights lights = new SwingDataLights(manager);
		// The lights' second child is the receive light checked below.
		final JLabel receiving = (JLabel) lights.getComponent(1);
		// The first session closes, as the session manager tells its listeners.
		SwingTerminal first = new SwingTerminal();
		manager.addVirtualSession(first);
		// The listeners are called on a copy, because these callbacks may add or remove listeners.
		for (VirtualSessionManagerListener l : listeners.toArray(new VirtualSessionManagerListener[0])) {
			l.virtualSessionDeselected(first);
			l.virtualSessionRemoved(first);
		}
		SwingTerminal second = new SwingTerminal();
		manager.addVirtualSession(second);
		// The size element must show the second session's width and height, not the first
		// session's.
		assertEquals(second.getVDUBuffer().width + "x" + second.getEmulation().height, size.getText());
		PipedOutputStream target = new PipedOutputStream();
		// A pipe plays the target, so bytes written to it reach the second session as received
		// data.
		second.connect(new PipedInputStream(target), new ByteArrayOutputStream());
		assertEquals("Connected", connection.getText());
		target.write('x');
		target.flush();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(receiving.getIcon() == SwingDataLights.RECEIVED);
			}
		});
		// Closing the pipe ends the session's input once the check is done.
		target.close();
	}

	@Test
	void sessionLogHoldsWhatTheTargetSent() throws Exception {
		frame = open(server, "1");
		File log = new File(dir, "session.log");
		// Logging starts after the banner, so only the echo is recorded.
		frame.getRSCApplication().startLogging(log);
		keyboard().write("logged\r".getBytes("US-ASCII"));
		waitForScreen(frame, "logged\n");
		frame.getRSCApplication().stopLogging();
		// The file holds the received bytes, not the screen text, so the typed "\r" comes back as
		// the target's "\r\n".
		assertEquals("logged\r\n", new String(java.nio.file.Files.readAllBytes(log.toPath()), "US-ASCII"));
	}
}
