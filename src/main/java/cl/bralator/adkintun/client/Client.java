/*
 * Runs the client's main loop on its own thread. It holds a connection, registers status and
 * answer event handlers with their shared facades, and then repeatedly fetches JSON messages from
 * the connection, handing each to a query visitor. While the user configuration is disabled or has
 * an empty user, the loop blocks on this object's monitor until another thread calls notifyAll on
 * it. When no message is available, the loop reports a WAITING status and sleeps for a random
 * delay. An optional XML-RPC server on the loopback interface exposes XMLRpcHandler, which reads
 * this single instance through getInstance.
 */
package cl.bralator.adkintun.client;

import cl.bralator.adkintun.client.events.AnswerEventHandler;
import cl.bralator.adkintun.client.events.AnswerFacade;
import cl.bralator.adkintun.client.events.StatusEvent;
import cl.bralator.adkintun.client.events.StatusEventHandler;
import cl.bralator.adkintun.client.events.StatusFacade;
import cl.bralator.adkintun.client.messages.QueryExecutorVisitor;
import cl.bralator.adkintun.client.util.AdkintunConnection;
import cl.bralator.adkintun.client.util.Interruptible;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.AdkintunMessage;
import cl.bralator.adkintun.messages.Query;
import cl.bralator.adkintun.messages.types.MessageType;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcServer;
import org.apache.xmlrpc.webserver.WebServer;

public class Client extends Thread implements Interruptible{

    /**
     * Replaced on every createInstance call; getInstance throws until the first one.
     */
    private static Client instance = null;
    private AdkintunConnection connection;
    private StatusFacade statusFacade;
    private StatusEventHandler statusEventHandler;
    private AnswerFacade answerFacade;
    private AnswerEventHandler answerEventHandler;
    /**
     * Set true when run starts; setting it false through setRunning makes the outer loop end after
     * its current pass.
     */
    private boolean running;

    private WebServer xmlRpcWebServer;
	
	/**
	 * Scale for the random fraction in getWaitingSeconds; dividing by RAND_MAX + 1.0 keeps that
	 * fraction strictly below 1.
	 */
	private static long RAND_MAX = Integer.MAX_VALUE;

    /**
     * A StatusEventHandler on the connection is always registered, but an AnswerEventHandler is
     * registered only when sendResults is true.
     */
    private Client(AdkintunConnection connection, boolean sendResults) throws IOException {
        this.connection = connection;
        statusFacade = StatusFacade.getInstance();
        statusEventHandler = new StatusEventHandler(connection);
        statusFacade.addStatusEventListener(statusEventHandler);
        answerFacade = AnswerFacade.getInstance();

        if (sendResults) {
            answerEventHandler = new AnswerEventHandler(connection);
            answerFacade.addAnswerEventListener(answerEventHandler);
        }
    }

    public static Client createInstance(AdkintunConnection connection, boolean sendResults) throws IOException {
        instance = new Client(connection, sendResults);
        return instance;
    }

    public static Client getInstance() {
        if (instance == null) {
            throw new RuntimeException("Should call createInstance before calling this method");
        }
        return instance;
    }
	
	public void run(){

        running = true;

        // The inner loop re-tests the condition after every wake-up, so a notifyAll that leaves
        // the client disabled sends it back to wait; exceptions are logged and the check repeats.
        while (running) {
            while (!connection.getUserConfig().getEnabled() || connection.getUserConfig().getUser().isEmpty()) {
                try {
                    AdkintunLogger.client.info("Client process inactive (user: '" +
                            connection.getUserConfig().getUser() + "', " +
                            "enabled: " + connection.getUserConfig().getEnabled() + ")");
                    synchronized (this) {
                        wait();
                    }
                } catch (Exception e) {
                    AdkintunLogger.client.info("Error while waiting for client to be enabled.", e);
                }
            }

            AdkintunLogger.client.info("Client process active");

            String jsonMessage = connection.getMessage();
            if (jsonMessage == null){

                // Delay is min + (int)((max - min) * fraction), with fraction below 1, so it
                // ranges from min to max - 1 (exactly min when both are equal); e.g. min 10, max
                // 70, Math.random() 0.5 gives 10 + (int)(60 * 0.49999...) = 39.
                long waiting = getWaitingSeconds();
                try {
                    AdkintunLogger.client.info(String.format("Waiting for %d seconds\n\n", waiting));
                    statusFacade.fireStatusEvent(new StatusEvent<Object>(this, Status.WAITING));
                    // Delay is in seconds, so it is converted to milliseconds; an interrupt only
                    // cuts the sleep short and the loop goes on.
                    sleep(waiting*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                processMessage(jsonMessage);
            }
        }
	}


    /**
     * Listens on loopback port 5121, so only local processes can call it; remote calls name the
     * handler as "xmlRpcHandler.<method>".
     */
    public void initXMLRPCServer() throws XmlRpcException, IOException {
        xmlRpcWebServer = new WebServer(5121, InetAddress.getLoopbackAddress());

        PropertyHandlerMapping phm = new PropertyHandlerMapping();
        connection.getConfig();

        phm.addHandler("xmlRpcHandler", XMLRpcHandler.class);
        XmlRpcServer xmlRpcServer = xmlRpcWebServer.getXmlRpcServer();
        xmlRpcServer.setHandlerMapping(phm);

        xmlRpcWebServer.start();
    }

	/**
	 * The message payload dispatches itself to the visitor matching its query type; any failure,
	 * including malformed JSON, is logged together with the raw text and swallowed so the run loop
	 * keeps going.
	 */
	public void processMessage(String jsonMessage) {
        try {
            AdkintunMessage<Query<? extends MessageType>> message =
                    AdkintunMessage.fromJson(jsonMessage);
            QueryExecutorVisitor queryVisitor = new QueryExecutorVisitor(
                    this, getStatusFacade(), getAnswerFacade(), connection.getUserConfig());
            message.getData().accept(queryVisitor);
        } catch (Exception e) {
            AdkintunLogger.client.error("Error when visiting message: " + jsonMessage, e);
        }
	}

    /**
     * Obtain randomly the number of seconds to wait, between the configured
     * minimum and maximum delay.
     * @return the number of seconds to wait.
     */
	protected int getWaitingSeconds() {
		// Just simple uniform distribution within the max-min delay specified.
		return connection.getConfig().getMinDelay() + (int)((connection.getConfig().getMaxDelay() - connection.getConfig().getMinDelay()) * ((RAND_MAX * Math.random()) / (RAND_MAX + 1.0)));
	}

    public StatusFacade getStatusFacade() {
        return statusFacade;
    }

    public AnswerFacade getAnswerFacade() {
        return answerFacade;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Overrides Thread.isInterrupted with the running flag, so Thread.interrupt() alone does not
     * make this return true.
     */
    @Override
    public boolean isInterrupted() {
        return !isRunning();
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public AdkintunConnection getConnection() {
        return connection;
    }
}
