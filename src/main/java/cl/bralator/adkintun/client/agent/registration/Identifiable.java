package cl.bralator.adkintun.client.agent.registration;

/**
 * Interface to indentify objects.
 */
public interface Identifiable {

	/**
	 * Id used to match stored device values against list entries.
	 */
	public String getId();
	
}
