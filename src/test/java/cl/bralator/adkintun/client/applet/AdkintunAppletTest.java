/*
 * Shows the applet in a host frame and judges its runs by the texts on screen after clicking its
 * start and stop buttons. Tests run in name order: a runs the full suite twice, b stops a run
 * early, and c stops the platform, so it must come last. The frame is disposed once all tests are
 * done.
 */
package cl.bralator.adkintun.client.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cl.bralator.adkintun.Platform;
import cl.bralator.adkintun.Ui;
import cl.bralator.adkintun.client.applet.controls.StartButton;
import cl.bralator.adkintun.client.applet.controls.StopButton;
import cl.bralator.adkintun.stubs.AppletHost;

import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The applet in its host window (needs a display, e.g. Xvfb), against the platform and DNS
 * stand-ins.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdkintunAppletTest {
    private static JFrame frame;

    @BeforeClass
    public static void showApplet() throws Exception {
        Platform.start();
        frame = AppletHost.show(new AdkintunApplet(), "127.0.0.1", "8090");
    }

    @AfterClass
    public static void close() {
        frame.dispose();
    }

    private static List<String> labels() throws Exception {
        return Ui.texts(frame.getContentPane());
    }

    /**
     * Finds the first button of that class and clicks it on the event thread, waiting for its
     * handlers to return.
     */
    private static void click(final Class<? extends JButton> type) throws Exception {
        SwingUtilities.invokeAndWait(() -> Ui.find(frame.getContentPane(), type).doClick());
    }

    /**
     * Same wait as Ui.await, but a timeout reports the texts on screen.
     */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        try {
            Ui.await(what, condition);
        } catch (AssertionError e) {
            throw new AssertionError(what + ": " + labels());
        }
    }

    /**
     * Counts texts that match the regex as a whole; null texts are skipped.
     */
    private static int count(List<String> texts, String regex) {
        int n = 0;
        for (String t : texts) {
            n += t != null && t.matches(regex) ? 1 : 0;
        }
        return n;
    }

    private static boolean startEnabled() {
        return Ui.find(frame.getContentPane(), StartButton.class).isEnabled();
    }

    @Test
    public void a_startRunsTheSuiteAndShowsEveryResult() throws Exception {
        for (int run = 0; run < 2; run++) {
            click(StartButton.class);
            // A run counts as started when start is disabled and as ended when it is enabled
            // again; each of the two runs must leave the full set of results.
            await("the run did not start", () -> !startEnabled());
            await("the run did not end", () -> startEnabled());
            List<String> texts = labels();
            // Expects four rates in kbps or Mbps. The ms patterns overlap: "12 ms" matches both
            // while "1.5 ms" matches only the first, so the difference leaves one fractional
            // latency, alongside one whole-number ms value and one 0 % loss.
            assertEquals(texts.toString(), 4, count(texts, "[\\d.]+ (k|M)bps"));
            assertEquals(texts.toString(), 1, count(texts, "[\\d.]+ ms") - count(texts, "\\d+ ms"));
            assertEquals(texts.toString(), 1, count(texts, "\\d+ ms"));
            assertEquals(texts.toString(), 1, count(texts, "0 %"));
        }
    }

    @Test
    public void b_stopEndsARunBeforeTheSuiteIsDone() throws Exception {
        click(StartButton.class);
        await("the run did not start", () -> Ui.find(frame.getContentPane(), StopButton.class).isEnabled());
        click(StopButton.class);
        await("the run did not end", () -> startEnabled());
        // A run stopped early shows -- ms where a latency would be.
        assertTrue(labels().toString(), labels().contains("-- ms"));
    }

    @Test
    public void c_startWithThePlatformDownEndsInError() throws Exception {
        Platform.stop();
        click(StartButton.class);
        // With the platform down, start must come back enabled with Error on screen.
        await("no error shown", () -> startEnabled() && labels().contains("Error"));
    }
}
