/*
 * Swing applet entry point. init builds the suite URL from two applet parameters, then places the
 * shared BgPanel, which receives that URL, in a vertical box layout on a white background.
 */
package cl.bralator.adkintun.client.applet;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JApplet;

public class AdkintunApplet extends JApplet{

	private BgPanel panel;
	private String controlUrl;
	/**
	 * Initializes the environment, builds the control URL and assigns GUI components
	 */
	@SuppressWarnings("unchecked")
	public void init(){				
		controlUrl = 
			"http://" + 
			getParameter("interactivecontrol_host") + 
			":" + 
			getParameter("interactivecontrol_port") + 
			"/suite";
		
		// Must run after controlUrl is set, because BgPanel.createInstance keeps the URL it is
		// given.
		createGUI();
		setSize(597, 291);
		setBackground(Color.WHITE);	
	}
	
	/**
	 * assign GUI components
	 */
	private void createGUI(){
		panel = BgPanel.createInstance(controlUrl);
		getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
		getContentPane().add(panel);
		getContentPane().setBackground(Color.WHITE);
	} 
}
