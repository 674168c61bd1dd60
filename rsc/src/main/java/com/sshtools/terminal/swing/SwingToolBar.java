/*
 * Provides a horizontal Swing toolbar that acts as a VirtualSessionComponent. init stores the
 * manager UI that getTerminalDisplay later returns, and getComponent returns the toolbar itself
 * for placement.
 */
package com.sshtools.terminal.swing;

import com.sshtools.virtualsession.ui.VirtualSessionComponent;
import com.sshtools.virtualsession.ui.VirtualSessionManagerUI;

import java.awt.Component;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class SwingToolBar extends JToolBar implements VirtualSessionComponent {
  private VirtualSessionManagerUI display;

  public SwingToolBar() {
    super(SwingConstants.HORIZONTAL);
  }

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

  public Component getComponent() {
    return this;
  }
}
