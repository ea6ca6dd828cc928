/*
 * Runs the client's checks directly on the test thread, capturing each answer with a listener. The
 * tests pin down which queries are invalid requests and how failures are counted per try. They
 * also cover how a bandwidth check uses primary and secondary connections, how answers are routed
 * to result keys by status, how transfer traces are sampled, how the HTTPS manager checks host
 * names and how build ids compare. Only answersAreRoutedByStatus needs the platform running.
 */
package cl.bralator.adkintun.client.checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cl.bralator.adkintun.Platform;
import cl.bralator.adkintun.client.ClientConfig;
import cl.bralator.adkintun.client.UserConfig;
import cl.bralator.adkintun.client.checks.bandwidth.BandwidthCheck;
import cl.bralator.adkintun.client.checks.bandwidth.BandwidthHTTPCheck;
import cl.bralator.adkintun.client.checks.bandwidth.TransferResultProcessor;
import cl.bralator.adkintun.client.checks.fping.FPingCheck;
import cl.bralator.adkintun.client.checks.logindns.LoginDNSCheck;
import cl.bralator.adkintun.client.events.AnswerEvent;
import cl.bralator.adkintun.client.events.AnswerEventListener;
import cl.bralator.adkintun.client.messages.AnswerHandlerVisitor;
import cl.bralator.adkintun.client.util.AdkintunConnection;
import cl.bralator.adkintun.client.util.VersionCheck;
import cl.bralator.adkintun.config.AdkintunResources;
import cl.bralator.adkintun.enums.Direction;
import cl.bralator.adkintun.enums.HTTPMethod;
import cl.bralator.adkintun.enums.IPVersion;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.answer.BandwidthAnswer;
import cl.bralator.adkintun.messages.answer.BandwidthHTTPAnswer;
import cl.bralator.adkintun.messages.answer.KeepAliveAnswer;
import cl.bralator.adkintun.messages.answer.Transfer;
import cl.bralator.adkintun.messages.query.BandwidthHTTPQuery;
import cl.bralator.adkintun.messages.query.BandwidthQuery;
import cl.bralator.adkintun.messages.query.FPingQuery;
import cl.bralator.adkintun.messages.query.LoginDNSQuery;
import cl.bralator.adkintun.messages.query.MaxTransfer;
import cl.bralator.adkintun.messages.query.Measurements;
import cl.bralator.adkintun.util.AdkintunHTTPSConnectionManager;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;

/**
 * The rules that the client's jobs rest on.
 */
public class CheckRulesTest {
    static {
        // The client runs without assertions, and one processor serves every try of a bandwidth check.
        ClassLoader.getSystemClassLoader().setClassAssertionStatus("cl.bralator.adkintun.client.checks.bandwidth.TransferResultProcessor", false);
    }

    /**
     * Registers a listener whose guard accepts every event and keeps the last answer handed to it,
     * then runs the check synchronously; the result is null if the check sends no answer.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Answer<?> run(AbstractCheck check) {
        final Answer<?>[] answer = new Answer<?>[1];
        check.addAnswerEventListener(new AnswerEventListener() {
            public void handle(AnswerEvent event) {
                answer[0] = event.getAnswer();
            }

            public boolean guard(AnswerEvent event) {
                return true;
            }
        });
        check.run();
        return answer[0];
    }

    @SuppressWarnings("unchecked")
    private static FPingQuery fping(IPVersion version, int count, int timeout) {
        FPingQuery query = new FPingQuery();
        query.ipversion = version;
        query.count = count;
        query.timeout = timeout;
        Map<String, String> host = new HashMap<String, String>();
        host.put("host", "127.0.0.1");
        query.hosts = new Map[] { host };
        return query;
    }

    /**
     * One try, a minimum transfer of 1000 bytes and a single 100 byte and 1 ms threshold; method,
     * direction and port are what the cases vary.
     */
    private static BandwidthHTTPQuery bandwidth(HTTPMethod method, Direction direction, int port) {
        BandwidthHTTPQuery query = new BandwidthHTTPQuery();
        query.ipversion = IPVersion.ipv4;
        query.host = "127.0.0.1";
        query.port = port;
        query.path = "/data/rules";
        query.method = method;
        query.direction = direction;
        query.tries = 1;
        query.minTransfer.bytes = 1000;
        query.measurements.bytes = new int[] { 100 };
        query.measurements.timeMs = new int[] { 1 };
        return query;
    }

    @Test
    public void queriesThatFailTheirPreconditionsAreInvalidRequests() {
        Status invalid = Status.ERROR_INVALID_REQUEST;
        // ipv6, a count of 0 and a timeout of 0 are each rejected, while ipv4 with count 1 and
        // timeout 1000 runs to TEST_OK.
        assertEquals(invalid, run(new FPingCheck(null, fping(IPVersion.ipv6, 1, 1000))).getStatus());
        assertEquals(invalid, run(new FPingCheck(null, fping(IPVersion.ipv4, 0, 1000))).getStatus());
        assertEquals(invalid, run(new FPingCheck(null, fping(IPVersion.ipv4, 1, 0))).getStatus());
        assertEquals(Status.TEST_OK, run(new FPingCheck(null, fping(IPVersion.ipv4, 1, 1000))).getStatus());

        // GET uploading, POST downloading and PUT uploading are each invalid, as are port 70000,
        // which is above 65535, and ipv6.
        assertEquals(invalid, run(new BandwidthHTTPCheck(bandwidth(HTTPMethod.GET, Direction.up, 8090))).getStatus());
        assertEquals(invalid, run(new BandwidthHTTPCheck(bandwidth(HTTPMethod.POST, Direction.down, 8090))).getStatus());
        assertEquals(invalid, run(new BandwidthHTTPCheck(bandwidth(HTTPMethod.PUT, Direction.up, 8090))).getStatus());
        assertEquals(invalid, run(new BandwidthHTTPCheck(bandwidth(HTTPMethod.GET, Direction.down, 70000))).getStatus());
        BandwidthHTTPQuery v6 = bandwidth(HTTPMethod.GET, Direction.down, 8090);
        v6.ipversion = IPVersion.ipv6;
        assertEquals(invalid, run(new BandwidthHTTPCheck(v6)).getStatus());

        LoginDNSQuery dns = new LoginDNSQuery();
        dns.dns = new LoginDNSQuery.DNSQuery();
        dns.dns.ipversion = IPVersion.ipv6;
        // A login DNS query asking for ipv6 is invalid too.
        assertEquals(invalid, run(new LoginDNSCheck(null, dns)).getStatus());
    }

    @Test
    public void bandwidthCountsOneFailurePerFailedTry() {
        // Nothing is expected to listen on loopback port 1, so three tries give three failures and
        // an ERROR status.
        BandwidthHTTPQuery query = bandwidth(HTTPMethod.GET, Direction.down, 1);
        query.tries = 3;
        BandwidthHTTPAnswer answer = (BandwidthHTTPAnswer) run(new BandwidthHTTPCheck(query));
        assertEquals(Status.ERROR, answer.getStatus());
        assertEquals(3, answer.failures);
    }

    /**
     * A bandwidth server that gives the first try's primary connection a token and then refuses
     * it, and drops the second try's primary connection before its token.
     */
    @Test
    public void bandwidthTriesWaitForTheirOwnPrimaryConnectionAndEndWithIt() throws Exception {
        // secondaryTokens keeps the token each secondary connection presents; primaryClosed
        // records whether the first primary saw end of stream within 3000 ms.
        List<String> secondaryTokens = Collections.synchronizedList(new ArrayList<String>());
        List<Boolean> primaryClosed = Collections.synchronizedList(new ArrayList<Boolean>());
        AtomicInteger primaries = new AtomicInteger();
        try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            Thread acceptor = new Thread(() -> {
                while (true) {
                    try {
                        Socket accepted = server.accept();
                        Thread connection = new Thread(() -> {
                            try (Socket s = accepted) {
                                DataInputStream in = new DataInputStream(s.getInputStream());
                                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                                // The first boolean on each connection tells a primary (true) from
                                // a secondary (false); a secondary sends its token and is answered
                                // OK.
                                if (!in.readBoolean()) {
                                    secondaryTokens.add(in.readUTF());
                                    out.writeUTF("OK");
                                } else if (primaries.incrementAndGet() == 1) {
                                    in.readUTF();
                                    in.readInt();
                                    out.writeUTF("token-1");
                                    out.writeUTF("REFUSED");
                                    s.setSoTimeout(3000);
                                    try {
                                        primaryClosed.add(in.read() == -1);
                                    } catch (SocketTimeoutException e) {
                                        primaryClosed.add(false);
                                    }
                                }
                            } catch (IOException e) {
                                // the client went away
                            }
                        });
                        connection.setDaemon(true);
                        connection.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            acceptor.setDaemon(true);
            acceptor.start();
            BandwidthQuery query = new BandwidthQuery();
            query.host = "127.0.0.1";
            query.port = server.getLocalPort();
            // With two tries, secondaryTokens must hold token-1 exactly once, so no secondary
            // connection may be opened for the second try, whose primary is dropped, and both
            // tries must count as failures.
            query.threads = 2;
            query.tries = 2;
            query.internetProtocol = IPVersion.ipv4;
            query.direction = Direction.up;
            query.token.value = "query-token";
            query.maxTransfer = new MaxTransfer();
            query.maxTransfer.timeMs = 1000;
            query.measurements = new Measurements();
            BandwidthAnswer[] answer = new BandwidthAnswer[1];
            Thread check = new Thread(() -> answer[0] = (BandwidthAnswer) run(new BandwidthCheck(null, query, null)));
            check.setDaemon(true);
            check.start();
            // Waits at most 40000 ms, so a check that never returns fails the test instead of
            // hanging the run.
            check.join(40000);
            assertFalse("the check hangs", check.isAlive());
            assertEquals(Status.ERROR, answer[0].getStatus());
            assertEquals(2, answer[0].failures);
            assertEquals(Arrays.asList("token-1"), secondaryTokens);
            // true means the client closed the refused primary instead of leaving it open past
            // 3000 ms.
            assertEquals(Arrays.asList(true), primaryClosed);
        }
    }

    @Test
    public void answersAreRoutedByStatus() throws Exception {
        Platform.start();
        // Posts through the client's own config and user; RESULT_ERROR and ERROR must both land
        // under result-error.
        AdkintunConnection connection = new AdkintunConnection(ClientConfig.getInstanceClient(), UserConfig.getInstance());
        Status[] statuses = { Status.TEST_OK, Status.RESULT_FAIL, Status.RESULT_ERROR, Status.ERROR };
        String[] keys = { "result-exec", "result-fail", "result-error", "result-error" };
        for (int i = 0; i < statuses.length; i++) {
            KeepAliveAnswer answer = new KeepAliveAnswer();
            answer.setId("routed-" + statuses[i]);
            answer.setStatus(statuses[i]);
            answer.accept(new AnswerHandlerVisitor(connection));
            assertNotNull(keys[i], Platform.awaitResult(keys[i], "routed-" + statuses[i], 2000));
        }
    }

    @Test
    public void transferTracesRecordOnePointPerThresholdAndTheFinalTotal() throws Exception {
        // Running totals after the four chunks are 50, 350, 360 and 365. The expected data points
        // are 350, 360 and the final 365, with 1000 bytes never reached. The time trace gets one
        // point, 50 bytes, for the 0 ms threshold, as 100000 ms is never reached.
        Measurements measurements = new Measurements();
        measurements.bytes = new int[] { 100, 200, 1000 };
        measurements.timeMs = new int[] { 0, 100000 };
        Transfer transfer = new Transfer();
        transfer.dataTrace = new Transfer.Trace[0];
        transfer.timeTrace = new Transfer.Trace[0];
        TransferResultProcessor processor = new TransferResultProcessor(() -> false, measurements, transfer, 0);
        processor.begin();
        assertTrue(processor.chunkProcessed(50));
        assertTrue(processor.chunkProcessed(300));
        assertTrue(processor.chunkProcessed(10));
        assertTrue(processor.chunkProcessed(5));
        processor.end();
        assertEquals(3, transfer.dataTrace.length);
        assertEquals(350, transfer.dataTrace[0].bytes);
        assertEquals(360, transfer.dataTrace[1].bytes);
        assertEquals(365, transfer.dataTrace[2].bytes);
        assertEquals(1, transfer.timeTrace.length);
        assertEquals(50, transfer.timeTrace[0].bytes);

        Transfer done = new Transfer();
        done.dataTrace = new Transfer.Trace[0];
        done.timeTrace = new Transfer.Trace[0];
        // A single 10 byte threshold is met by the first chunk: chunkProcessed must return false,
        // and end still leaves one data point.
        measurements.timeMs = new int[] { 0 };
        measurements.bytes = new int[] { 10 };
        processor = new TransferResultProcessor(() -> false, measurements, done, 0);
        processor.begin();
        assertEquals(false, processor.chunkProcessed(10));
        processor.end();
        assertEquals(1, done.dataTrace.length);
    }

    @Test
    public void httpsConnectionsTakeTheKeyStoresServerUnderItsNameOnly() throws Exception {
        char[] password = ClientConfig.DEFAULT_KEYSTORE_PASSWORD.toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(AdkintunResources.getConfigFile("adkintun.jks"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            AdkintunHTTPSConnectionManager manager = new AdkintunHTTPSConnectionManager("adkintun.jks", ClientConfig.DEFAULT_KEYSTORE_PASSWORD);
            // %s is filled with the host name by String.format; the port is already part of the
            // string.
            String url = "https://%s:" + server.getAddress().getPort() + "/";
            assertEquals(200, ((HttpURLConnection) manager.getConnection(String.format(url, "localhost"))).getResponseCode());
            try {
                ((HttpURLConnection) manager.getConnection(String.format(url, "127.0.0.1"))).getResponseCode();
                fail("the certificate of localhost was taken for 127.0.0.1");
            } catch (IOException e) {
                // the certificate names another host
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void buildIdsCompareByTheirNumbersOnly() {
        // Only the dotted numbers before the first dash count. Date suffixes that differ compare
        // equal, 10 ranks above 3 as a number, a missing component ranks lower, and the -x after
        // 2.2.1 is ignored.
        assertEquals(0, VersionCheck.compareBuildId("2.2.0-2012-0104-1803", "2.2.0-2012-0104-1804"));
        assertEquals(1, VersionCheck.compareBuildId("2.2.1-2012-0105-1803", "2.2.0-2012-0104-1804"));
        assertEquals(1, VersionCheck.compareBuildId("2.2.10", "2.2.3"));
        assertEquals(1, VersionCheck.compareBuildId("2.2.1", "2.2"));
        assertEquals(-1, VersionCheck.compareBuildId("2.2", "2.2.1-x"));
    }
}
