// Stand-in for the SSHTools terminal library: a component placed around the sessions of a manager.
package com.sshtools.virtualsession.ui;

import java.awt.Component;

public interface VirtualSessionComponent {
  public void init(VirtualSessionManagerUI display);

  public VirtualSessionManagerUI getTerminalDisplay();

  public Component getComponent();
}
