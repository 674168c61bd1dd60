package com.cydavik.protocol.csc;

import com.cydavik.protocol.ProtocolException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A connection to a target of the console server. The login is one tab-separated request line
 * and one reply line: "OK banner", "AUTH code text" for a refused login, or "ERR code text" for a
 * refused target. After that the connection carries the target's raw bytes both ways.
 */
public class CscConnection {
	private final Socket socket;
	private final InputStream in;
	private String banner;

	public CscConnection(String host, int port, boolean keepAlive) throws IOException {
		socket = new Socket(host, port);
		socket.setKeepAlive(keepAlive);
		in = new BufferedInputStream(socket.getInputStream());
	}

	public void login(int target, String user, String password) throws IOException {
		request("LOGIN\t" + target + "\t" + user + "\t" + password);
	}

	public void login(int target, String sessionId, String sessionKey, String proxyMode,
			String connectionId) throws IOException {
		request("SESSION\t" + target + "\t" + sessionId + "\t" + sessionKey + "\t"
				+ (proxyMode == null ? "" : proxyMode) + "\t" + (connectionId == null ? "" : connectionId));
	}

	/**
	 * Sends the request and reads the reply; a refusal closes the connection.
	 */
	private void request(String line) throws IOException {
		try {
			socket.getOutputStream().write((line + "\n").getBytes("UTF-8"));
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1 && b != '\n') {
				reply.write(b);
			}
			String text = reply.toString("UTF-8");
			if (text.startsWith("OK")) {
				banner = text.length() > 3 ? text.substring(3) : "";
				return;
			}
			String[] fields = text.split(" ", 3);
			if (fields.length < 3 || !fields[1].matches("\\d+")) {
				throw new IOException("Unexpected reply from the console server: " + text);
			}
			int code = Integer.parseInt(fields[1]);
			if ("AUTH".equals(fields[0])) {
				throw new CscBadLoginException(fields[2], code);
			}
			throw new ProtocolException(fields[2], code);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
	}

	public String getBanner() {
		return banner;
	}

	public InputStream getInputStream() {
		return in;
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public void close() throws IOException {
		socket.close();
	}
}
