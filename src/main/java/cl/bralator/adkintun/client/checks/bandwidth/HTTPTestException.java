/*
 * Unchecked exception that carries an HTTP response code and the response's first header field,
 * which also serves as its message.
 */
package cl.bralator.adkintun.client.checks.bandwidth;

public class HTTPTestException extends RuntimeException {
	private static final long serialVersionUID = 4429974297475367478L;
	
	private final int httpResponseCode;
	private final String httpResponseHeader;
	
	/**
	 * AbstractHTTPTest passes conn.getHeaderField(0), the response status line, as the header.
	 */
	public HTTPTestException(int httpResponseCode, String httpResponseHeader) {
		super(httpResponseHeader);
		this.httpResponseCode = httpResponseCode;
		this.httpResponseHeader = httpResponseHeader;
	}

	/**
	 * @return Returns the httpResponseCode.
	 */
	public int getHttpResponseCode() {
		return httpResponseCode;
	}

	/**
	 * @return Returns the httpResponseHeader.
	 */
	public String getHttpResponseHeader() {
		return httpResponseHeader;
	}
	
}
