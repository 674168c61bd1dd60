// Stand-in for the console server appliance that the program logs in to. It listens on loopback,
// checks the account or session key it was started with, refuses unknown or busy targets, sends a
// banner and then bridges the connection to the target's stand-in serial device, which echoes
// what it receives as a terminal line would: CR and LF each come back as CR LF, and an erase
// character (BS or DEL) as BS SPACE BS.
//
// Protocol: one request line, tab-separated, "LOGIN target user password" or
// "SESSION target id key proxymode connectionid"; one reply line, "OK banner",
// "AUTH code text" (login refused) or "ERR code text" (target refused); then raw bytes both ways.
package stubs.consoleserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class ConsoleServer implements Runnable {
	/** Reply codes: wrong account or session key, no such target, target in use. */
	static final int BAD_LOGIN = 1;
	static final int NO_TARGET = 2;
	static final int TARGET_BUSY = 3;

	private final ServerSocket server;
	private final String account;
	private final String session;
	private final int targets;
	private final Map<Integer, Socket> busy = new HashMap<Integer, Socket>();

	/**
	 * account is "user:password", session "id:key"; targets are numbered 1 to targets. Port 0 takes
	 * a free port.
	 */
	public ConsoleServer(int port, String account, String session, int targets) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.account = account;
		this.session = session;
		this.targets = targets;
		new Thread(this, "ConsoleServer").start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Stops listening and drops every target's connection. */
	public void close() throws IOException {
		server.close();
		synchronized (busy) {
			for (Socket s : busy.values()) {
				s.close();
			}
		}
	}

	public void run() {
		try {
			while (true) {
				final Socket s = server.accept();
				Thread t = new Thread("ConsoleServer-client") {
					public void run() {
						serve(s);
					}
				};
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket s) {
		int target = 0;
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			String[] fields = readLine(in).split("\t", -1);
			boolean login = "LOGIN".equals(fields[0]) && fields.length == 4 && account.equals(fields[2] + ":" + fields[3]);
			boolean key = "SESSION".equals(fields[0]) && fields.length == 6 && session.equals(fields[2] + ":" + fields[3]);
			try {
				target = Integer.parseInt(fields[1]);
			} catch (RuntimeException e) {
				target = 0;
			}
			String reply;
			synchronized (busy) {
				if (!login && !key) {
					reply = "AUTH " + BAD_LOGIN + " Login refused";
				} else if (target < 1 || target > targets) {
					reply = "ERR " + NO_TARGET + " No such target";
				} else if (busy.containsKey(target)) {
					reply = "ERR " + TARGET_BUSY + " Target in use";
				} else {
					busy.put(target, s);
					reply = "OK Console server stand-in: target " + target;
				}
			}
			out.write((reply + "\n").getBytes("UTF-8"));
			out.flush();
			if (!reply.startsWith("OK")) {
				target = 0;
				return;
			}
			int b;
			while ((b = in.read()) != -1) {
				if (b == '\r' || b == '\n') {
					out.write('\r');
					b = '\n';
				} else if (b == 8 || b == 127) {
					out.write(8);
					out.write(' ');
					b = 8;
				}
				out.write(b);
				if (in.available() == 0) {
					out.flush();
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			synchronized (busy) {
				if (busy.get(target) == s) {
					busy.remove(target);
				}
			}
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			line.write(b);
		}
		return line.toString("UTF-8");
	}

	/** Arguments: port user:password sessionid:sessionkey targets */
	public static void main(String[] args) throws IOException {
		ConsoleServer server = new ConsoleServer(Integer.parseInt(args[0]), args[1], args[2],
				Integer.parseInt(args[3]));
		System.out.println("Console server stand-in on 127.0.0.1:" + server.getPort() + ", targets 1 to " + args[3]);
	}
}
