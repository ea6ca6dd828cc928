/*
 * Stop control that loads its three images from bundled resources the same way StartButton does,
 * and also logs the up image at debug level.
 */
package cl.bralator.adkintun.client.applet.controls;

import cl.bralator.adkintun.config.AdkintunResources;
import cl.bralator.adkintun.util.AdkintunLogger;

import javax.swing.ImageIcon;

public class StopButton extends ControlButton{
	
	private static final String STOP_BUTTON_UP_ICON = "images/stopButton-up.png";
	
	private static final String STOP_BUTTON_DOWN_ICON = "images/stopButton-down.png";
	
	private static final String STOP_BUTTON_DISABLED_ICON = "images/stopButton-disabled.png";

	public StopButton(){
		super();
		setName("StopButton");		
	}
	
	@Override
	protected void createIcons() {
		
		upIcon = new ImageIcon(AdkintunResources.readResourceAsBytes(STOP_BUTTON_UP_ICON));
		// Writes the loaded image's toString to the client debug log.
		AdkintunLogger.client.debug(upIcon.getImage().toString());
		
		downIcon = new ImageIcon(AdkintunResources.readResourceAsBytes(STOP_BUTTON_DOWN_ICON));
		
		disabledIcon = new ImageIcon(AdkintunResources.readResourceAsBytes(STOP_BUTTON_DISABLED_ICON));
		
	}

	

}
