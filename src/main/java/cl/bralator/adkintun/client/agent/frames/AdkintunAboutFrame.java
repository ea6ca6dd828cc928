/*
 * Defines an About window whose constructor only passes the fixed title string to the JFrame
 * superclass constructor, adding no content.
 */
package cl.bralator.adkintun.client.agent.frames;

import java.awt.FlowLayout;

import javax.swing.JFrame;

/**
 * Frame with basic information about Adkintun
 */
public class AdkintunAboutFrame extends JFrame {

	private static final String FRAME_ABOUT = "Acerca de Adkintun";
	private FlowLayout layout;
	public AdkintunAboutFrame(){
		super(FRAME_ABOUT);
	}
}
