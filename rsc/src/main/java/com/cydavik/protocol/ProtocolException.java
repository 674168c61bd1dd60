package com.cydavik.protocol;

import java.io.IOException;

/**
 * The server refused a request with a protocol error code.
 */
public class ProtocolException extends IOException {
	private final int protocolErrorCode;

	public ProtocolException(String message, int protocolErrorCode) {
		super(message);
		this.protocolErrorCode = protocolErrorCode;
	}

	public int getProtocolErrorCode() {
		return protocolErrorCode;
	}
}
