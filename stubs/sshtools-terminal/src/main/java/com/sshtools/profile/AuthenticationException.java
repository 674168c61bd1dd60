// Stand-in for the SSHTools terminal library: the server refused the login.
package com.sshtools.profile;

public class AuthenticationException extends Exception {
  public AuthenticationException(String message, Throwable cause) {
    super(message, cause);
  }
}
