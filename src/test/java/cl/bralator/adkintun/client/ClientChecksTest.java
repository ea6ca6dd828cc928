/*
 * Integration tests that queue JSON tasks for device_1 in the platform's state directory and wait
 * for the results stored for them. Each answer is found by its query id under a routing key,
 * result-exec for completed checks and result-error for refused or failed ones, and is then parsed
 * with AdkintunMessage.fromJson. The core and the platform are started once for the class, and all
 * tests share the device_1 queue.
 */
package cl.bralator.adkintun.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cl.bralator.adkintun.Platform;
import cl.bralator.adkintun.config.AdkintunResources;
import cl.bralator.adkintun.enums.Direction;
import cl.bralator.adkintun.enums.Scope;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.AdkintunMessage;
import cl.bralator.adkintun.messages.DNSPacket;
import cl.bralator.adkintun.messages.answer.BandwidthHTTPAnswer;
import cl.bralator.adkintun.messages.answer.KeepAliveAnswer;
import cl.bralator.adkintun.messages.answer.LoginDNSAnswer;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The checks that the core runs for queued tasks, each answered to the platform stand-in.
 */
public class ClientChecksTest {

    @BeforeClass
    public static void startCore() throws Exception {
        Platform.startCore();
    }

    private static <T> T answer(String routingKey, String id) throws Exception {
        // The id is matched as the literal text "id":"<id>" in the stored JSON, so ids must be
        // distinct across tests. Each answer is waited for at most 30 s.
        String result = Platform.awaitResult(routingKey, "\"id\":\"" + id + "\"", 30000);
        assertNotNull("no answer " + id + " under " + routingKey, result);
        // Because T is erased, the cast is only checked where the caller assigns the result. An
        // answer of the wrong type surfaces there as ClassCastException.
        AdkintunMessage<?> message = AdkintunMessage.fromJson(result);
        @SuppressWarnings("unchecked")
        T data = (T) message.getData();
        return data;
    }

    @Test
    public void keepAliveAnswersWithThePreviousSequenceAndBuildid() throws Exception {
        // Removing the stored last-sequence file for device_1 means the core has no previous
        // sequence, which is why the first answer expects lastSeq 0.
        new File(System.getProperty("java.io.tmpdir"), "last_seq_device_1").delete();
        Platform.queue("device_1", "ka1.json", "{\"type\":\"keepalive-query\",\"version\":\"1.0\",\"data\":{\"id\":\"ka-1\",\"seq\":5}}");
        Platform.queue("device_1", "ka2.json", "{\"type\":\"keepalive-query\",\"version\":\"1.0\",\"data\":{\"id\":\"ka-2\",\"seq\":6}}");
        // ka1 is queued before ka2, and the second answer expects lastSeq 5, the seq of the first.
        // The check therefore relies on the two tasks being run in queue order.
        KeepAliveAnswer first = answer("result-exec", "ka-1");
        assertEquals(5, first.seq);
        assertEquals(0, first.lastSeq);
        assertEquals(AdkintunResources.getBuildId(), first.installedClientVersion);
        KeepAliveAnswer second = answer("result-exec", "ka-2");
        assertEquals(6, second.seq);
        assertEquals(5, second.lastSeq);
    }

    /**
     * The query targets the platform process itself on port 8090, at path /data/<id>, with 2
     * tries, a 100 ms retry delay and a 10 s timeout. measurements lists three byte sizes.
     */
    private static String bandwidthQuery(String id, String method, String direction, String scope) {
        return "{\"type\":\"bandwidth-http-query\",\"version\":\"1.0\",\"data\":{\"id\":\"" + id + "\",\"host\":\"127.0.0.1\","
                + "\"port\":8090,\"path\":\"/data/" + id + "\",\"method\":\"" + method + "\",\"ipversion\":\"ipv4\","
                + "\"direction\":\"" + direction + "\",\"scope\":\"" + scope + "\",\"tries\":2,\"retry_delay_ms\":100,"
                + "\"timeout_ms\":10000,\"min_transfer\":{\"bytes\":1000000,\"time_ms\":100},"
                + "\"measurements\":{\"bytes\":[102400,204800,409600],\"time_ms\":[5,10,20]}}}";
    }

    @Test
    public void bandwidthHttpDownloadsAndUploadsWithTraces() throws Exception {
        Platform.queue("device_1", "bw1.json", bandwidthQuery("bw-down", "GET", "down", "national"));
        Platform.queue("device_1", "bw2.json", bandwidthQuery("bw-up", "POST", "up", "international"));
        // GET combined with direction up is expected to be refused under result-error with
        // ERROR_INVALID_REQUEST, while GET down and POST up are expected to succeed.
        Platform.queue("device_1", "bw3.json", bandwidthQuery("bw-get-up", "GET", "up", "national"));
        BandwidthHTTPAnswer down = answer("result-exec", "bw-down");
        assertEquals(Status.TEST_OK, down.getStatus());
        assertEquals(Direction.down, down.direction);
        assertEquals(Scope.national, down.scope);
        assertEquals(0, down.failures);
        // The query lists three byte sizes, and the test requires at least three data-trace
        // entries and a non-empty time trace.
        assertTrue(down.transfer.dataTrace.length >= 3);
        assertTrue(down.transfer.timeTrace.length > 0);
        BandwidthHTTPAnswer up = answer("result-exec", "bw-up");
        assertEquals(Direction.up, up.direction);
        assertEquals(Scope.international, up.scope);
        assertTrue(up.transfer.dataTrace.length >= 3);
        assertTrue(up.transfer.timeTrace.length > 0);
        BandwidthHTTPAnswer refused = answer("result-error", "bw-get-up");
        assertEquals(Status.ERROR_INVALID_REQUEST, refused.getStatus());
    }

    /**
     * Builds a login-dns-query with a 2 s timeout on the default interface, a header with opcode
     * 0, rcode 0 and recursion desired, and the given question objects.
     */
    private static String dnsQuery(String id, String transport, String questions) {
        return "{\"type\":\"login-dns-query\",\"version\":\"1.0\",\"data\":{\"id\":\"" + id + "\",\"timeout_sec\":2,"
                + "\"login\":{\"iface\":\"default\"},\"dns\":{\"header\":{\"opcode\":0,\"rcode\":0,\"rd\":true},"
                + "\"questions\":[" + questions + "],\"transport\":\"" + transport + "\",\"ipversion\":\"ipv4\"}}}";
    }

    @Test
    public void loginDnsAnswersWithTheServersRecords() throws Exception {
        // qtype 1 and 15 are the DNS A and MX types, both in class 1 (IN). The assertions below
        // expect one record for each, in question order.
        Platform.queue("device_1", "dns1.json", dnsQuery("dns-1", "udp",
                "{\"qname\":\"www.adkintun.test\",\"qtype\":1,\"qclass\":1},{\"qname\":\"adkintun.test\",\"qtype\":15,\"qclass\":1}"));
        // Over tcp, a name with no records is still expected under result-exec, with an empty
        // answer list.
        Platform.queue("device_1", "dns2.json", dnsQuery("dns-2", "tcp", "{\"qname\":\"nothere.adkintun.test\",\"qtype\":1,\"qclass\":1}"));
        // The empty label between the two dots is expected to make the query fail with a plain
        // ERROR under result-error.
        Platform.queue("device_1", "dns3.json", dnsQuery("dns-3", "udp", "{\"qname\":\"bad..adkintun.test\",\"qtype\":1,\"qclass\":1}"));
        LoginDNSAnswer found = answer("result-exec", "dns-1");
        assertEquals(Status.TEST_OK, found.getStatus());
        assertEquals(2, found.dns.answers.length);
        DNSPacket.Record a = found.dns.answers[0];
        assertEquals("www.adkintun.test.", a.name);
        assertEquals("127.0.0.10", a.rdata);
        // MX rdata is expected as preference followed by target, e.g. "10 mail.adkintun.test.",
        // keeping the trailing dot of a fully qualified name.
        assertEquals("10 mail.adkintun.test.", found.dns.answers[1].rdata);
        LoginDNSAnswer missing = answer("result-exec", "dns-2");
        assertEquals(0, missing.dns.answers.length);
        LoginDNSAnswer unparsed = answer("result-error", "dns-3");
        assertEquals(Status.ERROR, unparsed.getStatus());
    }
}
