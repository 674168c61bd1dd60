/*
 * Provides a horizontal Swing scroll bar that relays its value changes to terminal scroll
 * listeners. The constructor registers the bar as its own adjustment listener. Each adjustment
 * becomes a ScrollEvent carrying the bar's new value, which is delivered to every registered
 * ScrollListener. init stores the terminal and hands this bar to the terminal's display as its
 * horizontal scroll bar.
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
import javax.swing.SwingConstants;

public class SwingHorizontalScrollBar extends JScrollBar implements VDUScrollBar, AdjustmentListener {
  private VirtualTerminal terminal;
  private Vector listenerList = new Vector();

  public SwingHorizontalScrollBar() {
    super(SwingConstants.HORIZONTAL);
    addAdjustmentListener(this);
  }

  public Component getComponent() {
    return this;
  }

  /**
   * Listeners are called from last added to first. The event is built lazily, so with no listeners
   * none is created, and otherwise all listeners receive the same instance.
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
    // This call makes the display aware of the bar, so init must be called before the display can
    // use it.
    terminal.getDisplay().setHorizontalScrollBar(this);
  }

  public void addScrollListener(ScrollListener listener) {
    listenerList.addElement(listener);
  }

  public void removeScrollListener(ScrollListener listener) {
    listenerList.removeElement(listener);
  }
}
