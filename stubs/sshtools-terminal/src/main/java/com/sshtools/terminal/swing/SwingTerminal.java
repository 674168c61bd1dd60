// Stand-in for the SSHTools terminal library: a terminal session shown in Swing. It reads the
// host's bytes into its emulation and paints the grid, sends typed keys through the keyboard
// stream, follows its scroll bars and tells its listeners what happens.
package com.sshtools.terminal.swing;

import com.sshtools.terminal.ScrollEvent;
import com.sshtools.terminal.ScrollListener;
import com.sshtools.terminal.TerminalEmulation;
import com.sshtools.terminal.VDUBuffer;
import com.sshtools.terminal.VDUDisplay;
import com.sshtools.terminal.VDUScrollBar;
import com.sshtools.terminal.VirtualTerminal;
import com.sshtools.terminal.VirtualTerminalComponent;
import com.sshtools.terminal.VirtualTerminalListener;
import com.sshtools.virtualsession.VirtualSessionListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SwingTerminal extends JPanel implements VirtualTerminal, VDUDisplay, ScrollListener {
  private static final int CONNECTED = 0;
  private static final int DISCONNECTED = 1;
  private static final int SENT = 2;
  private static final int RECEIVED = 3;

  private final TerminalEmulation emulation = new TerminalEmulation();
  private final Vector<VirtualSessionListener> listeners = new Vector<VirtualSessionListener>();
  private final Screen screen = new Screen();
  private VDUScrollBar scrollBar;
  private VDUScrollBar horizontalScrollBar;
  private int top;
  private int left;
  private boolean blockCursor = true;
  private boolean antialias = true;
  private boolean fitFont;
  private volatile boolean connected;

  public SwingTerminal() {
    super(new BorderLayout());
    add(screen, BorderLayout.CENTER);
  }

  /**
   * Starts the session over the connection's streams: a reader thread feeds the emulation until
   * the input ends, then the session is disconnected.
   */
  public void connect(final InputStream in, OutputStream out) {
    final KeyboardStream keyboard = new KeyboardStream(out);
    emulation.setKeyboardOutputStream(keyboard);
    connected = true;
    fire(CONNECTED, null, 0);
    Thread reader = new Thread("TerminalReader") {
      public void run() {
        byte[] buf = new byte[4096];
        try {
          int n;
          while ((n = in.read(buf)) != -1) {
            fire(RECEIVED, buf, n);
            emulation.putBytes(buf, 0, n);
            updateScrollBars();
          }
        } catch (IOException e) {
        }
        connected = false;
        keyboard.close();
        fire(DISCONNECTED, null, 0);
      }
    };
    reader.setDaemon(true);
    reader.start();
  }

  private void fire(int event, byte[] data, int len) {
    Object[] all = listeners.toArray();
    for (int i = 0; i < all.length; i++) {
      VirtualSessionListener l = (VirtualSessionListener) all[i];
      if (event == CONNECTED) {
        l.connected(this);
      } else if (event == DISCONNECTED) {
        l.disconnected(this);
      } else if (event == SENT) {
        l.dataSent(this, data, len);
      } else {
        l.dataReceived(this, data, len);
      }
    }
  }

  public boolean isConnected() {
    return connected;
  }

  public void addVirtualSessionListener(VirtualSessionListener listener) {
    listeners.addElement(listener);
  }

  public void removeVirtualSessionListener(VirtualSessionListener listener) {
    listeners.removeElement(listener);
  }

  /**
   * The layout is a BorderLayout position beside the screen; the component is initialised first.
   */
  public void addVirtualTerminalComponent(VirtualTerminalComponent bean, String layout, int position) {
    bean.init(this);
    add(bean.getComponent(), layout);
  }

  public void screenResized(int w, int h, boolean phys) {
    emulation.setScreenSize(w, h);
    Object[] all = listeners.toArray();
    for (int i = 0; i < all.length; i++) {
      if (all[i] instanceof VirtualTerminalListener) {
        ((VirtualTerminalListener) all[i]).screenResized(this, w, h, phys);
      }
    }
    screen.revalidate();
    updateScrollBars();
  }

  public VDUDisplay getDisplay() {
    return this;
  }

  public TerminalEmulation getEmulation() {
    return emulation;
  }

  public VDUBuffer getVDUBuffer() {
    return emulation;
  }

  public void setScrollBar(VDUScrollBar bar) {
    scrollBar = bar;
    bar.addScrollListener(this);
  }

  public void setHorizontalScrollBar(VDUScrollBar bar) {
    horizontalScrollBar = bar;
    bar.addScrollListener(this);
  }

  public void scrollEvent(ScrollEvent event) {
    if (event.getSource() == horizontalScrollBar) {
      left = event.getValue();
    } else {
      top = event.getValue();
    }
    screen.repaint();
  }

  public void setBlockCursor(boolean blockCursor) {
    this.blockCursor = blockCursor;
  }

  public void setAntialias(boolean antialias) {
    this.antialias = antialias;
  }

  /**
   * True fits the font's size to the space each time the space changes, so that every column and
   * row shows; false keeps the font's size.
   */
  public void setFitFont(boolean fitFont) {
    this.fitFont = fitFont;
  }

  /**
   * Gives the screen the largest size of the terminal's font at which all columns and rows fit.
   */
  private void fitFont() {
    if (!fitFont || screen.getWidth() == 0) {
      return;
    }
    float size = 1;
    while (fits(getFont().deriveFont(size + 1))) {
      size++;
    }
    screen.setFont(getFont().deriveFont(size));
  }

  private boolean fits(Font font) {
    FontMetrics fm = screen.getFontMetrics(font);
    return emulation.width * fm.charWidth('W') <= screen.getWidth()
        && emulation.height * fm.getHeight() <= screen.getHeight();
  }

  public boolean requestFocusInWindow() {
    return screen.requestFocusInWindow();
  }

  /**
   * Shows the newest rows and sets the bars' ranges on the event thread: the vertical one over
   * scroll-back and screen, the horizontal one over the columns; each bar's extent is what fits.
   */
  private void updateScrollBars() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        FontMetrics fm = screen.getFontMetrics(screen.getFont());
        int lines = emulation.getScrollBackSize() + emulation.height;
        int rows = Math.max(1, Math.min(emulation.height, screen.getHeight() / fm.getHeight()));
        int columns = Math.max(1, Math.min(emulation.width, screen.getWidth() / fm.charWidth('W')));
        top = lines - rows;
        if (scrollBar != null) {
          scrollBar.setValues(top, rows, 0, lines);
        }
        if (horizontalScrollBar != null) {
          horizontalScrollBar.setValues(Math.min(left, emulation.width - columns), columns, 0, emulation.width);
        }
        screen.repaint();
      }
    });
  }

  /**
   * Queues what is written; a writer thread puts it on the connection and then notifies all
   * threads waiting on this stream. Once the session has ended, writing fails.
   */
  class KeyboardStream extends OutputStream implements Runnable {
    private final OutputStream out;
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
    private volatile boolean closed;

    KeyboardStream(OutputStream out) {
      this.out = out;
      Thread writer = new Thread(this, "TerminalWriter");
      writer.setDaemon(true);
      writer.start();
    }

    public void write(int b) throws IOException {
      write(new byte[] {(byte) b}, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
      if (closed) {
        throw new IOException("The session is closed");
      }
      queue.add(Arrays.copyOfRange(b, off, off + len));
    }

    public void close() {
      closed = true;
      queue.add(new byte[0]);
      synchronized (this) {
        notifyAll();
      }
    }

    public void run() {
      try {
        while (!closed) {
          byte[] b = queue.take();
          out.write(b);
          out.flush();
          fire(SENT, b, b.length);
          synchronized (this) {
            notifyAll();
          }
        }
      } catch (Exception e) {
        close();
      }
    }
  }

  class Screen extends JComponent {
    Screen() {
      setFocusable(true);
      setFocusTraversalKeysEnabled(false);
      addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent e) {
          try {
            emulation.keyTyped(e.getKeyChar());
          } catch (IOException ex) {
          }
        }
      });
      addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          requestFocusInWindow();
        }
      });
      addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
          fitFont();
          updateScrollBars();
        }
      });
    }

    public Dimension getPreferredSize() {
      FontMetrics fm = getFontMetrics(getFont());
      return new Dimension(emulation.width * fm.charWidth('W'), emulation.height * fm.getHeight());
    }

    protected void paintComponent(Graphics g) {
      ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialias
          ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setFont(getFont());
      FontMetrics fm = g.getFontMetrics();
      int cw = fm.charWidth('W');
      int ch = fm.getHeight();
      g.setColor(getForeground());
      synchronized (emulation) {
        for (int row = 0; row < emulation.height; row++) {
          String line = emulation.getLine(top + row);
          if (line.length() > left) {
            g.drawString(line.substring(left), 0, row * ch + fm.getAscent());
          }
        }
        int x = (emulation.cursorX - left) * cw;
        int y = (emulation.getScrollBackSize() + emulation.cursorY - top) * ch;
        g.setXORMode(getBackground());
        if (blockCursor) {
          g.fillRect(x, y, cw, ch);
        } else {
          g.fillRect(x, y + ch - 2, cw, 2);
        }
      }
    }
  }
}
