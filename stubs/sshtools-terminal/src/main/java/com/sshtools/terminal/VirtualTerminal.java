package com.sshtools.terminal;

import com.sshtools.virtualsession.VirtualSession;

/**
 * A virtual session shown as a character terminal, with a display, an emulation and attached
 * components.
 */
public interface VirtualTerminal extends VirtualSession {
  /**
   * Keys under which terminal settings are stored in a session profile. Renaming a value stops
   * profiles saved under the old key from being read.
   */
  public final static String PROFILE_PROPERTY_TERMINAL = "TERM";
  public final static String PROFILE_PROPERTY_EOL = "EOL";

  public final static String PROFILE_PROPERTY_SCREEN_SIZE = "TERM_SCREEN_SIZE";

  public final static String PROFILE_PROPERTY_RESIZE_STRATEGY = "RESIZE_STRATEGY";
  public final static String PROFILE_PROPERTY_ANTIALIAS = "ANTIALIAS";
  public final static String PROFILE_PROPERTY_FONT_SIZE = "FONT_SIZE";
  public final static String PROFILE_PROPERTY_BACKGROUND_COLOR = "BACKGROUND_COLOR";
  public final static String PROFILE_PROPERTY_FOREGROUND_COLOR = "FOREGROUND_COLOR";
  public final static String PROFILE_PROPERTY_COLOR_PRINTING = "COLOR_PRINTING";
  public final static String PROFILE_PROPERTY_CURSOR_FOREGROUND = "CURSOR_FOREGROUND";
  public final static String PROFILE_PROPERTY_CURSOR_BACKGROUND = "CURSOR_BACKGROUND";
  public final static String PROFILE_PROPERTY_CURSOR_STYLE = "CURSOR_STYLE";
  public final static String PROFILE_PROPERTY_CURSOR_BLINK = "CURSOR_BLINK";
  public final static String PROFILE_PROPERTY_CHARSET_NAME = "CHARSET_NAME";
  public final static String PROFILE_PROPERTY_ANSWERBACK_STRING = "ANSWERBACK_STRING";
  public final static String PROFILE_PROPERTY_REVERSE_VIDEO = "REVERSE_VIDEO";

  public final static String PROFILE_PROPERTY_KEYCODE_FILE = "KEYCODE_FILE";
  public final static String PROFILE_PROPERTY_USE_IBM_CHARSET = "USE_IBM_CHARSET";
  public final static String PROFILE_PROPERTY_HOST_IS_VMS = "HOST_IS_VMS";

  public final static String PROFILE_PROPERTY_KEEP_CENTRAL = "KEEP_CENTRAL";

  public final static String PROFILE_PROPERTY_BACKGROUND_IMAGE_TYPE = "BACKGROUND_IMAGE_TYPE";
  public final static String PROFILE_PROPERTY_BACKGROUND_IMAGE = "BACKGROUND_IMAGE";

  public final static String PROFILE_PROPERTY_FONT_STYLE = "FONT_STYLE";
  public final static String PROFILE_PROPERTY_FONT_NAME = "FONT_NAME";

  public final static String PROFILE_PROPERTY_BACKSPACE_IS_DEL = "BACKSPACE_IS_DEL";

  /**
   * Places a component at the given layout and position. Any combination the terminal rejects is
   * reported as IllegalArgumentException.
   */
  public void addVirtualTerminalComponent(VirtualTerminalComponent bean, String layout, int position) throws IllegalArgumentException;

  public void screenResized(int w, int h, boolean phys);

  /**
   * Get the <code>VDUDisplay</code> component for this terminal. This
   * is the displayed terminal screen.
   * 
   * @return display
   */
  public VDUDisplay getDisplay();

  /**
   * Its height is the second number shown by SwingStatusScreenSizeMonitor.
   */
  public TerminalEmulation getEmulation();
}
