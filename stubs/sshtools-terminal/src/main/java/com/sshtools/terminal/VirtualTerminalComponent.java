package com.sshtools.terminal;

import java.awt.Component;

/**
 * By implementing this interface, a class has several methods that are used as call-backs by a
 * <code>Display</code> that contains the class.
 * 
 */
public interface VirtualTerminalComponent {
  /**
   * Receives the terminal this component is attached to.
   */
  public void init(VirtualTerminal terminal);

  public Component getComponent();
}
