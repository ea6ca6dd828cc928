/*
 * Wizard step that registers the summary panel under IDENTIFIER and routes its two buttons.
 * "Change device" fetches the account's devices with the credentials held by the AdkintunSystray
 * singleton and opens a device-list step, or opens the login step when either credential is
 * missing. "Edit device" opens an edit step for the device passed at construction. Any other
 * button, and any failure, returns null.
 */
package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.agent.AdkintunSystray;
import cl.bralator.adkintun.client.agent.wizard.Wizard;
import cl.bralator.adkintun.client.agent.wizard.WizardPanelDescriptor;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.io.IOException;

/**
 * Wizard step shown once the user has been added and a device configured.
 *
 */
public class UserAddedPanelDescriptor extends WizardPanelDescriptor {
	public static final Object IDENTIFIER = "user added";
	private CategoryData category;
	private ISPData isp;
	private DeviceData device;

	
	public UserAddedPanelDescriptor(Wizard wizard,  CategoryData category,
			ISPData isp, String user,String email, DeviceData device) {
		super(wizard);
		// The panel receives this and calls getWizard() while it is being built, which works
		// because super(wizard) has already run. device must be non-null because its description
		// is read here.
		setWizardPanel(IDENTIFIER ,new UserAddedPanel(this,category,isp,user,email,device.description));
		this.category = category;
		this.isp = isp; 
		this.device = device;
	}
	
	@Override
	public Object getNextPanelDescriptor(String lastButtonPushed) {
		// lastButtonPushed must be non-null, since equals is called on it.
		if(lastButtonPushed.equals(UserAddedPanel.CHANGE_DEVICE_BUTTON_LABEL)){
			DeviceData deviceList[] = null;
			// Both email and password must be non-null to attempt the fetch; if either is missing,
			// the user goes to the login step.
			if(AdkintunSystray.getInstance().getEmail()!=null && AdkintunSystray.getInstance().getPassword()!=null){
			try {
				deviceList = UserRegistration.login(AdkintunSystray.getInstance().getEmail(),AdkintunSystray.getInstance().getPassword());
				} 
				catch (Exception e) {  
					AdkintunLogger.agent.error(String.format("Error while getting the list of devices of %s.", 
						AdkintunSystray.getInstance().getEmail()),e);
					return null;
				}
			} else {
				
				getWizard().replaceWizardPanel(LoginPanelDescriptor.IDENTIFIER,
				        new LoginPanelDescriptor(getWizard()));
			    
			    return LoginPanelDescriptor.IDENTIFIER;
			    
			}
			// A new descriptor is built on every press, so the list step shows the devices from
			// this fetch.
			getWizard().replaceWizardPanel(DeviceListPanelDescriptor.IDENTIFIER,
			        new DeviceListPanelDescriptor(getWizard(),deviceList));
			return DeviceListPanelDescriptor.IDENTIFIER;
		} else if (lastButtonPushed.equals(UserAddedPanel.EDIT_DEVICE_BUTTON_LABEL)){
			try {
				// The EditDevicePanelDescriptor constructor can throw IOException, which is why it
				// is caught here.
				getWizard().replaceWizardPanel(EditDevicePanelDescriptor.IDENTIFIER,
				        new EditDevicePanelDescriptor(getWizard(),device));
			} catch (IOException e) {
					e.printStackTrace();
					// The wizard stays on this page.
					return null;
			}
			return EditDevicePanelDescriptor.IDENTIFIER;
		}
		return null;
	}
	
	/**
	 * Only the field changes; the plan text shown by the panel was fixed when the panel was
	 * constructed.
	 */
	public void setCategory(CategoryData category) {
		this.category = category;
	}
	
	public ISPData getIsp() {
		return isp;
	}
	
	public CategoryData getCategory() {
		return category;
	}


}
