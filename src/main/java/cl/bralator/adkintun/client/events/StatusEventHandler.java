package cl.bralator.adkintun.client.events;

import cl.bralator.adkintun.client.util.AdkintunConnection;
import cl.bralator.adkintun.enums.Status;

/**
 * StatusEventHandler is the default listener for
 * received status events; it currently takes no action.
 *
 */
public class StatusEventHandler implements StatusEventListener {
	
	/**
	 * Kept for use by future actions; handle does not use it yet.
	 */
	private AdkintunConnection connection;
	
	/**
	 * Constructs a StatusEventHandler with the given 
	 * connection.
	 * @param connection
	 */
	public StatusEventHandler(AdkintunConnection connection) {
		this.connection = connection;
	}

	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.events.StatusEventListener#handle(cl.bralator.adkintun.client.events.StatusEvent)
	 */
	@Override
	public void handle(StatusEvent event) {
		// With RESULT_ERROR required, the two negated checks always hold, so only guard and
		// RESULT_ERROR decide this branch, which has an empty body.
		if (guard(event)
				&& !Status.TEST_OK.equals(event.getStatus())
				&& !Status.RESULT_FAIL.equals(event.getStatus())
				&& Status.RESULT_ERROR.equals(event.getStatus())) {
			// No action is taken for this status
		}
		
	}

	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.events.StatusEventListener#guard(cl.bralator.adkintun.client.events.StatusEvent)
	 */
	@Override
	public boolean guard(StatusEvent event) {
		// Events with status RUNNING are ignored.
		return Status.RUNNING != event.getStatus();
	}

}
