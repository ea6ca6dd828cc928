/*
 * Image-only JButton base. The constructor first calls the subclass's createIcons, then uses the
 * three icons for the normal, pressed and disabled states, sizes the button to the up icon, and
 * turns off border and fill.
 */
package cl.bralator.adkintun.client.applet.controls;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public abstract class ControlButton extends JButton{

	protected ImageIcon upIcon;
	protected ImageIcon downIcon;
	protected ImageIcon disabledIcon;
	
	
	public ControlButton(){
		super();
		
		// Runs inside the superclass constructor, before subclass instance fields are initialised,
		// so implementations may only use static data.
		createIcons();
		
		setIcon(upIcon);
		setDisabledIcon(disabledIcon);
		setPressedIcon(downIcon);
		
		setBackground(null);
		setBorderPainted(false);
		setBorder( null );
		setSize(getIcon().getIconWidth(), getIcon().getIconHeight());
		setContentAreaFilled( false );
	}

	protected abstract void createIcons();
	
}
