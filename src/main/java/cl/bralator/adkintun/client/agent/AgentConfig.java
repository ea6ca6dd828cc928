package cl.bralator.adkintun.client.agent;

import cl.bralator.adkintun.util.AdkintunLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * Gets config information from Client Core and manages it in the Agent side.
 * It implements Singleton Pattern (see {@link #getInstance()} for more details).
 */
public class AgentConfig {

	/**
	 * Created lazily by getInstance(); there is no synchronization, so two threads calling
	 * getInstance() at the same time could each build an instance and start their own timer.
	 */
	private static AgentConfig instance = null;
	
	private String updateUrl;
	private String wsApiUrl;	
	private String forgotPassUrl;	
	private String statisticsUrl;	
	private String version;	
	private String user;
	private String key;	
	/**
	 * These Boolean fields stay null until the first successful load, so unboxing them before then
	 * throws a NullPointerException.
	 */
	private Boolean notificationFping;
	private Boolean notificationBandwidth;
	private Boolean notificationLoginDns;

	private Boolean enabled;
	
   /**
	* @return instance of AgentConfig class.
	*/
	public static AgentConfig getInstance() {
		// The first call constructs the object and starts the background config load; later calls
		// return the same instance, whose fields may still be null if the load has not succeeded
		// yet.
		if (instance == null) {
			instance = new AgentConfig();
		}
		return instance;
	}

   /**
	* Loads config from Client Core using XML-RPC calls.
	*/
	private AgentConfig() {

		// The constructor returns at once; fields are filled in on the timer thread, about one
		// second later at the earliest.
		Timer timer = new Timer();

		//Retries loading the config every second until it succeeds
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// A failure only logs and leaves the timer running, so it tries again every 1000
				// ms until every call succeeds. Other runtime errors, such as a
				// ClassCastException, are not caught.
				try {
					loadClientConfig();
					// Cancelling after the first full load stops the retries, so later changes in
					// Client Core are seen only through an explicit call to loadClientConfig().
					timer.cancel();

				} catch (MalformedURLException e) {

					AdkintunLogger.agent.error("Unable to connect client core for obtaining configuration. Bad client core url");
				
				} catch (XmlRpcException e) {

					AdkintunLogger.agent.error("Unable to connect client core for obtaining configuration. Error on XML-RPC call to client core");
				}
			}
		}, 1000l , 1000l);
	}

	/**
	 * Load all config variables from Client Core using XML-RPC calls
	 * 
	 * @throws MalformedURLException
	 * @throws XmlRpcException
	 */
	public void loadClientConfig() 
			throws MalformedURLException, XmlRpcException {
		
		// Gets XML-RPC connection confituration to access Client Core 
		XmlRpcClientConfigImpl xmlRpcConfig = new XmlRpcClientConfigImpl();
		// Client Core is reached only on the loopback interface, at port 5121.
		xmlRpcConfig.setServerURL(new URL(String.format("http://localhost:%d/xmlrpc", AdkintunSystray.XML_CLIENT_CORE_PORT)));

		// Creates client instance.
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(xmlRpcConfig);

		// Executes remote calls for get configs

		// Gets an Adkintun's url to check for updates.
		updateUrl = (String) client.execute("xmlRpcHandler.getUpdateUrl", new String[]{});
		// Each field is assigned as its call returns, so a failure partway through leaves the
		// earlier fields updated and the later ones unchanged.
		wsApiUrl = (String) client.execute("xmlRpcHandler.getWsApiUrl", new String[]{});
		forgotPassUrl = (String) client.execute("xmlRpcHandler.getForgotPassUrl", new String[]{});
		statisticsUrl = (String) client.execute("xmlRpcHandler.getStatisticsUrl", new String[]{});

		// Gets current Client software version.
		version = (String) client.execute("xmlRpcHandler.getVersion", new String[]{});

		// Gets user name "email".
		user = (String) client.execute("xmlRpcHandler.getUser", new String[]{});
		
		// Gets unique user's key
		key = (String) client.execute("xmlRpcHandler.getKey", new String[]{});
		
		// Gets notification preferences for ping test
		notificationFping = (Boolean) client.execute("xmlRpcHandler.getNotificationFping", new String[]{});
		
		// Gets notification preferences for bandwidth test
		notificationBandwidth = (Boolean) client.execute("xmlRpcHandler.getNotificationBandwidth", new String[]{});
		
		// Gets notification preferences for login test
		notificationLoginDns = (Boolean) client.execute("xmlRpcHandler.getNotificationLoginDns", new String[]{});
		
		// Gets if auto-execution is enabled
		enabled = (Boolean) client.execute("xmlRpcHandler.getEnabled", new String[]{});
	}
	
	/**
	 * Saves all config variables in Client Core using its XML-RPC service.
	 */
	public void saveClientConfig() {
		// Gathers Client Core connection info and establish a connection.
		try {
			// Each save builds a new client that points to the same local endpoint as
			// loadClientConfig().
			XmlRpcClientConfigImpl xmlRpcConfig = new XmlRpcClientConfigImpl();
			// The setters below send the current fields; a null field is sent as a null parameter.
			xmlRpcConfig.setServerURL(new URL(String.format("http://localhost:%d/xmlrpc", AdkintunSystray.XML_CLIENT_CORE_PORT)));
			
			XmlRpcClient client = new XmlRpcClient();
			client.setConfig(xmlRpcConfig);
			
			// Executes remote calls for set and save configs.
			
			// Sets user's key
			client.execute("xmlRpcHandler.setKey", new String[]{key});
			// Sets user's name "email"
			client.execute("xmlRpcHandler.setUser", new String[]{user});
			// Sets notification preference for ping test.
			client.execute("xmlRpcHandler.setNotificationFping", new Boolean[]{notificationFping});
			// Sets notification preference for bandwidth test.
			client.execute("xmlRpcHandler.setNotificationBandwidth", new Boolean[]{notificationBandwidth});
			// Sets notification preference for login test
			client.execute("xmlRpcHandler.setNotificationLoginDns", new Boolean[]{notificationLoginDns});
			// Sets auto-execution preference
			client.execute("xmlRpcHandler.setEnabled", new Boolean[]{enabled});
			
			// Applies changes
			client.execute("xmlRpcHandler.saveConfig", new String[]{});	
			
		} catch (MalformedURLException e) {

			// Failures are logged and swallowed, so callers cannot tell whether the save reached
			// Client Core.
			AdkintunLogger.agent.error("Unable to save configuration. Bad client core url");
			e.printStackTrace();
			
		} catch (XmlRpcException e) {

			AdkintunLogger.agent.error("Unable to save configuration. Error on XML-RPC call to client core");
			e.printStackTrace();
		}		
	}	

	/**
	 * @return user name
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @return user's unique key
	 */
	public String getKey() {		
		return key;
	}
	
	/**
	 * @return notification preference for ping test
	 */
	public Boolean getNotificationFping() {
		return notificationFping;
	}

	/**
	 * @return notification preference for bandwidth test
	 */
	public Boolean getNotificationBandwidth() {
		return notificationBandwidth;
	}
	
	/**
	 * @return notification preference for login test
	 */
	public Boolean getNotificationLoginDns() {
		return notificationLoginDns;
	}
	
	/**
	 * @return if client auto-execution is enabled
	 */
	public Boolean getEnabled() {
		return enabled;
	}			
	
	/**
	 * @return Adkintun's version
	 */	
	public String getVersion() {
		return version;
	}

	/**
	 * @return Adkintun Webservice API url.
	 */	
	public String getWsApiUrl() {
		return wsApiUrl;
	}
	
	/**
	 * @return Adkintun Webservice url to forgot passoword or remember email.
	 */	
	public String getForgotPassUrl() {
		return forgotPassUrl;
	}
	
	/**
	 * @return Adkintun Webservice url to see statistics.
	 */	
	public String getStatisticsUrl() {
		return statisticsUrl;
	}	
	
	/*****************************************************************/
	
	/**
	 * Sets user name ("email")
	 */
	public void setUser(String user) {
		this.user = user;
	}
	
	/**
	 * Sets unique user's key
	 */
	public void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * Sets notification preference for ping test
	 */
	public void setNotificationFping(Boolean notificationFping) {
		this.notificationFping = notificationFping;
	}

	/**
	 * Sets notification preference for bandwidth test
	 */
	public void setNotificationBandwidth(Boolean notificationBandwidth) {
		this.notificationBandwidth = notificationBandwidth;
	}
	
	/**
	 * Sets notification preference for login test
	 */
	public void setNotificationLoginDns(Boolean notificationLoginDns) {
		this.notificationLoginDns = notificationLoginDns;
	}
	
	/**
	 * Sets if auto-execution is enabled
	 */
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}	
}
