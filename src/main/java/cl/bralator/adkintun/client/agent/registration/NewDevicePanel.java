/*
 * Builds the form where a user enters a new device's name, address, Internet provider, plan,
 * country and city, and exposes each entered value through a getter. The constructor lays out
 * label and input pairs in a two-column grid, puts an info text above it, and adds a back button
 * and a create button to the wizard of the passed descriptor. NewDevicePanelDescriptor reads the
 * getters once the create button's label comes back as the wizard choice.
 */
package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.agent.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewDevicePanel extends SuperPanel {
	private static final long serialVersionUID = 1L;

	private static final String DEVICE_NAME_LABEL = "Nombre de dispositivo: ";
	private static final String ISP_LABEL = "Proveedor de Internet: ";
	private static final String COUNTRY_LABEL = "País:";
	private static final String CITY_LABEL = "Ciudad:";
	private static final String PLAN_LABEL = "Plan contratado: ";
	private static final String ADDRESS_LABEL = "Dirección:";
	/**
	 * Public because NewDevicePanelDescriptor compares the wizard's choice string with these two
	 * labels, so changing either text changes which branch it takes.
	 */
	public static final String NEW_DEVICE_BUTTON_LABEL = "Crear dispositivo";
	public static final String BACK_BUTTON_LABEL = "Volver";
	private static final String INFO_LABEL = "Ingrese la información del dispositivo a crear.";

	private GridBagLayout layout;
	private JLabel deviceNameLabel, ispLabel, addressLabel, categoryLabel,
			countryLabel, cityLabel;
	/**
	 * One shared constraints object for the label column and one for the input column; only gridx
	 * and gridy change from row to row.
	 */
	private GridBagConstraints labelConstraints, textConstraints;
	private JTextField deviceNameText, addressText;
	private ISPComboBox ispItem;
	private JComboBox categoryItem, countryItem, cityItem;
	private JButton backButton, addDeviceButton;

	public NewDevicePanel(NewDevicePanelDescriptor panelDescriptor)
			throws IOException {
		// show a titled border on this panel
		setBorder(BorderFactory.createTitledBorder(""));

		setAlignmentY(Component.TOP_ALIGNMENT);
		setAlignmentX(Component.LEFT_ALIGNMENT);
		setLayout(new BorderLayout());

		labelConstraints = new GridBagConstraints();
		// Each cell spans two grid columns and two grid rows, so labels start at column 0, inputs
		// at column 2, and successive rows sit two grid rows apart.
		labelConstraints.gridwidth = 2;
		labelConstraints.gridheight = 2;
		// anchor to the west side of the cell
		labelConstraints.anchor = GridBagConstraints.WEST;
		labelConstraints.insets = new Insets(5, 5, 5, 5);

		textConstraints = new GridBagConstraints();
		textConstraints.gridwidth = 2;
		textConstraints.gridheight = 2;
		// anchor to the west side of the cell
		textConstraints.anchor = GridBagConstraints.WEST;
		textConstraints.insets = new Insets(5, 5, 5, 5);

		JPanel content = new JPanel();

		content.setLayout(new GridBagLayout());

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 0;
		deviceNameLabel = new JLabel(DEVICE_NAME_LABEL);
		// GridBagLayout copies the constraints when a component is added, so changing the same
		// object for the next row does not move components already placed.
		content.add(deviceNameLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 0;
		deviceNameText = new JTextField("", 15);
		content.add(deviceNameText, textConstraints);

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 4;
		addressLabel = new JLabel(ADDRESS_LABEL);
		content.add(addressLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 4;
		addressText = new JTextField("", 15);
		content.add(addressText, textConstraints);

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 6;
		ispLabel = new JLabel(ISP_LABEL);
		content.add(ispLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 6;
		ispItem = new ISPComboBox();
		content.add(ispItem, textConstraints);

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 8;
		categoryLabel = new JLabel(PLAN_LABEL);
		content.add(categoryLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 8;
		// The plan, country and city lists are filled once here from UserRegistration; the getters
		// below cast the selected items to CategoryData, CountryData and CityData, so these arrays
		// must hold those types.
		categoryItem = new JComboBox(UserRegistration.getCategories());
		content.add(categoryItem, textConstraints);

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 10;
		countryLabel = new JLabel(COUNTRY_LABEL);
		content.add(countryLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 10;
		countryItem = new JComboBox(UserRegistration.getCountries());
		content.add(countryItem, textConstraints);

		labelConstraints.gridx = 0;
		labelConstraints.gridy = 12;
		cityLabel = new JLabel(CITY_LABEL);
		content.add(cityLabel, labelConstraints);

		textConstraints.gridx = 2;
		textConstraints.gridy = 12;
		cityItem = new JComboBox(UserRegistration.getCities());
		content.add(cityItem, textConstraints);

		// The wizard's buttons are reset before this panel's own two are added; this needs the
		// descriptor's wizard to be set before the panel is built, which NewDevicePanelDescriptor
		// ensures by calling super first.
		panelDescriptor.getWizard().resetButtons();
		backButton = new JButton(BACK_BUTTON_LABEL);
		panelDescriptor.getWizard().addButton(backButton);
		addDeviceButton = new JButton(NEW_DEVICE_BUTTON_LABEL);
		panelDescriptor.getWizard().addButton(addDeviceButton);
		add(Util.createInfoText(INFO_LABEL, new Dimension(50, 50)), BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);
	}

	/**
	 * JComboBox returns null here when nothing is selected.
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

	/**
	 * The device name field's text is what gets sent as the device description on registration.
	 */
	public String getDeviceDescription() {
		return deviceNameText.getText();
	}
}
