// Stand-in for the SSHTools terminal library: a status bar shown under the terminal.
package com.sshtools.terminal;

import com.sshtools.virtualsession.ui.VirtualSessionComponent;

public interface TerminalStatusBar extends VirtualSessionComponent {
}
