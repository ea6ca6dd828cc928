/*
 * Handles the login page's buttons. On log in it stores the typed credentials on the tray instance
 * and asks UserRegistration.login for the user's devices. It then opens either the configuration
 * page of the device this agent already runs as or the list of all devices. On new user it
 * registers the registration page and moves there. Failures return IDENTIFIER, so the login page
 * stays and shows an error.
 */
package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.agent.AdkintunSystray;
import cl.bralator.adkintun.client.agent.wizard.Wizard;
import cl.bralator.adkintun.client.agent.wizard.WizardPanelDescriptor;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Log in user to access its devices
 */
public class LoginPanelDescriptor extends WizardPanelDescriptor {
	
	public static final Object IDENTIFIER = "login";

	public LoginPanelDescriptor(Wizard wizard) {
		super(wizard);
		setWizardPanel(IDENTIFIER, new LoginPanel(this));
	}
	
	@Override
	public Object getNextPanelDescriptor(String result) {
		if(result.equals(LoginPanel.LOGIN_BUTTON_LABEL)) {
			LoginPanel panel = (LoginPanel) getPanelComponent();
			// Credentials are stored before login because the call reads them back from the tray
			// instance, and both failure branches reset them to null.
			AdkintunSystray.getInstance().setUser(panel.getEmail(),  panel.getPassword());
			
			DeviceData [] devices = null;
			try {
				devices = UserRegistration.login(
						AdkintunSystray.getInstance().getEmail(), 
						AdkintunSystray.getInstance().getPassword());
			} catch (RestException e) { 
				// RestException is treated as rejected credentials; any other IOException is
				// reported as a general error and logged.
				panel.setError("Su nombre de usuario o su clave es incorrecta.");
				AdkintunSystray.getInstance().setUser(null, null);
				e.printStackTrace();
				return IDENTIFIER;
			} catch (IOException e) {
				panel.setError("A habido un error. Intente nuevamente más tarde.");
				AdkintunLogger.agent.error("Error while loging a user.", e);
				AdkintunSystray.getInstance().setUser(null, null);
				return IDENTIFIER;
			}

			// The current device name counts only when it is neither null nor empty; otherwise the
			// user goes straight to the device list.
			if (AdkintunSystray.getInstance().getCurrentDeviceName() != null &&
					!AdkintunSystray.getInstance().getCurrentDeviceName().isEmpty()) {
				DeviceData device = null;
				// The scan does not stop at a match, so with duplicate names the last one wins:
				// names A, B, A select the third device.
				for (int i = 0; i < devices.length; i++) {
					if (devices [i].name.equals(AdkintunSystray.getInstance().getCurrentDeviceName())) {
                        device = devices [i];
					}
				}
				if (device == null) {
					try {
						// None of this user's devices has the agent's name, so the agent's device
						// is cleared before the list is shown. Errors from that are printed and
						// the list is shown anyway.
						AdkintunSystray.getInstance().setClientDevice(null);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (XmlRpcException e) {
						e.printStackTrace();
					}
					getWizard().replaceWizardPanel(DeviceListPanelDescriptor.IDENTIFIER, new DeviceListPanelDescriptor(getWizard(), devices));
					return DeviceListPanelDescriptor.IDENTIFIER;
				}
				getWizard().replaceWizardPanel(ConfigurationPanelDescriptor.IDENTIFIER, new ConfigurationPanelDescriptor(getWizard(), device));
				return ConfigurationPanelDescriptor.IDENTIFIER;
			}
			
			getWizard().replaceWizardPanel(DeviceListPanelDescriptor.IDENTIFIER, new DeviceListPanelDescriptor(getWizard(), devices));
			return DeviceListPanelDescriptor.IDENTIFIER;
		}
		if(result.equals(LoginPanel.NEW_USER_BUTTON_LABEL)) {
			try {
				// If building the new user panel fails, the login page stays and shows the error.
				getWizard().registerWizardPanel(NewUserPanelDescriptor.IDENTIFIER, new NewUserPanelDescriptor(getWizard()));
			} catch (IOException e) {
				e.printStackTrace();
				((LoginPanel) getPanelComponent()).setError("A habido un error. Intente nuevamente más tarde.");
				return IDENTIFIER;
			}
			return NewUserPanelDescriptor.IDENTIFIER;
		}
		// Any other result string yields null.
		return null;
	}
}
