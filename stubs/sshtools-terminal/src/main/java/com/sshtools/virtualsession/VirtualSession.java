// Stand-in for the SSHTools terminal library: a session shown by a session manager.
package com.sshtools.virtualsession;

public interface VirtualSession {
  public boolean isConnected();

  public void addVirtualSessionListener(VirtualSessionListener listener);

  public void removeVirtualSessionListener(VirtualSessionListener listener);
}
