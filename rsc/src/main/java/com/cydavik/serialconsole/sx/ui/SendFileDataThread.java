/*
 * Streams a text file into an output stream line by line on a named daemon thread. Each line is
 * written, flushed and followed by a wait on the stream's monitor, so the next line goes out only
 * after another thread notifies that stream. Read, write and interrupt failures reach the
 * listener.
 */
package com.cydavik.serialconsole.sx.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class SendFileDataThread implements Runnable {

	private File pasteFile;
	private OutputStream bufferOut;
	private ISendDataListener listener;
	private String name;
	private long count;

	public SendFileDataThread(String name, File file, OutputStream buffer,
			ISendDataListener listener) {
		this.pasteFile = file;
		this.bufferOut = buffer;
		this.listener = listener;
		this.name = name;
	}

	public void sendFile() {
		Thread t = new Thread(this);
		t.setName(name);
		t.setDaemon(true);
		t.start();
	}

	public void run() {

		BufferedReader reader = null;

		try {
			// FileReader uses the platform default charset, as does the OutputStreamWriter below.
			reader = new BufferedReader(new FileReader(pasteFile));

			OutputStreamWriter bw = new OutputStreamWriter(bufferOut);

			synchronized (bufferOut) {
				String line;
				while ((line = reader.readLine()) != null) {
					bw.write(line);
					// readLine strips line endings, so each line, including one ending in \r\n, is
					// sent with a single '\n'.
					bw.write('\n');
					bw.flush();
					bufferOut.wait();
				}
			}
			bw.flush();

		} catch (IOException t) {
			if (listener != null)
				listener.dataSendFailed(t);
		} catch (InterruptedException t) {
			if (listener != null)
				listener.dataSendFailed(t);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Throwable t) {
			}
		}

	}

}
