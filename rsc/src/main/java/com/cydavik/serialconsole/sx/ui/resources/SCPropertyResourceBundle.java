package com.cydavik.serialconsole.sx.ui.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

/**
 * The program's texts, read from a properties file.
 */
public class SCPropertyResourceBundle extends PropertyResourceBundle {
	SCPropertyResourceBundle(InputStream in) throws IOException {
		super(in);
	}
}
