/*
 * A combo box of internet service providers whose list is fetched once from UserRegistration when
 * it is built. The fetched array is kept and also backs the model, so indices into getIsps match
 * combo indices. A private renderer draws each provider by name, in bold when it is marked large.
 */
package cl.bralator.adkintun.client.agent.registration;

import java.awt.Component;
import java.awt.Font;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A combo box with the list of ISPs. 
 */
public class ISPComboBox extends JComboBox<ISPData> {

    private static final long serialVersionUID = 18770417495402L;

    private ISPData[] isps;

	public ISPComboBox() throws IOException {
		super();
		isps = UserRegistration.getISPs();
		setModel(new DefaultComboBoxModel<>(isps));
    	setRenderer(new ISPRenderer());
	}
	
	public ISPData[] getIsps() {
		return isps;
	}

	@Override
	public ISPData getSelectedItem() {
		return (ISPData) super.getSelectedItem();
	}

    private static class ISPRenderer extends JLabel implements ListCellRenderer<ISPData> {

		private Font normalFont;
		private Font boldFont;
		
		public ISPRenderer() {
			setOpaque(true);
			setHorizontalAlignment(LEADING);
			setVerticalAlignment(CENTER);
		}

		@Override
		public Component getListCellRendererComponent(
				JList<? extends ISPData> list, 
				ISPData value,
				int index, 
				boolean isSelected, 
				boolean cellHasFocus) {
			if (isSelected) {
	            setBackground(list.getSelectionBackground());
	            setForeground(list.getSelectionForeground());
	        } else {
	            setBackground(list.getBackground());
	            setForeground(list.getForeground());
	        }

			// The fonts are derived from the list's font on the first render and then cached, so
			// later font changes on the list are not picked up.
			if (normalFont == null) {
				normalFont = list.getFont().deriveFont(Font.PLAIN);
				boldFont = list.getFont().deriveFont(Font.BOLD);
			}

			// With no selection, as with an empty list, the combo box shows no provider.
			setText(value == null ? "" : value.name);
			setFont(value != null && value.large ? boldFont : normalFont);

			// The same label is returned for every cell and is reconfigured on each call.
			return this;
		}
    }
	

}
