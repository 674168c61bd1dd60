/*
 * Implements a status label that reads Connected or Disconnected, with a matching icon. A manager
 * listener attaches one shared ConnectionStatusListener to each added session and detaches it from
 * each removed one. That listener rewrites the label on any connect or disconnect event, whether
 * or not the session that raised it is selected. Selecting a session resets the label to that
 * session's current isConnected state.
 */
package com.sshtools.terminal.swing;

import com.sshtools.terminal.VirtualTerminalAdapter;
import com.sshtools.ui.swing.ResourceIcon;
import com.sshtools.virtualsession.VirtualSession;
import com.sshtools.virtualsession.VirtualSessionManager;
import com.sshtools.virtualsession.VirtualSessionManagerAdapter;
import com.sshtools.virtualsession.status.swing.SwingStatusLabel;

import javax.swing.Icon;

public class SwingStatusConnectionMonitor extends SwingStatusLabel {
  public final static Icon CONNECTED = new ResourceIcon("/images/connected-16x16.png");
  public final static Icon DISCONNECTED = new ResourceIcon("/images/disconnected-16x16.png");
  private ConnectionStatusListener connectionStatusListener = new ConnectionStatusListener();

  /**
   * 
   * @param sessionManager
   */
  public SwingStatusConnectionMonitor(final VirtualSessionManager sessionManager) {
    super(0.0);
    // The manager listener is anonymous and not kept, so this monitor holds no reference that
    // could later remove it from the manager.
    sessionManager.addVirtualSessionManagerListener(new VirtualSessionManagerAdapter() {
      public void virtualSessionAdded(VirtualSession session) {
        session.addVirtualSessionListener(connectionStatusListener);
      }

      public void virtualSessionRemoved(VirtualSession session) {
        session.removeVirtualSessionListener(connectionStatusListener);
      }

      public void virtualSessionSelected(VirtualSession session) {
        setText(session.isConnected() ? "Connected" : "Disconnected");
        setIcon(session.isConnected() ? CONNECTED : DISCONNECTED);
      }
    });
    // The label starts as Disconnected until a session is selected or reports a connection.
    setIcon(DISCONNECTED);
    setText("Disconnected");
  }

  class ConnectionStatusListener extends VirtualTerminalAdapter {
    public void connected(VirtualSession session) {
      setText("Connected");
      setIcon(CONNECTED);
    }

    public void disconnected(VirtualSession session) {
      setText("Disconnected");
      setIcon(DISCONNECTED);
    }
  }
}
