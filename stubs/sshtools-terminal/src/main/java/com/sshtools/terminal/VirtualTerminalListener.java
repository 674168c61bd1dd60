package com.sshtools.terminal;

import com.sshtools.virtualsession.VirtualSessionListener;

public interface VirtualTerminalListener extends VirtualSessionListener {
  /**
   * Adds screen resize notification to the plain session events.
   */
  public void screenResized(VirtualTerminal display, int width, int height, boolean physical);
}
