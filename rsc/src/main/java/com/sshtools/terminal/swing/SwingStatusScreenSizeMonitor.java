/*
 * Implements a status label that shows the selected terminal's size as width x height. Selecting a
 * session that is a VirtualTerminal attaches the resize listener and writes its size, and
 * deselecting it detaches the listener and blanks the label. As a result, only the currently
 * selected terminal drives the text. Sessions that are not VirtualTerminals leave the label
 * unchanged.
 */
package com.sshtools.terminal.swing;

import com.sshtools.terminal.VirtualTerminal;
import com.sshtools.terminal.VirtualTerminalAdapter;
import com.sshtools.virtualsession.VirtualSession;
import com.sshtools.virtualsession.VirtualSessionManagerAdapter;
import com.sshtools.virtualsession.status.swing.SwingStatusLabel;
import com.sshtools.virtualsession.ui.VirtualSessionManagerUI;

public class SwingStatusScreenSizeMonitor extends SwingStatusLabel {
  private ScreenSizeListener screenSizeListener = new ScreenSizeListener();

  /**
   * 
   * @param terminal
   */
  public SwingStatusScreenSizeMonitor(final VirtualSessionManagerUI terminal) {
    super(0.0);
    terminal.addVirtualSessionManagerListener(new VirtualSessionManagerAdapter() {
      public void virtualSessionAdded(VirtualSession session) {

      }

      public void virtualSessionRemoved(VirtualSession session) {
      }

      public void virtualSessionSelected(VirtualSession session) {
        if (session instanceof VirtualTerminal) {
          session.addVirtualSessionListener(screenSizeListener);
          setSizeText((VirtualTerminal) session);
        }
      }

      public void virtualSessionDeselected(VirtualSession session) {
        if (session instanceof VirtualTerminal) {
          session.removeVirtualSessionListener(screenSizeListener);
          // The text is reset to six spaces rather than an empty string, both here and in the
          // constructor.
          setText("      ");
        }
      }
    });
    setText("      ");
  }

  /**
   * 
   * @param t
   */
  private void setSizeText(VirtualTerminal t) {
    // Width is read from the display's VDU buffer and height from the emulation, so an 80-column
    // buffer with a 24-row emulation shows "80x24".
    setText(String.valueOf(t.getDisplay().getVDUBuffer().width) + "x" + String.valueOf(t.getEmulation().height));
  }

  class ScreenSizeListener extends VirtualTerminalAdapter {
    /**
     * The w and h arguments are not used; the text is re-read from the terminal itself through
     * setSizeText.
     */
    public void screenResized(VirtualTerminal display, int w, int h, boolean phys) {
      setSizeText(display);
    }
  }
}
