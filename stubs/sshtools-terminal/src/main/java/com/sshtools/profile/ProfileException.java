// Stand-in for the SSHTools terminal library: a profile or connection could not be opened.
package com.sshtools.profile;

public class ProfileException extends Exception {
  public ProfileException(String message, Throwable cause) {
    super(message, cause);
  }
}
