package cl.bralator.adkintun.client.events;

import cl.bralator.adkintun.messages.types.MessageType;

import java.util.EventListener;

/**
 * A StatusEventListener is an interface that has to be implemented
 * by objects that are going to be receiving {@link StatusEvent}s
 *
 * @param <T>
 */
public interface StatusEventListener<T extends MessageType> extends EventListener {

	/**
	 * Carry out this Listener's response upon the reception of
	 * a {@link StatusEvent}
	 * @param event
	 */
	public void handle(StatusEvent<T> event);
	
	/**
	 * Carries a condition which needs to be true
	 * for this event to be handled. In other words,
	 * if the guard is false, then the listener ignores
	 * the event.
	 * @param event
	 * @return
	 */
	public boolean guard(StatusEvent<T> event);
	
}
