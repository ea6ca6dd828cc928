package cl.bralator.adkintun.client.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cl.bralator.adkintun.Platform;
import cl.bralator.adkintun.stubs.KdcStandIn;
import cl.bralator.adkintun.util.KerberosUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.login.LoginException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Kerberos load driver against the KDC and platform stand-ins.
 */
public class StressBandwidthServerTest {
    private static final File KDC = new File("target/test-kdc");

    @BeforeClass
    public static void startKdc() throws Exception {
        KdcStandIn.start(KDC);
        System.setProperty("java.security.krb5.conf", new File(KDC, "krb5.conf").getPath());
    }

    @Test
    public void printsRisingTotalsEachSecond() throws Exception {
        Platform.start();
        Process p = new ProcessBuilder("java", "--add-opens", "java.base/java.lang=ALL-UNNAMED",
                "-Dcl.bralator.adkintun.resources.dir=" + System.getProperty("cl.bralator.adkintun.resources.dir"),
                "-Djava.security.krb5.conf=" + new File(KDC, "krb5.conf").getPath(), "-Djdk.net.hosts.file=stubs/hosts",
                "-cp", System.getProperty("java.class.path"), StressBandwidthServer.class.getName()).start();
        // The whole line must match. From "Checks: 12, success: 11, x avg. bw: 3.5, y" the groups
        // are 12, 11 and 3.5.
        Pattern totals = Pattern.compile("Checks: (\\d+), success: (\\d+), .*avg\\. bw: ([\\d.]+),.*");
        int firstChecks = -1;
        try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            long end = System.currentTimeMillis() + 30000;
            // The loop ends at end of output or once the 30 s deadline has passed; either way it
            // falls through to fail.
            for (String line; (line = out.readLine()) != null && System.currentTimeMillis() < end;) {
                Matcher m = totals.matcher(line);
                if (m.matches()) {
                    int checks = Integer.parseInt(m.group(1));
                    int successes = Integer.parseInt(m.group(2));
                    // The first matching line sets the baseline. If it shows 12 checks, the test
                    // passes on a later line with at least 22 checks, at least 10 successes and a
                    // positive bandwidth.
                    if (firstChecks < 0) {
                        firstChecks = checks;
                    } else if (checks >= firstChecks + 10 && successes >= 10 && Double.parseDouble(m.group(3)) > 0) {
                        return;
                    }
                }
            }
            fail("the totals did not rise");
        } finally {
            p.destroy();
            // The child is destroyed whether the test passed or failed; the assertion fails if it
            // has not exited within 10 s.
            assertTrue(p.waitFor(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void refusesAWrongClientKey() throws Exception {
        // A length over 100 only shows that a non-trivial token came back for the right key.
        assertTrue(KerberosUtils.createSPNEGOToken_base64(KdcStandIn.CLIENT, KdcStandIn.CLIENT_KEY, KdcStandIn.SERVER).length() > 100);
        try {
            // With a wrong key the login against the KDC must throw LoginException; any token
            // returned fails the test.
            KerberosUtils.createSPNEGOToken_base64(KdcStandIn.CLIENT, "wrong-key", KdcStandIn.SERVER);
            fail("a wrong key got a token");
        } catch (LoginException e) {
            // refused by the KDC
        }
    }
}
