// Stand-in for the SSHTools terminal library: a status bar element showing text and an icon.
package com.sshtools.virtualsession.status.swing;

import com.sshtools.virtualsession.status.StatusElement;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SwingStatusLabel extends JLabel implements StatusElement {
  private double weight;

  public SwingStatusLabel(double weight) {
    this.weight = weight;
    setBorder(BorderFactory.createLoweredBevelBorder());
  }

  public double getWeight() {
    return weight;
  }

  public void cleanUp() {
  }
}
