package cl.bralator.adkintun.client.agent.registration;

import java.util.regex.Pattern;

/**
 * Checks the form of an e-mail address: a local part, one "@" and a domain with a dot.
 */
public class EmailValidator {

	private static final EmailValidator INSTANCE = new EmailValidator();
	private static final Pattern EMAIL = Pattern.compile(
			"[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*@[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)+");

	public static EmailValidator get() {
		return INSTANCE;
	}

	public boolean validate(String text) {
		// Null and empty text both give false.
		return text != null && EMAIL.matcher(text).matches();
	}
}
