package com.cydavik.serialconsole.sx.ui.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;

public class SCResourceBundle {
	private static final String ENGLISH = "rsc_en.properties";

	/**
	 * Only the English texts ship, so every language (en, bg, jp, ko, zh) gets them.
	 */
	public static SCPropertyResourceBundle getResourceBundle(String language) {
		InputStream in = SCResourceBundle.class.getResourceAsStream(ENGLISH);
		try {
			try {
				return new SCPropertyResourceBundle(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new MissingResourceException(e.getMessage(), SCResourceBundle.class.getName(), ENGLISH);
		}
	}
}
