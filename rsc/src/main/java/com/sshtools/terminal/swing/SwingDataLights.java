/*
 * Shows two small activity lights, one for sending and one for receiving, across every virtual
 * session the manager reports. The constructor registers a manager listener, which attaches one
 * shared DataListener to each added session and detaches it from each removed one. A data event
 * lights its icon and starts a one-shot 500 ms Swing timer, and when that timer fires the icon
 * goes back to idle. Icon changes are queued onto the Swing event thread. cleanUp undoes the
 * registrations.
 */
package com.sshtools.terminal.swing;

import com.sshtools.terminal.VirtualTerminalAdapter;
import com.sshtools.ui.swing.ResourceIcon;
import com.sshtools.virtualsession.VirtualSession;
import com.sshtools.virtualsession.VirtualSessionManagerAdapter;
import com.sshtools.virtualsession.status.StatusElement;
import com.sshtools.virtualsession.ui.VirtualSessionManagerUI;
import com.sshtools.virtualsession.ui.swing.SwingVirtualSessionManager;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class SwingDataLights extends JPanel implements StatusElement {
  private Timer sendTimer;
  private Timer receiveTimer;
  private JLabel sending;
  private JLabel receiving;
  private VirtualSessionManagerUI terminal;
  private DataListener dataListener;
  private VirtualSessionManagerAdapter listener;
  /**
   * Tracks the sessions that carry dataListener, so cleanUp can detach from those still open.
   */
  private Vector<VirtualSession> sessions = new Vector<VirtualSession>();
  /**
   * IDLE1 and IDLE2 load the same image; the receive light returns to IDLE1, and both lights start
   * on IDLE2.
   */
  public final static Icon IDLE1 = new ResourceIcon("/images/idle-16x16.png");
  public final static Icon IDLE2 = new ResourceIcon("/images/idle-16x16.png");
  public final static Icon SEND = new ResourceIcon("/images/sent-16x16.png");
  public final static Icon RECEIVED = new ResourceIcon("/images/received-16x16.png");

  /**
   * 
   * @param terminal
   */
  public SwingDataLights(final SwingVirtualSessionManager terminal) {
    super(new GridLayout(1, 2));
    this.dataListener = new DataListener();
    this.terminal = terminal;
    sending = new JLabel(IDLE2);
    sending.setHorizontalAlignment(SwingConstants.CENTER);
    receiving = new JLabel(IDLE2);
    receiving.setHorizontalAlignment(SwingConstants.CENTER);
    add(sending);
    add(receiving);
    setBorder(BorderFactory.createLoweredBevelBorder());
    // The timer is one-shot, so each burst of traffic gets a single 500 ms lit period rather than
    // a repeating blink.
    sendTimer = new Timer(500, new SendingActionListener());
    sendTimer.setRepeats(false);
    sendTimer.setCoalesce(true);
    receiveTimer = new Timer(500, new ReceivingActionListener());
    receiveTimer.setRepeats(false);
    receiveTimer.setCoalesce(true);
    // The adapter is kept in listener so cleanUp can remove exactly this instance from the
    // manager.
    terminal.addVirtualSessionManagerListener(listener = new VirtualSessionManagerAdapter() {
      public void virtualSessionAdded(VirtualSession session) {
        sessions.addElement(session);
        session.addVirtualSessionListener(dataListener);
      }

      public void virtualSessionRemoved(VirtualSession session) {
        sessions.removeElement(session);
        session.removeVirtualSessionListener(dataListener);
      }
    });
  }

  /**
   * Removes the manager listener, and the data listener from the sessions still open.
   */
  public void cleanUp() {
    // Detaching from the sessions as well as from the manager stops data callbacks from reaching
    // this panel after cleanup.
    terminal.removeVirtualSessionManagerListener(listener);
    for (int i = 0; i < sessions.size(); i++) {
      sessions.elementAt(i).removeVirtualSessionListener(dataListener);
    }
    sessions.removeAllElements();
  }

  public double getWeight() {
    return 0.0;
  }

  /**
   * 
   * @param receiving
   */
  void setReceiving(final boolean receiving) {
    // Data callbacks can come from any thread, so the icon change is queued with invokeLater to
    // run on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        SwingDataLights.this.receiving.setIcon(receiving ? RECEIVED : IDLE1);
      }
    });
  }

  /**
   * 
   * @param sending
   */
  void setSending(final boolean sending) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        SwingDataLights.this.sending.setIcon(sending ? SEND : IDLE2);
      }
    });
  }

  class DataListener extends VirtualTerminalAdapter {
    /**
     * Traffic that arrives while the timer runs is ignored. For example, sends at 0, 100 and 400
     * ms light the icon once, it goes idle at about 500 ms, and a send at 600 ms lights it again.
     */
    public void dataSent(VirtualSession session, byte[] buf, int len) {
      if (!sendTimer.isRunning()) {
        setSending(true);
        sendTimer.start();
      }
    }

    public void dataReceived(VirtualSession session, byte[] buf, int len) {
      if (!receiveTimer.isRunning()) {
        setReceiving(true);
        receiveTimer.start();
      }
    }
  }

  class ReceivingActionListener implements ActionListener {
    public void actionPerformed(ActionEvent evt) {
      setReceiving(false);
    }
  }

  class SendingActionListener implements ActionListener {
    public void actionPerformed(ActionEvent evt) {
      synchronized (sendTimer) {
        setSending(false);
      }
    }
  }
}
