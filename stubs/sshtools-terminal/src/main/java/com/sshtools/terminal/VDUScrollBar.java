// Stand-in for the SSHTools terminal library: a scroll bar of a terminal display.
package com.sshtools.terminal;

public interface VDUScrollBar extends VirtualTerminalComponent {
  public void addScrollListener(ScrollListener listener);

  public void removeScrollListener(ScrollListener listener);

  /**
   * JScrollBar's own method: the display sets the range with it.
   */
  public void setValues(int value, int extent, int min, int max);
}
