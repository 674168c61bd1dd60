/*
 * Wraps an arbitrary Swing component so it can be treated as a VirtualSessionComponent. It keeps
 * the manager UI given to init and returns it from getTerminalDisplay.
 */
package com.sshtools.terminal.swing;

import com.sshtools.virtualsession.ui.VirtualSessionComponent;
import com.sshtools.virtualsession.ui.VirtualSessionManagerUI;

import java.awt.Component;

import javax.swing.JComponent;

public class SwingComponentTerminalComponentAdapter implements VirtualSessionComponent {
  private JComponent component;
  private VirtualSessionManagerUI display;

  /**
   * The component is kept as given, and getComponent returns that same instance.
   */
  public SwingComponentTerminalComponentAdapter(JComponent bar) {
    this.component = bar;
  }

  public void init(VirtualSessionManagerUI display) {
    this.display = display;
  }

  public VirtualSessionManagerUI getTerminalDisplay() {
    return display;
  }

  public Component getComponent() {
    return component;
  }
}
