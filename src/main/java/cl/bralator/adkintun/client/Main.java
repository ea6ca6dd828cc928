/*
 * Starts the client process: it checks that the JVM time zone is UTC, loads the client and user
 * configuration, creates the Client singleton with result sending enabled, starts its XML-RPC
 * server and then its thread.
 */
package cl.bralator.adkintun.client;

import cl.bralator.adkintun.client.util.AdkintunConnection;
import cl.bralator.adkintun.config.AdkintunResources;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Main application, load configuration and build the client.
 */
public class Main {

    public static void main(String[] args) {

        AdkintunLogger.client.info("Adkintun Client - " + AdkintunResources.getBuildId());

        // Aborts at startup unless the default time zone is UTC.
        if(!TimeZone.getTimeZone("UTC").equals(Calendar.getInstance().getTimeZone())) {
            throw new RuntimeException("Run batch with VM option -Duser.timezone=UTC");
        }

        try {
            ClientConfig config = ClientConfig.getInstanceClient();
            UserConfig userConfig = UserConfig.getInstance();
            Client client = Client.createInstance(new AdkintunConnection(config, userConfig), true);
            try {
                // An XML-RPC failure is logged and startup continues, so the client still runs
                // without its local control interface.
                client.initXMLRPCServer();
            }catch(XmlRpcException e){
                AdkintunLogger.client.error("Unable to initialize xml rpc server");
                e.printStackTrace();
            }
            // Starts the run loop on a new thread, so main returns right away.
            client.start();

        } catch (IOException e) {
            AdkintunLogger.agent.error("Unable to load agent");
            e.printStackTrace();
        }
    }
}
