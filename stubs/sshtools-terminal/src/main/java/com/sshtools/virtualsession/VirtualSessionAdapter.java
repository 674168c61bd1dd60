// Stand-in for the SSHTools terminal library: empty session listener.
package com.sshtools.virtualsession;

public class VirtualSessionAdapter implements VirtualSessionListener {
  public void connected(VirtualSession session) {
  }

  public void disconnected(VirtualSession session) {
  }

  public void dataSent(VirtualSession session, byte[] data, int len) {
  }

  public void dataReceived(VirtualSession session, byte[] data, int len) {
  }
}
