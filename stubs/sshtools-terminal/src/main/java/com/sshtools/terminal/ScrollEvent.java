// Stand-in for the SSHTools terminal library: a scroll bar moved to a new value.
package com.sshtools.terminal;

import java.util.EventObject;

public class ScrollEvent extends EventObject {
  private int value;

  public ScrollEvent(Object source, int type, int value) {
    super(source);
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
