/*
 * Builds the wizard page showing the configured device: its description, ISP name and plan name in
 * a label and value grid under an info text. Constructing it also resets the wizard's buttons and
 * adds a change button and an edit button. ConfigurationPanelDescriptor compares the pushed
 * button's name with these label constants to move on to the login, device list or edit page.
 * Because the constructor alters the wizard's buttons, building one changes the button bar at that
 * moment.
 */
package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.agent.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The ConfigurationPanel class shows the device the system is currently
 * configured with.
 */
public class ConfigurationPanel extends SuperPanel {

  private static final long serialVersionUID = 1L;
  /**
   * ConfigurationPanelDescriptor compares lastButtonPushed with these constants, so the change and
   * edit labels must stay distinct from each other.
   */
  public static final String        CHANGE_DEVICE_BUTTON_LABEL			= "Cambiar dispositivo";
  public static final String        EDIT_DEVICE_BUTTON_LABEL			= "Editar dispositivo";
  public static final String        FINISH_BUTTON_LABEL          			= "Cerrar";
  /**
   * The labels used on this panel.
   */
  private final static String ISP_LABEL             			= "Proveedor de Internet: ";
  private final static String CATEGORY_LABEL        			= "Plan contratado: ";
  private final static String LABEL_USER            			= "Nombre de dispositivo: ";
  private final static String INFO_LABEL            			= "El sistema está configurado con el siguiente dispositivo:";
  /**
   * The layout manager for this panel.
   */
  private GridBagLayout layout;

  /**
   * The ISP label.
   */
  private JLabel ispLabel;

  /**
   * The plan label.
   */
  private JLabel planLabel;

  /**
   * The device name label.
   */
  private JLabel userLabel;

  /**
   * The device name.
   */
  private JLabel userText;

  /**
   * The ISP name.
   */
  private JLabel ispText;

  /**
   * The plan name.
   */
  private JLabel categoryText;

  /**
   * The button to use to change the device.
   */
  private JButton changeButton;
  
  /**
   * The button to use to edit a device.
   */
  private JButton editButton;

  /**
   * The constraints for the labels.
   */
  private GridBagConstraints labelConstraints;

  /**
   * The constraints for the text.
   */
  private GridBagConstraints textConstraints;

  public ConfigurationPanel(
      ConfigurationPanelDescriptor descriptor, DeviceData device) {
    setBorder(BorderFactory.createTitledBorder(""));

    this.layout = new GridBagLayout();

    setAlignmentY(Component.TOP_ALIGNMENT);
    setAlignmentX(Component.LEFT_ALIGNMENT);
    setLayout(new BorderLayout());

    // Both constraint objects are reused for every cell and only gridx and gridy change between
    // adds, which works because GridBagLayout keeps its own copy of the constraints on each add.
    labelConstraints = new GridBagConstraints();
    // Each cell spans two columns and two rows, so labels sit at gridx 0 and values at gridx 2;
    // rows 0, 10 and 12 only set the order, since grid rows holding no component take no height.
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

    labelConstraints.gridx = 0;
    labelConstraints.gridy = 0;
    userLabel = new JLabel(LABEL_USER);
    content.add(userLabel, labelConstraints);

    textConstraints.gridx = 2;
    textConstraints.gridy = 0;
    // device is read directly, so a null device throws NullPointerException here, while a null
    // field only leaves its label empty.
    userText = new JLabel(device.description);
    content.add(userText, textConstraints);

    labelConstraints.gridx = 0;
    labelConstraints.gridy = 10;
    ispLabel = new JLabel(ISP_LABEL);
    content.add(ispLabel, labelConstraints);

    textConstraints.gridx = 2;
    textConstraints.gridy = 10;
    ispText = new JLabel(device.isp_name);
    content.add(ispText, textConstraints);

    labelConstraints.gridx = 0;
    labelConstraints.gridy = 12;
    planLabel = new JLabel(CATEGORY_LABEL);
    content.add(planLabel, labelConstraints);

    textConstraints.gridx = 2;
    textConstraints.gridy = 12;
    categoryText = new JLabel(device.category_name);
    content.add(categoryText, textConstraints);

    descriptor.getWizard().resetButtons();
    textConstraints.gridx = 0;
    textConstraints.gridy = 14;
    // The buttons go to the wizard's bar, not into content; the descriptor matches the pushed
    // button against this same label constant.
    changeButton = new JButton(CHANGE_DEVICE_BUTTON_LABEL);
    descriptor.getWizard().addButton(changeButton);
    
    textConstraints.gridx = 2;
    textConstraints.gridy = 14;
    editButton = new JButton(EDIT_DEVICE_BUTTON_LABEL);
    descriptor.getWizard().addButton(editButton);

    // The info text takes the north region and the grid fills the center.
    add(Util.createInfoText(INFO_LABEL,
        new Dimension(50, 40)), "North");
    add(content, "Center");
  }

}
