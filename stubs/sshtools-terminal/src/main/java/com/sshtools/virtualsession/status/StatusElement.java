// Stand-in for the SSHTools terminal library: one element of a status bar.
package com.sshtools.virtualsession.status;

public interface StatusElement {
  /**
   * Share of the status bar's spare width that this element takes.
   */
  public double getWeight();

  public void cleanUp();
}
