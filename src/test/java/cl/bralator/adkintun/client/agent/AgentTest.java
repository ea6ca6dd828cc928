/*
 * Drives the tray agent through its user interface against a running core and platform. startAgent
 * saves adkintun.conf, then starts the core, a trayer tray host and the agent, and waits until the
 * agent reports device_1; stopTray writes the saved config back. Tests run in name order and
 * depend on each other: b opens the preferences window that c to f keep using, c registers a new
 * device, d selects device_2, and e and f act on its configuration page.
 */
package cl.bralator.adkintun.client.agent;

import static cl.bralator.adkintun.client.ClientCoreTest.xmlRpc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cl.bralator.adkintun.Platform;
import cl.bralator.adkintun.Ui;
import cl.bralator.adkintun.client.agent.frames.AdkintunPreferencesFrame;
import cl.bralator.adkintun.client.agent.registration.CityData;
import cl.bralator.adkintun.client.agent.registration.ISPComboBox;
import cl.bralator.adkintun.client.agent.registration.ISPData;
import cl.bralator.adkintun.config.AdkintunResources;

import java.awt.Color;
import java.awt.Container;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The agent in a tray (Xvfb and trayer), against the client core and the platform stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AgentTest {
    /**
     * Colours sampled from the icon's top-left pixel by icon() tell the agent's states apart;
     * AgentPortTakenTest reuses ERROR.
     */
    static final Color RUNNING = new Color(0x2f7fd6), READY = new Color(0x2fae4a), ERROR = new Color(0xd23c3c);
    private static Process trayer;
    /**
     * Contents of adkintun.conf before any test, restored in stopTray because c and d make the
     * core save other devices.
     */
    private static byte[] savedConfig;

    @BeforeClass
    public static void startAgent() throws Exception {
        // Read before the core and agent start, so it holds the configuration as it was before the
        // run.
        savedConfig = Files.readAllBytes(AdkintunResources.getConfigFile("adkintun.conf").toPath());
        Platform.startCore();
        trayer = new ProcessBuilder("trayer", "--edge", "top", "--align", "right").inheritIO().start();
        Ui.await("no tray host", () -> SystemTray.isSupported());
        Main.main(new String[0]);
        // The first test queues its tasks for device_1, so the agent must already report that
        // device before any test runs.
        Ui.await("the agent did not register", () -> "device_1".equals(AdkintunSystray.getInstance().getCurrentDeviceName()));
    }

    @AfterClass
    public static void stopTray() throws Exception {
        trayer.destroy();
        Files.write(AdkintunResources.getConfigFile("adkintun.conf").toPath(), savedConfig);
    }

    /**
     * Draws the first tray icon's image into a 1x1 RGB buffer and returns that pixel, so icons are
     * told apart by the colour at their origin; with no tray icon the index 0 lookup throws.
     */
    static Color icon() {
        Image image = SystemTray.getSystemTray().getTrayIcons()[0].getImage();
        BufferedImage pixel = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        pixel.getGraphics().drawImage(image, 0, 0, null);
        return new Color(pixel.getRGB(0, 0));
    }

    /**
     * Fires every action listener of the item with exactly this label on the event thread without
     * waiting, so callers must await the result; an unknown label fails the test.
     */
    private static void menu(String label) throws Exception {
        TrayIcon tray = SystemTray.getSystemTray().getTrayIcons()[0];
        PopupMenu popup = tray.getPopupMenu();
        for (int i = 0; i < popup.getItemCount(); i++) {
            MenuItem item = popup.getItem(i);
            if (label.equals(item.getLabel())) {
                for (ActionListener l : item.getActionListeners()) {
                    SwingUtilities.invokeLater(() -> l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label)));
                }
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /**
     * Returns the content pane of the first showing preferences window, or null while none is
     * showing, which callers poll for.
     */
    private static Container preferences() {
        for (Window w : Window.getWindows()) {
            if (w instanceof AdkintunPreferencesFrame && w.isShowing()) {
                return ((AdkintunPreferencesFrame) w).getContentPane();
            }
        }
        return null;
    }

    /**
     * Rethrows a timeout with every text in the container, so the failure shows what was on
     * screen.
     */
    private static void awaitText(Container c, String text) throws Exception {
        try {
            Ui.await(text, () -> Ui.texts(c).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no '" + text + "' in " + Ui.texts(c));
        }
    }

    /**
     * field indexes only editable text components in the order Ui.all returns them, so 0 is the
     * first editable field of the current page; setText runs on the event thread and is waited
     * for.
     */
    private static void type(Container c, int field, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> Ui.all(c, JTextComponent.class, t -> t.isEditable()).get(field).setText(text));
    }

    /**
     * Reads a file the platform keeps in its state directory, as UTF-8.
     */
    private static String stored(String file) throws Exception {
        return new String(Files.readAllBytes(new File(Platform.STATE, file).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void a_trayIconFollowsTheCoreAndNotifiesAnswers() throws Exception {
        // Keeps the icon colour each time it differs from the last one seen, so the order of
        // states can be checked after the wait.
        List<Color> seen = new ArrayList<Color>();
        Platform.queue("device_1", "1.json", "{\"type\":\"bandwidth-http-query\",\"version\":\"1.0\",\"data\":{\"id\":\"agent-bw\","
                + "\"host\":\"127.0.0.1\",\"port\":8090,\"path\":\"/data/a?bytes=1900000000\",\"method\":\"GET\",\"ipversion\":\"ipv4\","
                + "\"direction\":\"down\",\"scope\":\"national\",\"tries\":1,\"timeout_ms\":10000,\"min_transfer\":{\"bytes\":20000000},"
                + "\"measurements\":{\"bytes\":[1048576],\"time_ms\":[500,1000,1500]}}}");
        // This query pairs GET with direction up, which CheckRulesTest shows is an invalid
        // request; its error answer is the case in which the icon is expected to show ERROR.
        Platform.queue("device_1", "2.json", "{\"type\":\"bandwidth-http-query\",\"version\":\"1.0\",\"data\":{\"id\":\"agent-bad\","
                + "\"host\":\"127.0.0.1\",\"port\":8090,\"path\":\"/data/b\",\"method\":\"GET\",\"ipversion\":\"ipv4\","
                + "\"direction\":\"up\",\"tries\":1}}");
        Platform.queue("device_1", "3.json", "{\"type\":\"fping-query\",\"version\":\"1.0\",\"data\":{\"id\":\"agent-fping\","
                + "\"hosts\":[{\"host\":\"127.0.0.1\"}],\"internet_protocol\":\"ipv4\",\"count\":2,\"timeout\":1000,\"waitloop\":500}}");
        // Samples the icon on every poll until the agent holds an fping result; the third task is
        // the last one queued.
        Ui.await("no fping answer", () -> {
            Color c = icon();
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(c)) {
                seen.add(c);
            }
            return AdkintunSystray.getInstance().getLastFPingResult() != null;
        });
        // READY must occur somewhere after the first RUNNING, so the icon returned to ready after
        // a measurement ran; ERROR may occur anywhere.
        assertTrue(seen.toString(), seen.contains(RUNNING) && seen.subList(seen.indexOf(RUNNING), seen.size()).contains(READY));
        assertTrue(seen.toString(), seen.contains(ERROR));
        // The fping query used count 2, so both loopback packets must have been received.
        assertEquals(2, AdkintunSystray.getInstance().getLastFPingResult().hosts[0].received);
        Ui.await("no latency notification", () -> shown("Tiempo promedio: 0 ms"));
    }

    /**
     * Whether a window (a tray balloon, say) shows the text.
     */
    private static boolean shown(String text) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                for (java.awt.Component c : Ui.components(w)) {
                    // Only java.awt.Label components count, and their text must match exactly.
                    if (c instanceof java.awt.Label && text.equals(((java.awt.Label) c).getText())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Test
    public void b_loginWithAWrongPasswordShowsTheError() throws Exception {
        // Opens the preferences window that stays open for tests c to f.
        menu(AdkintunSystray.MENUITEM_PREFERENCES_LABEL);
        Ui.await("no preferences", () -> preferences() != null);
        Container prefs = preferences();
        // On the login page the first editable field takes the user and the second the password.
        type(prefs, 0, "juan@example.org");
        type(prefs, 1, "wrong");
        Ui.click(prefs, "Ingresar");
        awaitText(prefs, "Su nombre de usuario o su clave es incorrecta.");
    }

    @Test
    public void c_newUserRegistersTheUserAndADevice() throws Exception {
        Container prefs = preferences();
        // With the platform down, Nuevo usuario must show the error and leave the page usable, so
        // the click after restarting reaches the new user form.
        Platform.stop();
        Ui.click(prefs, "Nuevo usuario");
        awaitText(prefs, "A habido un error. Intente nuevamente más tarde.");
        Platform.start();
        Ui.click(prefs, "Nuevo usuario");
        Ui.await("no new user form", () -> Ui.button(prefs, "Agregar usuario") != null);
        ISPComboBox isps = Ui.find(prefs, ISPComboBox.class);
        // Asks the ISP box's renderer for a null value at index -1 on the event thread; an
        // exception there fails the test before the form is filled.
        SwingUtilities.invokeAndWait(() -> isps.getRenderer().getListCellRendererComponent(new JList<ISPData>(), null, -1, false, false));
        // The first value has no at sign, so Agregar usuario must stay disabled until field 0 is
        // typed again as a valid address.
        String[] form = { "ana-at-example.org", "clave1", "clave1", "123456785", "Calle Uno 1", "022345678", "Casa" };
        for (int i = form.length - 1; i >= 0; i--) { // the confirmation before the password
            type(prefs, i, form[i]);
        }
        assertFalse(Ui.button(prefs, "Agregar usuario").isEnabled());
        type(prefs, 0, "ana@example.org");
        assertTrue(Ui.button(prefs, "Agregar usuario").isEnabled());
        Ui.click(prefs, "Agregar usuario");
        awaitText(prefs, "El usuario ha sido agregado exitosamente y un nuevo dispositivo ha sido configurado.");
        assertTrue(stored("users.json").contains("ana@example.org"));
        // The core must have been switched to a newly created device, not left on device_1, and
        // the platform must have stored the key the core now reports.
        String device = (String) xmlRpc("getUser");
        assertTrue(device, device.startsWith("device_") && !device.equals("device_1"));
        assertTrue(stored("devices.json").contains("\"key\": \"" + xmlRpc("getKey") + "\""));
    }

    @Test
    public void d_loginListsTheDevicesAndSelectSetsTheCoresDevice() throws Exception {
        // Clears the agent's user so the preferences window shows the login page again instead of
        // a device's configuration.
        AdkintunSystray.getInstance().setUser(null, null);
        menu(AdkintunSystray.MENUITEM_PREFERENCES_LABEL);
        Container prefs = preferences();
        Ui.await("no login page", () -> Ui.button(prefs, "Ingresar") != null);
        type(prefs, 0, "juan@example.org");
        type(prefs, 1, "secreto");
        Ui.click(prefs, "Ingresar");
        // Two radio buttons mean the platform listed two devices for this user; choosing Notebook
        // de prueba is expected to make device_2 the core's device.
        Ui.await("no device list", () -> Ui.all(prefs, JRadioButton.class, r -> true).size() == 2);
        SwingUtilities.invokeAndWait(() -> Ui.all(prefs, JRadioButton.class, r -> "Notebook de prueba".equals(r.getText())).get(0).doClick());
        Ui.click(prefs, "Seleccionar");
        // Selecting must also save the config, so adkintun.conf names device_2 and a task queued
        // for device_2 gets answered.
        Ui.await("the core is not device_2", () -> "device_2".equals(xmlRpc("getUser")));
        assertEquals("device-2-key", xmlRpc("getKey"));
        String saved = new String(Files.readAllBytes(AdkintunResources.getConfigFile("adkintun.conf").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("\"user\":\"device_2\""));
        Platform.queue("device_2", "as-2.json", "{\"type\":\"keepalive-query\",\"version\":\"1.0\",\"data\":{\"id\":\"agent-ka\",\"seq\":3}}");
        assertNotNull(Platform.awaitResult("result-exec", "agent-ka", 15000));
    }

    @Test
    public void e_editDeviceChangesItInThePlatform() throws Exception {
        Container prefs = preferences();
        Ui.await("no configuration page", () -> Ui.button(prefs, "Editar dispositivo") != null);
        // With the platform down, Cambiar dispositivo must leave the configuration page in place;
        // this is checked right after the click.
        Platform.stop();
        Ui.click(prefs, "Cambiar dispositivo");
        assertNotNull("the configuration page was left", Ui.button(prefs, "Editar dispositivo"));
        Platform.start();
        Ui.click(prefs, "Editar dispositivo");
        Ui.await("no edit page", () -> Ui.button(prefs, "Guardar") != null);
        type(prefs, 0, "Notebook editado");
        // The city box is the combo box whose selection is a CityData; with no city selected
        // Guardar must keep the edit page, and restoring the stored index lets the save go
        // through.
        JComboBox<?> city = Ui.all(prefs, JComboBox.class, c -> c.getSelectedItem() instanceof CityData).get(0);
        int stored = city.getSelectedIndex();
        SwingUtilities.invokeAndWait(() -> city.setSelectedIndex(-1));
        Ui.click(prefs, "Guardar");
        assertNotNull("the edit page was left", Ui.button(prefs, "Guardar"));
        SwingUtilities.invokeAndWait(() -> city.setSelectedIndex(stored));
        Ui.click(prefs, "Guardar");
        // Polls the platform's stored devices until the new name shows up.
        Ui.await("not saved", () -> stored("devices.json").contains("Notebook editado"));
    }

    @Test
    public void f_notificationAndSystemBoxesReachTheCore() throws Exception {
        // Fping notifications start on. Unticking Ping must turn them off in the core, and
        // toggling Activar mediciones twice must turn measurements off and back on, leaving the
        // core enabled.
        assertEquals(Boolean.TRUE, xmlRpc("getNotificationFping"));
        JCheckBox ping = findBox("Ping");
        JCheckBox enabled = findBox("Activar mediciones");
        SwingUtilities.invokeAndWait(() -> ping.doClick());
        Ui.await("fping notification still on", () -> Boolean.FALSE.equals(xmlRpc("getNotificationFping")));
        SwingUtilities.invokeAndWait(() -> enabled.doClick());
        Ui.await("measurements still on", () -> Boolean.FALSE.equals(xmlRpc("getEnabled")));
        SwingUtilities.invokeAndWait(() -> enabled.doClick());
        Ui.await("measurements still off", () -> Boolean.TRUE.equals(xmlRpc("getEnabled")));
    }

    /**
     * Searches every preferences window, showing or not, for a check box with exactly this text,
     * and fails the test if there is none.
     */
    private static JCheckBox findBox(String text) {
        for (Window w : Window.getWindows()) {
            if (w instanceof AdkintunPreferencesFrame) {
                for (java.awt.Component c : Ui.components(((AdkintunPreferencesFrame) w).getContentPane())) {
                    if (c instanceof JCheckBox && text.equals(((JCheckBox) c).getText())) {
                        return (JCheckBox) c;
                    }
                }
            }
        }
        throw new AssertionError("no box " + text);
    }

    @Test
    public void g_aboutShowsTheVersion() throws Exception {
        // Waits for a showing dialog whose option pane message contains the version text, and
        // disposes it on the event thread so it does not stay open.
        menu(AdkintunSystray.MENUITEM_ABOUT_LABEL);
        Ui.await("no about dialog", () -> {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w instanceof JDialog && w.isShowing() ? Ui.find((JDialog) w, JOptionPane.class) : null;
                if (pane != null && String.valueOf(pane.getMessage()).contains("Adkintun Client v2.2.0")) {
                    SwingUtilities.invokeLater(() -> w.dispose());
                    return true;
                }
            }
            return false;
        });
    }
}
