package cl.bralator.adkintun.client.agent.registration;

/**
 * Exception carrying an error response
 * 
 * 
 */
public class RestException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private String prefix;
	private String header;
	private String errorResponse;

	/**
	 * Generate a RestException with a prefix, a header,
	 * and a body (errorResponse)
	 * 
	 * @param prefix
	 * @param header
	 * @param errorResponse
	 */
	public RestException(String prefix, String header, String errorResponse) {
		// The message joins the three parts with ": "; getErrorResponse returns only the body,
		// which is the part shown to users.
		super(prefix + ": " + header + ": " + errorResponse);

		this.prefix = prefix;
		this.header = header;
		this.errorResponse = errorResponse;
	}

	/**
	 * Gets the header
	 * 
	 * @return header
	 */
	public String getHeader() {
		return this.header;
	}

	/**
	 * Gets the errorResponse
	 * 
	 * @return errorResponse
	 */
	public String getErrorResponse() {
		return this.errorResponse;
	}
}
