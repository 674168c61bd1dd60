/*
 * Provides a Swing status bar that can be plugged into a terminal UI. init stores the manager UI,
 * and getTerminalDisplay returns it, giving null before init is called.
 */
package com.sshtools.terminal.swing;

import com.sshtools.terminal.TerminalStatusBar;
import com.sshtools.virtualsession.status.swing.SwingStatusBar;
import com.sshtools.virtualsession.ui.VirtualSessionManagerUI;

import java.awt.Dimension;

public class SwingTerminalStatusBar extends SwingStatusBar implements TerminalStatusBar {
  private VirtualSessionManagerUI display;

  final static Dimension ZERO_SIZE = new Dimension(0, 0);

  /**
   * 
   * @param display
   */
  public void init(VirtualSessionManagerUI display) {
    this.display = display;
  }

  public VirtualSessionManagerUI getTerminalDisplay() {
    return display;
  }
}
