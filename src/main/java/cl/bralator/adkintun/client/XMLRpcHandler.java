/*
 * Handles XML-RPC calls for reading and changing client settings. Each instance uses static
 * references to the shared client config, user config, answer and status facades and the Client
 * singleton, filled once by the first constructor call. Setters change the shared UserConfig in
 * memory and echo back their argument; saveConfig then writes it to disk and wakes the client
 * thread so it re-checks its enabled state. The two listener methods register callback URLs with
 * the event facades.
 */
package cl.bralator.adkintun.client;

import cl.bralator.adkintun.client.events.AnswerFacade;
import cl.bralator.adkintun.client.events.StatusFacade;
import cl.bralator.adkintun.client.util.VersionCheck;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.io.IOException;

public class XMLRpcHandler {

	private static ClientConfig clientConfig;
	private static UserConfig userConfig;
	private static Client client;
	private static AnswerFacade answerFacade;
	private static StatusFacade statusFacade;
	/**
	 * Guards the one-time static setup; it is not reset, so all later instances reuse the first
	 * references.
	 */
	private static boolean initialized = false;

	/**
	 * Client.getInstance throws if Client.createInstance has not run yet, so the first call must
	 * come after the client is created.
	 */
	public XMLRpcHandler() throws IOException {
		if (!initialized) {
			clientConfig = ClientConfig.getInstanceClient();
			userConfig = UserConfig.getInstance();
			answerFacade = AnswerFacade.getInstance();
			statusFacade = StatusFacade.getInstance();
			client = Client.getInstance();
			initialized = true;
		}

	}

	/**
	 * Only the key's arrival is logged, never its value.
	 */
	public String setKey(String key) {
		userConfig.setKey(key);
		AdkintunLogger.client.debug("Setting key received through XML-RPC");
		return key;
	}

	public String setUser(String user) {
		userConfig.setUser(user);
		AdkintunLogger.client.debug(String.format("Setting user:%s received through XML-RPC", userConfig.getUser()));
		return user;
	}

	public String updateAvailable() {
		boolean updateAvailable = VersionCheck.updateAvailable(clientConfig);
		AdkintunLogger.client.debug(String.format("Checking if new version is available through XML-RPC: %b", updateAvailable));
		return (updateAvailable) ? "true" : "false";
	}

	/**
	 * Saving and waking must happen here, since the setters neither persist nor notify; notifyAll
	 * on the client's monitor releases its run loop from wait so it re-reads the enabled flag and
	 * user.
	 */
	public String saveConfig() {
		userConfig.save();
		// Notify the client to acknowledge these changes
		synchronized (client) {
			client.notifyAll();
		}
		return "";
	}

	public Boolean setNotificationFping(Boolean notification_fping) {
		userConfig.setNotificationFping(notification_fping);
		AdkintunLogger.client.debug(String.format("Setting notification_fping:%s received through XML-RPC", userConfig.getNotificationFping()));
		return notification_fping;
	}

	public Boolean setNotificationBandwidth(Boolean notification_bandwidth) {
		userConfig.setNotificationBandwidth(notification_bandwidth);
		AdkintunLogger.client.debug(String.format("Setting notification_bandwidth:%s received through XML-RPC", userConfig.getNotificationBandwidth()));
		return notification_bandwidth;
	}

	public Boolean setNotificationLoginDns(Boolean notification_logindns) {
		userConfig.setNotificationLoginDns(notification_logindns);
		AdkintunLogger.client.debug(String.format("Setting notification_logindns:%s received through XML-RPC", userConfig.getNotificationLoginDns()));
		return notification_logindns;
	}
	/**
	 * Changes the flag in memory only; a waiting client notices it after saveConfig calls
	 * notifyAll.
	 */
	public Boolean setEnabled(Boolean enabled) {
		userConfig.setEnabled(enabled);
		return enabled;
	}

	public String getVersion() {
		return clientConfig.getVersion();
	}

	public String getUpdateUrl() {
		return clientConfig.getUpdateUrl();
	}

	public String getWsApiUrl() {
		return clientConfig.getWsApiUrl();
	}

	public String getForgotPassUrl() {
		return clientConfig.getForgotPassUrl();
	}

	public String getStatisticsUrl() {
		return clientConfig.getStatisticsUrl();
	}

	public String getKey() {
		return userConfig.getKey();
	}

	public String getUser() {
		return userConfig.getUser();
	}

	public Boolean getNotificationFping() {
		return userConfig.getNotificationFping();
	}

	public Boolean getNotificationBandwidth() {
		return userConfig.getNotificationBandwidth();
	}

	public Boolean getNotificationLoginDns() {
		return userConfig.getNotificationLoginDns();
	}
	public Boolean getEnabled() {
		return userConfig.getEnabled();
	}

	/**
	 * Registers the caller's URL with the answer facade and echoes it back.
	 */
	public String addAnswerEventListener(String url) {
		answerFacade.addAnswerEventListener(url);
		return url;
	}

	/**
	 * Registers the caller's URL with the status facade and echoes it back.
	 */
	public String addStatusEventListener(String url) {
		statusFacade.addStatusEventListener(url);
		return url;
	}

}
