package cl.bralator.adkintun.client.agent;

import cl.bralator.adkintun.util.AdkintunLogger;

import java.awt.SystemTray;
import java.io.IOException;

/**
 * Contains the main of the Adkintun client Agent.
 */
public class Main {

	private AgentConfig 
		agentConfig; //Processes the configuration of the Agent
	
	private AdkintunSystray
		systray; //Systray "listened" by the Agent
		
	/**
	 * Launches the Application
	 */
	public static void main(String[] args) {
		try {
			@SuppressWarnings("unused")
			Main main = new Main();
			// This runs after the constructor returns, so the tray setup has already been started.
			AdkintunLogger.agent.info("User dir" + System.getProperty("user.dir"));
		} catch (IOException e) {
			AdkintunLogger.agent.error("Unable to load client: IOException");
			e.printStackTrace();
		}		 
	}
	
	/**
	 * Getting the config here starts its background retry loop before the tray is built.
	 */
	public Main() throws IOException {
		
		this.agentConfig = AgentConfig.getInstance();
		getSystemTray(); // Launches systray
	}
	
	/**
	 * Sets Task Tray for the Agent.
	 */
	private void getSystemTray() {

		AdkintunLogger.client.info("Initializing SystemTray");
		if (SystemTray.isSupported()) {
			// When the system tray is unsupported, systray stays null and no tray is created.
			systray = AdkintunSystray.createInstance(agentConfig);
		} else {
			AdkintunLogger.client.error("Systray is not supported.");
			systray = null;
		}
	}			
}
