/*
 * Builds a Swing form for a new account and its first device, and keeps its "Agregar usuario"
 * button disabled until every required field passes a check. Each text field has a document
 * listener whose checkField sets one boolean flag, colours the field or an error label, and then
 * calls verifyButtonEnabled. That method enables the button only when all seven flags are true.
 * The constructor also hands the back and add buttons to the descriptor's wizard, and the
 * descriptor reads the entered values through the getters. The RUT check runs from validateRUT
 * down to getDigitoVerificador, a modulus-11 check digit.
 */
package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.agent.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel to add a new user to the adkintun database
 * 
 * 
 */
public class NewUserPanel extends SuperPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Public because NewUserPanelDescriptor compares the action command against these texts, and a
	 * JButton's action command defaults to its label, so renaming a label also changes the key the
	 * descriptor matches.
	 */
	public static final String BACK_BUTTON_LABEL = "Atrás";
	public static final String ADD_USER_BUTTON_LABEL = "Agregar usuario";
	private static final String ISP_LABEL = "Proveedor de Internet: ";
	private static final String COUNTRY_LABEL = "País: ";
	private static final String CITY_LABEL = "Ciudad: ";
	private static final String PLAN_LABEL = "Plan contratado: ";
	private static final String LABEL_KEY = "Clave: ";
	private static final String LABEL_CONFIRM_KEY = "Repita clave: ";
	private static final String LABEL_EMAIL = "E-mail: ";
	private static final String LABEL_ADDRESS = "Dirección: ";
	private static final String LABEL_DNI = "Rut (sin punto, sin guión): ";
	private static final String LABEL_PHONE = "Teléfono: ";
	private static final String INFO_LABEL = "Ingrese la información del usuario a crear.";
	private static final String DEVICE_DESCRIPTION_LABEL = "Nombre de dispositivo:";

	private GridBagLayout layout;
	private JLabel ispLabel;
	private JLabel categoryLabel;
	private JLabel countryLabel;
	private JLabel cityLabel;
	private JLabel keyLabel;
	private JLabel keyConfirmLabel;
	private JLabel emailLabel;
	private JLabel addressLabel;
	private JLabel dniLabel;
	private JLabel phoneLabel;

	private JTextField passText;
	private JTextField keyConfirmText;
	private JTextField emailText;
	private JTextField addressText;
	private JTextField dniText;
	private JTextField phoneText;

	private ISPComboBox ispItem;
	private JComboBox<CategoryData> categoryItem;
	private JComboBox<CountryData> countryItem;
	private JComboBox<CityData> cityItem;

	private JLabel passErrorLabel;
	private JLabel errorLabel;
	private JLabel deviceErrorLabel;
	private JButton addUserButton;
	private JButton backButton;

	/**
	 * Two constraint objects are mutated and reused for every add; GridBagLayout stores a copy
	 * when a component is added, so changing gridx or gridy afterwards does not move components
	 * already placed.
	 */
	private GridBagConstraints labelConstraints;
	private GridBagConstraints textConstraints;

	/**
	 * Initialised after JPanel's constructor has set the default font, so it uses that font's
	 * family two points smaller, e.g. a size of 12 becomes 10.
	 */
	private Font errorFont = new Font(getFont().getFamily(), Font.PLAIN, getFont().getSize() - 2);

	/**
	 * One flag per required field, written only by the document listeners below and read only by
	 * verifyButtonEnabled; all start false, so the form starts incomplete.
	 */
	private boolean keyTextSet;
	private boolean emailTextSet;
	private boolean keyConfirmTextSet;
	private boolean addressTextSet;
	private boolean dniTextSet;
	private boolean deviceDescriptionSet;
	private JLabel deviceDescriptionLabel;
	private JTextField deviceDescriptionText;
	private boolean phoneSet;

	/**
	 * NewUserPanel contructor
	 * 
	 * @param descriptor
	 * @throws IOException
	 */
	public NewUserPanel(NewUserPanelDescriptor descriptor) throws IOException {
		setBorder(BorderFactory.createTitledBorder(""));
		setAlignmentY(Component.TOP_ALIGNMENT);
		setAlignmentX(Component.LEFT_ALIGNMENT);
		setLayout(new BorderLayout());

		labelConstraints = new GridBagConstraints();
		// Every cell spans two columns and two rows, which is why gridy advances in steps of 2 and
		// labels sit at gridx 0 while inputs sit at gridx 2.
		labelConstraints.gridwidth = 2;
		labelConstraints.gridheight = 2;
		labelConstraints.anchor = GridBagConstraints.WEST;
		labelConstraints.insets = new Insets(5, 5, 5, 5);

		textConstraints = new GridBagConstraints();
		textConstraints.gridwidth = 2;
		textConstraints.gridheight = 2;
		textConstraints.anchor = GridBagConstraints.WEST;
		textConstraints.insets = new Insets(5, 5, 5, 5);

		JPanel content = new JPanel();

		content.setLayout(new GridBagLayout());

		textConstraints.gridwidth = 2;
		textConstraints.gridx = 2;
		textConstraints.gridy = 0;
		// A single space rather than an empty string keeps the label one text line tall, so the
		// form does not shift when an error message is set later.
		errorLabel = new JLabel(" ");
		errorLabel.setFont(errorFont);
		errorLabel.setForeground(Color.RED);
		content.add(errorLabel, textConstraints);

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 2;
		emailLabel = new JLabel(LABEL_EMAIL);
		content.add(emailLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 2;
		emailText = new JTextField("", 15);
		content.add(emailText, textConstraints);

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 4;
		keyLabel = new JLabel(LABEL_KEY);
		content.add(keyLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 4;
		passText = new JPasswordField("", 15);
		content.add(passText, textConstraints);

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 6;
		keyConfirmLabel = new JLabel(LABEL_CONFIRM_KEY);
		content.add(keyConfirmLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 6;
		keyConfirmText = new JPasswordField("", 15);
		content.add(keyConfirmText, textConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 8;
		passErrorLabel = new JLabel(" ");
		passErrorLabel.setFont(errorFont);
		passErrorLabel.setForeground(Color.RED);
		content.add(passErrorLabel, textConstraints);

		// gridy jumps from 8 to 12, leaving rows 10 and 11 with no components; GridBagLayout gives
		// such rows no height, so no gap shows.
		labelConstraints.gridx = 0;
		labelConstraints.gridy = 12;
		dniLabel = new JLabel(LABEL_DNI);
		content.add(dniLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 12;
		dniText = new JTextField("", 15);
		content.add(dniText, textConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 14;
		content.add(new JLabel("Ejemplo: 123456789"), textConstraints);

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 16;
		addressLabel = new JLabel(LABEL_ADDRESS);
		content.add(addressLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 16;
		addressText = new JTextField("", 15);
		content.add(addressText, textConstraints);

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 18;
		cityLabel = new JLabel(CITY_LABEL);
		content.add(cityLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 18;
		// The choices are read from UserRegistration once, when the panel is built, and are not
		// reloaded afterwards.
		cityItem = new JComboBox<CityData>(UserRegistration.getCities());
		content.add(cityItem, textConstraints);

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 20;
		countryLabel = new JLabel(COUNTRY_LABEL);
		content.add(countryLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 20;
		countryItem = new JComboBox<CountryData>(UserRegistration.getCountries());
		content.add(countryItem, textConstraints);

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 22;
		phoneLabel = new JLabel(LABEL_PHONE);
		content.add(phoneLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 22;
		phoneText = new JTextField("", 15);
		content.add(phoneText, textConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 24;
		content.add(new JLabel("Ejemplo: 026031350"), textConstraints);

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 26;
		deviceDescriptionLabel = new JLabel(DEVICE_DESCRIPTION_LABEL);
		content.add(deviceDescriptionLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 26;
		deviceDescriptionText = new JTextField("", 15);
		content.add(deviceDescriptionText, textConstraints);

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 28;
		ispLabel = new JLabel(ISP_LABEL);
		content.add(ispLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 28;
		ispItem = new ISPComboBox();
		content.add(ispItem, textConstraints);

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 30;
		categoryLabel = new JLabel(PLAN_LABEL);
		content.add(categoryLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 30;
		categoryItem = new JComboBox<CategoryData>(UserRegistration.getCategories());
		content.add(categoryItem, textConstraints);

		textConstraints.gridwidth = 2;
		textConstraints.gridx = 2;
		textConstraints.gridy = 32;
		deviceErrorLabel = new JLabel(" ");
		deviceErrorLabel.setFont(errorFont);
		deviceErrorLabel.setForeground(Color.RED);
		content.add(deviceErrorLabel, textConstraints);

		// resetButtons is called on the wizard before Back and Add are added, so these two buttons
		// are added after the reset.
		descriptor.getWizard().resetButtons();

		backButton = new JButton(BACK_BUTTON_LABEL);
		descriptor.getWizard().addButton(backButton);

		addUserButton = new JButton(ADD_USER_BUTTON_LABEL);
		// Starts disabled; only verifyButtonEnabled turns it on, once all seven flags are true.
		addUserButton.setEnabled(false);
		descriptor.getWizard().addButton(addUserButton);

		// The info text goes to the NORTH of the BorderLayout set above, and the field grid goes
		// to CENTER.
		add(Util.createInfoText(INFO_LABEL, new Dimension(50, 50)), BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);

		passText.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {

				checkField();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {

				checkField();
			}

			// A non-empty password with an empty confirmation counts as set, but keyConfirmTextSet
			// is still false then, so the button stays disabled until both match; a match sets both.
			private void checkField() {
				if (!passText.getText().isEmpty() && keyConfirmText.getText().isEmpty()) {
					keyTextSet = true;
				} else if (passText.getText().equals(keyConfirmText.getText())) {
					keyTextSet = true;
					keyConfirmTextSet = true;
					passErrorLabel.setText(" ");
				} else {
					keyTextSet = false;
					passErrorLabel.setText("Las claves ingresadas no coinciden.");
				}
				verifyButtonEnabled();
			}

			// Plain-text documents fire changedUpdate only for attribute changes, not for typed
			// text, so insertUpdate and removeUpdate cover every edit.
			@Override
			public void changedUpdate(DocumentEvent e) {

			}
		});

		keyConfirmText.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {

				checkField();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {

				checkField();

			}

			// Editing the password sets keyConfirmTextSet too once both match, so they may be typed
			// in either order.
			private void checkField() {
				// Only equality is tested here, so an empty confirmation next to an empty password
				// also counts as matching.
				if (passText.getText().equals(keyConfirmText.getText())) {
					passErrorLabel.setText(" ");
					keyConfirmTextSet = true;
				} else {
					passErrorLabel.setText("Las claves ingresadas no coinciden.");
					keyConfirmTextSet = false;
				}
				verifyButtonEnabled();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {

			}
		});

		emailText.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {

				checkField();
			}

			private void checkField() {
				// A blank email clears the flag but resets the colour to white, so the field is
				// required without being marked red while it is empty.
				if (emailText.getText().isEmpty()) {
					emailTextSet = false;
					emailText.setBackground(Color.WHITE);
				} else {
					// Red marks a non-empty address that verifyEmail rejects; white with the flag
					// set means it was accepted.
					if (verifyEmail(emailText.getText())) {
						emailTextSet = true;
						emailText.setBackground(Color.WHITE);
					} else {
						emailTextSet = false;
						emailText.setBackground(Color.RED);
					}
				}
				verifyButtonEnabled();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {

				checkField();

			}

			@Override
			public void changedUpdate(DocumentEvent e) {

			}
		});

		addressText.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {

				checkField();
			}

			private void checkField() {
				// Any non-empty text counts, including text made only of spaces, because the text
				// is not trimmed.
				if (addressText.getText().isEmpty()) {
					addressTextSet = false;
				} else {
					addressTextSet = true;
				}
				verifyButtonEnabled();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {

				checkField();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {

			}
		});

		dniText.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {

				checkField();
			}

			private void checkField() {
				if (dniText.getText().isEmpty()) {
					dniTextSet = false;
					dniText.setBackground(Color.WHITE);
				} else {
					// Dots and a dash may be typed because validateRUT strips them, e.g. both
					// "12.345.678-5" and "123456785" turn the field white and set the flag.
					if (!dniText.getText().isEmpty() && !validateRUT(dniText.getText())) {
						dniTextSet = false;
						dniText.setBackground(Color.RED);
					} else {
						dniTextSet = true;
						dniText.setBackground(Color.WHITE);
					}
				}
				verifyButtonEnabled();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {

				checkField();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {

			}
		});

		deviceDescriptionText.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {

				checkField();
			}

			private void checkField() {
				// Like the address, any non-empty text sets the flag, spaces included.
				if (deviceDescriptionText.getText().isEmpty()) {
					deviceDescriptionSet = false;
				} else {
					deviceDescriptionSet = true;
				}
				verifyButtonEnabled();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {

				checkField();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {

			}
		});

		phoneText.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {

				checkField();
			}

			private void checkField() {
				if (phoneText.getText().isEmpty()) {
					phoneSet = false;
					phoneText.setBackground(Color.WHITE);
				} else {
					// The raw text is checked, e.g. "026031350" passes, while "02 6031350" turns
					// red because verifyPhone receives the space as well.
					if (!phoneText.getText().isEmpty() && !verifyPhone(phoneText.getText())) {
						phoneText.setBackground(Color.RED);
						phoneSet = false;
					} else {
						phoneText.setBackground(Color.WHITE);
						phoneSet = true;
					}
				}
				verifyButtonEnabled();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {

				checkField();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {

			}
		});

	}

	/**
	 * Verify that a string is a valid email
	 * 
	 * @param text
	 * @return true if the string is a valid email
	 */
	protected boolean verifyEmail(String text) {
		// Delegates to the validator returned by EmailValidator.get(); this method adds no checks
		// of its own.
		return EmailValidator.get().validate(text);
	}

	/**
	 * Remove blank spaces and put 00 instead of + to the phoneString
	 * 
	 * @param phoneString
	 * @return normalized phoneString
	 */
	protected String normalizePhone(String phoneString) {
		// Spaces are removed first, then each '+' becomes "00", e.g. "+56 2 1234" becomes
		// "005621234".
		phoneString = phoneString.replace(" ", "");
		phoneString = phoneString.replace("+", "00");
		return phoneString;
	}

	/**
	 * Verifies that a string is a valid phone number
	 * 
	 * @param phoneString
	 * @return true if is valid
	 */
	protected boolean verifyPhone(String phoneString) {
		// Anything under five characters is rejected before parsing; otherwise the string is valid
		// only when Long.parseLong accepts all of it, so letters, spaces or a value beyond the
		// long range return false.
		if (phoneString.length() < 5)
			return false;

		try {
			Long.parseLong(phoneString);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Normalize a rut, remove "-" and "."
	 * 
	 * @param rut
	 * @return normalize rut
	 */
	public String normalizeRut(String rut) {
		// Removes surrounding whitespace, dashes, dots and spaces, then puts one dash before the
		// last character, e.g. " 12.345.678-5" gives "12345678-5"; a result of zero or one
		// character is returned without a dash.
		rut = rut.trim();
		rut = rut.replace("-", "");
		rut = rut.replace(".", "");
		rut = rut.replace(" ", "");

		if (rut.length() > 1) {
			rut = rut.substring(0, rut.length() - 1) + "-" + rut.charAt(rut.length() - 1);
		}
		return rut;
	}

	/**
	 * Validate a rut (dni)
	 * 
	 * @param rut
	 * @return true is valid
	 */
	public boolean validateRUT(String rut) {
		// The length test comes before stripping, so "1-" passes it, but stripping then leaves an
		// empty body, and parsing that throws, which returns false.
		if (rut.length() < 2)
			return false;
		rut = rut.replace("-", "");
		rut = rut.replace(".", "");
		// Upper-casing lets a lowercase 'k' match the 'K' that getDigitoVerificador returns;
		// spaces are not removed, so a space makes parsing fail.
		rut = rut.toUpperCase();
		try {
			// Everything except the last character must parse as an int; a non-numeric or too-long
			// body throws, and the throw is caught as invalid.
			int p = Integer.parseInt(rut.substring(0, rut.length() - 1));
			return validateRUT(p, rut.charAt(rut.length() - 1));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Validates a rut
	 * 
	 * @param p
	 * @param c
	 * @return true is valid
	 */
	public boolean validateRUT(int p, char c) {
		// The check character is compared exactly, so callers passing c directly must give 'K' in
		// upper case.
		return getDigitoVerificador(p) == c;
	}

	/**
	 * get digito verificador
	 * 
	 * @param p
	 * @return the check digit of the rut number ('0'-'9' or 'K')
	 */
	protected char getDigitoVerificador(int p) {
		// Walks the digits from the least significant one with weights 9, 8, 7, 6, 5, 4,
		// repeating, and keeps a running sum mod 11 that starts at 1. An s of 1 to 10 maps to '0'
		// to '9' through s + 47, and 0 maps to 'K' (75). For 12345678, s ends at 6, so the result
		// is '5'.
		int m = 0, s = 1;
		for (; p != 0; p /= 10)
			s = (s + p % 10 * (9 - m++ % 6)) % 11;
		return (char) (s != 0 ? s + 47 : 75);
	}

	/**
	 * Verifies if the "Agregar usuario" must be enabled or disabled
	 */
	protected void verifyButtonEnabled() {
		// A plain AND of the seven flags that re-reads no text, so each listener updates its own
		// flag before calling this.
		if (keyTextSet && keyConfirmTextSet && emailTextSet && addressTextSet && dniTextSet && deviceDescriptionSet
				&& phoneSet) {
			addUserButton.setEnabled(true);
		} else {
			addUserButton.setEnabled(false);
		}
	}

	public String getEmail() {
		return emailText.getText();
	}

	public String getPassword() {
		return passText.getText();
	}

	/**
	 * Despite its name, this writes to the general error label at the top of the form; the
	 * descriptor also uses it for registration and device failures.
	 */
	public void setEmailError(String string) {
		errorLabel.setText(string);
	}

	/**
	 * Returns null when the combo box has no selection.
	 */
	public CategoryData getCategory() {
		return (CategoryData) categoryItem.getSelectedItem();
	}

	public ISPData getIsp() {
		return ispItem.getSelectedItem();
	}

	public String getAddress() {
		return addressText.getText();
	}

	public CountryData getCountry() {
		return (CountryData) countryItem.getSelectedItem();
	}

	public CityData getCity() {
		return (CityData) cityItem.getSelectedItem();
	}

	public String getDeviceDescription() {
		return deviceDescriptionText.getText();
	}

	public String getPasswordConfirmation() {
		return keyConfirmText.getText();
	}

	public String getDni() {
		return dniText.getText();
	}

	public String getPhone() {
		return phoneText.getText();
	}
}
