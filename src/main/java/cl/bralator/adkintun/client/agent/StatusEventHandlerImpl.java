package cl.bralator.adkintun.client.agent;

import cl.bralator.adkintun.client.events.StatusEvent;
import cl.bralator.adkintun.client.events.StatusEventListener;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.util.AdkintunLogger;

/**
 * Handles messages from Client Core to tell the Agent to Update its current status 
 * information.
 *
 */
public class StatusEventHandlerImpl implements StatusEventListener {

	/**
	 * Processes the received status.
	 * @param status the id of the current Client Core status
	 * @return OK
	 */
	public String handle(Integer status) {

		// The status id is mapped to a Status here. An unknown id yields whatever getById returns,
		// and a null status would make the switch below throw.
		StatusEvent event = new StatusEvent(this, Status.getById(status));

		handle(event);
		return "OK";
	}

	/**
	 * Once the Agent has processed te Client Core's status it update icon status image.
	 * @param e the received status from Client Core.
	 */
	@Override
	public void handle(StatusEvent e) {

		AdkintunLogger.agent.debug("Getting a new status: " + e);

		// This update check runs on every status message, whatever its value.
		AdkintunSystray.getInstance().checkForUpdate();

		switch (e.getStatus()) {
		case RUNNING:
			AdkintunSystray.getInstance().setRunningImage();
			break;
		case WAITING:
			AdkintunSystray.getInstance().setReadyImage();
			break;
		case TEST_OK:
			AdkintunSystray.getInstance().setReadyImage();
			break;
		// Any status not listed, including new enum values, shows the error icon.
		default:
			AdkintunSystray.getInstance().setErrorImage();
			break;
		}
	}

	/**
	 * All Status passes guard.
	 */
	@Override
	public boolean guard(StatusEvent e) {
		return true;
	}
}
