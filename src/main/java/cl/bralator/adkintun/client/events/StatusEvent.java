package cl.bralator.adkintun.client.events;

import cl.bralator.adkintun.enums.Status;

import java.util.EventObject;

/**
 * Event that carries the new {@link Status} of its source.
 */
public class StatusEvent<T> extends EventObject {

	public Status status;

	/**
	 * EventObject rejects a null source with IllegalArgumentException.
	 */
	public StatusEvent(Object source, Status status) {
		super(source);
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}
}
