package cl.bralator.adkintun.stubs;

import java.io.File;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;

/**
 * Stand-in for the Kerberos KDC (not a real deployment): Apache Kerby's SimpleKdcServer on
 * localhost with the realm and principals that StressBandwidthServer names. It writes the
 * krb5.conf that clients take through -Djava.security.krb5.conf into its work folder.
 */
public class KdcStandIn {
    public static final String REALM = "MEASURE.EXAMPLE";
    public static final int PORT = 6088;
    public static final String CLIENT = "probe/device_1@" + REALM;
    public static final String CLIENT_KEY = "<KRB_CLIENT_KEY>";
    public static final String SERVER = "HTTP/beta.measure.example@" + REALM;

    public static SimpleKdcServer start(File workDir) throws Exception {
        workDir.mkdirs();
        SimpleKdcServer kdc = new SimpleKdcServer();
        kdc.setWorkDir(workDir);
        kdc.setKdcRealm(REALM);
        kdc.setKdcHost("localhost");
        // TCP only, on port 6088; a usual KDC also takes UDP, on port 88.
        kdc.setAllowUdp(false);
        kdc.setKdcTcpPort(PORT);
        kdc.init();
        kdc.start();
        kdc.createPrincipal(CLIENT, CLIENT_KEY);
        kdc.createPrincipal(SERVER);
        return kdc;
    }

    public static void main(String[] args) throws Exception {
        File workDir = new File(args.length > 0 ? args[0] : "target/kdc");
        start(workDir);
        System.out.println("kdc stand-in: realm " + REALM + " on localhost:" + PORT + ", " + new File(workDir, "krb5.conf"));
        Thread.sleep(Long.MAX_VALUE);
    }
}
