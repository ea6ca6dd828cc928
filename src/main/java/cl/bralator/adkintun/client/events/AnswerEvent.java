package cl.bralator.adkintun.client.events;

import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.types.MessageType;

import java.io.Serializable;
import java.util.EventObject;

/**
 * Generic Event that wraps an {@link Answer}. 
 *
 */
public class AnswerEvent<T extends MessageType> extends EventObject implements Serializable {
	
	/**
	 * Answer that is wrapped in this Event
	 */
	public Answer<T> answer;
	
	/**
	 * Standard constructor, receives as argument
	 * the source of this event, which is the object
	 * that arises the event and the {@link Answer} 
	 * that is wrapped in this event.
	 * @param source
	 * @param answer
	 */
	public AnswerEvent(Object source, Answer<T> answer) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		// The answer may be null; getAnswer returns it unchanged.
		this.answer = answer;
	}

	/**
	 * Getter for the {@link Answer}
	 * @return
	 */
	public Answer<T> getAnswer() {
		return answer;
	}

	/**
	 * Setter for {@link Answer}
	 * @param answer
	 */
	public void setAnswer(Answer<T> answer) {
		this.answer = answer;
	}
	
}
