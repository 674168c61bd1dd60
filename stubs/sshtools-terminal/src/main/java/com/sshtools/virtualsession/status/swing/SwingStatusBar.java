// Stand-in for the SSHTools terminal library: a panel holding status elements in a row.
package com.sshtools.virtualsession.status.swing;

import com.sshtools.virtualsession.status.StatusElement;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class SwingStatusBar extends JPanel {
  public SwingStatusBar() {
    super(new GridBagLayout());
  }

  /**
   * Elements are laid out left to right; each takes its weight's share of the spare width.
   */
  public void addElement(StatusElement element) {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = element.getWeight();
    add((Component) element, gbc);
  }

  public Component getComponent() {
    return this;
  }
}
