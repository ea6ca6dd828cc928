/*
 * Wires the device edit form into the wizard and decides where each of its buttons leads. The
 * constructor registers an EditDevicePanel under IDENTIFIER. getNextPanelDescriptor turns back and
 * save into a fresh configuration page, and on save it first sends the edited fields to
 * UserRegistration.updateDevice.
 */
package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.agent.AdkintunSystray;
import cl.bralator.adkintun.client.agent.wizard.Wizard;
import cl.bralator.adkintun.client.agent.wizard.WizardPanelDescriptor;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.io.IOException;

/**
 * Class to descript a device.
 */
public class EditDevicePanelDescriptor extends WizardPanelDescriptor {
	
	public static final Object IDENTIFIER = "edit device";
    private DeviceData device;

    public EditDevicePanelDescriptor(Wizard wizard, DeviceData device) throws IOException {
		super(wizard);
		setWizardPanel(IDENTIFIER, new EditDevicePanel(this, device));
		this.device = device;
	}

	@Override
	public Object getNextPanelDescriptor(String result) {
		if (result.equals(EditDevicePanel.BACK_BUTTON_LABEL)) {
			// Back discards the form and rebuilds the configuration page with the device
			// unchanged.
			getWizard().replaceWizardPanel(ConfigurationPanelDescriptor.IDENTIFIER, new ConfigurationPanelDescriptor(getWizard(), device));
			return ConfigurationPanelDescriptor.IDENTIFIER;
		}
		if (result.equals(EditDevicePanel.EDIT_DEVICE_BUTTON_LABEL)) {
			EditDevicePanel panel = (EditDevicePanel) getPanelComponent();

			try {
				System.out.println("To update country_id= " + panel.getCountry().id);
				System.out.println("To update city_id= " + panel.getCity().id);

				// Id, name, key and address_id come from the stored device, and the credentials
				// come from the tray instance; only the remaining fields come from the form. The
				// returned device replaces the stored one.
				device = UserRegistration.updateDevice(
						device.id,
						device.name,
						device.key,
						AdkintunSystray.getInstance().getEmail(),
						AdkintunSystray.getInstance().getPassword(),
						panel.getDescriptionName(),
						panel.getCategory().id,
						panel.getIsp().id,
						panel.getAddress(),
						device.address_id,
						panel.getCountry().id,
						panel.getCity().id);
			} catch (Exception e) {
				// Any failure, including a null selection in one of the combo boxes, is logged and
				// keeps the user on this page.
				AdkintunLogger.agent.error("Error while updating device " + device, e);
				return IDENTIFIER;
			}

			System.out.println(device);
			
			getWizard().replaceWizardPanel(ConfigurationPanelDescriptor.IDENTIFIER, new ConfigurationPanelDescriptor(getWizard(), device));
			return ConfigurationPanelDescriptor.IDENTIFIER;

		}
		// Any other result string yields null.
		return null;
	}
}
