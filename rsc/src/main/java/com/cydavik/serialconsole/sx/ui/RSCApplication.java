/*
 * Builds the console window's Swing content around one terminal session and carries it through
 * login, display, logging and exit. The constructor loads the stored settings and texts and lays
 * out the tool bar, status bar and menus on a root pane. No session exists until connect logs in
 * over a CscConnection and attaches a new terminal to that connection's streams. processBanner
 * writes the login banner only after connect has set it. exit stores the window bounds, stops the
 * log and closes the connection. Bytes the terminal receives pass through a listener into
 * writeLog, which shares the log stream with startLogging and stopLogging under this object's
 * lock.
 */
package com.cydavik.serialconsole.sx.ui;

import com.cydavik.protocol.ProtocolException;
import com.cydavik.protocol.csc.CscBadLoginException;
import com.cydavik.protocol.csc.CscConnection;
import com.cydavik.serialconsole.sx.ui.resources.SCPropertyResourceBundle;
import com.cydavik.serialconsole.sx.ui.resources.SCResourceBundle;
import com.cydavik.serialconsole.sx.util.ObservableContainer;
import com.sshtools.profile.AuthenticationException;
import com.sshtools.profile.ProfileException;
import com.sshtools.terminal.TerminalEmulation;
import com.sshtools.terminal.swing.SwingDataLights;
import com.sshtools.terminal.swing.SwingHorizontalScrollBar;
import com.sshtools.terminal.swing.SwingScrollBar;
import com.sshtools.terminal.swing.SwingStatusConnectionMonitor;
import com.sshtools.terminal.swing.SwingStatusScreenSizeMonitor;
import com.sshtools.terminal.swing.SwingTerminal;
import com.sshtools.terminal.swing.SwingTerminalStatusBar;
import com.sshtools.terminal.swing.SwingToolBar;
import com.sshtools.virtualsession.VirtualSession;
import com.sshtools.virtualsession.VirtualSessionAdapter;
import com.sshtools.virtualsession.ui.swing.SwingVirtualSessionManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The console window's application: menus, tool bar, status bar and the terminal session of one
 * target, over a connection to the console server.
 */
public class RSCApplication {
	/**
	 * The hosting window shows this pane; it holds the menu bar and, as content, the session
	 * manager with its tool bar and status bar.
	 */
	JRootPane applicationRoot = new JRootPane();
	SCPropertyResourceBundle bundle;
	/** The terminal session; null until connected. */
	SwingTerminal session;

	/**
	 * The hosting window gives the connection properties and performs exit; exit casts it to
	 * Component, so it must also be one.
	 */
	private final AbstractSerialConsole console;
	/**
	 * Null when built from a frame, in which case setStatus only tells the frame.
	 */
	private final ObservableContainer observableContainer;
	private final ApplicationSettings settings = new ApplicationSettings();
	private final SwingVirtualSessionManager manager = new SwingVirtualSessionManager();
	/**
	 * Set only after a login succeeds, so disconnect has nothing to close before then.
	 */
	private CscConnection connection;
	private String title;
	/**
	 * Holds the text after "OK " in the login reply until processBanner writes it once and clears
	 * it.
	 */
	private String banner;
	private boolean suppressConfirmation;
	/**
	 * Null while not logging; read and replaced only in synchronized methods, because received
	 * data arrives from the session's side.
	 */
	private OutputStream log;

	public RSCApplication(RSCFrame frame) {
		this(frame, null);
	}

	/**
	 * Settings are loaded first because the language, the paste character set, the menu key and
	 * the window size below all come from them.
	 */
	public RSCApplication(AbstractSerialConsole console, ObservableContainer observableContainer) {
		this.console = console;
		this.observableContainer = observableContainer;
		settings.loadSettings();
		bundle = SCResourceBundle.getResourceBundle(ApplicationSettings.getLanguage());

		// One action is shared by the tool bar and the Edit menu; before connect there is no
		// session, so it does nothing, and afterwards the clipboard goes into the keyboard stream,
		// which reaches the target in the stored character set.
		Action paste = new AbstractAction(bundle.getString("menu.edit.paste")) {
			public void actionPerformed(ActionEvent e) {
				if (session != null) {
					new SendClipboardDataThread("SendClipboardDataThread", session.getEmulation()
							.getKeyboardOutputStream(), null, settings.getCharSet()).sendClipboard();
				}
			}
		};
		Action pasteFromFile = new PasteFromFileAction(this, bundle.getString("menu.edit.pastefromfile"));
		SwingToolBar toolBar = new SwingToolBar();
		toolBar.add(paste);
		toolBar.add(pasteFromFile);
		manager.addVirtualSessionComponent(toolBar, BorderLayout.NORTH);

		// The status elements listen to the manager, so they come before any session is added.
		SwingTerminalStatusBar statusBar = new SwingTerminalStatusBar();
		statusBar.addElement(new SwingStatusConnectionMonitor(manager));
		statusBar.addElement(new SwingStatusScreenSizeMonitor(manager));
		statusBar.addElement(new SwingDataLights(manager));
		manager.addVirtualSessionComponent(statusBar, BorderLayout.SOUTH);

		JMenu file = new JMenu(bundle.getString("menu.file"));
		file.add(new AbstractAction(bundle.getString("menu.file.startlog")) {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				// Cancelling the dialog leaves any running log untouched; a file that cannot be
				// opened shows a warning, and by then startLogging has already closed the previous
				// log.
				if (fc.showSaveDialog(applicationRoot) == JFileChooser.APPROVE_OPTION) {
					try {
						startLogging(fc.getSelectedFile());
					} catch (IOException ex) {
						JOptionPane.showMessageDialog(applicationRoot, ex.getMessage(),
								bundle.getString("msg.warning.title"), JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		});
		file.add(new AbstractAction(bundle.getString("menu.file.stoplog")) {
			public void actionPerformed(ActionEvent e) {
				stopLogging();
			}
		});
		JMenu edit = new JMenu(bundle.getString("menu.edit"));
		edit.add(paste);
		edit.add(pasteFromFile);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(file);
		menuBar.add(edit);
		// The key that takes the focus to the menu bar; with none, F10 goes to the terminal.
		InputMap menuKeys = menuBar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Clearing F10 first means the Alt choice binds only the released Alt key, and any other
		// index binds no key at all.
		menuKeys.put(KeyStroke.getKeyStroke("F10"), "none");
		if (settings.getMenuBarAcceleratorIndex() == ApplicationSettings.MENU_ACCELERATOR_F10_INDEX) {
			menuKeys.put(KeyStroke.getKeyStroke("F10"), "takeFocus");
		} else if (settings.getMenuBarAcceleratorIndex() == ApplicationSettings.MENU_ACCELERATOR_ALT_INDEX) {
			menuKeys.put(KeyStroke.getKeyStroke("released ALT"), "takeFocus");
		}
		applicationRoot.setJMenuBar(menuBar);
		applicationRoot.getContentPane().add(manager);
		// Fonts are applied last so every menu, menu item and tool bar button added above gets the
		// stored GUI family.
		applicationRoot.setPreferredSize(getSize());
		recursivelySetFonts(applicationRoot, ApplicationSettings.getFontGUI());
	}

	/**
	 * Starts the program with the login window.
	 */
	public static void main(String[] args) {
		// The login window is created on the event thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new StartupDialog();
			}
		});
	}

	public JRootPane getApplicationRoot() {
		return applicationRoot;
	}

	/**
	 * The stored window size.
	 */
	public Dimension getSize() {
		return new Dimension(settings.getWindowWidth(), settings.getWindowHeight());
	}

	public void focusTerminal() {
		if (session != null) {
			session.requestFocusInWindow();
		}
	}

	/**
	 * Logs in to the target named by the console's connection properties and shows its session.
	 * A refused login throws AuthenticationException, a refused target ProfileException, each
	 * with the protocol exception as cause.
	 */
	public void connect() throws ProfileException, AuthenticationException, IOException {
		// Every value is a string property; a missing or non-numeric SXtarget or SXport makes
		// Integer.parseInt throw NumberFormatException before any socket is opened.
		String host = console.getConnectionProperty("SXhost");
		String target = console.getConnectionProperty("SXtarget");
		int targetNumber = Integer.parseInt(target);
		String sessionId = console.getConnectionProperty("SXsessionID");
		CscConnection c = new CscConnection(host, Integer.parseInt(console.getConnectionProperty("SXport")),
				Boolean.valueOf(console.getConnectionProperty("HEARTBEAT")).booleanValue());
		try {
			// The presence of SXsessionID alone chooses session-key login over user name and
			// password; a null proxy mode or connection id is sent as an empty field.
			if (sessionId != null) {
				c.login(targetNumber, sessionId, console.getConnectionProperty("SXsessionKey"),
						console.getConnectionProperty("SXproxymode"), console.getConnectionProperty("ConnectionId"));
			} else {
				c.login(targetNumber, console.getConnectionProperty("SXusername"),
						console.getConnectionProperty("SXpassword"));
			}
		} catch (CscBadLoginException e) {
			throw new AuthenticationException(e.getMessage(), e);
		} catch (ProtocolException e) {
			throw new ProfileException(e.getMessage(), e);
		}
		connection = c;
		banner = c.getBanner();
		// {0} is the target as typed and {1} the host, so target "2" on localhost gives "Target 2
		// on localhost" in the tests.
		title = MessageFormat.format(bundle.getString("window.title"), target, host);

		session = new SwingTerminal();
		session.setFont(terminalFont());
		// An unlocked font is resized to fit the window; a locked one keeps its stored size.
		session.setFitFont(!settings.isFontSizeLocked());
		session.setForeground(settings.getFontColor());
		session.setBackground(settings.getBackgroundColor());
		session.setAntialias(settings.isAntialiasedTerminal());
		session.setBlockCursor(settings.getCursorType() == ApplicationSettings.CURSOR_BLOCK);
		TerminalEmulation emulation = session.getEmulation();
		emulation.setCharSet(settings.getCharSet());
		// Backspace sends DEL only when the stored binding equals BINDING_ASCII_DEL.
		emulation.setBackspaceDel(ApplicationSettings.BINDING_ASCII_DEL.equals(settings.getBackspaceBinding()));
		emulation.setBufferSize(settings.getBufferSize());
		// Columns and rows come from the stored screen size, such as 132 by 43.
		session.screenResized(settings.getScreenSize().width, settings.getScreenSize().height, false);
		session.addVirtualTerminalComponent(new SwingScrollBar(), BorderLayout.EAST, 0);
		session.addVirtualTerminalComponent(new SwingHorizontalScrollBar(), BorderLayout.SOUTH, 0);
		session.addVirtualSessionListener(new VirtualSessionAdapter() {
			public void dataReceived(VirtualSession s, byte[] data, int len) {
				writeLog(data, len);
			}
		});
		// The session joins the manager before its streams are attached, so the status elements
		// see the connection open.
		manager.addVirtualSession(session);
		// The input is the same buffered stream that read the login reply, so target bytes that
		// arrived behind the reply line are not lost.
		session.connect(c.getInputStream(), c.getOutputStream());
		setStatus(RSCFrame.StatusConnected);
	}

	/**
	 * The stored font at its stored size: from its .ttf file, or else among the installed fonts.
	 */
	private Font terminalFont() throws IOException {
		// The SYSTEM_FONTS_FILENAME marker means an installed font found by family name; any other
		// value is read as a path to a TrueType file.
		if (ApplicationSettings.SYSTEM_FONTS_FILENAME.equals(settings.getFontFilename())) {
			return new Font(settings.getFont(), Font.PLAIN, settings.getFontSize());
		}
		InputStream in = new FileInputStream(settings.getFontFilename());
		try {
			return Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(Font.PLAIN, settings.getFontSize());
		} catch (FontFormatException e) {
			// A malformed font file becomes an IOException, and the finally block closes the file
			// on every path.
			throw new IOException(e);
		} finally {
			in.close();
		}
	}

	private void setStatus(int status) {
		// The frame hears the status only when the console is an RSCFrame, and the observers only
		// when a container was given; an internal frame with a container sees StatusConnected and
		// then StatusClosing.
		if (console instanceof RSCFrame) {
			((RSCFrame) console).setStatus(status);
		}
		if (observableContainer != null) {
			observableContainer.notifyObservers(new Integer(status));
		}
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Writes the banner the server sent at login into the terminal, once, and gives the terminal
	 * the focus.
	 */
	public void processBanner() {
		// Clearing the banner makes a second call only move the focus; the trailing "\r\n" leaves
		// the cursor at the start of the next line.
		if (session != null && banner != null) {
			session.getEmulation().putString(banner + "\r\n");
			session.repaint();
			banner = null;
		}
		focusTerminal();
	}

	public void disconnect() {
		if (connection != null) {
			try {
				// Errors while closing are ignored, and a second close of the socket has no
				// effect.
				connection.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Asks before exiting unless confirmation is off or suppressed.
	 */
	public void processExit() {
		// Because of the short-circuit, the dialog appears only when confirmation is on and not
		// suppressed; any answer but Yes, including closing the dialog, keeps the window open.
		if (settings.isShowConfirmationOnExit() && !suppressConfirmation
				&& JOptionPane.showConfirmDialog(applicationRoot, bundle.getString("msg.exit.confirm.text"),
						bundle.getString("msg.exit.confirm.title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		console.exit();
	}

	/**
	 * Stores the window's bounds and closes the connection.
	 */
	public void exit() {
		// Observers hear StatusClosing before the bounds are stored and the connection closes.
		setStatus(RSCFrame.StatusClosing);
		Component window = (Component) console;
		settings.setPositionX(window.getX());
		settings.setPositionY(window.getY());
		settings.setWindowWidth(window.getWidth());
		settings.setWindowHeight(window.getHeight());
		settings.storeSettings();
		stopLogging();
		disconnect();
	}

	public void setSuppressConfirmation(boolean suppressConfirmation) {
		this.suppressConfirmation = suppressConfirmation;
	}

	/**
	 * Writes what the target sends to the file until stopLogging.
	 */
	synchronized void startLogging(File file) throws IOException {
		// Closing any open log first keeps at most one file open; FileOutputStream truncates an
		// existing file.
		stopLogging();
		log = new FileOutputStream(file);
	}

	private synchronized void writeLog(byte[] data, int len) {
		if (log != null) {
			try {
				log.write(data, 0, len);
			} catch (IOException e) {
				// A failed write ends logging without telling the user, so later data is dropped
				// rather than retried.
				stopLogging();
			}
		}
	}

	public synchronized void stopLogging() {
		if (log != null) {
			try {
				log.close();
			} catch (IOException e) {
			}
			log = null;
		}
	}

	/**
	 * Gives the component, its children and its menus' items the font family, keeping each one's
	 * style and size.
	 */
	public void recursivelySetFonts(Component component, String fontName) {
		// A bold 12-point label becomes fontName, bold, 12 points; a component without a font is
		// left alone, but its children are still visited.
		Font font = component.getFont();
		if (font != null) {
			component.setFont(new Font(fontName, font.getStyle(), font.getSize()));
		}
		// A JMenu's items live in its popup rather than among its children, so getMenuComponents
		// is used to reach them.
		Component[] children = component instanceof JMenu ? ((JMenu) component).getMenuComponents()
				: component instanceof Container ? ((Container) component).getComponents() : new Component[0];
		for (int i = 0; i < children.length; i++) {
			recursivelySetFonts(children[i], fontName);
		}
	}
}
