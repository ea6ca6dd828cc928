/*
 * ClientConfig subclass for the applet. It declares its own default file name and keystore
 * password constants, and its save does nothing.
 */
package cl.bralator.adkintun.client.applet;

import cl.bralator.adkintun.client.ClientConfig;

public class AppletConfig extends ClientConfig {
	protected static final String DEFAULT_CONFIG_FILE_NAME = "factory_client_applet.conf";

	protected static final String DEFAULT_KEYSTORE_PASSWORD = "<keystore-password>";
	
	public void save(){
	}	
	
}
