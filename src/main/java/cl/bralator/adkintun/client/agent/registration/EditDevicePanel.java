/*
 * Builds the form for editing one device: text fields for its description and address, and combo
 * boxes for provider, plan, country and city, each seeded from the device's current values. The
 * constructor loads every choice list through UserRegistration and preselects the entry whose id
 * matches the device. It also puts a back and a save button into the descriptor's wizard. When
 * save is chosen, EditDevicePanelDescriptor reads the edited values through the getters, so they
 * reflect whatever the user typed or picked.
 */
package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.agent.Util;

import java.awt.BorderLayout;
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

/**
 * A panel to edit the attributes of a device.
 */
public class EditDevicePanel extends SuperPanel {

	private static final long serialVersionUID = 1L;
	private static final String DEVICE_NAME_LABEL = "Nombre de dispositivo: ";
	private static final String ISP_LABEL = "Proveedor de Internet: ";
	private static final String PLAN_LABEL = "Plan contratado: ";
	/**
	 * Public because EditDevicePanelDescriptor compares the wizard's result string with this text
	 * to detect a save, so the text works as a command as well as a caption.
	 */
	public static final String EDIT_DEVICE_BUTTON_LABEL = "Guardar";
	private static final String LABEL_ADDRESS = "Dirección:";
	private static final String COUNTRY_LABEL = "País:";
	private static final String CITY_LABEL = "Ciudad:";
	/**
	 * Package-private is enough because EditDevicePanelDescriptor, in the same package, matches
	 * the result against this text to go back.
	 */
	static final String BACK_BUTTON_LABEL = "Volver";
	private static final String INFO_LABEL="Edite la información del dispositivo.";

	private JLabel deviceNameLabel;
    private JLabel ispLabel;
    private JTextField deviceDescriptionText;
    private JButton editDeviceButton;
    private GridBagConstraints labelConstraints;
    private GridBagConstraints textConstraints;
    private JLabel addressLabel;
    private JTextField addressText;
    private ISPComboBox ispItem;
    private JLabel categoryLabel;
    private JComboBox categoryItem;
    private JLabel countryLabel;
	private JComboBox countryItem;
	private JLabel cityLabel;
	private JComboBox cityItem;
    private JButton backButton;

	/**
	 * An IOException while loading the choice lists propagates out of the constructor. The
	 * device's isp_id, category_id, country_id and city_id pick the initial combo entries.
	 */
	public EditDevicePanel(EditDevicePanelDescriptor descriptor,
			DeviceData device) throws IOException {
		// Create an empty border instead,
        // but set the proper title style. 
		this.setBorder( 
                BorderFactory.createTitledBorder(""));

		// Other calls
		this.setAlignmentY( 0.0f );
        this.setAlignmentX( 0.0f );

        setLayout( new BorderLayout() );

        // Layout of this panel
        labelConstraints = new GridBagConstraints();
        // Every cell spans two columns and two rows, so labels at gridx 0 and inputs at gridx 2
        // sit side by side, and row indices differ by at least two.
        labelConstraints.gridwidth = 2;
        labelConstraints.gridheight = 2;
        labelConstraints.anchor = GridBagConstraints.WEST;
        labelConstraints.insets = new Insets( 5, 5, 5, 5 );
        
        textConstraints = new GridBagConstraints();
        textConstraints.gridwidth = 2;
        textConstraints.gridheight = 2;
        textConstraints.anchor = GridBagConstraints.WEST;
        textConstraints.insets = new Insets( 5, 5, 5, 5 );

		JPanel content = new JPanel();
		content.setLayout(new GridBagLayout());
        
        // Add specific fields
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 0;
		deviceNameLabel = new JLabel( DEVICE_NAME_LABEL );
        // GridBagLayout keeps its own copy of the constraints on add, which is why the same
        // constraint objects can be moved to the next row afterwards without shifting earlier
        // components.
        content.add( deviceNameLabel, labelConstraints );
        textConstraints.gridx = 2;
        textConstraints.gridy = 0;
        deviceDescriptionText = new JTextField(device.description, 15 );
        content.add( deviceDescriptionText, textConstraints );
		
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 4;
		addressLabel = new JLabel( LABEL_ADDRESS );
        content.add( addressLabel, labelConstraints );
        textConstraints.gridx = 2;
        textConstraints.gridy = 4;
        addressText = new JTextField(device.address_address, 15);
        content.add(addressText, textConstraints);
		
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 6;
        ispLabel = new JLabel( ISP_LABEL );
        content.add( ispLabel, labelConstraints );
        textConstraints.gridx = 2;
        textConstraints.gridy = 6;
        ispItem = new ISPComboBox();
        // getIsps returns the same array that backs the combo model, so an index found in it is a
        // valid combo index. An isp_id not in the list gives -1, which leaves the box with no
        // selection.
        ispItem.setSelectedIndex(getIndex(ispItem.getIsps(), device.isp_id));
        content.add( ispItem, textConstraints );
        
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 8;
        categoryLabel = new JLabel( PLAN_LABEL );
        content.add( categoryLabel, labelConstraints );
        textConstraints.gridx = 2;
        textConstraints.gridy = 8;
        CategoryData categories [] = UserRegistration.getCategories();
        categoryItem = new JComboBox(categories);
        // If category_id matches no plan, -1 clears the selection and getCategory later returns
        // null. The same holds for country and city below.
        categoryItem.setSelectedIndex(getIndex(categories, device.category_id));
        content.add( categoryItem, textConstraints );

        labelConstraints.gridx = 0;
        labelConstraints.gridy = 10;
        countryLabel = new JLabel( COUNTRY_LABEL );
        content.add( countryLabel, labelConstraints );
        textConstraints.gridx = 2;
        textConstraints.gridy = 10;
        CountryData countries [] = UserRegistration.getCountries();
        countryItem = new JComboBox(countries);
        countryItem.setSelectedIndex(getIndex(countries, device.country_id));
        content.add( countryItem, textConstraints );

        labelConstraints.gridx = 0;
        labelConstraints.gridy = 12;
        cityLabel = new JLabel( CITY_LABEL );
        content.add( cityLabel, labelConstraints );
        textConstraints.gridx = 2;
        textConstraints.gridy = 12;
        CityData cities [] = UserRegistration.getCities();
        cityItem = new JComboBox(cities);
        cityItem.setSelectedIndex(getIndex(cities, device.city_id));
        content.add( cityItem, textConstraints );
        
        // add buttons
        descriptor.getWizard().resetButtons();
        
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 14;
        // These buttons go into the wizard rather than into content. They are added after the
        // wizard's buttons are reset, back first and then save.
        backButton = new JButton(BACK_BUTTON_LABEL);
        descriptor.getWizard().addButton( backButton );
        
        textConstraints.gridx = 2;
        textConstraints.gridy = 14;
        editDeviceButton = new JButton( EDIT_DEVICE_BUTTON_LABEL );
        descriptor.getWizard().addButton( editDeviceButton );
                
        // The info text goes north and the form in the centre of the BorderLayout set at the start
        // of the constructor.
        this.add(Util.createInfoText(INFO_LABEL,new Dimension(50,40)), BorderLayout.NORTH);
        this.add( content, BorderLayout.CENTER );
	}

	/**
	 * Linear search returning the position of the first element whose getId equals id, or -1 when
	 * none does or the array is empty. For example, ids "3", "7", "7" with id "7" give 1.
	 */
	private int getIndex(Identifiable[] array, String id) {
		for (int i = 0; i < array.length; i++)
			if (array [i].getId().equals(id))
				return i;

		return -1;
	}

	public String getDescriptionName() {
		return deviceDescriptionText.getText();
	}

	/**
	 * Returns null when no plan is selected, for example after the initial lookup returned -1.
	 */
	public CategoryData getCategory() {
		return (CategoryData)categoryItem.getSelectedItem();
	}

	public CountryData getCountry() {
		return (CountryData)countryItem.getSelectedItem();
	}

	public String getAddress() {
		return addressText.getText();
	}
	
	/**
	 * Relies on ISPComboBox's typed override of getSelectedItem, so no cast is needed here.
	 */
	public ISPData getIsp() {
		return ispItem.getSelectedItem();
	}
	
    public CityData getCity(){
    	return (CityData)cityItem.getSelectedItem();
    }

}
