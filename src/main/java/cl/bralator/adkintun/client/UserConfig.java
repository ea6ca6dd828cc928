/*
 * Stores the user's login name, key, enabled flag and notification choices, loaded once from a
 * JSON file and cached as a single shared instance. Setters change only memory; save writes the
 * whole object back as JSON to the same file.
 */
package cl.bralator.adkintun.client;

import cl.bralator.adkintun.config.AdkintunResources;
import cl.bralator.adkintun.util.AdkintunLogger;
import cl.bralator.adkintun.util.GSON;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Class to handle default config information related with user to log in into adkintun agent
 * and notifications to save
 */
public class UserConfig {

    private static final String DEFAULT_FILE_NAME = "adkintun.conf";
    /**
     * Shared by Main, which hands it to the connection, and by XMLRpcHandler, so changes made
     * through XML-RPC reach that same object.
     */
    private static UserConfig instance = null;

    private String user;
    private String key;
    /**
     * Together with a non-empty user, decides whether Client's loop processes messages or waits.
     */
    private boolean enabled;

    /**
     * Notification choices, each defaulting to false when absent from the file.
     */
    private boolean notification_fping;
    private boolean notification_bandwidth;
    private boolean notification_logindns;

    public static UserConfig getInstance() {
        if (instance == null) {
            // Loaded on first call; afterwards the cached object is returned and the file is not
            // read again.
            instance = AdkintunResources.loadJsonConfig(DEFAULT_FILE_NAME, UserConfig.class);
        }
        return instance;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getKey() { return key; }

    public void setKey(String key) { this.key = key; }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    ///////////////////////  Notifications //////////////////////////////

    public boolean getNotificationFping() {
        return notification_fping;
    }

    public void setNotificationFping(boolean notification_fping) {
        this.notification_fping = notification_fping;
    }

    public boolean getNotificationBandwidth() {
        return notification_bandwidth;
    }

    public void setNotificationBandwidth(boolean notification_bandwidth) {
        this.notification_bandwidth = notification_bandwidth;
    }

    public boolean getNotificationLoginDns() {
        return notification_logindns;
    }

    public void setNotificationLoginDns(boolean notification_logindns) {
        this.notification_logindns = notification_logindns;
    }


    /////////////////////////////////////////////////////////////////////

    /**
     * Save properties in the default user config file.
     */
    public void save() {
        // Failures are only logged, so unsaved changes stay in memory without any error reaching
        // the caller.
        try {
            savePropertiesAs(AdkintunResources.getConfigFile(DEFAULT_FILE_NAME));
        } catch (Exception e) {
            AdkintunLogger.client.error(e.getMessage());
        }
    }

    /**
     * Save the properties of this object in the given file as JSON.
     */
    private void savePropertiesAs(File file) throws IOException {
        // FileWriter replaces the file's contents; try-with-resources closes the writer on every
        // path.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
            out.write(GSON.getGson().toJson(this));
        }
    }
}
