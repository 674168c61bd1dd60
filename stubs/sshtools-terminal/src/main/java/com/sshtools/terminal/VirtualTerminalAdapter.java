package com.sshtools.terminal;

import com.sshtools.virtualsession.VirtualSessionAdapter;

/**
 * Empty listener so subclasses override only the callbacks they need.
 */
public class VirtualTerminalAdapter extends VirtualSessionAdapter implements VirtualTerminalListener {

  public void screenResized(VirtualTerminal terminal, int width, int height, boolean physical) {
  }
}
