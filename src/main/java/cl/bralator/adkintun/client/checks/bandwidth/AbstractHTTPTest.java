/*
 * Runs one HTTP bandwidth transfer. run builds the URL from the query's host, port and path, sets
 * the method, headers and a Negotiate token, and hands the open connection to a subclass's run0,
 * which reports each chunk through chunkProcessed to the TransferResultProcessor. An IOException
 * is tolerated once minTransfer bytes have arrived; below that it reaches the caller as an
 * HTTPTestException or a RuntimeException.
 */
package cl.bralator.adkintun.client.checks.bandwidth;

import cl.bralator.adkintun.client.util.Interruptible;
import cl.bralator.adkintun.messages.answer.BandwidthHTTPAnswer;
import cl.bralator.adkintun.messages.query.BandwidthHTTPQuery;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class AbstractHTTPTest {

	private final BandwidthHTTPQuery fQuery;
	private final BandwidthHTTPAnswer fAnswer;
	private final TransferResultProcessor fProcessor;
	
	public AbstractHTTPTest(Interruptible interruptible,
		BandwidthHTTPQuery query, BandwidthHTTPAnswer answer) {
		fQuery = query;
		fAnswer = answer;
		fProcessor = new TransferResultProcessor(interruptible, query.measurements, answer.transfer, query.timeoutMs);
	}
	
	public void run() {
		HttpURLConnection conn = null;
		try {
			fProcessor.begin();
			URL url = new URL(String.format("http://%s:%d%s", fQuery.host, fQuery.port, fQuery.path));
			conn = (HttpURLConnection)url.openConnection();
			// Connect and read each give up after 5000 ms with an IOException, which the catch
			// below handles.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod(fQuery.method.name());
			for (String key : fQuery.headers.keySet())
				conn.addRequestProperty(key, fQuery.headers.get(key));
			if (fQuery.token != null)
				conn.addRequestProperty("Authorization", String.format("Negotiate %s", fQuery.token.value));
			run0(fQuery, conn);
		} catch (IOException e) {
			fAnswer.setMessage(e.getMessage());
			// Example: with minTransfer of 1000000 bytes, a read timeout after 400000 bytes
			// throws, while after 1200000 bytes it only sets the message and run ends normally.
			if (fProcessor.getTotalBytes() < fQuery.minTransfer.bytes) {
				try {
					// getResponseCode can itself throw an IOException, for instance when no
					// response arrived; that becomes the 'not established' RuntimeException.
					if (conn != null && conn.getResponseCode() != 200)
						throw new HTTPTestException(conn.getResponseCode(), conn.getHeaderField(0));
					else
						throw new RuntimeException(String.format("Not enough bytes transferred (%d vs. %d) - %s", fProcessor.getTotalBytes(), fQuery.minTransfer.bytes, conn != null ? conn.getHeaderField(0) : "No connection"), e);
				} catch (IOException e1) {
					throw new RuntimeException("The connection was not established [" + e1.getMessage() + "]"); 
				}
			}
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		// Reached only when the catch did not throw, so a failed transfer never ends the
		// processor.
		fProcessor.end(); 
	}
	
	/**
	 * should be implemented based on the type of transfer (download or upload)
	 * 
	 * @param conn an open connection, already configured
	 */
	protected abstract void run0(BandwidthHTTPQuery query,
		HttpURLConnection conn) throws IOException;
	
	/**
	 * run0 implementations stop reading as soon as this returns false.
	 */
	protected boolean chunkProcessed(int bytes) {
		return fProcessor.chunkProcessed(bytes);
	}

}
