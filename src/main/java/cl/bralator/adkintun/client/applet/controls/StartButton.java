/*
 * Start control whose createIcons loads up, down and disabled images from bundled resources.
 * ControlButton's constructor calls createIcons before the name StartButton is set. BgPanel
 * identifies this button by its class, not by that name.
 */
package cl.bralator.adkintun.client.applet.controls;

import cl.bralator.adkintun.config.AdkintunResources;

import javax.swing.ImageIcon;

public class StartButton extends ControlButton{
	
	private static final String START_BUTTON_UP_ICON = "images/startButton-up.png";
	
	private static final String START_BUTTON_DOWN_ICON = "images/startButton-down.png";
	
	private static final String START_BUTTON_DISABLED_ICON = "images/startButton-disabled.png";

	public StartButton(){
		super();
		setName("StartButton");
	}
	
	@Override
	protected void createIcons() {

		// Called during the superclass constructor, so only the static path constants are usable
		// here.
		upIcon = new ImageIcon(AdkintunResources.readResourceAsBytes(START_BUTTON_UP_ICON));
		downIcon = new ImageIcon(AdkintunResources.readResourceAsBytes(START_BUTTON_DOWN_ICON));
		disabledIcon = new ImageIcon(AdkintunResources.readResourceAsBytes(START_BUTTON_DISABLED_ICON));
		
	}

	

}
