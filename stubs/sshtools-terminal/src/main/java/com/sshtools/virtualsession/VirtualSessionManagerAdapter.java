// Stand-in for the SSHTools terminal library: empty session manager listener.
package com.sshtools.virtualsession;

public class VirtualSessionManagerAdapter implements VirtualSessionManagerListener {
  public void virtualSessionAdded(VirtualSession session) {
  }

  public void virtualSessionRemoved(VirtualSession session) {
  }

  public void virtualSessionSelected(VirtualSession session) {
  }

  public void virtualSessionDeselected(VirtualSession session) {
  }
}
