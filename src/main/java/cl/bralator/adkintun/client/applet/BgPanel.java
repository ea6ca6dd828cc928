/*
 * Main applet panel. It draws a background image, places the results and control panels at fixed
 * positions, and drives a test run. Pressing start calls startTest, which on a worker thread
 * fetches instructions through an AppletConnection, creates a Client bound to it and registers
 * this panel for answer and status events. The worker then waits for the client to finish and
 * restores the buttons on the Swing event thread. Status events switch button states and mark
 * which test is running, while answer events go to the results panel. One instance is shared
 * through createInstance and getInstance.
 */
package cl.bralator.adkintun.client.applet;

import cl.bralator.adkintun.client.Client;
import cl.bralator.adkintun.client.ClientConfig;
import cl.bralator.adkintun.client.UserConfig;
import cl.bralator.adkintun.client.applet.controls.StartButton;
import cl.bralator.adkintun.client.applet.controls.StopButton;
import cl.bralator.adkintun.client.applet.panels.AdkintunControlPanel;
import cl.bralator.adkintun.client.applet.panels.AdkintunResultsPanel;
import cl.bralator.adkintun.client.checks.bandwidth.BandwidthHTTPCheck;
import cl.bralator.adkintun.client.checks.fping.FPingCheck;
import cl.bralator.adkintun.client.checks.logindns.LoginDNSCheck;
import cl.bralator.adkintun.client.events.AnswerEvent;
import cl.bralator.adkintun.client.events.AnswerEventListener;
import cl.bralator.adkintun.client.events.StatusEvent;
import cl.bralator.adkintun.client.events.StatusEventListener;
import cl.bralator.adkintun.config.AdkintunResources;
import cl.bralator.adkintun.enums.Direction;
import cl.bralator.adkintun.enums.Scope;
import cl.bralator.adkintun.messages.query.BandwidthHTTPQuery;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class BgPanel extends JPanel implements StatusEventListener, AnswerEventListener, ActionListener{
	
	/**
	 * panel instance
	 */
	private static BgPanel instance = null;
	
	/**
	 * default applet background
	 */
	private static final String DEFAULT_APPLET_BACKGROUND = "images/digitalSpeedometer.png";

	/**
	 * Client of the current run; startTest replaces it on each run and first clears the running
	 * flag of any previous one.
	 */
	private Client client;

	private String controlUrl;
	
	private AppletConnection appletConnection;

	private Image image;

	private ClientConfig config = ClientConfig.getInstanceApplet();

	private UserConfig userConfig = UserConfig.getInstance();
	
	private AdkintunResultsPanel resultsPanel;
	private AdkintunControlPanel controlPanel;

	
	/**
	 * Constructor
	 */
	private BgPanel(String controlUrl){
		// Null layout, so children are positioned with setBounds in createPanels.
		super(null);
		this.controlUrl = controlUrl;
		setSize(610, 350);
		setPreferredSize(new Dimension(610, 350));
		initProperties();
		createBackground();
		createPanels();
	}
	
	/**
	 * return this instance
	 * @return this instance
	 */
	public static BgPanel createInstance(String controlUrl){
		if (instance == null){
			instance = new BgPanel(controlUrl);
			
		}
		
		return instance;
	}
	
	/**
	 * return this instance
	 * @return this instance
	 * @exception RuntimeException if should call createInstance before calling this method
	 */
	public static BgPanel getInstance(){
		if (instance == null){
			throw new RuntimeException("Should call createInstance before calling this method");
		}
		
		return instance;
	}
	
	/**
	 * applet background
	 */
	private void createBackground() {
		ImageIcon backgroundIcon = 
			new ImageIcon(AdkintunResources.readResourceAsBytes(DEFAULT_APPLET_BACKGROUND));
		image = backgroundIcon.getImage();
		// Non-opaque, so super.paintComponent does not fill over the image drawn in
		// paintComponent.
		setOpaque(false);
	}
	
	/**
	 * start button pressed
	 */
	public void startTest (){
		resultsPanel.resetLabels();
		// Start is disabled at once on the calling thread; the worker re-enables it when the run
		// ends, whether it succeeded or failed.
		controlPanel.getStartButton().setEnabled(false);
		
		new Thread(new Runnable() {
            public void run() {
            	// A one-element array lets the later event-thread Runnable read a value set in
            	// this thread; an empty string means no error.
            	final String [] status  = new String[1];
            	status[0]="";
            	try {
            		resultsPanel.setStatus("Obteniendo instrucciones...");
					appletConnection = new AppletConnection(config, userConfig, controlUrl);
					appletConnection.init();
					// The previous client's running flag is cleared before a new client replaces
					// it.
					if (client != null)
						client.setRunning(false);
					
					client = Client.createInstance(appletConnection, false);
					client.getAnswerFacade().addAnswerEventListener(BgPanel.this);
					client.getStatusFacade().addStatusEventListener(BgPanel.this);
					client.start();
					// Blocks this worker thread, not the event thread, until the client thread
					// ends.
					client.join();
				} catch (Exception e) {					
					e.printStackTrace();
					// Any failure, including fetching or parsing instructions, shows Error in the
					// status line.
					status[0]="Error";	
				}

                // Button and status updates are posted to the event dispatch thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	controlPanel.getStopButton().setEnabled(false);
                        controlPanel.getStartButton().setEnabled(true);
                        resultsPanel.setStatus(status[0]);
                    }
                });
            }
        }).start();
	}
	
	/**
	 * stop button pressed
	 */
	public void stopTest(){
		// Only clears the client's running flag; the buttons are reset by the startTest worker
		// once client.join returns.
		client.setRunning(false);
	}
	
	/**
	 * create panels
	 */
	private void createPanels() {
		
		resultsPanel = new AdkintunResultsPanel();
		resultsPanel.setBounds(0, 65, 600, 160);
		add(resultsPanel);
		
		controlPanel = new AdkintunControlPanel();
		controlPanel.setBounds(185, 225, 400, 40);
		add(controlPanel);
		
		controlPanel.getStartButton().addActionListener(this);
		controlPanel.getStopButton().addActionListener(this);
		
		// Build id shown in 9pt near-white text above the results panel, repeated in the tooltip.
		JLabel buildidLabel = new JLabel(AdkintunResources.getBuildId());
		buildidLabel.setFont(buildidLabel.getFont().deriveFont(9f));
		buildidLabel.setBounds(0, 40, 600, 20);
		buildidLabel.setHorizontalAlignment(SwingConstants.CENTER);
		buildidLabel.setForeground(new Color(240, 240, 240));
		buildidLabel.setToolTipText("build id: "+AdkintunResources.getBuildId());
		add(buildidLabel);
	}

	/**
	 * paints the background image
	 */
	public void paintComponent(Graphics g){
		g.drawImage(image, 0, 0, this);
		super.paintComponent(g);
	}
	
	/**
	 * Latency format
	 * @return latency = latency + latency unit. For example 100 ms o 100 s
	 */
	private String latencyFormat(double latency){

		String unit = latency < 0? "ms" :"s"; 
		latency = latency * (latency < 0? 0.001 : 1);
		
		NumberFormat formatter = new DecimalFormat("0.00");
	    return formatter.format(latency) + " " + unit;
	}
	
	/**
	 * Packet loss format
	 * @return packet loss as a percentage. For example 10.00 %
	 */
	private String packetLossFormat(double packetLoss){

		// Expects a fraction, so 0.1 becomes "10.00 %".
		String unit = "%"; 		
		
		NumberFormat formatter = new DecimalFormat("0.00");
	    return formatter.format(packetLoss*100) + " " + unit;
	}
	
	/**
	 * Initialize Adkintun Properties
	 */
	private void initProperties() {
	}
	
	public void handle(AnswerEvent e) {
		// Hands the results panel to the answer's accept method.
		e.getAnswer().accept(resultsPanel);
	}

	/**
	 * Accepts every answer event.
	 */
	public boolean guard(AnswerEvent e) {
		return true;
	}

	public void handle(StatusEvent e) {
		// RUNNING sets the buttons and marks the running test based on the event source's check
		// class. TEST_OK changes nothing, WAITING stops the client, and any other status returns
		// the buttons to idle.
		switch(e.status){
			case RUNNING:
				controlPanel.getStartButton().setEnabled(false);
				controlPanel.getStopButton().setEnabled(true);
				
				if(e.getSource() instanceof BandwidthHTTPCheck){
					BandwidthHTTPCheck check = (BandwidthHTTPCheck) e.getSource();
					BandwidthHTTPQuery query = check.getQuery();
					AdkintunResultsPanel.Test test;
					// International scope selects the international pair, and any other scope the
					// national pair. Within each pair, down means download and any other
					// direction, including null, means upload.
					if(query.scope == Scope.international){
						if(Direction.down.equals(query.direction)){
							test = AdkintunResultsPanel.Test.BANDWIDTH_INTERNATIONAL_DOWNLOAD;
						}else{
							test = AdkintunResultsPanel.Test.BANDWIDTH_INTERNATIONAL_UPLOAD;
						}
					}else{
						if(Direction.down.equals(query.direction)){
							test = AdkintunResultsPanel.Test.BANDWIDTH_NATIONAL_DOWNLOAD;
						}else{
							test = AdkintunResultsPanel.Test.BANDWIDTH_NATIONAL_UPLOAD;
						}						
					}
					resultsPanel.setTestRunning(test, true);
					
					// Shows the host description when it is non-empty, otherwise the host.
					resultsPanel.setStatus(
							query.hostDescription != null &&
							query.hostDescription.length() > 0 ? 
							query.hostDescription : query.host);
					
				}
				// A single fping check marks both latency and packet loss as running.
				if (e.getSource() instanceof FPingCheck){
					resultsPanel.setTestRunning(AdkintunResultsPanel.Test.LATENCY, true);
					resultsPanel.setTestRunning(AdkintunResultsPanel.Test.PACKET_LOSS, true);	
					
					resultsPanel.setStatus("LATENCIA...");
				}
				if (e.getSource() instanceof LoginDNSCheck){
					resultsPanel.setTestRunning(AdkintunResultsPanel.Test.DNS, true);
					
					resultsPanel.setStatus("DNS...");
				}								
				break;
			case TEST_OK:
				break;
			case WAITING:
				stopTest();
				break;
			default:
				controlPanel.getStartButton().setEnabled(true);
				controlPanel.getStopButton().setEnabled(false);
				break;
		}		
	}

	public boolean guard(StatusEvent e) {
		return true;
	}



	public void actionPerformed(ActionEvent e) {
		// Dispatches on the button class, so events from any other source are ignored.
		if (e.getSource() instanceof StartButton){
			startTest();
		}else
		if (e.getSource() instanceof StopButton){
			stopTest();
		}
		
	}


}
