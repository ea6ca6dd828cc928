/*
 * Shows the results of network measurements in a Swing panel: national and international download
 * and upload speeds, DNS time, latency, packet loss, and a status line. As an AnswerVisitor, the
 * visit methods for bandwidth HTTP, DNS login and fping answers turn each answer into
 * setTestResult or setTestError, and the other visit methods change nothing. Tests marked running
 * through setTestRunning blink blue and black on a 500 ms timer and are listed in the status line.
 * Posting a result or error clears a test's running mark. Label changes are posted to the Swing
 * event thread, and the detail text of each result appears as the result label's tooltip.
 */
package cl.bralator.adkintun.client.applet.panels;

import cl.bralator.adkintun.client.checks.bandwidth.BandwidthHTTPCheck;
import cl.bralator.adkintun.config.AdkintunResources;
import cl.bralator.adkintun.enums.Direction;
import cl.bralator.adkintun.enums.Scope;
import cl.bralator.adkintun.messages.AnswerVisitor;
import cl.bralator.adkintun.messages.answer.BandwidthAnswer;
import cl.bralator.adkintun.messages.answer.BandwidthHTTPAnswer;
import cl.bralator.adkintun.messages.answer.FPingAnswer;
import cl.bralator.adkintun.messages.answer.GetConfigAnswer;
import cl.bralator.adkintun.messages.answer.GetSSHKeyAnswer;
import cl.bralator.adkintun.messages.answer.GetUnameAnswer;
import cl.bralator.adkintun.messages.answer.KeepAliveAnswer;
import cl.bralator.adkintun.messages.answer.LoginDNSAnswer;
import cl.bralator.adkintun.messages.answer.SSHTunnelAnswer;
import cl.bralator.adkintun.messages.answer.SetConfigAnswer;
import cl.bralator.adkintun.messages.answer.Transfer;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class AdkintunResultsPanel extends JPanel implements AnswerVisitor {

    /**
     * Font resource paths. Each one falls back to FALLBACK_FONT in createFonts when it can't be
     * loaded.
     */
    private static final String DEFAULT_LABEL_FONTS = "fonts/ds-digi.ttf";
    private static final String DEFAULT_SPEED_FONTS = "fonts/lcddot.ttf";
    private static final String DEFAULT_SCOPE_FONTS = "fonts/lcddot.ttf";
    private static final String FALLBACK_FONT = "Dialog";

    /**
     * Each test has a name label and a result label. Both change color, but only the result label
     * receives the result text and tooltip.
     */
    private JLabel nationalUploadSpeedLabel;
    private JLabel nationalUploadSpeedResult;
    private JLabel nationalDownloadSpeedLabel;
    private JLabel nationalDownloadSpeedResult;
    private JLabel internationalUploadSpeedLabel;
    private JLabel internationalUploadSpeedResult;
    private JLabel internationalDownloadSpeedLabel;
    private JLabel internationalDownloadSpeedResult;
    private JLabel statusLabel;
    private JLabel packetLossLabel;
    private JLabel packetLossResult;
    private JLabel latencyLabel;
    private JLabel latencyResult;
    private JLabel dnsLabel;
    private JLabel dnsResult;
    private JLabel natAddressLabel;
    private JLabel natAddressResult;
    /**
     * These fonts are set by createFonts before createComponents runs, and they are never null
     * afterwards.
     */
    private Font labelFont;
    private Font speedFont;
    private Font scopeFont;

    private Timer labelAnimationTimer;
    /**
     * Holds the tests currently being measured. It is read by the blink timer and updateTestStatus
     * and changed only in setTestRunning.
     */
    private Set<Test> currentlyRunningTests = new HashSet<AdkintunResultsPanel.Test>();

    /**
     * Both arrays are indexed by Test.ordinal() and filled by registerLabels. A Test constant
     * without a registerLabels call would leave null entries here.
     */
    private JLabel[] resultLabel = new JLabel[Test.values().length];
    private JLabel[][] animatedLabels = new JLabel[Test.values().length][];

    public AdkintunResultsPanel() {
        // Fonts must exist before components are built, because createComponents derives every
        // label font from them.
        createFonts();
        createComponents();
        createAnimations();
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        setOpaque(false);

    }

    /**
     * The timer fires on the Swing event thread every 500 ms and runs for the panel's lifetime.
     * Each tick paints the labels of every running test either blue or black, then flips the flag,
     * so they alternate.
     */
    private void createAnimations() {
        // blink waiting results
        labelAnimationTimer = new Timer(500, new ActionListener() {

            private boolean current = true;

            public void actionPerformed(ActionEvent e) {
                for (Test test : currentlyRunningTests) {
                    for (JLabel label : animatedLabels[test.ordinal()]) {
                        label.setForeground(current?Color.BLUE:Color.BLACK);
                    }
                }
                current = !current;
            }
        });
        labelAnimationTimer.start();
    }

    private void createComponents() {


        AdkintunLogger.client.debug("ResultsPanel: creating components");

        // top results
        JPanel topResultPanel = new JPanel();
        BoxLayout topBoxlayout = new BoxLayout(topResultPanel, BoxLayout.X_AXIS);
        topResultPanel.setLayout(topBoxlayout);
        topResultPanel.setOpaque(false);
        topResultPanel.setAlignmentY(0f);
        // The width matches the two 220 px columns plus the 10 px strut between them: 220 + 10 +
        // 220 = 450.
        topResultPanel.setPreferredSize(new Dimension(450,100));

        // northwest panel
        JPanel leftResultPanel = new JPanel();
        BoxLayout leftBoxlayout = new BoxLayout(leftResultPanel, BoxLayout.Y_AXIS);
        leftResultPanel.setLayout(leftBoxlayout);
        leftResultPanel.setOpaque(false);
        leftResultPanel.setAlignmentY(0f);
        leftResultPanel.setPreferredSize(new Dimension(220,130));

        // national label -- nw
        JLabel nationalLabel = new JLabel("NATIONAL");
        nationalLabel.setAlignmentX(0.5f);
        nationalLabel.setFont(scopeFont.deriveFont(Font.BOLD));

        // upload national -- nw
        nationalUploadSpeedLabel = new JLabel("UPLOAD NACIONAL");
        nationalUploadSpeedLabel.setAlignmentX(0.5f);
        nationalUploadSpeedLabel.setFont(labelFont.deriveFont(Font.BOLD));
        nationalUploadSpeedResult = new JLabel();
        nationalUploadSpeedResult.setFont(speedFont.deriveFont(Font.BOLD));
        nationalUploadSpeedResult.setAlignmentX(0.5f);

        // download national -- nw
        nationalDownloadSpeedLabel = new JLabel("DOWNLOAD NACIONAL");
        nationalDownloadSpeedLabel.setAlignmentX(0.5f);
        nationalDownloadSpeedLabel.setFont(labelFont.deriveFont(Font.BOLD));
        nationalDownloadSpeedResult = new JLabel();
        nationalDownloadSpeedResult.setFont(speedFont.deriveFont(Font.BOLD));
        nationalDownloadSpeedResult.setAlignmentX(0.5f);

        // Download rows are added above upload rows, even though the upload labels are created
        // first.
        leftResultPanel.add(nationalDownloadSpeedLabel);
        leftResultPanel.add(nationalDownloadSpeedResult);
        leftResultPanel.add(nationalUploadSpeedLabel);
        leftResultPanel.add(nationalUploadSpeedResult);


        // northeast panel
        JPanel rightResultPanel = new JPanel();
        BoxLayout rightBoxlayout = new BoxLayout(rightResultPanel, BoxLayout.Y_AXIS);
        rightResultPanel.setLayout(rightBoxlayout);
        rightResultPanel.setOpaque(false);
        rightResultPanel.setAlignmentY(0f);
        rightResultPanel.setPreferredSize(new Dimension(220,130));

        // international label - ne
        JLabel internationalLabel = new JLabel("INTERNATIONAL");
        internationalLabel.setAlignmentX(0.5f);
        internationalLabel.setFont(scopeFont.deriveFont(Font.BOLD));

        // upload international - ne
        internationalUploadSpeedLabel = new JLabel("UPLOAD INTERNACIONAL");
        internationalUploadSpeedLabel.setAlignmentX(0.5f);
        internationalUploadSpeedLabel.setFont(labelFont.deriveFont(Font.BOLD));
        internationalUploadSpeedResult = new JLabel();
        internationalUploadSpeedResult.setFont(speedFont.deriveFont(Font.BOLD));
        internationalUploadSpeedResult.setAlignmentX(0.5f);

        // download international - ne
        internationalDownloadSpeedLabel = new JLabel("DOWNLOAD INTERNACIONAL");
        internationalDownloadSpeedLabel.setAlignmentX(0.5f);
        internationalDownloadSpeedLabel.setFont(labelFont.deriveFont(Font.BOLD));
        internationalDownloadSpeedResult = new JLabel();
        internationalDownloadSpeedResult.setFont(speedFont.deriveFont(Font.BOLD));
        internationalDownloadSpeedResult.setAlignmentX(0.5f);

        rightResultPanel.add(internationalDownloadSpeedLabel);
        rightResultPanel.add(internationalDownloadSpeedResult);
        rightResultPanel.add(internationalUploadSpeedLabel);
        rightResultPanel.add(internationalUploadSpeedResult);

        // packet loss
        packetLossLabel = new JLabel();
        packetLossLabel.setFont(labelFont.deriveFont(Font.BOLD));
        packetLossLabel.setText("PERD. PAQUETES:");
        packetLossResult = new JLabel();
        packetLossResult.setFont(labelFont.deriveFont(Font.BOLD));

        JPanel packetLossPanel = new JPanel();
        packetLossPanel.setLayout(new BorderLayout());
        packetLossPanel.setAlignmentX(0.5f);
        packetLossPanel.setOpaque(false);
        // This caps the cell so the horizontal BoxLayout doesn't stretch it. Three 120 px cells
        // plus two 10 px struts take at most 380 px.
        packetLossPanel.setMaximumSize(new Dimension(120,20));
        packetLossPanel.add(packetLossLabel, BorderLayout.WEST);
        packetLossPanel.add(packetLossResult, BorderLayout.EAST);
        // The 1 px top-only matte border draws a line above the cell.
        packetLossPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK));

         // latency
        latencyLabel = new JLabel();
        latencyLabel.setFont(labelFont.deriveFont(Font.BOLD));
        latencyLabel.setText("LATENCIA:");
        latencyResult = new JLabel();
        latencyResult.setFont(labelFont.deriveFont(Font.BOLD));

        JPanel latencyPanel = new JPanel();
        latencyPanel.setLayout(new BorderLayout());
        latencyPanel.setOpaque(false);
        latencyPanel.setMaximumSize(new Dimension(120,20));
        latencyPanel.add(latencyLabel,BorderLayout.WEST);
        latencyPanel.add(latencyResult,BorderLayout.EAST);
        latencyPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK));

        // dns
        dnsLabel = new JLabel();
        dnsLabel.setFont(labelFont.deriveFont(Font.BOLD));
        dnsLabel.setText("DNS:");
        dnsResult = new JLabel();
        dnsResult.setFont(labelFont.deriveFont(Font.BOLD));

        JPanel dnsPanel = new JPanel();
        dnsPanel.setLayout(new BorderLayout());
        dnsPanel.setAlignmentX(0.5f);
        dnsPanel.setOpaque(false);
        dnsPanel.setMaximumSize(new Dimension(120,20));
        dnsPanel.add(dnsLabel,BorderLayout.WEST);
        dnsPanel.add(dnsResult,BorderLayout.EAST);
        dnsPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK));

        JPanel bottomResultPanel = new JPanel();
        bottomResultPanel.setLayout(new BoxLayout(bottomResultPanel,BoxLayout.X_AXIS));
        bottomResultPanel.setOpaque(false);
        bottomResultPanel.setAlignmentY(0f);
        bottomResultPanel.add(dnsPanel);
        bottomResultPanel.add(Box.createHorizontalStrut(10));
        bottomResultPanel.add(latencyPanel);
        bottomResultPanel.add(Box.createHorizontalStrut(10));
        bottomResultPanel.add(packetLossPanel);

        topResultPanel.add(leftResultPanel);
        topResultPanel.add(Box.createHorizontalStrut(10));
        topResultPanel.add(rightResultPanel);


        // add top and bottom panels to main panel
        add(topResultPanel);
        add(Box.createVerticalStrut(0));
        add(bottomResultPanel);

        // status Label
        statusLabel = new JLabel();
        statusLabel.setFont(labelFont.deriveFont(Font.PLAIN, 12));
        // A single space rather than empty text keeps the status line's height when there is no
        // status. setStatus follows the same rule.
        statusLabel.setText(" ");
        statusLabel.setForeground(Color.WHITE);
        statusLabel.setAlignmentX(0.5f);
        add(Box.createVerticalStrut(10));
        add(statusLabel);

        // change colors waiting labels
        registerLabels(Test.BANDWIDTH_INTERNATIONAL_DOWNLOAD, internationalDownloadSpeedResult, new JLabel[]{internationalDownloadSpeedResult, internationalDownloadSpeedLabel});
        registerLabels(Test.BANDWIDTH_INTERNATIONAL_UPLOAD, internationalUploadSpeedResult, new JLabel[]{internationalUploadSpeedResult,internationalUploadSpeedLabel});
        registerLabels(Test.BANDWIDTH_NATIONAL_DOWNLOAD, nationalDownloadSpeedResult, new JLabel[]{nationalDownloadSpeedResult, nationalDownloadSpeedLabel});
        registerLabels(Test.BANDWIDTH_NATIONAL_UPLOAD, nationalUploadSpeedResult, new JLabel[]{nationalUploadSpeedResult, nationalUploadSpeedLabel});
        registerLabels(Test.DNS, dnsResult, new JLabel[]{dnsResult, dnsLabel});
        registerLabels(Test.LATENCY, latencyResult, new JLabel[]{latencyResult,latencyLabel});
        registerLabels(Test.PACKET_LOSS, packetLossResult, new JLabel[]{packetLossResult, packetLossLabel});

        // The placeholders are applied later on the event thread, because setTestResult only posts
        // its work.
        resetLabels();
    }

    private void registerLabels(Test test, JLabel result, JLabel[] animated) {
        resultLabel[test.ordinal()] = result;
        animatedLabels[test.ordinal()] = animated;
    }

    /**
     * Each call also clears the test's running mark and paints its labels black. The work is
     * posted through invokeLater, so the text changes after this method returns.
     */
    public void resetLabels() {
        setTestResult(Test.PACKET_LOSS, "-- %", "Sin información");
        setTestResult(Test.LATENCY, "-- ms", "Sin información");
        setTestResult(Test.DNS, "-- ms", "Sin información");
        setTestResult(Test.BANDWIDTH_INTERNATIONAL_DOWNLOAD, "--- Mbps", "Sin información");
        setTestResult(Test.BANDWIDTH_INTERNATIONAL_UPLOAD, "--- Mbps", "Sin información");
        setTestResult(Test.BANDWIDTH_NATIONAL_DOWNLOAD, "--- Mbps", "Sin información");
        setTestResult(Test.BANDWIDTH_NATIONAL_UPLOAD, "--- Mbps", "Sin información");
    }

    private void createFonts() {
        // Each font falls back to Dialog when its stream is null or createFont fails. Later code
        // calls deriveFont on all three fonts, so none may stay null. Each stream is closed after
        // use.
        InputStream labelFontDef = AdkintunResources.getResourceAsStream(DEFAULT_LABEL_FONTS);
        InputStream speedFontDef = AdkintunResources.getResourceAsStream(DEFAULT_SPEED_FONTS);
        InputStream scopeFontDef = AdkintunResources.getResourceAsStream(DEFAULT_SCOPE_FONTS);

        // font style-size
        if (labelFontDef != null){
            try (InputStream in = labelFontDef) {
                // The font is read from the same stream that try-with-resources closes. createFont
                // yields a 1 pt font, so deriveFont sets the real size.
                labelFont = Font.createFont(Font.TRUETYPE_FONT, labelFontDef);
                labelFont = labelFont.deriveFont(14f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (labelFont == null) {
            // Fallback sizes are smaller than the loaded ones: label 10 versus 14, speed 24 versus
            // 30, scope 12 versus 18.
            labelFont = new Font(FALLBACK_FONT,Font.PLAIN, 10);
        }

        if (speedFontDef != null){
            try (InputStream in = speedFontDef) {
                speedFont = Font.createFont(Font.TRUETYPE_FONT, speedFontDef);
                speedFont = speedFont.deriveFont(30f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (speedFont == null) {
            // deriveFont(Font.PLAIN) keeps the 24 pt size but drops the bold style.
            speedFont = new Font(FALLBACK_FONT,Font.BOLD, 24).deriveFont(Font.PLAIN);
        }

        if (scopeFontDef != null){
            try (InputStream in = scopeFontDef) {
                scopeFont = Font.createFont(Font.TRUETYPE_FONT, scopeFontDef);
                scopeFont = scopeFont.deriveFont(18f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (scopeFont == null) {
            scopeFont = new Font(FALLBACK_FONT,Font.BOLD, 12).deriveFont(Font.PLAIN);
        }
    }

    public void visit(BandwidthAnswer answer) {
    }

    /**
     * Any scope other than international, including null, maps to a national test. Any direction
     * other than down, including null, maps to upload.
     */
    public void visit(BandwidthHTTPAnswer answer) {
        Test test = null;
        if (answer.scope == Scope.international) {
            if (Direction.down.equals(answer.direction)) {
                test = Test.BANDWIDTH_INTERNATIONAL_DOWNLOAD;
            } else {
                test = Test.BANDWIDTH_INTERNATIONAL_UPLOAD;
            }
        } else {
            if (Direction.down.equals(answer.direction)) {
                test = Test.BANDWIDTH_NATIONAL_DOWNLOAD;
            } else {
                test = Test.BANDWIDTH_NATIONAL_UPLOAD;
            }
        }
        try {
            // last sample
            if (answer.transfer.timeTrace.length == 0) {
                throw new RuntimeException(String.format("%d intentos fallidos, código HTTP: %d", answer.failures, answer.httpStatus));
            }
            // The result text comes from speedFormat over the whole trace. The tooltip uses only
            // the last sample. For example, 2621440 bytes in 5000 ms gives "2560.00 KB en 5000
            // milisegundos.", and the 1f factor forces float division.
            Transfer.Trace trace = answer.transfer.timeTrace[answer.transfer.timeTrace.length-1];
            // show result
            setTestResult(test, BandwidthHTTPCheck.speedFormat(answer.transfer.timeTrace), String.format("%.2f KB en %d milisegundos.", 1f*trace.bytes/1024, trace.timeMs));

        } catch (Exception e) {
            e.printStackTrace();
            // The error detail joins the answer's own message with the exception message, and the
            // labels turn red.
            setTestError(test, "ERROR", String.format("Error: %s - %s", answer.getMessage(), e.getMessage()));
        }
    }


    public void visit(LoginDNSAnswer answer) {
        try {
            // A missing nameserver is shown as "n/a". Any exception here, for example from a null
            // dns field, is shown as an error instead.
            setTestResult(Test.DNS, answer.dns.timeMs+" ms", String.format("Servidor: %s, tiempo: %d ms", answer.dns.nameserver!=null? answer.dns.nameserver:"n/a", answer.dns.timeMs));
        } catch (Exception e) {
            e.printStackTrace();
            setTestError(Test.DNS, "ERROR", String.format("Error: %s", e.getMessage()));
        }
    }

    public void visit(FPingAnswer answer) {
        // With no hosts, both tests show "n/a" in red.
        if (answer.hosts.length == 0) {
            setTestError(Test.PACKET_LOSS,"n/a","Sin resultado");
            setTestError(Test.LATENCY,"n/a","Sin resultado");
        } else {
            try {
                // Only the first host is used, with integer arithmetic. For 10 transmitted and 7
                // received, 100*7/10 = 70, giving "30 %". For 3 and 2, 200/3 truncates to 66,
                // giving "34 %". Zero transmitted throws ArithmeticException, and both tests show
                // ERROR.
                setTestResult(Test.PACKET_LOSS, (100 - (100 * answer.hosts[0].received / answer.hosts[0].transmitted))+" %",String.format("Paquetes transmitidos: %d, recibidos: %d", answer.hosts[0].transmitted,answer.hosts[0].received));
                setTestResult(Test.LATENCY, String.format("%.2f ms", answer.hosts[0].average), String.format("Min: %.1f ms, max: %.1f ms, promedio: %.1f ms, desviación: %.2f", answer.hosts[0].min, answer.hosts[0].max, answer.hosts[0].average, answer.hosts[0].stdev));
            } catch (Exception e) {
                e.printStackTrace();
                // Posted runnables run in order. If the latency line fails after packet loss was
                // posted, these error updates overwrite both results.
                setTestError(Test.PACKET_LOSS, "ERROR", String.format("Error: %s", e.getMessage()));
                setTestError(Test.LATENCY, "ERROR", String.format("Error: %s", e.getMessage()));
            }
        }
    }

    /**
     * This and the remaining visit methods leave the panel unchanged.
     */
    public void visit(KeepAliveAnswer answer) {
    }

    public void visit(GetConfigAnswer answer) {
    }

    public void visit(SetConfigAnswer answer) {
    }

    public void visit(SSHTunnelAnswer answer) {
    }

    public void visit(GetSSHKeyAnswer answer) {
    }

    public void visit(GetUnameAnswer answer) {
    }

    /**
     * Because the set ignores duplicates, marking a test running twice has the same effect as
     * once. The status line is rebuilt after every change.
     */
    public void setTestRunning(Test test, boolean running) {
        if (running) {
            currentlyRunningTests.add(test);
        } else {
            currentlyRunningTests.remove(test);
        }
        updateTestStatus();
    }


    public void setStatus(final String result) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // An empty string becomes a single space so the label keeps its height. The color
                // is reset to white each time.
                statusLabel.setText(result.length()>0?result:" ");
                statusLabel.setForeground(Color.WHITE);
            }
        });
    }

    /**
     * The status names follow the set's iteration order, not enum order. For example, running DNS
     * and LATENCY may show "Midiendo: DNS, LATENCY" or the reverse.
     */
    private void updateTestStatus() {
        if (currentlyRunningTests.isEmpty()) {
            setStatus("");
        } else {
            StringBuilder sb = new StringBuilder();
            for (Test test:currentlyRunningTests) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(test.name());
            }
            setStatus("Midiendo: "+sb.toString());
        }

    }

    /**
     * Runs on the event thread, which is also where the blink timer fires, so no tick can
     * interleave. The test leaves the running set first, so later ticks no longer recolor it, and
     * then its labels stay black.
     */
    public void setTestResult(final Test test, final String result, final String detail) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setTestRunning(test,false);
                JLabel label = resultLabel[test.ordinal()];
                label.setText(result);
                label.setToolTipText(detail);

                // change label forecolor
                setLabelsColor(animatedLabels[test.ordinal()],Color.BLACK);
            }
        });
    }

    /**
     * Same steps as setTestResult, but the labels end red, and the shown text is the error string.
     */
    public void setTestError(final Test test, final String error, final String detail) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setTestRunning(test,false);
                JLabel label = resultLabel[test.ordinal()];
                label.setText(error);
                label.setToolTipText(detail);

                // change label forecolor
                setLabelsColor(animatedLabels[test.ordinal()],Color.RED);
            }
        });
    }

    private void setLabelsColor(JLabel[] labels, Color color) {
        for (JLabel label:labels) {
            label.setForeground(color);
        }
    }

    /**
     * The ordinals index resultLabel and animatedLabels. A new constant needs a registerLabels
     * call and a resetLabels line. name() is shown in the status line, so renaming a constant
     * changes that text.
     */
    public static enum Test {
        BANDWIDTH_INTERNATIONAL_UPLOAD,
        BANDWIDTH_INTERNATIONAL_DOWNLOAD,
        BANDWIDTH_NATIONAL_UPLOAD,
        BANDWIDTH_NATIONAL_DOWNLOAD,
        DNS,
        LATENCY,
        PACKET_LOSS
    }
}
