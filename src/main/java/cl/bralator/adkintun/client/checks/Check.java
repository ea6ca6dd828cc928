package cl.bralator.adkintun.client.checks;

import cl.bralator.adkintun.client.events.AnswerEventListener;
import cl.bralator.adkintun.client.events.StatusEventListener;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.Query;
import cl.bralator.adkintun.messages.types.MessageType;

/**
 * A check runs on its own as a Runnable and reports progress through status events and its result
 * through answer events.
 */
public interface Check<T extends MessageType> extends Runnable {

	/**
	 * @return the query object
	 */
	Query<T> getQuery();
	
	/**
	 * Adds a new StatusEventListener to this Object
	 * @param listener New StatusEventListener object to add
	 */
	void addStatusEventListener(StatusEventListener<T> listener);
	
	/**
	 * Removes a StatusEventListener from this Object
	 * @param listener StatusEventListener object to remove
	 */
	void removeStatusEventListener(StatusEventListener<T> listener);
	
	/**
	 * Calls all the registered StatusEventListeners to notify them about a new Status
	 * @param status New status of the check 
	 */
	void fireStatusEvent(Status status);
	
	/**
	 * Adds a new AnswerEventListener to this Object
	 * @param listener New AnswerEventListener object to add
	 */
	void addAnswerEventListener(AnswerEventListener<T> listener);
	
	/**
	 * Removes an AnswerEventListener from this Object
	 * @param listener AnswerEventListener object to remove
	 */
	void removeAnswerEventListener(AnswerEventListener<T> listener);
	
	/**
	 * Calls all the registered AnswerEventListeners to notify them about a new Answer
	 * @param answer New answer of the check 
	 */
	void fireAnswerEvent(Answer<T> answer);
	
	/**
	 * Stops the check
	 */
	void kill();
}
