package cl.bralator.adkintun.client.agent.wizard;

import java.awt.Component;

/**
 * One page of a {@link Wizard}: the panel shown under an identifier, and the choice of the page
 * that follows a pressed button.
 */
public abstract class WizardPanelDescriptor {

	/**
	 * The wizard this page belongs to. It is fixed at construction.
	 */
	private final Wizard wizard;
	private Component panel;

	public WizardPanelDescriptor(Wizard wizard) {
		this.wizard = wizard;
	}

	public Wizard getWizard() {
		return wizard;
	}

	/**
	 * @param identifier the identifier that the wizard registers this page under
	 */
	public void setWizardPanel(Object identifier, Component panel) {
		this.panel = panel;
	}

	/**
	 * Null until setWizardPanel is called. The wizard needs it set before registering this page.
	 */
	public Component getPanelComponent() {
		return panel;
	}

	/**
	 * @param lastButtonPushed label of the button that was pressed
	 * @return identifier of the page to show next, or null to stay on this one
	 */
	public abstract Object getNextPanelDescriptor(String lastButtonPushed);
}
