/*
 * Starts the core and an XML-RPC web server on loopback port 5131. The server's two handler
 * classes record every status number and answer JSON they receive in one shared list. The test
 * registers that server, and a URL on port 5139 where nothing listens, as status and answer
 * listeners through the core's own XML-RPC API. It then queues one keepalive query for device_1.
 * The live listener must receive RUNNING, TEST_OK, WAITING and a keepalive-answer, and the dead
 * URL must be gone from both facades' listener lists.
 */
package cl.bralator.adkintun.client.events;

import static cl.bralator.adkintun.client.ClientCoreTest.xmlRpc;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cl.bralator.adkintun.Platform;
import cl.bralator.adkintun.enums.Status;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.webserver.WebServer;
import org.junit.Test;

/**
 * Remote status and answer listeners registered through the core's XML-RPC API, as the agent
 * registers itself.
 */
public class RemoteListenersTest {
    /**
     * The web server's request threads add to this list while the test thread calls contains and
     * iterates over it; a copy-on-write list lets that iteration run without
     * ConcurrentModificationException.
     */
    static final List<Object> received = new CopyOnWriteArrayList<Object>();

    /**
     * The handler holds no state of its own: each call records its argument in the static list and
     * replies "OK".
     */
    public static class StatusHandler {
        public String handle(Integer status) {
            received.add(status);
            return "OK";
        }
    }

    public static class AnswerHandler {
        public String handle(String json) {
            received.add(json);
            return "OK";
        }
    }

    @Test
    public void pushesStatusesAndAnswersAndDropsAFailingListener() throws Exception {
        Platform.startCore();
        WebServer server = new WebServer(5131, InetAddress.getLoopbackAddress());
        PropertyHandlerMapping handlers = new PropertyHandlerMapping();
        handlers.addHandler("statusEventHandler", StatusHandler.class);
        handlers.addHandler("answerEventHandler", AnswerHandler.class);
        server.getXmlRpcServer().setHandlerMapping(handlers);
        server.start();
        String live = "http://127.0.0.1:5131/xmlrpc";
        String dead = "http://127.0.0.1:5139/xmlrpc";
        try {
            xmlRpc("addStatusEventListener", live);
            xmlRpc("addAnswerEventListener", live);
            xmlRpc("addStatusEventListener", dead);
            xmlRpc("addAnswerEventListener", dead);
            Platform.queue("device_1", "listened.json",
                    "{\"type\":\"keepalive-query\",\"version\":\"1.0\",\"data\":{\"id\":\"listened\",\"seq\":1}}");
            // Polls every 100 ms for at most 150 rounds, about 15 s, and stops as soon as WAITING
            // arrives; on timeout the loop just ends and the assertions below print the whole
            // list.
            for (int i = 0; i < 150 && !received.contains(Status.WAITING.status); i++) {
                Thread.sleep(100);
            }
            assertTrue(received.toString(), received.contains(Status.RUNNING.status));
            assertTrue(received.toString(), received.contains(Status.TEST_OK.status));
            assertTrue(received.toString(), received.contains(Status.WAITING.status));
            boolean answered = false;
            for (Object o : received) {
                // Answers arrive as JSON text, so they are found by substring; status numbers
                // arrive as Integers and fail the instanceof test.
                answered |= o instanceof String && ((String) o).contains("\"type\":\"keepalive-answer\"");
            }
            assertTrue(received.toString(), answered);
            // A call to the dead URL fails, and by then that failure should have removed the URL
            // from both facades, while the live URL stays registered.
            assertFalse(StatusFacade.getInstance().remoteListeners.contains(dead));
            assertFalse(AnswerFacade.getInstance().remoteListeners.contains(dead));
            assertTrue(StatusFacade.getInstance().remoteListeners.contains(live));
        } finally {
            // The facades are singletons, so without this they would keep pushing to the stopped
            // server in later tests in the same JVM.
            StatusFacade.getInstance().removeStatusEventListener(live);
            AnswerFacade.getInstance().removeAnswerEventListener(live);
            server.shutdown();
        }
    }
}
