package com.cydavik.serialconsole.sx.util;

import com.cydavik.serialconsole.sx.ui.ApplicationSettings;
import com.cydavik.serialconsole.sx.ui.resources.SCPropertyResourceBundle;
import com.cydavik.serialconsole.sx.ui.resources.SCResourceBundle;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.MissingResourceException;

public class Util {

	public static boolean isEmptyString(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * The text StartupDialog maps to its messages: "Unknown host:" for a host that does not
	 * resolve, "Connection timed out: connect" for a time-out, else the exception's own message.
	 * Never null.
	 */
	public static String parseException(Exception e) {
		if (e instanceof UnknownHostException) {
			return "Unknown host:";
		}
		if (e instanceof SocketTimeoutException) {
			return "Connection timed out: connect";
		}
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	public static String getNotificationMessage(int code) {
		return getNotificationMessage(code, new Object[0]);
	}

	/**
	 * The bundle's "notification.<code>" text, formatted with args ({0} is the target); a code
	 * without a text gets "notification.unknown" with the code as {1}.
	 */
	public static String getNotificationMessage(int code, Object[] args) {
		SCPropertyResourceBundle bundle = SCResourceBundle.getResourceBundle(ApplicationSettings.getLanguage());
		try {
			return MessageFormat.format(bundle.getString("notification." + code), args);
		} catch (MissingResourceException e) {
			return MessageFormat.format(bundle.getString("notification.unknown"),
					args.length > 0 ? args[0] : "", String.valueOf(code));
		}
	}

	public static String getStandaloneHelpRoot() {
		return "help/";
	}

	public static String getAppletHelpRoot(String host) {
		return "http://" + host + "/help/";
	}
}
