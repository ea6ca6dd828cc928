/*
 * Exercises the core's XML-RPC setters and getters. One test disables the client, switches it to
 * device_2 and checks that saveConfig makes the running client take that device's tasks and writes
 * the device to adkintun.conf. The other checks updateAvailable against the buildid file in the
 * platform state directory. Both restore what they change in finally, so other tests still see
 * device_1 and the served build id.
 */
package cl.bralator.adkintun.client;

import static cl.bralator.adkintun.client.ClientCoreTest.xmlRpc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cl.bralator.adkintun.Platform;
import cl.bralator.adkintun.config.AdkintunResources;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The core's XML-RPC API as the agent uses it.
 */
public class XmlRpcApiTest {

    @BeforeClass
    public static void startCore() throws Exception {
        Platform.startCore();
    }

    /**
     * Builds a minimal one-host loopback fping query with count 1; only the id differs, so each
     * wait matches its own answer.
     */
    private static String fping(String id) {
        return "{\"type\":\"fping-query\",\"version\":\"1.0\",\"data\":{\"id\":\"" + id + "\",\"hosts\":[{\"host\":\"127.0.0.1\"}],"
                + "\"internet_protocol\":\"ipv4\",\"count\":1,\"timeout\":1000,\"waitloop\":500}}";
    }

    @Test
    public void savedConfigWakesTheClientAsTheNewDevice() throws Exception {
        try {
            // Each setter returns the value it was given and saveConfig returns an empty string,
            // which these assertions rely on.
            assertEquals(Boolean.FALSE, xmlRpc("setEnabled", Boolean.FALSE));
            assertEquals("", xmlRpc("saveConfig"));
            Thread.sleep(3500);
            File idle = Platform.queue("device_1", "idle.json", fping("while-disabled"));
            assertNull(Platform.awaitResult("result-exec", "while-disabled", 5000));
            // The task must still be there; deleting it also stops it from being taken as device_1
            // later, once the client is enabled again.
            assertTrue("a disabled client took a task", idle.delete());

            assertEquals("device_2", xmlRpc("setUser", "device_2"));
            assertEquals("device-2-key", xmlRpc("setKey", "device-2-key"));
            assertEquals(Boolean.TRUE, xmlRpc("setEnabled", Boolean.TRUE));
            // The device_2 task is queued before saveConfig, so an answer to it shows that saving
            // put the running client on the new device.
            Platform.queue("device_2", "second.json", fping("as-device-2"));
            assertEquals("", xmlRpc("saveConfig"));
            assertNotNull(Platform.awaitResult("result-exec", "as-device-2", 15000));
            assertEquals("device_2", xmlRpc("getUser"));
            assertEquals("device-2-key", xmlRpc("getKey"));
            assertEquals(Boolean.TRUE, xmlRpc("getEnabled"));
            String saved = new String(Files.readAllBytes(AdkintunResources.getConfigFile("adkintun.conf").toPath()),
                    StandardCharsets.UTF_8);
            assertTrue(saved, saved.contains("\"user\":\"device_2\"") && saved.contains("\"key\":\"device-2-key\""));
        } finally {
            // Puts device_1, its key and enabled back and saves, since ClientCoreTest and the
            // agent tests expect the core to act as device_1.
            xmlRpc("setUser", "device_1");
            xmlRpc("setKey", "device-1-key");
            xmlRpc("setEnabled", Boolean.TRUE);
            xmlRpc("saveConfig");
        }
    }

    @Test
    public void updateIsAvailableOnlyForANewerBuild() throws Exception {
        File latest = new File(Platform.STATE, "buildid");
        byte[] served = Files.readAllBytes(latest.toPath());
        try {
            // updateAvailable answers with the strings true or false; the served id must read as
            // newer, the client's own build id must not, and neither must an id with lower version
            // numbers whatever date follows them.
            assertEquals("true", xmlRpc("updateAvailable"));
            Files.write(latest.toPath(), (AdkintunResources.getBuildId() + "\n").getBytes(StandardCharsets.UTF_8));
            assertEquals("false", xmlRpc("updateAvailable"));
            Files.write(latest.toPath(), "2.1.9-2026-1201-0000\n".getBytes(StandardCharsets.UTF_8));
            assertEquals("false", xmlRpc("updateAvailable"));
            // The update URL points at the platform's HTTP port on loopback.
            assertEquals("http://127.0.0.1:8090/update/buildid", xmlRpc("getUpdateUrl"));
        } finally {
            // Writes back the bytes read at the start, so the served build id is the same for
            // later tests.
            Files.write(latest.toPath(), served);
        }
    }
}
