// Stand-in for the SSHTools terminal library: the screen that shows a buffer.
package com.sshtools.terminal;

public interface VDUDisplay {
  public VDUBuffer getVDUBuffer();

  public void setScrollBar(VDUScrollBar bar);

  public void setHorizontalScrollBar(VDUScrollBar bar);
}
