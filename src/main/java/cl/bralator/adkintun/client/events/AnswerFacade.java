package cl.bralator.adkintun.client.events;

import cl.bralator.adkintun.messages.AdkintunMessage;
import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.types.MessageType;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * Can register and distribute {@link AnswerEvent}
 * among its listeners
 *
 */
public class AnswerFacade implements AnswerEventListener {

	/**
	 * Lazy singleton with no synchronization; concurrent first calls may create two instances.
	 */
	private static AnswerFacade instance = null;
	
	protected Vector<AnswerEventListener> listeners;
	
	protected Vector<String> remoteListeners;
	
	protected AnswerFacade() {
		
	}
	
	public static AnswerFacade getInstance() {
		if(instance == null) {
			instance = new AnswerFacade();
		}
		return instance;
	}
	
	/**
	 * Manually add an {@link AnswerEventListener} to the list of
	 * listeners
	 * 
	 * @param l
	 */
	public void addAnswerEventListener(AnswerEventListener l) {
		// Lists are created on first use, so a new facade holds null lists until something is
		// added.
		if (listeners == null) {
			listeners = new Vector<AnswerEventListener>();
		}
		listeners.addElement(l);
	}

	
	/**
	 * Manually add a remote listener by passing its url
	 * @param url
	 * @return
	 */
	public String addAnswerEventListener(String url) {
		if (remoteListeners == null) {
			remoteListeners = new Vector<String>();
		}
		// Remote URLs are kept unique; local listeners may be added more than once and are then
		// called once per entry.
		if(!remoteListeners.contains(url)) {
			remoteListeners.addElement(url);
		}
		return url;		
	}
	
	/**
	 * Manually remove a local listener from the list of listeners
	 * @param l
	 */
	public void removeAnswerEventListener(AnswerEventListener l) {
		if (listeners == null) {
			listeners = new Vector<AnswerEventListener>();
		}
		listeners.removeElement(l);
	}
	
	/**
	 * Manually remove a remote listener by specifying its url
	 * @param url
	 * @return
	 */
	public String removeAnswerEventListener(String url) {
		if (remoteListeners == null) {
			remoteListeners = new Vector<String>();
		}
		remoteListeners.removeElement(url);
		return url;
	}
	
	/**
	 * Given an {@link AnswerEvent}, notifies all the 
	 * listeners of this event by calling their handle method on the
	 * event.
	 * 
	 * @param event
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void fireAnswerEvent(AnswerEvent event) {
		// Local listeners
		if (listeners != null && !listeners.isEmpty()) {
	         @SuppressWarnings("unchecked")
	         Enumeration<AnswerEventListener> e = listeners.elements();
	         while (e.hasMoreElements()) {
	            AnswerEventListener l = e.nextElement();
	            // An exception from one local listener stops delivery to the rest and to all
	            // remote listeners.
	            l.handle(event);
	        }
		}
		
		// Remote Listeners; iterate over a copy since failing ones are removed
		if (remoteListeners != null && !remoteListeners.isEmpty()) {
	         Enumeration<String> e = new Vector<String>(remoteListeners).elements();
	         while (e.hasMoreElements()) {
	            String url = e.nextElement();
	            XmlRpcClientConfigImpl xmlRpcConfig = new XmlRpcClientConfigImpl();
	            try {
					xmlRpcConfig.setServerURL(new URL(url));
					XmlRpcClient client = new XmlRpcClient();
					client.setConfig(xmlRpcConfig);
					// The answer is sent as JSON with the message version string "1.0".
					AdkintunMessage<Answer<? extends MessageType>> adkMsg = new AdkintunMessage<Answer<? extends MessageType>>(event.getAnswer(), "1.0");
					client.execute("answerEventHandler.handle", new String[] { adkMsg.toJson() });
					AdkintunLogger.agent.debug("Sending Answer to remote listener");
				} catch (MalformedURLException e1) {
					AdkintunLogger.agent.error(String.format("Malformed remote listener url. Removing: %s from remote list", url));
					// One failed call removes the URL for good; it has to be registered again to
					// get later events.
					remoteListeners.remove(url);
				} catch (XmlRpcException e2) {
					AdkintunLogger.agent.error(String.format("Unable to connect remote listener. Removing %s from remote list", url));
					remoteListeners.remove(url);
				}
	        }
		}
		
	}


	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.events.AnswerEventListener#handle(cl.bralator.adkintun.client.events.AnswerEvent)
	 */
	@Override
	public void handle(AnswerEvent event) {
		this.fireAnswerEvent(event);
		
	}

	
	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.events.AnswerEventListener#guard(cl.bralator.adkintun.client.events.AnswerEvent)
	 */
	@Override
	public boolean guard(AnswerEvent arg0) {
		return true;
	}
	
}
