package cl.bralator.adkintun.client.agent.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Pages registered under identifiers, shown one at a time above a button bar. Each panel resets
 * and fills the bar; a press asks the current page's descriptor for the next identifier and shows
 * that page.
 */
public class Wizard {

	private final JDialog dialog = new JDialog();
	private final CardLayout cards = new CardLayout();
	private final JPanel pages = new JPanel(cards);
	private final JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	/**
	 * The card name is identifier.toString(), so two identifiers with equal text would share one
	 * card name.
	 */
	private final Map<Object, WizardPanelDescriptor> descriptors = new HashMap<Object, WizardPanelDescriptor>();
	private WizardPanelDescriptor current;

	public Wizard() {
		dialog.setTitle("Adkintun");
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(pages, BorderLayout.CENTER);
		dialog.getContentPane().add(buttonBar, BorderLayout.SOUTH);
	}

	public JDialog getDialog() {
		return dialog;
	}

	/**
	 * The descriptor's panel must be set before this call, since adding a null component throws.
	 */
	public void registerWizardPanel(Object identifier, WizardPanelDescriptor descriptor) {
		descriptors.put(identifier, descriptor);
		pages.add(descriptor.getPanelComponent(), identifier.toString());
	}

	/**
	 * Registers the descriptor in place of the one under the same identifier, if any.
	 */
	public void replaceWizardPanel(Object identifier, WizardPanelDescriptor descriptor) {
		// The old panel leaves the card container first, so the new panel can take its card name.
		WizardPanelDescriptor old = descriptors.remove(identifier);
		if (old != null) {
			pages.remove(old.getPanelComponent());
		}
		registerWizardPanel(identifier, descriptor);
	}

	/**
	 * Shows the page under the identifier; an unknown identifier leaves the current page.
	 */
	public void setCurrentPanel(Object identifier) {
		WizardPanelDescriptor descriptor = descriptors.get(identifier);
		if (descriptor == null) {
			return;
		}
		current = descriptor;
		cards.show(pages, identifier.toString());
		pages.revalidate();
		pages.repaint();
	}

	public void resetButtons() {
		buttonBar.removeAll();
		buttonBar.revalidate();
		buttonBar.repaint();
	}

	public void addButton(JButton button) {
		// Each call adds another listener. A JButton's action command defaults to its text, and
		// that text is what the descriptor receives. Adding the same button twice makes one press
		// advance twice.
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (current != null) {
					Object next = current.getNextPanelDescriptor(e.getActionCommand());
					if (next != null) {
						setCurrentPanel(next);
					}
				}
			}
		});
		buttonBar.add(button);
		buttonBar.revalidate();
	}

	public void showModalDialog() {
		dialog.setModal(true);
		// CardLayout's preferred size covers every card, so pack sizes the dialog to the largest
		// page.
		dialog.pack();
		// On a modal dialog this call blocks until the dialog is hidden.
		dialog.setVisible(true);
	}
}
