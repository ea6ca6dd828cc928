package cl.bralator.adkintun.stubs;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Stand-in for the browser that hosted the applet (no served package runs applets any more): it
 * gives the applet its interactivecontrol_host and interactivecontrol_port parameters, calls init
 * and start, and shows it in a window. Nothing more.
 */
public class AppletHost {

    public static JFrame show(final JApplet applet, final String host, final String port) throws Exception {
        final JFrame frame = new JFrame("Adkintun");
        SwingUtilities.invokeAndWait(() -> {
            applet.setStub(new AppletStub() {
                public boolean isActive() {
                    return true;
                }

                // A browser gives the applet its page and code URLs and an applet context here;
                // this stub returns null for all three and ignores resize requests.
                public URL getDocumentBase() {
                    return null;
                }

                public URL getCodeBase() {
                    return null;
                }

                public String getParameter(String name) {
                    return name.equals("interactivecontrol_host") ? host : name.equals("interactivecontrol_port") ? port : null;
                }

                public AppletContext getAppletContext() {
                    return null;
                }

                public void appletResize(int width, int height) {
                }
            });
            applet.init();
            applet.start();
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.getContentPane().add(applet);
            frame.setSize(applet.getSize().width, applet.getSize().height + 30);
            frame.setVisible(true);
        });
        return frame;
    }

    public static void main(String[] args) throws Exception {
        JApplet applet = (JApplet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        show(applet, args.length > 1 ? args[1] : "127.0.0.1", args.length > 2 ? args[2] : "8090");
    }
}
