// Stand-in for the SSHTools terminal library: a session manager that is shown on screen.
package com.sshtools.virtualsession.ui;

import com.sshtools.virtualsession.VirtualSessionManager;

public interface VirtualSessionManagerUI extends VirtualSessionManager {
}
