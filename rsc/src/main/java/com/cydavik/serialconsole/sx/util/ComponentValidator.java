package com.cydavik.serialconsole.sx.util;

import javax.swing.JComponent;

/**
 * Checks the value of one component.
 */
public abstract class ComponentValidator {
	private final String errorMessage;

	protected ComponentValidator(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Returns the error message when the component's value fails, else null.
	 */
	public abstract String validate(JComponent component);
}
