package cl.bralator.adkintun.client.events;

import cl.bralator.adkintun.util.AdkintunLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * Can register and distribute {@link StatusEvent}
 * among its listeners
 *
 */
public class StatusFacade implements StatusEventListener {

	/**
	 * Lazy singleton with no synchronization; concurrent first calls may create two instances.
	 */
	private static StatusFacade instance = null;
	
	protected Vector<StatusEventListener> listeners;
	
	protected Vector<String> remoteListeners;
	
	protected StatusFacade() {
		
	}
	
	public static StatusFacade getInstance() {
		if(instance == null) {
			instance = new StatusFacade();
		}
		return instance;
	}
	
	/**
	 * Manually add an {@link StatusEventListener} to the list of
	 * listeners
	 * 
	 * @param l
	 */
	public void addStatusEventListener(StatusEventListener l) {
		if (listeners == null) {
			listeners = new Vector<StatusEventListener>();
		}
		listeners.addElement(l);
	}

	
	/**
	 * Manually add a remote listener by passing its url
	 * @param url
	 * @return
	 */
	public String addStatusEventListener(String url) {
		if (remoteListeners == null) {
			remoteListeners = new Vector<String>();
		}
		if(!remoteListeners.contains(url)) {
			remoteListeners.addElement(url);
		}
		return url;		
	}
	
	/**
	 * Manually remove a local listener from the list of listeners
	 * @param l
	 */
	public void removeStatusEventListener(StatusEventListener l) {
		if (listeners == null) {
			listeners = new Vector<StatusEventListener>();
		}
		listeners.removeElement(l);
	}
	
	/**
	 * Manually remove a remote listener by specifying its url
	 * @param url
	 * @return
	 */
	public String removeStatusEventListener(String url) {
		if (remoteListeners == null) {
			remoteListeners = new Vector<String>();
		}
		remoteListeners.removeElement(url);
		return url;
	}
	
	/**
	 * Given an {@link StatusEvent}, notifies all the 
	 * listeners of this event by calling their handle method on the
	 * event.
	 * 
	 * @param event
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void fireStatusEvent(StatusEvent event) {
		// Local listeners
		if (listeners != null && !listeners.isEmpty()) {
	         @SuppressWarnings("unchecked")
	         Enumeration<StatusEventListener> e = listeners.elements();
	         while (e.hasMoreElements()) {
	        	 StatusEventListener l = e.nextElement();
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
					// Extensions are enabled on this call, unlike the answer facade; the only
					// argument sent is the integer status code.
					xmlRpcConfig.setEnabledForExtensions(Boolean.TRUE);
					XmlRpcClient client = new XmlRpcClient();
					client.setConfig(xmlRpcConfig);
					client.execute("statusEventHandler.handle", new Integer[] { event.getStatus().status });
					AdkintunLogger.agent.debug(String.format("Sending status %s to remote listener", event.getStatus().toString()));
				} catch (MalformedURLException e1) {
					AdkintunLogger.agent.error(String.format("Malformed remote listener url. Removing: %s from remote list", url));
					remoteListeners.remove(url);
				} catch (XmlRpcException e2) {
					AdkintunLogger.agent.error(String.format("Unable to connect remote listener. Removing %s from remote list", url));
					// One failed call removes the URL for good; it has to be registered again to
					// get later events.
					remoteListeners.remove(url);
				}
	        }
		}
		
	}


	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.events.StatusEventListener#handle(cl.bralator.adkintun.client.events.StatusEvent)
	 */
	@Override
	public void handle(StatusEvent event) {
		this.fireStatusEvent(event);
		
	}

	
	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.events.StatusEventListener#guard(cl.bralator.adkintun.client.events.StatusEvent)
	 */
	@Override
	public boolean guard(StatusEvent arg0) {
		return true;
	}
	
}
