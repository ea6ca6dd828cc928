/*
 * Holds the client's settings loaded from JSON configuration files and writes them back as JSON.
 * Two independent cached instances exist: one read from the client file and one from the applet
 * file, each loaded on first request. save always writes to the client file whichever instance
 * calls it, serializing the whole object with the shared Gson instance. Its properties are plain
 * fields, so renaming one can change its key in the stored JSON.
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
 * Should be created to load properties as JSON (GSON):
 * first one: config file
 */
public class ClientConfig {


    /**
     * Cached on first getInstanceClient call and never reloaded, so later edits to the file are
     * not seen by this process.
     */
    protected static ClientConfig clientInstance = null;
    /**
     * Independent of clientInstance; changing one does not affect the other.
     */
    protected static ClientConfig appletInstance = null;

    protected static final String DEFAULT_CLIENT_CONFIG_FILE_NAME = "factory_client.conf";
    protected static final String DEFAULT_APPLET_CONFIG_FILE_NAME = "factory_client_applet.conf";
    public static final String DEFAULT_KEYSTORE_PASSWORD = "<KEYSTORE_PASSWORD>";

    //////////////////////// Properties ///////////////////////////////

    protected String version;
    protected String default_error;
    protected String default_logging;
    protected String default_result_error;
    protected String default_result_exec;
    protected String default_result_fail;
    protected String default_exchange;
    protected Integer max_test_time_sec;
    /**
     * Bounds in seconds for the client's random idle delay between message polls; Client expects
     * max_delay to be at least min_delay.
     */
    protected Integer min_delay;
    protected Integer max_delay;
    protected String tasks_server;
    protected String results_server;
    protected String update_url;
    protected String wsapi_url;
    protected String forgot_pass_url;
    protected String statistics_url;
    protected Integer feed_buffer_size;

    /**
     * Protected so instances come from JSON loading rather than direct construction.
     */
    protected ClientConfig() {

    }

    ////////////////////////// Getters /////////////////////////

    /**
     * Save properties in the default client config file.
     */
    public void save() {
        // Write errors are only logged by message, so callers cannot tell whether saving
        // succeeded.
        try {
            savePropertiesAs(AdkintunResources.getConfigFile(DEFAULT_CLIENT_CONFIG_FILE_NAME));
        } catch (Exception e) {
            AdkintunLogger.client.error(e.getMessage());
        }
    }

    /**
     * Save the properties of this object in the given file as JSON.
     */
    private void savePropertiesAs(File file) throws IOException {
        // FileWriter truncates the existing file before writing, and try-with-resources closes it
        // even when writing fails.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
            out.write(GSON.getGson().toJson(this));
        }
    }

    public static ClientConfig getInstanceClient() {
        if (clientInstance == null) {
            // The first caller triggers the load; every later call returns the same object, with
            // any in-memory changes it has picked up.
            clientInstance = AdkintunResources.loadJsonConfig(DEFAULT_CLIENT_CONFIG_FILE_NAME, ClientConfig.class);
        }
        return clientInstance;
    }

    public static ClientConfig getInstanceApplet() {
        if (appletInstance == null) {
            // Loaded from the applet file but saved, through save, into the client file.
            appletInstance = AdkintunResources.loadJsonConfig(DEFAULT_APPLET_CONFIG_FILE_NAME, ClientConfig.class);
        }
        return appletInstance;
    }

    /**
     * Returns the class constant rather than a value read from the file.
     */
    public String getKeyStorePassword() {
        return DEFAULT_KEYSTORE_PASSWORD;
    }


    public String getVersion() {
        return version;
    }

    public String getDefaultError() {
        return default_error;
    }

    public String getDefaultLogging() {
        return default_logging;
    }

    public String getDefaultResultError() {
        return default_result_error;
    }

    public String getDefaultResultExec() {
        return default_result_exec;
    }

    public String getDefaultResultFail() {
        return default_result_fail;
    }

    public String getDefaultExchange() {
        return default_exchange;
    }

    public Integer getMaxTestTimeSec() {
        return max_test_time_sec;
    }

    public Integer getMinDelay() {
        return min_delay;
    }

    public Integer getMaxDelay() {
        return max_delay;
    }

    public String getTasksServer() {
        return tasks_server;
    }

    public String getResultsServer() {
        return results_server;
    }

    public Integer getFeedBufferSize() {
        return feed_buffer_size;
    }

    //////////////////////// Setters //////////////////////////////////

    public void setDefaultError(String default_error) {
        this.default_error = default_error;
    }

    public void setDefaultLogging(String default_logging) {
        this.default_logging = default_logging;
    }

    public void setDefaultResultError(String default_result_error) {
        this.default_result_error = default_result_error;
    }

    public void setDefaultResultExec(String default_result_exec) {
        this.default_result_exec = default_result_exec;
    }

    public void setDefaultResultFail(String default_result_fail) {
        this.default_result_fail = default_result_fail;
    }

    public String getUpdateUrl() {
        return update_url;
    }

    public String getWsApiUrl() {
        return wsapi_url;
    }

    public String getForgotPassUrl() { return forgot_pass_url; }

    public String getStatisticsUrl() {
        return statistics_url;
    }

    public void setDefaultExchange(String default_exchange) {
        this.default_exchange = default_exchange;
    }

    public void setMaxTestTimeSec(Integer max_test_time_sec) {
        this.max_test_time_sec = max_test_time_sec;
    }

    public void setMinDelay(Integer min_delay) {
        this.min_delay = min_delay;
    }

    public void setMaxDelay(Integer max_delay) {
        this.max_delay = max_delay;
    }

    public void setTasksServer(String tasks_server) {
        this.tasks_server = tasks_server;
    }

    public void setResultsServer(String results_server) {
        this.results_server = results_server;
    }

    public void setFeedBufferSize(Integer feed_buffer_size) {
        this.feed_buffer_size = feed_buffer_size;
    }
}
