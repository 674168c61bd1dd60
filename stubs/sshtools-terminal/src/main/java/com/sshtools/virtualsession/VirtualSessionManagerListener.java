// Stand-in for the SSHTools terminal library: events of a session manager.
package com.sshtools.virtualsession;

public interface VirtualSessionManagerListener {
  public void virtualSessionAdded(VirtualSession session);

  public void virtualSessionRemoved(VirtualSession session);

  public void virtualSessionSelected(VirtualSession session);

  public void virtualSessionDeselected(VirtualSession session);
}
