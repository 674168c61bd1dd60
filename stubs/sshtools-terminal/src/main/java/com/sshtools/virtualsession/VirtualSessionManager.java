// Stand-in for the SSHTools terminal library: holds sessions and tells its listeners about them.
package com.sshtools.virtualsession;

public interface VirtualSessionManager {
  public void addVirtualSessionManagerListener(VirtualSessionManagerListener listener);

  public void removeVirtualSessionManagerListener(VirtualSessionManagerListener listener);
}
