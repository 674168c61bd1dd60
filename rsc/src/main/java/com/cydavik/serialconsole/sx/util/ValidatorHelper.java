package com.cydavik.serialconsole.sx.util;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Keeps a component's validator in its client properties and makes the validators the login
 * window uses.
 */
public class ValidatorHelper {
	private static final String VALIDATOR = "validator";
	static final int MIN_VALUE = 1;
	static final int MAX_VALUE = 65535;

	public static void setValidator(JComponent component, ComponentValidator validator) {
		component.putClientProperty(VALIDATOR, validator);
	}

	public static ComponentValidator getValidator(JComponent component) {
		return (ComponentValidator) component.getClientProperty(VALIDATOR);
	}

	/**
	 * Fails for empty or blank text.
	 */
	public static ComponentValidator createEmptyStringValidator(String errorMessage) {
		return new ComponentValidator(errorMessage) {
			public String validate(JComponent component) {
				return Util.isEmptyString(((JTextComponent) component).getText()) ? getErrorMessage() : null;
			}
		};
	}

	/**
	 * Fails unless the text is a whole number from MIN_VALUE to MAX_VALUE.
	 */
	public static ComponentValidator createMinMaxValueValidator(String errorMessage) {
		return new ComponentValidator(errorMessage) {
			public String validate(JComponent component) {
				try {
					int value = Integer.parseInt(((JTextComponent) component).getText());
					return value >= MIN_VALUE && value <= MAX_VALUE ? null : getErrorMessage();
				} catch (NumberFormatException e) {
					return getErrorMessage();
				}
			}
		};
	}
}
