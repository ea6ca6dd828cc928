/*
 * Builds queries and answers of four kinds each, writes them to JSON with AdkintunMessage and
 * parses them back. The checks are that the type name, id, concrete data class and fields survive
 * the round trip. Status values must be written as numbers, and so must the DNS opcode and rcode
 * enums. roundTrip is the shared helper. Calls whose result is read straight away with a field
 * access pass the type explicitly, as this.<T>roundTrip, because no assignment gives Java a target
 * type to infer T from.
 */
package cl.bralator.adkintun.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cl.bralator.adkintun.enums.Direction;
import cl.bralator.adkintun.enums.IPVersion;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.answer.BandwidthHTTPAnswer;
import cl.bralator.adkintun.messages.answer.FPingAnswer;
import cl.bralator.adkintun.messages.answer.KeepAliveAnswer;
import cl.bralator.adkintun.messages.answer.LoginDNSAnswer;
import cl.bralator.adkintun.messages.query.BandwidthHTTPQuery;
import cl.bralator.adkintun.messages.query.FPingQuery;
import cl.bralator.adkintun.messages.query.KeepAliveQuery;
import cl.bralator.adkintun.messages.query.LoginDNSQuery;
import cl.bralator.adkintun.messages.types.MessageType;

import org.junit.Test;

public class AdkintunMessageTest {

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T extends Data<? extends MessageType>> T roundTrip(Data data, String type) {
        String json = new AdkintunMessage(data, "1.0").toJson();
        AdkintunMessage<T> back = AdkintunMessage.fromJson(json);
        assertEquals(type, back.type);
        assertEquals(data.getId(), back.getId());
        // The same class coming back shows that fromJson picked the concrete data class from the
        // type string.
        assertEquals(data.getClass(), back.getData().getClass());
        return back.getData();
    }

    @Test
    public void queriesKeepTheirTypeIdAndFields() {
        // The JSON key internet_protocol fills the ipversion field, and "ipv6" becomes
        // IPVersion.ipv6.
        String json = "{\"type\":\"fping-query\",\"version\":\"1.0\",\"data\":{\"id\":\"q1\","
                + "\"hosts\":[{\"host\":\"127.0.0.1\"}],\"internet_protocol\":\"ipv6\",\"count\":3}}";
        AdkintunMessage<FPingQuery> fping = AdkintunMessage.fromJson(json);
        assertTrue(fping.isQuery());
        assertEquals("q1", fping.getId());
        assertEquals(IPVersion.ipv6, fping.getData().ipversion);
        assertEquals("127.0.0.1", fping.getData().hosts[0].get("host"));
        assertEquals("fping-query", roundTrip(fping.getData(), "fping-query").getName());

        KeepAliveQuery keepAlive = new KeepAliveQuery();
        keepAlive.seq = 7;
        assertEquals(7, this.<KeepAliveQuery>roundTrip(keepAlive, "keepalive-query").seq);

        BandwidthHTTPQuery bandwidth = new BandwidthHTTPQuery();
        bandwidth.direction = Direction.up;
        bandwidth.timeoutMs = 1500;
        BandwidthHTTPQuery bandwidthBack = roundTrip(bandwidth, "bandwidth-http-query");
        assertEquals(Direction.up, bandwidthBack.direction);
        assertEquals(1500, bandwidthBack.timeoutMs);

        LoginDNSQuery dns = new LoginDNSQuery();
        dns.dns = new LoginDNSQuery.DNSQuery();
        dns.dns.header.opcode = DNSPacket.Opcode.NOTIFY;
        String dnsJson = new AdkintunMessage<LoginDNSQuery>(dns, "1.0").toJson();
        // The opcode enum is written as its DNS number, so NOTIFY appears as 4 and is read back as
        // NOTIFY.
        assertTrue(dnsJson, dnsJson.contains("\"opcode\":4"));
        assertEquals(DNSPacket.Opcode.NOTIFY, this.<LoginDNSQuery>roundTrip(dns, "login-dns-query").dns.header.opcode);
    }

    @Test
    public void answersKeepTheirStatusAsNumberAndFields() {
        FPingAnswer fping = new FPingAnswer();
        fping.setId("a1");
        fping.setStatus(Status.ERROR_INVALID_REQUEST);
        fping.hosts = new FPingAnswer.HostResult[] { new FPingAnswer.HostResult() };
        fping.hosts[0].received = 2;
        String json = new AdkintunMessage<FPingAnswer>(fping, "1.0").toJson();
        // The status is written as its number, 20 for ERROR_INVALID_REQUEST, not as its enum name.
        assertTrue(json, json.contains("\"status\":20"));
        assertTrue(json, json.contains("\"type\":\"fping-answer\""));
        FPingAnswer fpingBack = roundTrip(fping, "fping-answer");
        assertEquals(Status.ERROR_INVALID_REQUEST, fpingBack.getStatus());
        assertEquals(2, fpingBack.hosts[0].received);

        KeepAliveAnswer keepAlive = new KeepAliveAnswer();
        keepAlive.setStatus(Status.TEST_OK);
        keepAlive.lastSeq = 3;
        assertEquals(3, this.<KeepAliveAnswer>roundTrip(keepAlive, "keepalive-answer").lastSeq);

        BandwidthHTTPAnswer bandwidth = new BandwidthHTTPAnswer();
        bandwidth.setStatus(Status.ERROR);
        // The first argument is the byte count, which dataTrace[0].bytes returns as 100 after the
        // round trip; the second is not checked.
        bandwidth.transfer.addDataTrace(100, 5);
        BandwidthHTTPAnswer bandwidthBack = roundTrip(bandwidth, "bandwidth-http-answer");
        assertEquals(Status.ERROR, bandwidthBack.getStatus());
        assertEquals(100, bandwidthBack.transfer.dataTrace[0].bytes);

        LoginDNSAnswer dns = new LoginDNSAnswer();
        dns.setStatus(Status.TEST_OK);
        dns.setMessage("");
        dns.dns.header.rcode = DNSPacket.Rcode.NXDOMAIN;
        String dnsJson = new AdkintunMessage<LoginDNSAnswer>(dns, "1.0").toJson();
        // The rcode enum is written as its DNS number, so NXDOMAIN appears as 3.
        assertTrue(dnsJson, dnsJson.contains("\"rcode\":3"));
        assertEquals(DNSPacket.Rcode.NXDOMAIN, this.<LoginDNSAnswer>roundTrip(dns, "login-dns-answer").dns.header.rcode);
    }
}
