package com.cydavik.protocol.csc;

import com.cydavik.protocol.ProtocolException;

/**
 * The console server refused the account or session key.
 */
public class CscBadLoginException extends ProtocolException {
	public CscBadLoginException(String message, int protocolErrorCode) {
		super(message, protocolErrorCode);
	}

	public String getProtocol() {
		return "csc";
	}
}
