/*
 * Builds the login form: e-mail and password fields, a red label for error messages, and a link
 * that opens the configured forgotten-password page in the system browser. The constructor also
 * puts a new-user and a log-in button into the descriptor's wizard. LoginPanelDescriptor reads the
 * typed credentials through the getters and reports failures back through setError.
 */
package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.agent.AgentConfig;
import cl.bralator.adkintun.client.agent.Util;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The panel where the user logs in.
 */
public class LoginPanel extends SuperPanel {

	private static final long serialVersionUID = 1L;
	private static final String LABEL_USER = "E-mail: ";
	private static final String LABEL_KEY = "Clave: ";
	/**
	 * Read from AgentConfig once, when the class is initialised, so later configuration changes do
	 * not reach this panel.
	 */
	private static final String FORGOT_PASS_URL = AgentConfig.getInstance().getForgotPassUrl();
	/**
	 * LoginPanelDescriptor matches the wizard result against this and NEW_USER_BUTTON_LABEL, so
	 * these strings serve as both captions and commands.
	 */
	public static final String LOGIN_BUTTON_LABEL = "Ingresar";
	public static final String INFO_LABEL="";
	public static final String NEW_USER_BUTTON_LABEL = "Nuevo usuario";

	private JLabel userLabel;
	private JLabel keyLabel;
	private JTextField emailText;
	private JTextField passwordText;
	private JButton loginButton;
	private JButton newUserButton;
	private Font errorFont;
	private JLabel loginErrorLabel;
	
	private String INFO = "Para acceder a las opciones de configuración de "+
			"dispositivo debe autenticarse con su e-mail y su clave. \n"+
			"Si no está registrado puede crear un nuevo usuario.";
	private URI uri;

	public LoginPanel(LoginPanelDescriptor  descriptor) {
		// Create an empty border instead,
		// but set the proper title style. 
		this.setBorder( 
				BorderFactory.createTitledBorder(""));

		// Other calls
		this.setAlignmentY( 0.0f );
		this.setAlignmentX( 0.0f );

		setLayout( new BorderLayout() );
		
		// Layout of this panel
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets( 5, 5, 5, 5 );

		JPanel content = new JPanel();
		content.setLayout(new GridBagLayout());
		
		// Elements
		c.gridx = 0;
		c.gridy = 0;
		userLabel = new JLabel(LABEL_USER);
		content.add(userLabel, c);
		c.gridx = 1;
		c.gridy = 0;
		emailText = new JTextField("", 15);
		content.add(emailText, c);
		c.gridx = 0;
		c.gridy = 1;
		keyLabel = new JLabel(LABEL_KEY);
		content.add(keyLabel,c);
		c.gridx = 1;
		c.gridy = 1;
		// The field is a JPasswordField, which masks the input, but it is held as a JTextField, so
		// getPassword reads it through getText.
		passwordText = new JPasswordField("", 15);
		content.add(passwordText,c);

		c.gridx = 1;
		c.gridy = 2;
		// Starts as a single space rather than empty, so the row already has text height before
		// any error is shown.
		loginErrorLabel = new JLabel(" ");
		// Two points smaller than the panel's font, keeping its family.
		errorFont = new Font(getFont().getFamily(), Font.PLAIN, getFont().getSize() - 2);
		loginErrorLabel.setFont(errorFont);
		loginErrorLabel.setForeground(Color.RED);
		content.add(loginErrorLabel,c);
		
		try {
			// If the configured URL is malformed, uri stays null; the tooltip then shows "null"
			// and clicking does nothing.
			uri = new URI(FORGOT_PASS_URL);
		} catch (URISyntaxException e) {
			// log it
			AdkintunLogger.agent.error("URL error in login page.", e);
		}

		c.gridx = 1;
		c.gridy = 3;
		// The anchor change stays on the shared constraints, but the link is the last component
		// added with them.
		c.anchor = GridBagConstraints.EAST;
		JLabel link = new JLabel("Olvidó contraseña?");
		link.setFont(new Font(getFont().getFamily(), Font.PLAIN, getFont().getSize() - 2));
		link.setForeground(Color.BLUE);
		link.setToolTipText(uri + "");
		link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		link.addMouseListener(new MouseListener(){
			@Override
			public void mouseReleased(MouseEvent arg0) {}
			@Override
			public void mousePressed(MouseEvent arg0) {}
			@Override
			public void mouseExited(MouseEvent arg0) {}
			@Override
			public void mouseEntered(MouseEvent arg0) {}
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// Only clicks act. The browser opens only when the platform supports Desktop and
				// the URI parsed.
				if(Desktop.isDesktopSupported() && uri != null) {
					try {
						Desktop.getDesktop().browse(uri);
					} catch (IOException e) {
                        // can't browse, nothing to do here
					}
				}
			}
		});
		content.add(link,c);
		
		// register/login button
		descriptor.getWizard().resetButtons();
		// The wizard's buttons are cleared, then new user is added first and log in second.
		newUserButton = new JButton( NEW_USER_BUTTON_LABEL );
		descriptor.getWizard().addButton( newUserButton);
		
		loginButton = new JButton( LOGIN_BUTTON_LABEL );
		descriptor.getWizard().addButton( loginButton );
		
		this.add(Util.createInfoText(INFO, new Dimension(130,80)), BorderLayout.NORTH);
		this.add(content, BorderLayout.CENTER);
	}

	public String getPassword() {
		return passwordText.getText();
	}

	public String getEmail() {
		return emailText.getText();
	}
	
    /**
     * Puts the message under the password field, then calls packDialog once the text has changed.
     */
    public void setError(String error) {
        loginErrorLabel.setText(error);
        packDialog();
	}

}
