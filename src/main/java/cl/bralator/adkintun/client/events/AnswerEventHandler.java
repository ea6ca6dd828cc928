package cl.bralator.adkintun.client.events;

import cl.bralator.adkintun.client.messages.AnswerHandlerVisitor;
import cl.bralator.adkintun.client.util.AdkintunConnection;

/**
 * AnswerEventHandler implements the default 
 * method for handling received {@link Answer}s which is to 
 * send it back to the server
 *
 */
public class AnswerEventHandler implements AnswerEventListener {

	/**
	 * Handed to each visitor so the answer can be sent back to the server.
	 */
	private AdkintunConnection connection;
	
	/**
	 * Constructs an AnswerEventHandler with the given 
	 * connection.
	 * @param connection
	 */
	public AnswerEventHandler(AdkintunConnection connection) {
		this.connection = connection;
	}
	
	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.events.AnswerEventListener#handle(cl.bralator.adkintun.client.events.AnswerEvent)
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void handle(AnswerEvent event) {
		// guard always returns true, so every event is passed to a new visitor.
		if(guard(event)) {
			// A fresh visitor is made per event, so no state is kept between answers.
			AnswerHandlerVisitor answerVisitor = new AnswerHandlerVisitor(connection);
			event.getAnswer().accept(answerVisitor);
		}
	}
	

	@Override
	public boolean guard(AnswerEvent event) {
		return true;
	}

}
