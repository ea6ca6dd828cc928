package cl.bralator.adkintun;

import cl.bralator.adkintun.client.Main;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: starts the measurement-platform stand-in (stubs/platform.py) on 127.0.0.1:8090, the
 * DNS stand-in (dnsmasq) and the client core (Main) once per test JVM, and reads and writes the
 * stand-in's plain files.
 */
public class Platform {
    public static final File STATE = new File("target/test-platform");
    private static Process process;
    private static Process dns;
    private static boolean coreStarted;

    public static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        // dns is null only on the very first start, so the state directory is wiped once per JVM.
        // A restart after stop keeps the queued tasks and results.
        if (dns == null) {
            delete(STATE);
        }
        process = new ProcessBuilder("python3", "stubs/platform.py", "--state", STATE.getPath())
                .inheritIO().start();
        if (dns == null) {
            // dnsmasq runs in the foreground so that destroy stops it. The empty --pid-file keeps
            // it from writing a pid file.
            dns = new ProcessBuilder("dnsmasq", "--conf-file=stubs/dnsmasq.conf", "--keep-in-foreground", "--pid-file=")
                    .inheritIO().start();
            // The hook is registered once, together with dnsmasq. At JVM exit it stops the
            // platform process and then dnsmasq, waiting for each to exit.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                stop();
                dns.destroy();
                waitFor(dns);
            }));
        }
        // Polls the port up to 100 times, 100 ms apart, about 10 s in all. The first connection
        // that opens ends start.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", 8090)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the platform stand-in did not start");
    }

    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            waitFor(process);
            process = null;
        }
    }

    private static void waitFor(Process p) {
        try {
            p.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Main.main runs at most once per JVM, even if the platform process was stopped and started
     * again in between.
     */
    public static synchronized void startCore() throws Exception {
        start();
        if (!coreStarted) {
            Main.main(new String[0]);
            coreStarted = true;
        }
    }

    /**
     * Tasks are files under tasks/<device>/<name>. Writing the same name again overwrites the
     * earlier task.
     */
    public static File queue(String device, String name, String message) throws IOException {
        File dir = new File(STATE, "tasks/" + device);
        dir.mkdirs();
        File task = new File(dir, name);
        Files.write(task.toPath(), message.getBytes(StandardCharsets.UTF_8));
        return task;
    }

    /**
     * Waits up to timeoutMs for a stored result under the routing key that holds text, or null.
     */
    public static String awaitResult(String routingKey, String text, long timeoutMs) throws Exception {
        // The do-while scans at least once, so a timeout of 0 still returns a result that is
        // already present. Otherwise the results are rescanned every 200 ms until the deadline.
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (String result : results(routingKey)) {
                if (result.contains(text)) {
                    return result;
                }
            }
            Thread.sleep(200);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public static List<String> results(String routingKey) throws IOException {
        List<String> results = new ArrayList<String>();
        File[] files = new File(STATE, "results/adkintun/" + routingKey).listFiles();
        if (files != null) {
            // listFiles returns null when the routing-key directory does not exist yet, giving an
            // empty list. Sorting by path keeps the order the same between scans.
            Arrays.sort(files);
            for (File f : files) {
                results.add(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
        }
        return results;
    }

    /**
     * Depth-first removal: children go before their directory, since File.delete fails on a
     * non-empty directory. Failed deletes are ignored.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
