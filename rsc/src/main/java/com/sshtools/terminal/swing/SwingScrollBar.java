/*
 * Provides the terminal's main Swing scroll bar, which forwards each value change to
 * ScrollListeners as a ScrollEvent. The JScrollBar no-argument constructor gives vertical
 * orientation. init registers the bar with the terminal's display through setScrollBar.
 */
package com.sshtools.terminal.swing;

import com.sshtools.terminal.ScrollEvent;
import com.sshtools.terminal.ScrollListener;
import com.sshtools.terminal.VDUScrollBar;
import com.sshtools.terminal.VirtualTerminal;

import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import javax.swing.JScrollBar;

public class SwingScrollBar extends JScrollBar implements VDUScrollBar, AdjustmentListener {
  private VirtualTerminal terminal;

  private Vector listenerList = new Vector();

  public SwingScrollBar() {
    addAdjustmentListener(this);
  }

  public void addScrollListener(ScrollListener listener) {
    listenerList.addElement(listener);
  }

  public void removeScrollListener(ScrollListener listener) {
    listenerList.removeElement(listener);
  }

  /**
   * The loop walks the listeners in reverse order of registration. It creates one ScrollEvent on
   * the first pass and shares it with all listeners, and it creates none when no listener is
   * registered.
   */
  public void adjustmentValueChanged(AdjustmentEvent evt) {
    ScrollEvent scrollEvent = null;
    for (int i = listenerList.size() - 1; i >= 0; --i) {
      if (scrollEvent == null)
        scrollEvent = new ScrollEvent(this, 0, evt.getValue());
      ((ScrollListener) listenerList.elementAt(i)).scrollEvent(scrollEvent);
    }
  }

  public void init(VirtualTerminal terminal) {
    this.terminal = terminal;
    terminal.getDisplay().setScrollBar(this);
  }

  public Component getComponent() {
    return this;
  }
}
