// Stand-in for the SSHTools terminal library: where typed keys go.
package com.sshtools.terminal;

import java.io.OutputStream;

public interface VDUInput {
  /**
   * The stream to the host. It notifies all threads waiting on it once written bytes have gone
   * out.
   */
  public OutputStream getKeyboardOutputStream();
}
