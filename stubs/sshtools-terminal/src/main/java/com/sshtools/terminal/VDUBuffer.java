// Stand-in for the SSHTools terminal library: a character grid of width columns and height rows.
// Lines that leave its top are kept as scroll-back, up to the buffer size.
package com.sshtools.terminal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VDUBuffer {
  public int width = 80;
  public int height = 24;
  public int cursorX;
  public int cursorY;
  private int bufferSize = 200;
  private final List<char[]> scrollBack = new ArrayList<char[]>();
  private char[][] screen = blank(width, height);

  private static char[][] blank(int columns, int rows) {
    char[][] lines = new char[rows][columns];
    for (int i = 0; i < rows; i++) {
      Arrays.fill(lines[i], ' ');
    }
    return lines;
  }

  /**
   * Keeps what fits of the old screen at its top left; the cursor stays inside.
   */
  public synchronized void setScreenSize(int columns, int rows) {
    char[][] lines = blank(columns, rows);
    for (int i = 0; i < Math.min(rows, height); i++) {
      System.arraycopy(screen[i], 0, lines[i], 0, Math.min(columns, width));
    }
    screen = lines;
    width = columns;
    height = rows;
    cursorX = Math.min(cursorX, columns - 1);
    cursorY = Math.min(cursorY, rows - 1);
  }

  public synchronized void setBufferSize(int lines) {
    bufferSize = lines;
    while (scrollBack.size() > bufferSize) {
      scrollBack.remove(0);
    }
  }

  public synchronized int getScrollBackSize() {
    return scrollBack.size();
  }

  /**
   * Line 0 is the oldest scroll-back line; the screen's rows follow the scroll-back.
   */
  public synchronized String getLine(int line) {
    if (line < scrollBack.size()) {
      return new String(scrollBack.get(line));
    }
    line -= scrollBack.size();
    return line < height ? new String(screen[line]) : "";
  }

  public synchronized void putString(String text) {
    for (int i = 0; i < text.length(); i++) {
      putChar(text.charAt(i));
    }
  }

  /**
   * Printable characters, CR, LF, BS and TAB; other control characters are dropped.
   */
  protected synchronized void putChar(char c) {
    switch (c) {
      case '\r':
        cursorX = 0;
        break;
      case '\n':
        lineFeed();
        break;
      case '\b':
        cursorX = Math.max(0, cursorX - 1);
        break;
      case '\t':
        cursorX = Math.min(width - 1, (cursorX / 8 + 1) * 8);
        break;
      default:
        if (c < ' ' || c == 127) {
          return;
        }
        if (cursorX >= width) {
          cursorX = 0;
          lineFeed();
        }
        screen[cursorY][cursorX++] = c;
    }
  }

  private void lineFeed() {
    if (cursorY < height - 1) {
      cursorY++;
      return;
    }
    if (bufferSize > 0) {
      scrollBack.add(screen[0]);
      setBufferSize(bufferSize);
    }
    System.arraycopy(screen, 1, screen, 0, height - 1);
    screen[height - 1] = blank(width, 1)[0];
  }
}
