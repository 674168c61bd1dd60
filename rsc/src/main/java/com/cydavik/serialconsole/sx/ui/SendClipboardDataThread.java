/*
 * Sends the system clipboard's text into an output stream on a named daemon thread, encoded with
 * the given charset, in chunks of up to 4096 bytes. After each chunk it flushes and waits on the
 * stream's monitor, so the next chunk goes out only after another thread notifies that stream.
 * Failures reading the clipboard, writing or waiting are reported to the ISendDataListener when
 * one is set.
 */
package com.cydavik.serialconsole.sx.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.OutputStream;

public class SendClipboardDataThread implements Runnable {

	private OutputStream bufferOut;
	private ISendDataListener listener;
	private String name;
	private long count;
	private final int BUFF_LENGTH = 4096;
	private String charSet;

	public SendClipboardDataThread(String name, OutputStream buffer,
			ISendDataListener listener, String charSet) {
		this.bufferOut = buffer;
		this.listener = listener;
		this.name = name;
		this.charSet = charSet;
	}

	public void sendClipboard() {
		Thread t = new Thread(this);
		t.setName(name);
		t.setDaemon(true);
		t.start();
	}

	public void run() {

		Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard()
				.getContents(this);
		// An empty or non-text clipboard ends the thread quietly, without telling the listener.
		if (contents == null || !contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			return;
		}
		
		try {
			String buffer = (String)contents.getTransferData(DataFlavor.stringFlavor);
			if (buffer != null){
				// An unknown charset name throws UnsupportedEncodingException, an IOException,
				// which the IOException handler reports.
				byte[] sendBuf = buffer.getBytes(charSet);
				synchronized (bufferOut) {
							
					int offset = 0; 
					// Example: 10000 bytes go out as 4096, 4096 and 1808, at offsets 0, 4096 and
					// 8192.
					while (offset < sendBuf.length){
						
						bufferOut.write(sendBuf, offset,
								Math.min(BUFF_LENGTH, sendBuf.length - offset));
						bufferOut.flush();
						
						// wait() releases the monitor so the notifying thread can enter it; an
						// interrupt here reaches the listener as InterruptedException.
						bufferOut.wait();
						
						offset += Math.min(BUFF_LENGTH, sendBuf.length - offset);
					}
				}
				
			}
		} catch (UnsupportedFlavorException e) {
			if (listener != null)
				listener.dataSendFailed(e);
		} catch (IOException e) {
			if (listener != null)
				listener.dataSendFailed(e);
		} catch (InterruptedException e) {
			if (listener != null)
				listener.dataSendFailed(e);
		}
		

	}
	
	private void showDebugData(byte[] buf, int offset, int length)
	{
		
		for (int i = offset; i < length + offset; i++)
		{
			System.out.print(java.lang.Integer.toHexString(buf[i]) + ", " );
		}
		
		System.out.println();
		
		for (int i = 0; i < length; i++)
		{
			System.out.print(java.lang.Integer.toBinaryString(buf[i]) + ", " );
		}
		
		System.out.println();
		
	}
}
