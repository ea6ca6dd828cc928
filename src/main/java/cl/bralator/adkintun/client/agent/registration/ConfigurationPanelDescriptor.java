package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.agent.AdkintunSystray;
import cl.bralator.adkintun.client.agent.wizard.Wizard;
import cl.bralator.adkintun.client.agent.wizard.WizardPanelDescriptor;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.io.IOException;

/**
 * The ConfigurationPanelDescriptor class encapsulates the information
 * required to identify the ConfigurationPanel.
 */

public class ConfigurationPanelDescriptor extends WizardPanelDescriptor {

  /**
   * The panel's identifier.
   */
  public static final Object IDENTIFIER = "show conf";

  /**
   * Kept so the edit page can be opened for the same device.
   */
  private DeviceData device;

  /**
   * Creates a new ConfigurationPanelDescriptor object. It sets the wizard
   * panel of the descriptor.
   */
  public ConfigurationPanelDescriptor(Wizard wizard, DeviceData device) {
    super(wizard);
    // The panel is built before the device field is set; the panel gets the device as a parameter,
    // so it does not read the field.
    setWizardPanel(IDENTIFIER, new ConfigurationPanel(this, device));
    this.device = device;
  }

  /**
   * The getNextPanelDescriptor method lets the Wizard know which panel is
   * coming next based on which button the user presses.
   *
   * @return the Object Descriptor
   */
  @Override
  public Object getNextPanelDescriptor(String lastButtonPushed) {
    // Buttons are told apart only by label text, so the labels must stay identical to the panel
    // constants.
    if (lastButtonPushed.equals(ConfigurationPanel.CHANGE_DEVICE_BUTTON_LABEL)) {
      DeviceData[] devices = null;
      // Without stored login data the user is sent to the login page instead of fetching devices.
      if (AdkintunSystray.getInstance().getEmail() == null ||
          AdkintunSystray.getInstance().getPassword() == null) {
        getWizard().replaceWizardPanel(
            LoginPanelDescriptor.IDENTIFIER,
            new LoginPanelDescriptor(getWizard()));
        return LoginPanelDescriptor.IDENTIFIER;
      }
      try {
        // If login fails, the wizard stays on this page.
        devices = UserRegistration.login(
            AdkintunSystray.getInstance().getEmail(),
            AdkintunSystray.getInstance().getPassword());
      } catch (Exception ex) {
        AdkintunLogger.agent.error(String.format(
            "Error while getting the list of devices of %s.",
            AdkintunSystray.getInstance().getEmail()), ex);
        return null;
      }
      getWizard().replaceWizardPanel(DeviceListPanelDescriptor.IDENTIFIER,
          new DeviceListPanelDescriptor(getWizard(), devices));
      return DeviceListPanelDescriptor.IDENTIFIER;
    } else if (lastButtonPushed.equals(ConfigurationPanel.EDIT_DEVICE_BUTTON_LABEL)){
      try {
        getWizard().replaceWizardPanel(EditDevicePanelDescriptor.IDENTIFIER,
            new EditDevicePanelDescriptor(getWizard(), device));
      } catch (IOException e) {
        e.printStackTrace();
      }
      return EditDevicePanelDescriptor.IDENTIFIER;
    }

    // Null for any other button label.
    return null;
  }
}
