/*
 * Base panel that re-packs the shared preferences dialog whenever a subclass is attached, leaving
 * 20 extra pixels each way.
 */
package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.agent.AdkintunSystray;
import cl.bralator.adkintun.client.agent.frames.AdkintunPreferencesFrame;

import java.awt.Dimension;

import javax.swing.JPanel;

public class SuperPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * addNotify runs when the panel joins a displayable hierarchy, so the dialog is resized for
	 * the new content.
	 */
	public void addNotify() {
		super.addNotify();
		packDialog();
	}

	public static void packDialog() {
		System.out.println("SuperPanel.packDialog()");
		AdkintunPreferencesFrame dialog = AdkintunSystray.getInstance().getPreferenceDialog();

		// Clearing the size first makes getPreferredSize recompute it from the layout rather than
		// return an earlier fixed size.
		dialog.setPreferredSize(null);
		Dimension size = dialog.getPreferredSize();

		size.height += 20;
		size.width += 20;

		dialog.setPreferredSize(size);
		dialog.pack();
	}

}
