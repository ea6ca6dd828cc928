/*
 * Drives a running client core end to end through its task and answer flow. Each test queues a
 * task file for a device through Platform, then waits under a result key for the answer the core
 * posts back. xmlRpc also lets this and other test classes call the core's XML-RPC handler
 * directly. The wrong-key test changes the shared UserConfig singleton and restores it in finally,
 * so later tests still poll as device_1.
 */
package cl.bralator.adkintun.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cl.bralator.adkintun.Platform;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.AdkintunMessage;
import cl.bralator.adkintun.messages.answer.FPingAnswer;

import java.io.File;
import java.net.URL;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.junit.BeforeClass;
import org.junit.Test;

public class ClientCoreTest {

    @BeforeClass
    public static void startCore() throws Exception {
        Platform.startCore();
    }

    /**
     * Builds a fresh client per call against the loopback endpoint on port 5121 and prefixes the
     * handler name, so xmlRpc("getUser") invokes xmlRpcHandler.getUser; the tests get back a
     * String or a Boolean.
     */
    public static Object xmlRpc(String method, Object... params) throws Exception {
        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        config.setServerURL(new URL("http://127.0.0.1:5121/xmlrpc"));
        XmlRpcClient client = new XmlRpcClient();
        client.setConfig(config);
        return client.execute("xmlRpcHandler." + method, params);
    }

    @Test
    public void runsAQueuedFpingTaskAndPostsItsAnswer() throws Exception {
        // The task below is filed under device_1, so the core must be acting as that device or it
        // would never pick the task up.
        assertEquals("device_1", xmlRpc("getUser"));
        Platform.queue("device_1", "fping.json", "{\"type\":\"fping-query\",\"version\":\"1.0\",\"data\":{\"id\":\"fping-ok\","
                + "\"hosts\":[{\"host\":\"127.0.0.1\",\"scope\":\"local\"},{\"host\":\"127.0.0.2\",\"scope\":\"local\"}],"
                + "\"internet_protocol\":\"ipv4\",\"count\":3,\"timeout\":1000,\"waitloop\":500}}");
        // Waits up to 20000 ms for the answer carrying the query's id; null means nothing arrived
        // under result-exec in time.
        String result = Platform.awaitResult("result-exec", "fping-ok", 20000);
        assertNotNull("no fping answer under result-exec", result);
        AdkintunMessage<FPingAnswer> answer = AdkintunMessage.fromJson(result);
        assertEquals("fping-answer", answer.type);
        assertEquals(Status.TEST_OK, answer.getData().getStatus());
        // Two hosts were queried with count 3, so each host must report 3 packets transmitted and
        // 3 received.
        assertEquals(2, answer.getData().hosts.length);
        for (FPingAnswer.HostResult host : answer.getData().hosts) {
            assertEquals(3, host.transmitted);
            assertEquals(3, host.received);
        }
    }

    @Test
    public void answersAnIpv6FpingAsAnInvalidRequest() throws Exception {
        Platform.queue("device_1", "fping6.json", "{\"type\":\"fping-query\",\"version\":\"1.0\",\"data\":{\"id\":\"fping-v6\","
                + "\"hosts\":[{\"host\":\"::1\"}],\"internet_protocol\":\"ipv6\",\"count\":3,\"timeout\":1000,\"waitloop\":500}}");
        // An ipv6 fping query is answered rather than run, and its answer is filed under
        // result-error instead of result-exec.
        String result = Platform.awaitResult("result-error", "fping-v6", 20000);
        assertNotNull("no fping answer under result-error", result);
        AdkintunMessage<FPingAnswer> answer = AdkintunMessage.fromJson(result);
        assertEquals(Status.ERROR_INVALID_REQUEST, answer.getData().getStatus());
    }

    @Test
    public void takesNoTaskWithAWrongDeviceKey() throws Exception {
        UserConfig user = UserConfig.getInstance();
        String key = user.getKey();
        user.setKey("wrong-key");
        try {
            // The key is changed 3500 ms before the task is queued, so the task only appears once
            // the wrong key is in effect.
            Thread.sleep(3500);
            File task = Platform.queue("device_1", "fping-denied.json", "{\"type\":\"fping-query\",\"version\":\"1.0\","
                    + "\"data\":{\"id\":\"fping-denied\",\"hosts\":[{\"host\":\"127.0.0.1\"}],\"internet_protocol\":\"ipv4\","
                    + "\"count\":1,\"timeout\":1000,\"waitloop\":500}}");
            // Expects null after 8000 ms, and the task file must still exist to be deleted;
            // deleting it also keeps it from being taken once the key is restored.
            assertNull(Platform.awaitResult("result-exec", "fping-denied", 8000));
            assertTrue("the task was taken with a wrong key", task.delete());
        } finally {
            // UserConfig is shared by every test in the JVM, so the original key is put back even
            // when an assertion fails.
            user.setKey(key);
        }
    }
}
