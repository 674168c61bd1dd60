// Stand-in for the SSHTools terminal library: listens to a scroll bar.
package com.sshtools.terminal;

public interface ScrollListener {
  public void scrollEvent(ScrollEvent event);
}
