package cl.bralator.adkintun.client.agent.registration;

/**
 * An internet service provider for a device.
 */
public class ISPData implements Identifiable {

	public String id;
	public String description;
	public String name;
	public boolean large;

	/**
	 * The default combo box renderer would use this text.
	 */
	@Override
	public String toString() {
		return name;
	}

	@Override
	public String getId() {
		return id;
	}
}
