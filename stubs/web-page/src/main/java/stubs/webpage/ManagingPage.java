// Stand-in for the managing web page that hosts CCSerialApplet. No browser here runs applets, so
// this program does the page's part and no more: it hands the applet its parameters (name=value
// arguments) through an AppletStub, calls init() and start(), calls connect() when the applet is
// managed, shows getFrameComponent() (a closable internal frame inside a JDesktopPane), prints the
// applet's "connection" changes, and calls destroy() when the page's window closes.
package stubs.webpage;

import com.cydavik.serialconsole.sx.ui.CCSerialApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Properties;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

public class ManagingPage {
	public static void main(String[] args) {
		final Properties parameters = new Properties();
		for (int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			parameters.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		final CCSerialApplet applet = new CCSerialApplet();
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
				return parameters.getProperty(name);
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		applet.addPropertyChangeListener("connection", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				System.out.println("connection: " + e.getOldValue() + " -> " + e.getNewValue());
			}
		});
		applet.init();
		applet.start();
		if (Boolean.valueOf(parameters.getProperty("managedByCC")).booleanValue()) {
			System.out.println("connect: " + applet.connect());
		}

		JFrame page = new JFrame("Managing page");
		JDesktopPane desktop = new JDesktopPane();
		page.setContentPane(desktop);
		page.setSize(900, 650);
		page.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.destroy();
			}
		});
		page.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		page.setVisible(true);
		Component console = applet.getFrameComponent();
		if (console instanceof JInternalFrame) {
			((JInternalFrame) console).setClosable(true);
			desktop.add(console);
		}
		if (console != null) {
			console.setVisible(true);
		}
	}
}
