// Stand-in for the SSHTools terminal library: events of one session.
package com.sshtools.virtualsession;

public interface VirtualSessionListener {
  public void connected(VirtualSession session);

  public void disconnected(VirtualSession session);

  public void dataSent(VirtualSession session, byte[] data, int len);

  public void dataReceived(VirtualSession session, byte[] data, int len);
}
