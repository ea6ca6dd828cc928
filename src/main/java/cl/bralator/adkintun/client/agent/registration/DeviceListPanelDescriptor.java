package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.agent.wizard.Wizard;
import cl.bralator.adkintun.client.agent.wizard.WizardPanelDescriptor;

import java.io.IOException;

/**
 * The DeviceListPanelDescriptor class encapsulates the information
 * required to identify the DeviceListPanel.
 */

public class DeviceListPanelDescriptor extends WizardPanelDescriptor {

  /**
   * The panel's identifier.
   */
  public static final Object IDENTIFIER = "device list";
  
  /**
   * Kept to map the chosen radio button's name back to its DeviceData.
   */
  private DeviceData[] devices;

  /**
   * Creates a new DeviceListPanelDescriptor object. It sets the wizard
   * panel of the descriptor.
   */
  public DeviceListPanelDescriptor(Wizard wizard, DeviceData[] devices) {
    super(wizard);
    setWizardPanel(IDENTIFIER, new DeviceListPanel(this, devices));
    this.devices = devices;
  }

  /**
   * The getNextPanelDescriptor method lets the Wizard know which panel is
   * coming next based on which button the user presses.
   *
   * @return the Object Descriptor
   */
  @Override
  public Object getNextPanelDescriptor(String  lastButtonPushed) {
    if (lastButtonPushed.equals(DeviceListPanel.SELECT_DEVICE_BUTTON_LABEL)) {
      // getSelection is null when no device is selected, which throws here.
      DeviceData device = getDevice(((DeviceListPanel)getPanelComponent()).deviceGroup.getSelection().getActionCommand());
      //show device and allow the user change it if necessary
      DeviceSetEvent.fireDeviceSet(new DeviceSetEvent(device));
      getWizard().replaceWizardPanel(
          ConfigurationPanelDescriptor.IDENTIFIER,
          new ConfigurationPanelDescriptor(getWizard(),device));
      return ConfigurationPanelDescriptor.IDENTIFIER;
    } else if (lastButtonPushed.equals(DeviceListPanel.NEW_DEVICE_BUTTON_LABEL)) {
      try {
        // Register, not replace, is used here, unlike the other transitions.
        getWizard().registerWizardPanel(
            NewDevicePanelDescriptor.IDENTIFIER,
            new NewDevicePanelDescriptor(getWizard()));
        } catch (IOException e) {
          e.printStackTrace();
          // The wizard stays on this page.
          return null;
        }
      return NewDevicePanelDescriptor.IDENTIFIER;
    } else if (lastButtonPushed.equals(DeviceListPanel.EDIT_DEVICE_BUTTON_LABEL)) {
      DeviceData device = getDevice(((DeviceListPanel)getPanelComponent()).deviceGroup.getSelection().getActionCommand());
      try {
        getWizard().replaceWizardPanel(
            EditDevicePanelDescriptor.IDENTIFIER,
            new EditDevicePanelDescriptor(getWizard(),device));
        
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
      return EditDevicePanelDescriptor.IDENTIFIER;
      
    }
    
    return null;
  }
  
  /**
   * Linear search by exact name; returns null when nothing matches, and the first match wins on
   * duplicate names.
   */
  private DeviceData getDevice(String name) {
    System.out.println("number devices " + devices.length);
    System.out.println(name);
    for (int i = 0; i < devices.length; i++) {
      if (devices[i].name.equals(name)) {
        return devices[i];
      }
    }
    return null;
  }

}
