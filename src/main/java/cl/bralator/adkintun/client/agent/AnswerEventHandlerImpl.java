package cl.bralator.adkintun.client.agent;

import cl.bralator.adkintun.client.events.AnswerEvent;
import cl.bralator.adkintun.client.events.AnswerEventListener;
import cl.bralator.adkintun.messages.AdkintunMessage;
import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.types.MessageType;

import com.google.gson.JsonParseException;

/**
 * Handles agent side messages from Client Core to indicate when the Agent should
 * update TestAnswer, DNSAnswer or ConnectivityAnswer information.
 *
 */
public class AnswerEventHandlerImpl implements AnswerEventListener {

	/**
	 * Processes Answer from Client Core
	 * @param jsonMessage answer of a particular test (either {@link TestAnswer},
	 * {@link DNSAnswer} or {@link ConnectivityAnswer}) in JSON format.
	 * @return OK if processing was successfully, ERROR otherwise 
	 */
	public String handle(String jsonMessage) {

		// Only JSON parse errors give ERROR. An exception thrown while the answer is processed
		// reaches the XML-RPC caller.
		try {
			AdkintunMessage<Answer<? extends MessageType>> message = AdkintunMessage.fromJson(jsonMessage);
			// The raw AnswerEvent type is used because the generic parameter of the answer is a
			// wildcard.
			AnswerEvent<? extends MessageType> event = new AnswerEvent(this, message.getData());
			// This dispatches through the systray visitor, so the systray instance must exist
			// before answers arrive.
			handle(event);
			return "OK";
		} catch(JsonParseException e) {
			return "ERROR";
		}
	}

	/**
	 * Processes a particular test result according to its type ({@link TestAnswer},
	 * {@link DNSAnswer} or {@link ConnectivityAnswer})
	 * @param e answer of a particular test (either {@link TestAnswer},
	 * {@link DNSAnswer} or {@link ConnectivityAnswer}).
	 */
	@Override
	public void handle(AnswerEvent e) {
		// Process Answer according to its type	
		e.getAnswer().accept(AdkintunSystray.getInstance().new NotificationVisitor());
	}

	/**
	 * Events always pass through the guard	
	 */
	@Override
	public boolean guard(AnswerEvent e) {	
		// No filtering is done here; every parsed answer is handled.
		return true;
	}
}
