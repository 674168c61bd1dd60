// Stand-in for the SSHTools terminal library: a Swing panel that shows a session in its centre,
// with session components placed around it.
package com.sshtools.virtualsession.ui.swing;

import com.sshtools.virtualsession.VirtualSession;
import com.sshtools.virtualsession.VirtualSessionManagerListener;
import com.sshtools.virtualsession.ui.VirtualSessionComponent;
import com.sshtools.virtualsession.ui.VirtualSessionManagerUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

public class SwingVirtualSessionManager extends JPanel implements VirtualSessionManagerUI {
  private final Vector<VirtualSessionManagerListener> listeners = new Vector<VirtualSessionManagerListener>();

  public SwingVirtualSessionManager() {
    super(new BorderLayout());
  }

  public void addVirtualSessionManagerListener(VirtualSessionManagerListener listener) {
    listeners.addElement(listener);
  }

  public void removeVirtualSessionManagerListener(VirtualSessionManagerListener listener) {
    listeners.removeElement(listener);
  }

  /**
   * Places the component at a BorderLayout position other than the centre.
   */
  public void addVirtualSessionComponent(VirtualSessionComponent component, String position) {
    component.init(this);
    add(component.getComponent(), position);
  }

  /**
   * Shows the session (a component) in the centre, then tells the listeners it was added and
   * selected.
   */
  public void addVirtualSession(VirtualSession session) {
    add((Component) session, BorderLayout.CENTER);
    revalidate();
    Object[] all = listeners.toArray();
    for (int i = 0; i < all.length; i++) {
      ((VirtualSessionManagerListener) all[i]).virtualSessionAdded(session);
    }
    all = listeners.toArray();
    for (int i = 0; i < all.length; i++) {
      ((VirtualSessionManagerListener) all[i]).virtualSessionSelected(session);
    }
  }
}
