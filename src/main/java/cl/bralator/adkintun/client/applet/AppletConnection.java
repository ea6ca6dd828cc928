/*
 * Supplies test instructions from an HTTP endpoint. init reads the whole response from controlUrl,
 * parses it as a JSON array of query messages and queues the non-null ones. getMessage then hands
 * them out as JSON one at a time, in the order received. init must run before getMessage, because
 * the queue is only created in init.
 */
package cl.bralator.adkintun.client.applet;

import cl.bralator.adkintun.client.ClientConfig;
import cl.bralator.adkintun.client.UserConfig;
import cl.bralator.adkintun.client.util.AdkintunConnection;
import cl.bralator.adkintun.messages.AdkintunMessage;
import cl.bralator.adkintun.messages.Query;
import cl.bralator.adkintun.messages.types.MessageType;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

public class AppletConnection extends AdkintunConnection{
	/**
	 * FIFO queue filled by init and drained by getMessage; it is null until init completes.
	 */
	private LinkedList<AdkintunMessage<Query<? extends MessageType>>> messagesPool;
	private final String controlUrl;
	
	public AppletConnection(ClientConfig config, UserConfig userConfig, String controlUrl) throws IOException {
		super(config, userConfig);
		this.controlUrl = controlUrl;
	}
	
	/**
	 * Connects to interactive control and fetches instructions for the tests
	 * @throws java.io.IOException
	 */
	@SuppressWarnings("unchecked")
	public void init() throws java.io.IOException{
		URL url = new URL(controlUrl);
		AdkintunLogger.client.debug("Obtaining messages from: "+ controlUrl);
        URLConnection c = url.openConnection();
        BufferedReader in = new BufferedReader(
                                new InputStreamReader(
                                c.getInputStream()));
        StringBuilder sb = new StringBuilder();
        String inputLine;
        try {
            // readLine drops line breaks, so the body is joined into one string before parsing.
            while ((inputLine = in.readLine()) != null)
                sb.append(inputLine);
        } finally {
            // The reader is closed even when reading fails; the IOException still reaches the
            // caller.
            in.close();
        }
        
        AdkintunMessage<Query<? extends MessageType>>[] messagesArray = AdkintunMessage.fromJsonArray(sb.toString());
        
        messagesPool = new LinkedList<AdkintunMessage<Query<? extends MessageType>>>();
        for(AdkintunMessage<Query<? extends MessageType>> message : messagesArray){
        	// Null array entries are skipped, so getMessage never calls toJson on null.
        	if(message != null)
        		messagesPool.add(message);
        }
        
	}
	
	/**
	 * Returns a message (in JSON format) to run a test
	 * @return a message (in JSON format) to run a test
	 */
	@Override
	public String getMessage(){
		// Returns null once the queue is empty; with three queued messages, the fourth call gives
		// null.
		return messagesPool.size() > 0 ? messagesPool.removeFirst().toJson() : null;
	}
}
