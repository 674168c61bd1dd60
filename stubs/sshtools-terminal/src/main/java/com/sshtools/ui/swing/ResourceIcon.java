// Stand-in for the SSHTools terminal library: an icon loaded from the class path.
package com.sshtools.ui.swing;

import javax.swing.ImageIcon;

public class ResourceIcon extends ImageIcon {
  public ResourceIcon(String path) {
    super(ResourceIcon.class.getResource(path));
  }
}
