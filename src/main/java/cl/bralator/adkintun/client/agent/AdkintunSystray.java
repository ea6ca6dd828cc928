/*
 * Runs the desktop agent for the client: a system-tray icon with a popup menu, a local XML-RPC
 * server on port 5122 for status and answer events, and XML-RPC calls out to the client core on
 * port 5121. One instance is built through createInstance. Its constructor sets up the tray,
 * starts the server, and then retries registration on a timer until the core accepts the agent
 * URL. NotificationVisitor stores the latest answer of each kind and, when the matching
 * AgentConfig notification flag is on, shows a tray balloon. Device name, key and update state
 * move to and from the core through a fresh XmlRpcClient built inside each method that calls it.
 */
package cl.bralator.adkintun.client.agent;

import cl.bralator.adkintun.client.agent.frames.AdkintunPreferencesFrame;
import cl.bralator.adkintun.client.agent.registration.DeviceSetEvent;
import cl.bralator.adkintun.client.checks.bandwidth.BandwidthHTTPCheck;
import cl.bralator.adkintun.config.AdkintunResources;
import cl.bralator.adkintun.enums.Direction;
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
import cl.bralator.adkintun.util.AdkintunLogger;
import cl.bralator.adkintun.util.Statistics;

import java.awt.AWTException;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcServer;
import org.apache.xmlrpc.webserver.WebServer;

public class AdkintunSystray {
	/**
	 * The client core's XML-RPC port on localhost; every outgoing call in this class targets it.
	 */
	public static final int XML_CLIENT_CORE_PORT = 5121;
	/**
	 * This agent's own server port; the same number is sent to the core as the listener URL during
	 * registration, so the two uses must match.
	 */
	public static final int XML_AGENT_PORT = 5122;
	/**
	 * Set once by createInstance and never cleared afterwards.
	 */
	private static AdkintunSystray instance = null;

	private AgentConfig agentConfig;

	private TrayIcon trayIcon;
	private SystemTray tray;
	/**
	 * True only when the icon was added to the system tray; when false, the about frame and all
	 * menu items are never created, and a successful registration opens the preferences window
	 * instead.
	 */
	private boolean trayOk;
	private PopupMenu popup;
	private MenuItem preferencesItem, statisticsItem, aboutItem, updateItem,
			exitItem;
	public static final String MENUITEM_PREFERENCES_LABEL = "Preferencias";
	public static final String MENUITEM_STATISTICS_LABEL = "Estadísticas";
	public static final String MENUITEM_ABOUT_LABEL = "Acerca de Adkintun";
	public static final String MENUITEM_UPDATE_LABEL = "Actualizar software";
	public static final String MENUITEM_EXIT_LABEL = "Salir";

	private static final String DEFAULT_IMAGE_RUNNING = "running.gif";
	private static final String DEFAULT_IMAGE_READY = "ready.png";
	private static final String DEFAULT_IMAGE_IDLE = "idle.png";
	private static final String DEFAULT_IMAGE_ERROR = "error.gif";

	private Image idleImage;
	private Image readyImage;
	private Image runningImage;
	private Image errorImage;

	private JFrame frame;

	/**
	 * The latest answers of each kind, overwritten by every new answer and read by the display
	 * methods.
	 */
	private BandwidthHTTPAnswer lastDownloadTestResult;
	private BandwidthHTTPAnswer lastUploadTestResult;
	private LoginDNSAnswer lastLoginDNSResult;
	private KeepAliveAnswer lastKeepAliveResult;
	private FPingAnswer lastFPingResult;
	/**
	 * Milliseconds of the last successful update query; zero means never, so the first
	 * checkForUpdate call always queries the core.
	 */
	private long lastUpdateCheckTimestamp = 0;
	/**
	 * Once true it stays true, and checkForUpdate returns early from then on.
	 */
	private boolean updateAvailable = false;

	private WebServer xmlRpcWebServer;

	private String currentDeviceName;
	private String email;
	private String password;

	private AdkintunPreferencesFrame preferencesDialog;

	public String getCurrentDeviceName() {
		return this.currentDeviceName;
	}

	public void setCurrentDeviceName(String currentDeviceName) {
		// statisticsItem stays null until createPopupMenu runs, and stays null for good if the
		// tray failed, hence the guard. A null or empty name leaves the item's state as it was;
		// this method never disables it.
		if(currentDeviceName != null && !currentDeviceName.isEmpty() && this.statisticsItem != null){
			this.statisticsItem.setEnabled(true);
		}
		this.currentDeviceName = currentDeviceName;
	}
	
	public void setEmail(String email){
		this.email = email;
	}

	/**
	 * Later calls return the existing instance and ignore the agentConfig passed in.
	 */
	public static AdkintunSystray createInstance(AgentConfig agentConfig) {
		if (AdkintunSystray.instance == null) {
			AdkintunSystray.instance = new AdkintunSystray(agentConfig);
		}
		return AdkintunSystray.instance;
	}

	public static AdkintunSystray getInstance() {
		// There is no lazy creation here, because building the instance needs an AgentConfig.
		if (AdkintunSystray.instance == null) {
			throw new RuntimeException(
					"Should call createInstance before calling this method");
		}

		return AdkintunSystray.instance;
	}

	private AdkintunSystray(AgentConfig agentConfig) {
		this.agentConfig = agentConfig;
		// The tray comes first, since a failing XML-RPC server sets the error image on trayIcon. The
		// agent's own XML-RPC server is started before registering, so it is already listening
		// when the client core starts sending events to the agent URL. Registration runs last
		// because makeRegistrationCall uses trayIcon too.
		this.createSystray();
		this.initXMLRPCServer();
		this.registerAsRemoteListener();
	}

	private void registerAsRemoteListener() {
		// The task first runs after 1000 ms and then every 1000 ms until cancelled.
		final Timer timer = new Timer();

		// Retry every second until the client core accepts the registration
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					AdkintunSystray.this.makeRegistrationCall();
					// Cancelling from inside the task stops later runs, while the current run
					// still finishes the steps below.
					timer.cancel();

					/*
					 * Si el trayOk falló, significa que el equipo no tiene icono de acceso
					 * por lo que mostramos la ventana de configuración
					 */
					if(!AdkintunSystray.this.trayOk){
						AdkintunSystray.this.getPreferenceDialog().reset();
						AdkintunSystray.this.getPreferenceDialog().setVisible(true);
					    AdkintunSystray.this.getPreferenceDialog().pack();
					}
				} catch (MalformedURLException e) {
					// After a logged error the timer is not cancelled, so the call is retried a
					// second later; other exceptions only log a warning and retry the same way.
					AdkintunLogger.agent
							.error("Unable to connect client core for registering Agent as remote listener. Bad client core url");
				} catch (XmlRpcException e) {
					AdkintunLogger.agent
							.error("Unable to connect client core for registering Agent as remote listener. Error on XML-RPC call to client core");
				} catch (Exception e) {
					/*
					 * Aparentemente, la conexion al cliente falla
					 */
					AdkintunLogger.agent
					.warn("Could not connect to client, retrying...");
					
				}
			}
		}, 1000, 1000);

	}

	private void createSystray() {
		
		// All four images load before the icon exists, because the TrayIcon is built with
		// readyImage and the setXImage methods swap in the others.
		this.idleImage = createImage(AdkintunSystray.DEFAULT_IMAGE_IDLE);
		this.readyImage = createImage(AdkintunSystray.DEFAULT_IMAGE_READY);
		this.runningImage = createImage(AdkintunSystray.DEFAULT_IMAGE_RUNNING);

		this.errorImage = createImage(AdkintunSystray.DEFAULT_IMAGE_ERROR);
		this.tray = SystemTray.getSystemTray();

		this.popup = new PopupMenu();
		// The popup is attached now but is only filled after tray.add succeeds.
		this.trayIcon = new TrayIcon(readyImage, "Adkintun", this.popup);
		
		// Scales the image to the size of the tray slot.
		this.trayIcon.setImageAutoSize(true);

		// This TrayListener only handles mouse presses on the icon; the menu items get their own
		// listener instance in createPopupMenu.
		this.trayIcon.addMouseListener(new TrayListener());
		try {
			// If add throws AWTException, createAboutDialog and createPopupMenu are skipped,
			// leaving frame and every MenuItem field null.
			this.tray.add(trayIcon);
			this.createAboutDialog();
			createPopupMenu();
			this.trayOk = true;
		} catch (AWTException e) {
			AdkintunLogger.client.error("TrayIcon could not be added.", e);
			this.trayOk = false;
		}
	}
	
	public boolean isTrayOk(){
		return this.trayOk;
	}

	public void initXMLRPCServer() {
		try {
			// Bound to the address resolved for localhost, matching the agent URL sent to the
			// core.
			xmlRpcWebServer = new WebServer(AdkintunSystray.XML_AGENT_PORT,
					InetAddress.getByName("localhost"));

			PropertyHandlerMapping phm = new PropertyHandlerMapping();
	
			// These names are the prefixes remote callers put before a method name, as in
			// statusEventHandler.methodName.
			phm.addHandler("statusEventHandler", StatusEventHandlerImpl.class);
			phm.addHandler("answerEventHandler", AnswerEventHandlerImpl.class);

			XmlRpcServer xmlRpcServer = xmlRpcWebServer.getXmlRpcServer();
			xmlRpcServer.setHandlerMapping(phm);

			// start launches the listener thread and returns at once.
			xmlRpcWebServer.start();
		} catch (XmlRpcException e) {
			AdkintunLogger.agent
					.error("Unable to start server for receiving events");
			e.printStackTrace();
			// Either failure leaves the agent with no event server, and only the tray icon shows
			// it; the constructor still goes on to registration.
			this.setErrorImage();
		} catch (IOException e) {
			AdkintunLogger.agent
					.error("Unable to start server for receiving events");
			e.printStackTrace();
			this.setErrorImage();
		}
	}

	public void makeRegistrationCall() throws MalformedURLException,
			XmlRpcException {
		// A new client is configured on every call; nothing is cached between calls.
		XmlRpcClientConfigImpl xmlRpcConfig = new XmlRpcClientConfigImpl();
		xmlRpcConfig.setServerURL(new URL(String.format("http://localhost:%d/xmlrpc", AdkintunSystray.XML_CLIENT_CORE_PORT)));

		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(xmlRpcConfig);

		String agentUrl = String.format("http://localhost:%d/xmlrpc", AdkintunSystray.XML_AGENT_PORT);
		// The same agent URL is registered twice, once for each event type, each time as a
		// one-element parameter array.
		client.execute("xmlRpcHandler.addAnswerEventListener",
				new String[] { agentUrl });
		client.execute("xmlRpcHandler.addStatusEventListener",
				new String[] { agentUrl });

		// The core's answer is cast to String. Through setCurrentDeviceName, a non-empty name
		// enables the statistics item.
		this.setCurrentDeviceName((String) client.execute(
				"xmlRpcHandler.getUser", new String[] {}));
		System.out.println("Initial device name: " + this.getCurrentDeviceName());
		
		/*
		 * Si el nombre de usuario es nulo (no hay configuración todavía)
		 * mostramos un mensaje
		 */
		if(this.getCurrentDeviceName() == null || this.getCurrentDeviceName().isEmpty()){
			
			// This needs trayIcon, which createSystray sets before any registration attempt.
			trayIcon.displayMessage("Configuración",
					"Por favor configure el dispositivo.",
					TrayIcon.MessageType.INFO); 
			
			// getPreferenceDialog creates the preferences frame on first use.
			this.getPreferenceDialog().setDispositivoIconEnabled(true);
			
		}
	}

	/**
	 * Queries the core and caches the result in the updateAvailable field. Only the exact string
	 * "true" counts, so "TRUE" or "yes" yields false.
	 */
	public boolean updateAvailable() throws MalformedURLException,
			XmlRpcException {
		XmlRpcClientConfigImpl xmlRpcConfig = new XmlRpcClientConfigImpl();
		xmlRpcConfig.setServerURL(new URL(String.format(
				"http://localhost:%d/xmlrpc", AdkintunSystray.XML_CLIENT_CORE_PORT)));

		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(xmlRpcConfig);
		this.updateAvailable = ((String) client.execute(
				"xmlRpcHandler.updateAvailable", new String[] {}))
				.equals("true");

		return this.updateAvailable;
	}

	/**
	 * These four setters require createSystray to have run, because they dereference trayIcon.
	 */
	public void setIdleImage() {
		this.trayIcon.setImage(this.idleImage);
	}

	public void setReadyImage() {
		this.trayIcon.setImage(this.readyImage);
	}

	public void setRunningImage() {
		this.trayIcon.setImage(this.runningImage);
	}

	public void setErrorImage() {
		this.trayIcon.setImage(this.errorImage);
	}

	private void createAboutDialog() {
		// The frame is never shown; it only serves as the parent of the option dialogs.
		frame = new JFrame("About Adkintun");
		frame.setVisible(false);
	}

	private void createPopupMenu() {
		this.preferencesItem = new MenuItem(
				AdkintunSystray.MENUITEM_PREFERENCES_LABEL);
		this.statisticsItem = new MenuItem(
				AdkintunSystray.MENUITEM_STATISTICS_LABEL);
		this.aboutItem = new MenuItem(AdkintunSystray.MENUITEM_ABOUT_LABEL);
		this.updateItem = new MenuItem(AdkintunSystray.MENUITEM_UPDATE_LABEL);
		// Starts disabled; checkForUpdate enables it once the core reports an update.
		this.updateItem.setEnabled(false);
		this.exitItem = new MenuItem(AdkintunSystray.MENUITEM_EXIT_LABEL);
		
		String deviceName = this.getCurrentDeviceName();
		// During construction the name is still null, because registration runs after
		// createSystray, so statistics starts disabled and is enabled later by
		// setCurrentDeviceName.
		if(deviceName == null || deviceName.isEmpty()){
			this.statisticsItem.setEnabled(false);
		}

		TrayListener listener = new TrayListener();
		this.preferencesItem.addActionListener(listener);
		this.statisticsItem.addActionListener(listener);
		this.aboutItem.addActionListener(listener);
		this.updateItem.addActionListener(listener);
		this.exitItem.addActionListener(listener);

		this.popup.add(this.aboutItem);
		// The update and statistics items open a browser through Desktop, so they are added only
		// where Desktop is supported. The resulting order is about, update, preferences,
		// statistics, exit.
		if (Desktop.isDesktopSupported()) {
			this.popup.add(this.updateItem);
		}
		this.popup.add(this.preferencesItem);
		if (Desktop.isDesktopSupported()) {
			this.popup.add(this.statisticsItem);
		}
		this.popup.add(this.exitItem);

	}

	public Image createImage(String imagename) {
		// The resource location from AdkintunResources is turned into a string path, and ImageIcon
		// loads the image from that path.
		ImageIcon imageIcon = new ImageIcon(AdkintunResources.getConfigFile(imagename).toString());
		return imageIcon.getImage();
	}

	/**
	 * One class handles both menu actions and mouse presses on the icon.
	 */
	private class TrayListener implements MouseListener, ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() instanceof MenuItem) {
				MenuItem sourceItem = (MenuItem) event.getSource();
				// Items are matched by identity against the stored fields, not by their labels.
				if (AdkintunSystray.this.exitItem == sourceItem) {
					// Ends the JVM at once without stopping the XML-RPC server or the timer.
					System.exit(0);
				} else if (AdkintunSystray.this.aboutItem == sourceItem) {
					this.showAboutDialog();
				} else if (AdkintunSystray.this.preferencesItem == sourceItem) {
					this.showPreferences();
				} else if (AdkintunSystray.this.statisticsItem == sourceItem) {
					this.showStatistics();
				} else if (AdkintunSystray.this.updateItem == sourceItem) {
					this.updateSoftware();
				} else {
					AdkintunLogger.agent.error("Item desconocido: "
							+ sourceItem.getLabel());
				}
			}
		}

		private void showAboutDialog() {
			JOptionPane.showMessageDialog(
					AdkintunSystray.this.frame,
					"Adkintun Client v"
							+ AgentConfig.getInstance().getVersion() + "\r\n"
							+ "Acme Network Studies\r\n" + "\r\n"
							+ "http://www.acme-client.example");
		}

		private void showPreferences(){
		    AdkintunSystray.this.getPreferenceDialog().reset();
		    AdkintunSystray.this.getPreferenceDialog().setVisible(true);
		    AdkintunSystray.this.getPreferenceDialog().pack();
		}
		
		private void showUrl(String url) {	
			if(Desktop.isDesktopSupported()){
				try {
					Desktop.getDesktop().browse(new URI(url));
					// Returning on success skips the fallback message; a failure either to parse
					// the URI or to browse falls through to the message.
					return;
				} catch (Exception e) {
				}
			}
			JOptionPane.showMessageDialog(AdkintunSystray.this.frame,
					"Su sistema operativo no permite abrir directamente un navegador.");
		}

		private void showStatistics() {
			String url;
			try {
				// The device name is URL-encoded as UTF-8, so "mi equipo" becomes "mi+equipo" in
				// the path.
				url = AgentConfig.getInstance().getStatisticsUrl() + "/devices/"
					+ URLEncoder.encode(AdkintunSystray.this.getCurrentDeviceName(), "UTF-8")
						+ "/view";
			} catch (UnsupportedEncodingException e1) {
				// This text contains spaces, so new URI throws in showUrl, and the user sees the
				// fallback message instead.
				url = "No se pudo generar url, contactar soporte.";
			}
			this.showUrl(url);
		}
		
		private void updateSoftware() {
			// The downloads page sits under the same base URL as the statistics pages.
			String url = AgentConfig.getInstance().getStatisticsUrl() + "/paginas/descargas";	
			
			this.showUrl(url);
		}

		@Override
		public void mousePressed(MouseEvent arg0) {
			// A plain press, not a popup trigger, shows the bandwidth balloon, and only when
			// bandwidth notifications are enabled.
			if (!arg0.isPopupTrigger()
					&& AdkintunSystray.this.agentConfig
							.getNotificationBandwidth()) {
				AdkintunSystray.this.displayBandwidthHTTPResults();
			}
		}

		@Override
		public void mouseClicked(MouseEvent arg0) {
		}

		@Override
		public void mouseEntered(MouseEvent arg0) {
		}

		@Override
		public void mouseExited(MouseEvent arg0) {
		}

		@Override
		public void mouseReleased(MouseEvent arg0) {
		}
	}

	/**
	 * Handles four answer kinds by storing each and possibly showing a balloon; the remaining
	 * visit methods do nothing.
	 */
	class NotificationVisitor implements AnswerVisitor {

		@Override
		public void visit(BandwidthHTTPAnswer answer) {
			// A null direction makes both equals calls false and leads to the debug branch.
			if (Direction.down.equals(answer.direction)) {
				AdkintunSystray.this.setLastDownloadTestResult(answer);
			} else if (Direction.up.equals(answer.direction)) {
				AdkintunSystray.this.setLastUploadTestResult(answer);
			} else {
				AdkintunLogger.client
						.debug("Can't set Bandwidth HTTP Results. Bandwidth HTTP Unknown Direction "
								+ "(" + answer.direction + ")");
			}
			// The balloon is still shown when the direction is unknown, using whatever results
			// were stored before.
			if (AdkintunSystray.this.agentConfig.getNotificationBandwidth()) {
				AdkintunSystray.this.displayBandwidthHTTPResults();
			}
		}

		@Override
		public void visit(LoginDNSAnswer answer) {
			AdkintunSystray.this.setLastLoginDNSResult(answer);
			if (AdkintunSystray.this.agentConfig.getNotificationLoginDns()) {
				AdkintunSystray.this.displayLoginDNSResults();
			}
		}

		@Override
		public void visit(FPingAnswer answer) {
			AdkintunSystray.this.setLastFPingResult(answer);
			if (AdkintunSystray.this.agentConfig.getNotificationFping()) {
				AdkintunSystray.this.displayFPingResults();
			}
		}

		@Override
		public void visit(KeepAliveAnswer answer) {
			AdkintunSystray.this.setLastKeepAliveResult(answer);
			// Keep-alive answers are stored and displayed without checking any notification flag.
			AdkintunSystray.this.displayKeepAliveResults();
		}

		@Override
		public void visit(BandwidthAnswer answer) {
			// Ignored
		}

		@Override
		public void visit(GetConfigAnswer answer) {
			// Ignored
		}

		@Override
		public void visit(SetConfigAnswer answer) {
			// Ignored

		}

		@Override
		public void visit(SSHTunnelAnswer answer) {
			// Ignored
		}

		@Override
		public void visit(GetSSHKeyAnswer answer) {
			// Ignored
		}

		@Override
		public void visit(GetUnameAnswer answer) {
			// Ignored
		}

	}

	/**
	 * Builds one line per stored result. For example, with only a download result the text is
	 * "Download Speed: ..." followed by CRLF; with neither result it is "Sin resultados".
	 */
	public void displayBandwidthHTTPResults() {
		String msg = "";
		if (this.lastDownloadTestResult != null
				&& !this.lastDownloadTestResult.equals("")) {
			msg += "Download Speed: "
					+ BandwidthHTTPCheck
							.speedFormat(this.lastDownloadTestResult.transfer.timeTrace)
					+ "\r\n";
		}
		if (this.lastUploadTestResult != null
				&& !this.lastUploadTestResult.equals("")) {
			msg += "Upload Speed: "
					+ BandwidthHTTPCheck
							.speedFormat(this.lastUploadTestResult.transfer.timeTrace)
					+ "\r\n";

		}
		if (msg.equals("")) {
			msg += "Sin resultados";
		}
		msg += "";
		this.trayIcon.displayMessage("Pruebas de Ancho de Banda", msg,
				TrayIcon.MessageType.INFO);
	}

	private void displayLoginDNSResults() {
		// This pattern groups thousands and drops the fraction, so 1234.6 formats as "1,235".
		NumberFormat formatter = new DecimalFormat("#,###,###");
		
		String msg = "";
		// Depends on lastLoginDNSResult being set; the visitor stores it just before calling this.
		msg += "Tiempo total: " + formatter.format(this.lastLoginDNSResult.dns.timeMs) + " ms ";
		msg += "";
		this.trayIcon
				.displayMessage("Tiempo consultas DNS", msg, TrayIcon.MessageType.INFO);
	}

	private void displayFPingResults() {

		String msg = "";

		// Calculate stats.
		ArrayList<Double> results = new ArrayList<Double>();

		// Takes each host's average latency in the order of the hosts array.
		for (FPingAnswer.HostResult currentHostResult : this.lastFPingResult.hosts) {
			results.add(currentHostResult.average);
		}

		// The per-host averages go to Statistics.mean, and the result is formatted with the same
		// pattern as the DNS time, so 20.4 shows as "20 ms".
		Double average = Statistics.mean(results.toArray(new Double[this.lastFPingResult.hosts.length]));
		
		NumberFormat formatter = new DecimalFormat("#,###,###");
		
		msg += "Tiempo promedio: " + formatter.format(average) + " ms";

		this.trayIcon.displayMessage("Pruebas de Latencia", msg, TrayIcon.MessageType.INFO);
		
	}

	private void displayKeepAliveResults() {
	}

	public LoginDNSAnswer getLastLoginDNSResult() {
		return lastLoginDNSResult;
	}

	public void setLastLoginDNSResult(LoginDNSAnswer lastLoginDNSResult) {
		this.lastLoginDNSResult = lastLoginDNSResult;
	}

	public KeepAliveAnswer getLastKeepAliveResult() {
		return lastKeepAliveResult;
	}

	public void setLastKeepAliveResult(KeepAliveAnswer lastKeepAliveResult) {
		this.lastKeepAliveResult = lastKeepAliveResult;
	}

	public FPingAnswer getLastFPingResult() {
		return lastFPingResult;
	}

	public void setLastFPingResult(FPingAnswer lastFPingResult) {
		this.lastFPingResult = lastFPingResult;
	}

	public void setLastDownloadTestResult(
			BandwidthHTTPAnswer lastDownloadTestResult) {
		this.lastDownloadTestResult = lastDownloadTestResult;
	}

	public void setLastUploadTestResult(BandwidthHTTPAnswer lastUploadTestResult) {
		this.lastUploadTestResult = lastUploadTestResult;
	}

	/**
	 * Queries the core at most once every 24 hours, and never again after an update has been
	 * found.
	 */
	public void checkForUpdate() {
		// An update was already found
		if (this.updateAvailable) {
			return;
		}

		long t = System.currentTimeMillis();
		long dt = t - this.lastUpdateCheckTimestamp;
		// 24 hours equals 86,400,000 ms; any smaller gap skips the query.
		if (dt < 1000 * 60 * 60 * 24) { // 24 hours
			// Already checked, too soon
			return;
		}

		try {
			AdkintunLogger.agent.info("Checking for update...");
			if (this.updateAvailable()) {
				AdkintunLogger.agent.info("Update available.");
				this.updateAvailable = true;
				// The menu, and so updateItem, exists only when the tray icon was added.
				if (this.updateItem != null)
					this.updateItem.setEnabled(true);
				this.trayIcon.displayMessage("Actualización disponible", "Puede actualizar su cliente Adkintun",  TrayIcon.MessageType.INFO);
			} else {
				AdkintunLogger.agent.info("Already up to date.");
			}
			// The timestamp is only advanced when the query succeeds, so after a failure the next
			// call queries again.
			this.lastUpdateCheckTimestamp = t;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlRpcException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only stores the credentials in fields; nothing is sent anywhere.
	 */
	public void setUser(String email, String password) {
		this.email = email;
		this.password = password;
	}

	public void setClientDevice(DeviceSetEvent event) throws MalformedURLException, XmlRpcException {
		String key = "";
		// A null event clears the device, leaving both the name and the key empty.
		if(event == null){
			this.setCurrentDeviceName("");
		}else{
			this.setCurrentDeviceName(event.device.name);
			key = event.device.key;
		}
		
		// Local config is updated before any remote call, so it changes even if a call below
		// fails.
		agentConfig.setKey(key);
		agentConfig.setUser(this.currentDeviceName);
		
		XmlRpcClientConfigImpl xmlRpcConfig = new XmlRpcClientConfigImpl();
		xmlRpcConfig.setServerURL(new URL(String.format("http://localhost:%d/xmlrpc", AdkintunSystray.XML_CLIENT_CORE_PORT)));
		XmlRpcClient client = new XmlRpcClient();
		// The core is given the device name, then the key, and is then told to save its
		// configuration; an exception from any call skips the ones after it.
		client.setConfig(xmlRpcConfig);

		/*
		 * Configuramos los identificadores del usuario
		 */
		client.execute("xmlRpcHandler.setUser",
				new String[] { this.getCurrentDeviceName() });
		
		/*
		 * Guardamos el identificador unico de la maquina
		 * 
		 * TODO:
		 * 		ESTO DEBE MOVERSE HACIA EL XML-RPC MANAGER
		 */
		client.execute("xmlRpcHandler.setKey",
				new String[] { key });

		/*
		 * Finalmente guardamos la configuracion
		 */
		client.execute("xmlRpcHandler.saveConfig",
				new String[] { });
		
		/*
		 * Ocultamos la opcion de dispositivo
		 */
		preferencesDialog.setDispositivoIconEnabled(false);
	}
	

	public String getEmail() {
		return this.email;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Creates the frame on first use and returns the same frame afterwards.
	 */
	public AdkintunPreferencesFrame getPreferenceDialog() {
		if (this.preferencesDialog == null) {
			this.createPreferencesDialog();
		}
		return this.preferencesDialog;
	}
	
	private void createPreferencesDialog() {
		// The frame receives this instance so it can call back into the tray, for example
		// setClientDevice.
		this.preferencesDialog = new AdkintunPreferencesFrame(this);
	}
}
