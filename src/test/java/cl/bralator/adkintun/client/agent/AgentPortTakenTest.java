/*
 * Starts a trayer tray host and binds the agent's XML-RPC port on localhost before launching the
 * agent. With no client core running, the tray icon's colour must then be AgentTest.ERROR.
 */
package cl.bralator.adkintun.client.agent;

import static org.junit.Assert.assertEquals;

import cl.bralator.adkintun.Ui;

import java.awt.SystemTray;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * The agent started while another program holds its XML-RPC port (no client core).
 */
public class AgentPortTakenTest {

    @Test
    public void showsTheErrorIconWhenItsPortIsTaken() throws Exception {
        Process trayer = new ProcessBuilder("trayer", "--edge", "top", "--align", "right").inheritIO().start();
        // The port stays bound until the try block ends, after the icon check.
        try (ServerSocket taken = new ServerSocket(AdkintunSystray.XML_AGENT_PORT, 10, InetAddress.getByName("localhost"))) {
            Ui.await("no tray host", () -> SystemTray.isSupported());
            Main.main(new String[0]);
            assertEquals(AgentTest.ERROR, AgentTest.icon());
        } finally {
            trayer.destroy();
        }
    }
}
