/*
 * Builds the wizard page listing the user's devices as radio buttons in one ButtonGroup, so at
 * most one is selected. A button gets its device name as action command when it is preselected as
 * the tray's current device or when its state changes. DeviceListPanelDescriptor reads the action
 * command of the group's selection and looks the device up by that name. The constructor also
 * resets the wizard's buttons and adds "new device" and "select" buttons, whose labels the
 * descriptor matches to choose the next page.
 */
package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.agent.AdkintunSystray;
import cl.bralator.adkintun.client.agent.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The DeviceListPanel class represents the panel on which the user selects
 * one of the devices.
 */
public class DeviceListPanel extends SuperPanel {

  private static final long serialVersionUID = 1L;
  /**
   * The descriptor compares lastButtonPushed with these constants to pick the next page.
   */
  public static final String        BACK_BUTTON_LABEL			= "Atrás";
  public static final String        SELECT_DEVICE_BUTTON_LABEL			= "Seleccionar";
  public static final String        EDIT_DEVICE_BUTTON_LABEL			= "Editar";
  public static final String        NEW_DEVICE_BUTTON_LABEL          			= "Nuevo dispositivo";
  private final static String INFO_LABEL            			= "Seleccione un dispositivo.";
  
  /**
   * The button to use to select a device.
   */
  private JButton selectDeviceButton;
  
  /**
   * The button to request a new device
   */
  private JButton newDeviceButton;
  
  /**
   * The constraints for the labels.
   */
  private GridBagConstraints labelConstraints;

  /**
   * The constraints for the text.
   */
  private GridBagConstraints textConstraints;
  
  /**
   * Package-private so DeviceListPanelDescriptor can read the selection; it calls getSelection
   * directly, so a button must be selected before Select is pressed.
   */
  ButtonGroup deviceGroup;

  public DeviceListPanel(
      DeviceListPanelDescriptor descriptor, DeviceData[] devices) {
    setBorder(BorderFactory.createTitledBorder(""));

    setAlignmentY(Component.TOP_ALIGNMENT);
    setAlignmentX(Component.LEFT_ALIGNMENT);
    setLayout(new BorderLayout());

    labelConstraints = new GridBagConstraints();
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

    
    deviceGroup = new ButtonGroup();
    // Each device takes two grid rows in column 0 to match gridheight 2: device i goes to gridy
    // i*2, so the third device (i = 2) sits at row 4; an empty array leaves only the info text and
    // the buttons.
    for (int i=0; i < devices.length; i++) {
      final DeviceData device = devices[i];
      final JRadioButton jRadioButton = new JRadioButton(device.description);
      deviceGroup.add(jRadioButton);
      labelConstraints.gridwidth = 4;
      textConstraints.gridx = 0;
      textConstraints.gridy = i * 2;
      content.add(jRadioButton, textConstraints);
      // Only the device whose name equals the tray's current device name starts selected and gets
      // its action command now; the rest get theirs from the change listener.
      if (device.getName().equals(AdkintunSystray.getInstance().getCurrentDeviceName())) {
        jRadioButton.setActionCommand(device.getName());
        jRadioButton.setSelected(true);
      }
      
      // the action command identifies the chosen device by its name
      jRadioButton.addChangeListener(new ChangeListener() {

        // ChangeListener fires on any button model change, such as rollover, press or selection,
        // so the name is set as soon as the user touches the button and rewritten each time.
        public void stateChanged(ChangeEvent e) {
          jRadioButton.setActionCommand(device.getName()); 
        }
        
      });
    }

    // Resetting first leaves only this page's two buttons in the wizard's bar.
    descriptor.getWizard().resetButtons();

    newDeviceButton = new JButton(NEW_DEVICE_BUTTON_LABEL);
    descriptor.getWizard().addButton(newDeviceButton);

    selectDeviceButton = new JButton(SELECT_DEVICE_BUTTON_LABEL);
    descriptor.getWizard().addButton(selectDeviceButton);

    add(Util.createInfoText(INFO_LABEL,
        new Dimension(50, 40)), "North");

    add(content, "Center");
  }

}
