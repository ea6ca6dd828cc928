/*
 * HTTP client for two servers. getMessage fetches the next task from the tasks server with a
 * DELETE request, and putMessage POSTs result JSON to the results server under an exchange and
 * routing key. Both send HTTP Basic credentials built from the UserConfig user and key, and both
 * open connections through an HTTPS connection manager that loads the keystore "adkintun.jks". A
 * successful fetch copies AMQP routing headers into the shared ClientConfig, which later
 * putMessage callers read back through getConfig. Errors become a null or false result plus log
 * output, never an exception.
 */
package cl.bralator.adkintun.client.util;

import cl.bralator.adkintun.client.ClientConfig;
import cl.bralator.adkintun.client.UserConfig;
import cl.bralator.adkintun.util.AdkintunHTTPSConnectionManager;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.codec.binary.Base64;

public class AdkintunConnection {

    public static final String DEFAULT_TASKS_SERVER_PROTOCOL = "SSLv3";

	private AdkintunHTTPSConnectionManager httpsConnectionManager;

	/**
	 * Shared and mutable: getMessage overwrites its exchange and routing keys, and getConfig hands
	 * out this same instance.
	 */
	private ClientConfig config;

	private UserConfig userConfig;

	public AdkintunConnection(final ClientConfig config, final UserConfig userConfig) throws IOException {
		this.config = config;
		this.userConfig = userConfig;
		// The declared IOException can only come from building this manager with the keystore file
		// and password from config.
		this.httpsConnectionManager = new AdkintunHTTPSConnectionManager("adkintun.jks", config.getKeyStorePassword());
	}
	
	/**
	 * Callers treat a null return as a failed connection.
	 */
	public URLConnection getConnection(URL serverUrl) {
		return httpsConnectionManager.getConnection(serverUrl);
	}

	/**
	 * Returns the response body with its line breaks removed only on HTTP 200. Any other code, a
	 * null connection or a setup exception gives null, and a 200 with an empty body gives "".
	 */
	@SuppressWarnings("deprecation")
    public String getMessage() {

        HttpURLConnection connection = null;
        String strMsg = null;

        URL url = null;


        // -------------------------
        // 	CONNECT
        // -------------------------
        try {
            // The tasks server setting is a format string whose %s is filled with the user name.
            url = new URL(String.format(config.getTasksServer(), userConfig.getUser()));
            connection = (HttpURLConnection) getConnection(url);

            if (connection == null) {
                AdkintunLogger.client.error("Receiving Message: Unnable to connect task server");
                return null;
            }

            AdkintunLogger.client.info(String.format("Receiving Message: Client %s, connected to %s", userConfig.getUser(),
                    connection.getURL().toString()));
            String userPassword = String.format("%s:%s", userConfig.getUser(), userConfig.getKey());

            connection.setRequestMethod("DELETE");
            // Encodes "user:key" with the platform default charset. For user "u1" and key "k",
            // "u1:k" becomes "dTE6aw==".
            String encoding = new String(Base64.encodeBase64(userPassword.getBytes()));
            connection.addRequestProperty("Authorization", "Basic " + encoding);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // -------------------------
        // 	WAIT FOR MESSAGE
        // -------------------------
        try {
            // The request is sent here. Connection and I/O failures from this point are caught by
            // the handlers at the end.
            int httpCode = connection.getResponseCode();
            // This check stands apart from the chain below, so a 401 is logged here and then again
            // by the generic non-200 branch.
            if (httpCode == 401) {
                AdkintunLogger.client.error(String.format(
                        "Receiving Message: Client %s, Wrong user/pass (code %d)",
                        userConfig.getUser(), httpCode));
            }
            if (httpCode == 503) {
                AdkintunLogger.client.error(String.format(
                        "Receiving Message: Client %s, Service Unavailable (code %d)",
                        userConfig.getUser(), httpCode));
            } else if (httpCode == 204) {
                AdkintunLogger.client.info(String.format("Receiving Message: Client %s, No message (code %d)", userConfig.getUser(), httpCode));
            } else if (httpCode != 200) {
                AdkintunLogger.client.error(String.format(
                        "Receiving Message: Client %s, Error: Got HTTP response code %d",
                        userConfig.getUser(), httpCode));
            } else {

                BufferedReader in = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                String inputLine;
                // strMsg is set to a string only on 200, so null tells the caller there was no
                // message.
                strMsg = "";
                // readLine drops line terminators, so lines are joined with nothing between them;
                // "{\n}" arrives as "{}".
                while ((inputLine = in.readLine()) != null)
                    strMsg += inputLine;
                in.close();

                // Each header that is present overwrites the matching config value, and an absent
                // header leaves the earlier value in place. These values decide where later
                // answers are posted.
                if (connection.getHeaderField("X-AMQP-reply-to") != null){
                    config.setDefaultExchange(connection.getHeaderField("X-AMQP-reply-to"));
                }

                if (connection.getHeaderField("X-AMQP-routing-key-error") != null) {
                    config.setDefaultError(connection.getHeaderField("X-AMQP-routing-key-error"));
                }

                if (connection.getHeaderField("X-AMQP-routing-key-result-error") != null){
                    config.setDefaultResultError(connection.getHeaderField("X-AMQP-routing-key-result-error"));
                }

                if (connection.getHeaderField("X-AMQP-routing-key-result-exec") != null){
                    config.setDefaultResultExec(connection.getHeaderField("X-AMQP-routing-key-result-exec"));
                }

                if (connection.getHeaderField("X-AMQP-routing-key-result-fail") != null){
                    config.setDefaultResultFail(connection.getHeaderField("X-AMQP-routing-key-result-fail"));
                }

                if (connection.getHeaderField("X-AMQP-routing-key-result-logging") != null){
                    config.setDefaultLogging(connection.getHeaderField("X-AMQP-routing-key-result-logging"));
                }

                AdkintunLogger.client.debug(String.format(
                        "Client %s, Got message %s\n", userConfig.getUser(), strMsg));
            }
        } catch (NoRouteToHostException e) {
            AdkintunLogger.client.error(String.format(
                    "Receiving Message: Unable to connect to %s",
                    String.format(config.getTasksServer(), userConfig.getUser())));
            e.printStackTrace();
        } catch (ProtocolException e) {
            AdkintunLogger.client.error(String.format(
                    "Receiving Message: Unable to connect to %s: ProtocolException",
                    String.format(config.getTasksServer(), userConfig.getUser())));
            e.printStackTrace();
        } catch (ConnectException e) {
            AdkintunLogger.client.error(String.format(
                    "Receiving Message: Unable to connect to %s: ConnectException",
                    String.format(config.getTasksServer(), userConfig.getUser())));
        } catch (IOException e) {
            AdkintunLogger.client.error(String.format(
                    "Receiving Message: Unable to connect to %s: IOException",
                    String.format(config.getTasksServer(), userConfig.getUser())));
        }
        // connection is non-null here, since every null case returned earlier.
        connection.disconnect();
        return strMsg;
    }

	/**
	 * Returns true only when the server answers 200. A null connection, a setup exception, any
	 * other code or an I/O error while getting the response all return false.
	 */
	public boolean putMessage (String result, String exchangeName, String routingKey) {

        HttpURLConnection connection;
        URL url = null;

        // -------------------------
        // 	CONNECT
        // -------------------------
        try {
            // The results server format string takes the exchange first and the routing key
            // second.
            url = new URL(String.format(config.getResultsServer(), exchangeName, routingKey));
            connection = (HttpURLConnection) getConnection(url);

            if (connection == null) {
                AdkintunLogger.client.error("Sending Result: Unable to connect task server");
                return false;
            }

            AdkintunLogger.client.info(String.format("Sending Result: Client %s, connected to %s", userConfig.getUser(),
                    connection.getURL().toString()));
            String userPassword = String.format("%s:%s", userConfig.getUser(), userConfig.getKey());

            connection.setRequestMethod("POST");
            String encoding = new String(Base64.encodeBase64(userPassword.getBytes()));
            connection.addRequestProperty("Authorization", "Basic " + encoding);
            connection.setRequestProperty("content-type","application/json");
            connection.setRequestProperty("Content-length", Integer.toString(result.length()));

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(true);
            // This static setter changes the default for every HttpURLConnection created
            // afterwards in the JVM, not only this one.
            HttpURLConnection.setFollowRedirects(true);
            connection.setInstanceFollowRedirects(true);


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        //------------------------
        // Send result using POST
        //-------------------------
        try {
            // A failure while writing the body is only printed. The response-code check below
            // still runs and decides the result.
            OutputStream out = connection.getOutputStream();
            PrintWriter wr = new PrintWriter(out);

            wr.print(result);
            wr.flush();
            wr.close();

        } catch (IOException e) {
            e.printStackTrace();
        }


        //-------------------------
        // Check for Response
        //--------------------------
        try{
            // Only the status code decides the result; a 200 body is read to the end and
            // discarded.
            int httpCode = connection.getResponseCode();
            if (httpCode == 401){
                AdkintunLogger.client.error(String.format("Sending Result: Client %s, Wrong user/pass (code %d): Unauthorized\n", userConfig.getUser(), httpCode));
                return false;
            } else if (httpCode == 405)
            {
                AdkintunLogger.client.error(String.format("Sending Result: Client %s, Method Not Allowed (code %d) \n", userConfig.getUser(), httpCode));
                return false;
            } else if (httpCode != 200)
            {
                AdkintunLogger.client.error(String.format("Sending Result: Client %s, Error: Got HTTP response code %d\n", userConfig.getUser(), httpCode));
                return false;
            } else
            {
                BufferedReader in = new BufferedReader(new
                        InputStreamReader(connection.getInputStream()));
                String inputLine;
                String strMsg = "";

                while ((inputLine = in.readLine()) != null){
                    strMsg += inputLine;
                }

                in.close();
                AdkintunLogger.client.info(String.format("Sending Result: Client %s, Got HTTP response code %d\n",
                        userConfig.getUser(), httpCode));
            }
        } catch (NoRouteToHostException e) {
            AdkintunLogger.client.error(String.format(
                    "Sending Result: Unable to connect to %s",
                    String.format(config.getTasksServer(), userConfig.getUser())));
            return false;
        } catch (ProtocolException e) {
            AdkintunLogger.client.error(String.format(
                    "Sending Result: Unable to connect to %s: ProtocolException",
                    String.format(config.getTasksServer(), userConfig.getUser())));
            return false;
        } catch (ConnectException e) {
            AdkintunLogger.client.error(String.format(
                    "Sending Result: Unable to connect to %s: ConnectException",
                    String.format(config.getTasksServer(), userConfig.getUser())));
            return false;

        } catch (IOException e) {
            AdkintunLogger.client.error(String.format(
                    "Sending Result: Unable to connect to %s: IOException",
                    String.format(config.getTasksServer(), userConfig.getUser())));
            return false;
        } finally {
            // Disconnect
            connection.disconnect();
        }
        return true;
    }

    /**
     * Returns the live config instance, so routing values changed by getMessage are visible to
     * callers at once.
     */
    public ClientConfig getConfig() {
        return config;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

}
