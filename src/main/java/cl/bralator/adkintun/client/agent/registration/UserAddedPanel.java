/*
 * Shows the read-only summary for the wizard step after a user is added: an info banner on top
 * and, below it, a grid of label and value pairs for the email, the device description, the ISP
 * name and the plan name. Labels sit in column 0 and values in column 2, and each cell spans two
 * rows and two columns, so the pairs never overlap. The constructor also puts two buttons in the
 * wizard's button area. UserAddedPanelDescriptor compares the label of the pressed button with the
 * public label constants here to choose the next step.
 */
package cl.bralator.adkintun.client.agent.registration;

import cl.bralator.adkintun.client.agent.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UserAddedPanel extends SuperPanel {
	
	private static final long serialVersionUID = 1L;
	
	public static final String FINISH_BUTTON_LABEL = "Cerrar";
	
	private static final String ISP_LABEL = "Proveedor de Internet: ";
	
	private static final String PLAN_LABEL = "Plan contratado: ";
	
	private static final String LABEL_EMAIL = "E-mail: ";
	
	private static final String INFO_LABEL = "El usuario ha sido agregado exitosamente y un nuevo dispositivo ha sido configurado.";
	
	/**
	 * Public because UserAddedPanelDescriptor matches the pressed button's label against these
	 * strings, so editing one text changes both the button and the routing.
	 */
	public static final String CHANGE_DEVICE_BUTTON_LABEL = "Cambiar dispositivo";
	public static final String EDIT_DEVICE_BUTTON_LABEL = "Editar dispositivo";
	
	private static final String DEVICE_DESCRIPTION_LABEL = "Nombre de dispositivo:";
	
	
	private GridBagLayout layout;
	private JLabel ispLabel;
	private JLabel planLabel;
	private JLabel emailLabel;
	private JLabel emailText;
	private JLabel ispText;
	private JLabel planText;
	private GridBagConstraints labelConstraints;
	private GridBagConstraints textConstraints;
	private JLabel deviceDescriptionLabel;
	private JLabel deviceDescriptionText;
	
	private JButton changeButton;
	private JButton editButton;
	
	public UserAddedPanel(UserAddedPanelDescriptor descriptor, CategoryData category,
			ISPData isp, String user,String email, String description) {
				
		this.setBorder(BorderFactory.createTitledBorder(""));
        this.layout = new GridBagLayout();
        this.setAlignmentY(JPanel.TOP_ALIGNMENT);
        this.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        // The outer panel uses BorderLayout, and the grid lives in the nested content panel that
        // is added at the end.
        this.setLayout(new BorderLayout());
        
        // GridBagLayout stores its own copy of the constraints on each add, so one object can be
        // reused and only gridx and gridy change between rows.
        this.labelConstraints = new GridBagConstraints();
        // A span of 2 lets a value at gridx 2 sit right after its label. Rows at gridy 6, 10, 12
        // and 14 leave empty grid rows between them, and those empty rows collapse to zero height
        // rather than showing as blank space.
        labelConstraints.gridwidth = 2;
        labelConstraints.gridheight = 2;
        labelConstraints.anchor = GridBagConstraints.WEST;
        labelConstraints.insets = new Insets(5, 5, 5, 5);
        
        this.textConstraints = new GridBagConstraints();
        textConstraints.gridwidth = 2;
        textConstraints.gridheight = 2;
        textConstraints.anchor = GridBagConstraints.WEST;
        textConstraints.insets = new Insets(5, 5, 5, 5);
        
        
        JPanel content = new JPanel();
        content.setLayout(new GridBagLayout());
                
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 6;
        this.emailLabel = new JLabel(LABEL_EMAIL);
        content.add(emailLabel, labelConstraints);
        
        textConstraints.gridx = 2;
        textConstraints.gridy = 6;
        this.emailText = new JLabel(email);
        content.add(emailText, textConstraints);
        
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 10;
        this.deviceDescriptionLabel = new JLabel(DEVICE_DESCRIPTION_LABEL);
        content.add(deviceDescriptionLabel, labelConstraints);
        
        textConstraints.gridx = 2;
        textConstraints.gridy = 10;
        this.deviceDescriptionText = new JLabel(description);
        content.add(deviceDescriptionText, textConstraints);
        
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 12;
        this.ispLabel = new JLabel(ISP_LABEL);
        content.add(ispLabel, labelConstraints);
        
        textConstraints.gridx = 2;
        textConstraints.gridy = 12;
        // isp.name and category.name are read directly, so a null isp or category makes
        // construction throw a NullPointerException.
        this.ispText = new JLabel(isp.name);
        content.add(ispText, textConstraints);
        
        
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 14;
        this.planLabel = new JLabel(PLAN_LABEL);
        content.add(planLabel, labelConstraints);

        textConstraints.gridx = 2;
        textConstraints.gridy = 14;
        this.planText = new JLabel(category.name);
        content.add(planText, textConstraints);
        
        // The wizard's buttons are reset first, and then the two buttons are handed to the wizard
        // rather than placed in content, so they appear in the wizard's own button area.
        descriptor.getWizard().resetButtons();
        textConstraints.gridx = 0;
        textConstraints.gridy = 14;
        this.changeButton = new JButton(CHANGE_DEVICE_BUTTON_LABEL);
        descriptor.getWizard().addButton(changeButton);
        
        
        textConstraints.gridx = 2;
        textConstraints.gridy = 14;
        this.editButton = new JButton(EDIT_DEVICE_BUTTON_LABEL);
        descriptor.getWizard().addButton(editButton);
       
		
		
		
		// The banner goes in NORTH and the field grid fills CENTER.
		add(Util.createInfoText(INFO_LABEL,new Dimension(50,50)),BorderLayout.NORTH);
		add(content,BorderLayout.CENTER);
	}
}
