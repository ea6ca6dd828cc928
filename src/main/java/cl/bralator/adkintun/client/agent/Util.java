package cl.bralator.adkintun.client.agent;

import java.awt.Component;
import java.awt.Dimension;
import java.math.BigInteger;
import java.security.SecureRandom;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Offers static General purpose methods
 * for Adkintun client agent side.
 */
public class Util {

	/**
	 * One shared SecureRandom is used for all password generation.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Generates a device name when the user registers the first device. 
	 * 
	 * @param email user's email
	 * @return device name according to how it's required in the registration
	 */
	public static String genDeviceName(String email) {
		// The suffix comes from randomInBall(0, 1000), so names for the same email can collide,
		// for example two devices both ending in "_dev_" followed by the same number.
		String name = email + "_dev_" +
				cl.bralator.adkintun.util.Util.randomInBall(0L, 1000L);

		// This prints the device name to standard output as well as returning it.
		System.out.println("device name: " + name);
		return name;
	}

	/**
	 * Generates a device password when the user registers the first device. 
	 * 
	 * @param email user's email
	 * @return device password according to its requirements
	 */
	public static String genDevicePass(String email) {
		// 128 random bits in base 36 give at most 25 characters, and fewer when the leading digits
		// are zero.
		return email + "_dev_pass_" +
				new BigInteger(128, RANDOM).toString(36);
	}
	
	/**
	 * Creates a non-editable, justified, bold italic text component
	 * @return component showing the given text 
	 */
	public static Component createInfoText(String text, Dimension size) {
		// Create instructions text
	    JTextPane textPane = new JTextPane();
	    
	    // Information text style
	    StyledDocument doc = textPane.getStyledDocument();
	    // This style is applied only to the inserted text; the paragraph attributes below set the
	    // justification.
	    Style style = doc.addStyle("StyleName", null);
        StyleConstants.setItalic(style, true);
        StyleConstants.setBold(style, true);
        StyleConstants.setFontFamily(style,"SansSerif");
        StyleConstants.setFontSize(style,12);
        
        // Text pane style
	    textPane.setOpaque(false);
	    textPane.setPreferredSize(size);
	    textPane.setEditable(false);
	    
	    // Text alignment
	    SimpleAttributeSet center = new SimpleAttributeSet();
	    StyleConstants.setAlignment(center, StyleConstants.ALIGN_JUSTIFIED);
	    // This is applied while the document is still empty, so it covers the first paragraph that
	    // insertString then fills.
	    doc.setParagraphAttributes(0, doc.getLength(), center, false);
	    
	    // Add text
	    try {
	    	// Inserting at getLength() appends; on an empty document the offset is 0.
	    	doc.insertString(doc.getLength(), text, style);
		} 
	    catch (BadLocationException e) {
	    	e.printStackTrace();
		}
	    
	    return textPane;
	}
}
