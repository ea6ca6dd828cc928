/*
 * Wraps NewDevicePanel as a wizard step and decides where the wizard goes after a button press.
 * Create registers the device from the panel's values, announces it through DeviceSetEvent and
 * installs a configuration step for it; back returns to the device list.
 */
package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.agent.AdkintunSystray;
import cl.bralator.adkintun.client.agent.Util;
import cl.bralator.adkintun.client.agent.wizard.Wizard;
import cl.bralator.adkintun.client.agent.wizard.WizardPanelDescriptor;

import java.io.IOException;

public class NewDevicePanelDescriptor extends WizardPanelDescriptor {

	public static final Object IDENTIFIER = "new device";

	public NewDevicePanelDescriptor(Wizard wizard) throws IOException {
		super(wizard);
		setWizardPanel(IDENTIFIER, new NewDevicePanel(this));
	}

	// Decide which panel to view next
	@Override
	public Object getNextPanelDescriptor(String choice) {
		if (choice.equals(NewDevicePanel.NEW_DEVICE_BUTTON_LABEL)) {
			NewDevicePanel panel = (NewDevicePanel) getPanelComponent();
			CategoryData category = panel.getCategory();
			ISPData isp = panel.getIsp();
			String address = panel.getAddress();
			CountryData country = panel.getCountry();
			CityData city = panel.getCity();
			String deviceDescription = panel.getDeviceDescription();
			DeviceData newDevice = null;
			String devicePass = null;

			boolean error = false;
			// Registration is tried up to 10 times, with a fresh device password generated from
			// the stored email on each attempt; the first success clears error and breaks out,
			// while an IOException on the tenth attempt leaves error true.
			for (int i = 0; i < 10; i++) {
				try {
					devicePass = Util.genDevicePass(AdkintunSystray
							.getInstance().getEmail());
					newDevice = UserRegistration.registerDevice("", devicePass,
							AdkintunSystray.getInstance().getEmail(),
							AdkintunSystray.getInstance().getPassword(),
							deviceDescription, category.id, isp.id, address,
							country.id, city.id);

					error = false;
					break;
				} catch (IOException ioe) {
					ioe.printStackTrace();
					error = true;
				}
			}

			if (error) {
				// After ten failures the wizard stays on this panel.
				return IDENTIFIER;
			} else {
				DeviceSetEvent.fireDeviceSet(new DeviceSetEvent(newDevice));

				// The configuration step is rebuilt for the new device before its identifier is
				// returned, so the wizard shows that device's settings.
				getWizard().replaceWizardPanel(
						ConfigurationPanelDescriptor.IDENTIFIER,
						new ConfigurationPanelDescriptor(getWizard(), newDevice));
				return ConfigurationPanelDescriptor.IDENTIFIER;
			}

		} else if (choice.equals(NewDevicePanel.BACK_BUTTON_LABEL)) {
			return DeviceListPanelDescriptor.IDENTIFIER;
		} else {
			return null;
		}
	}
}
