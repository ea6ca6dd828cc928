package cl.bralator.adkintun.client.events;

import cl.bralator.adkintun.messages.types.MessageType;

import java.util.EventListener;

/**
 * An AnswerEventListener is an interface that has to be implemented
 * by objects that are going to be receiving {@link AnswerEvent}s
 *
 * @param <T>
 */
public interface AnswerEventListener<T extends MessageType> extends EventListener {

	/**
	 * Carry out this Listener's response upon the reception of
	 * an {@link AnswerEvent<T>}
	 * @param event
	 */
	public void handle(AnswerEvent<T> event);
	
	/**
	 * Carries a condition which needs to be true
	 * for this event to be handled. In other words,
	 * if the guard is false, then the listener ignores
	 * the event.
	 * @param event
	 */
	public boolean guard(AnswerEvent<T> event);
}
