/*
 * Decides where the wizard goes when a button on the new-user panel is pressed. Back registers a
 * fresh login descriptor. Add user registers the account, stores the credentials, tries up to ten
 * times to register a device, fires DeviceSetEvent and moves to the confirmation panel. After any
 * failure it shows a message on the form and returns IDENTIFIER, which keeps this panel.
 */
package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.agent.AdkintunSystray;
import cl.bralator.adkintun.client.agent.Util;
import cl.bralator.adkintun.client.agent.wizard.Wizard;
import cl.bralator.adkintun.client.agent.wizard.WizardPanelDescriptor;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.io.IOException;

/**
 * WizardPanelDescriptor to add a NewUserPanel (a panel to
 * registers a new user and to associate a device)
 * 
 * 
 */
public class NewUserPanelDescriptor extends WizardPanelDescriptor {

	public static final Object IDENTIFIER = "new user";

	/**
	 * NewUserPanelDescriptor contructor
	 * @param wizard
	 * @throws IOException 
	 */
	public NewUserPanelDescriptor(Wizard wizard) throws IOException {
		super(wizard);
		// The panel receives this descriptor so that it can add its buttons to the same wizard.
		setWizardPanel(IDENTIFIER, new NewUserPanel(this));
	}

	/**
	 * Gets the next panel descriptor to go to
	 * @param actionCommand
	 * @return next panel descriptor to go to
	 */
	public Object getNextPanelDescriptor(String actionCommand) {
		if (actionCommand.equals(NewUserPanel.BACK_BUTTON_LABEL)) {
			// A new LoginPanelDescriptor is built and registered each time Back is pressed.
			getWizard().registerWizardPanel(LoginPanelDescriptor.IDENTIFIER, new LoginPanelDescriptor(getWizard()));
			return LoginPanelDescriptor.IDENTIFIER;
		}

		if (actionCommand.equals(NewUserPanel.ADD_USER_BUTTON_LABEL)) {
			NewUserPanel form = (NewUserPanel) getPanelComponent();

			String user = form.getEmail();
			// The entered email serves as both the user name and the email.
			String email = user;
			String pass = form.getPassword();
			String pass2 = form.getPasswordConfirmation();
			String dni = form.getDni();
			String phone = form.getPhone();
			// A RestException puts the server's error text on the form, and an IOException puts up
			// a fixed message; in both cases nothing else is registered.
			try {
				UserRegistration.registerUser(user, email, pass, pass2, dni, phone);
			} catch (RestException e) {
				form.setEmailError(e.getErrorResponse());

				AdkintunLogger.agent.error("Error when creating user.", e);

				return IDENTIFIER;
			} catch (IOException e) {
				form.setEmailError("El usuario no pudo ser agregado");

				AdkintunLogger.agent.error("Error when creating user.", e);

				return IDENTIFIER;
			}
			// Reached only after the account exists, so the credentials stay stored even if device
			// creation fails below.
			AdkintunSystray.getInstance().setUser(email, pass);

			CategoryData category = form.getCategory();
			ISPData isp = form.getIsp();
			String address = form.getAddress();
			String dev_name = form.getDeviceDescription();
			CountryData country = form.getCountry();
			CityData city = form.getCity();

			DeviceData device = null;
			Exception e = null;

			boolean inserted = false;
			int i = 0;
			// Up to ten tries, each calling genDevicePass again. Any exception, including one from
			// an empty combo selection, counts as a failed try, and only the last one is kept for
			// the log.
			while (i < 10) {
				try {
					String serial = Util.genDevicePass(email);
					device = UserRegistration.registerDevice("", serial, email, pass, dev_name, category.id, isp.id,
							address, country.id, city.id);
					inserted = true;
					break;
				} catch (Exception ex) {
					i++;
					e = ex;
				}
			}
			// At this point the account exists but has no device, so the message sends the user
			// back to sign in.
			if (!inserted) {
				form.setEmailError("El usuario fue agregado, sin embargo la device no fue creada.\n"
						+ "Por favor, intente registrarse en la página anterior.");

				AdkintunLogger.agent.error("Error when creating device.", e);

				return IDENTIFIER;
			}

			// device is non-null here, because inserted is set only after registerDevice returns.
			DeviceSetEvent.fireDeviceSet(new DeviceSetEvent(device));

			getWizard().registerWizardPanel(
					UserAddedPanelDescriptor.IDENTIFIER,
					new UserAddedPanelDescriptor(getWizard(), category, isp, user, email, device));
			// debemos cambiar a este panel
			return UserAddedPanelDescriptor.IDENTIFIER;
		}

		// Null for any command other than the two button labels.
		return null;
	}

}
