package cl.bralator.adkintun.client.agent.frames;

import cl.bralator.adkintun.client.agent.AdkintunSystray;
import cl.bralator.adkintun.client.agent.panels.AdkintunDevicePanel;
import cl.bralator.adkintun.client.agent.panels.AdkintunNotificationsPanel;
import cl.bralator.adkintun.client.agent.panels.AdkintunSystemPanel;
import cl.bralator.adkintun.client.agent.registration.DeviceData;
import cl.bralator.adkintun.client.agent.registration.DeviceListPanelDescriptor;
import cl.bralator.adkintun.client.agent.registration.LoginPanelDescriptor;
import cl.bralator.adkintun.client.agent.registration.RestException;
import cl.bralator.adkintun.client.agent.registration.UserRegistration;
import cl.bralator.adkintun.config.AdkintunResources;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Frame for preferences configuration.
 * Has panels for device information and configuration, 
 * system specifications and notification event configuration. 
 */
public class AdkintunPreferencesFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private AdkintunSystray
		systray;
	
	private JTabbedPane tabbedPane;

	private AdkintunNotificationsPanel notificationsPanel;

	private AdkintunSystemPanel systemPanel;

	private AdkintunDevicePanel devicePanel;
		
	public AdkintunPreferencesFrame( AdkintunSystray adkintunSystray ) {
	
		this.systray = adkintunSystray;
		setTitle("Preferencias");
		// Dispose rather than exit, so that windowClosed fires below.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addWindowListener(new WindowAdapter() {
			
			@Override
			public void windowClosed(WindowEvent e) {
				
				// The application exits (since the tray was 
				// not created for any reason) when the Preferences 
				// window is closed
				if ( ! AdkintunPreferencesFrame.this.systray.isTrayOk() ) {
					// With no working tray, this frame is the only UI, so closing it ends the
					// process.
					System.exit(0);
				}
			}
		});
		
		setLocationRelativeTo(getParent());
		setIconImage(new ImageIcon(AdkintunResources.readResourceAsBytes("conf/adkintun_logo.png")).getImage());
		
		// Main Panel
        JPanel content = new JPanel();
        content.setLayout(new GridLayout(1, 1));

        // Tab Container
        tabbedPane = new JTabbedPane();
        
        devicePanel = new AdkintunDevicePanel( adkintunSystray );
        
        // The tab shows the content pane of the wizard's dialog, not the dialog itself.
        tabbedPane.addTab("Dispositivo", devicePanel.getWizard().getDialog().getContentPane() );
        
        // Notifications Panel
		notificationsPanel = new AdkintunNotificationsPanel();         
        tabbedPane.addTab("Notificaciones", notificationsPanel );
        
        // System Panel
        systemPanel = new AdkintunSystemPanel();
        tabbedPane.addTab("Sistema", systemPanel );
       
        content.add(tabbedPane);
        // For hidden tabs
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        
        this.add( content, BorderLayout.CENTER );
        
        // Values are loaded before the listeners are added, so filling the controls does not
        // trigger the change handlers.
        notificationsPanel.load();
        notificationsPanel.addListeners();
        
        systemPanel.load();
        systemPanel.addListeners();
	}
	
	/**
	 * Show a warning to indicate that the "Device" tab 
	 * information has changed and be potentially wrong. 
	 * 
	 * @param enabled 
	 */
    public void setDispositivoIconEnabled( boolean enabled ) {
    	
    	if(enabled) {	
    		// Index 0 is the "Dispositivo" tab because it is added first; reordering the tabs
    		// changes which tab gets the icon.
    		tabbedPane.setIconAt(0, new ImageIcon(AdkintunResources.readResourceAsBytes("conf/warning.jpg")));  
    	}
    	else {
    		tabbedPane.setIconAt(0, null);
    	}
    }
	
    public void init() {
    }
    
    /**
     * - If there are a user and a device then will show configuration panel of the selected device.
     * - If there are a user but no device selected then will show the device list of the user.
     * - If not has logged user at all then login first.
     */
    public void reset(){
		
		// Is there any user logged??
		if( systray.getEmail() == null || systray.getEmail().isEmpty() ) {
			
			// The panel is replaced rather than reused, so each reset starts a fresh login step.
			devicePanel.getWizard().replaceWizardPanel(LoginPanelDescriptor.IDENTIFIER, new LoginPanelDescriptor( devicePanel.getWizard() ) );			
			devicePanel.getWizard().setCurrentPanel(LoginPanelDescriptor.IDENTIFIER);
		} else {
			DeviceData[] deviceList;
			
			// Is there any device?
			if(systray.getCurrentDeviceName() == null || systray.getCurrentDeviceName().isEmpty() ) {
				
				deviceList = null;
				
				try {
					// On RestException or IOException, deviceList stays null and the list panel is
					// built with null.
					deviceList = UserRegistration.login( systray.getEmail(), systray.getPassword() );
				} catch (RestException e) {
					// Intentionally left empty. This may happen in normal operation.
				} catch (IOException e) {
					AdkintunLogger.agent.error("Error while loging a user.",e);
				}

				devicePanel.getWizard().replaceWizardPanel(DeviceListPanelDescriptor.IDENTIFIER, new DeviceListPanelDescriptor( devicePanel.getWizard(), deviceList ) );
				devicePanel.getWizard().setCurrentPanel(DeviceListPanelDescriptor.IDENTIFIER);
				
			} else {
				
				// User and Device are selected. Load the info into Device Tab.
				try {
					// A RestException here is not caught; it propagates unless it extends
					// IOException. A null result would throw at devices.length.
					DeviceData[] devices = UserRegistration.login(systray.getEmail(),systray.getPassword());
					for ( int i = 0; i < devices.length; i++ ) {
						// Every device whose name matches is applied, so with duplicate names the
						// last one wins.
						if ( devices[i].name.equals( systray.getCurrentDeviceName() ) ) {
							devicePanel.setDevice( devices[i] );
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
    
/*************************************************************************************/
    /**
     * Creates a panel with the given text centered in it
     * @param text text to show
     * @return the panel
     */
    protected JComponent makeTextPanel(String text) {
        // false turns off double buffering for this panel.
        JPanel panel = new JPanel(false);
        JLabel filler = new JLabel(text);
        filler.setHorizontalAlignment(JLabel.CENTER);
        panel.setLayout(new GridLayout(1, 1));
        panel.add(filler);
        return panel;
    }
}
