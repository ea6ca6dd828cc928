package cl.bralator.adkintun.client.checks.bandwidth;

import cl.bralator.adkintun.client.util.Interruptible;
import cl.bralator.adkintun.messages.answer.BandwidthHTTPAnswer;
import cl.bralator.adkintun.messages.query.BandwidthHTTPQuery;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DownloadHTTPTest extends AbstractHTTPTest {

	public DownloadHTTPTest(Interruptible interruptible,
		BandwidthHTTPQuery query, BandwidthHTTPAnswer answer) {
		super(interruptible, query, answer);
	}

	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.checks.bandwidth.AbstractHTTPTest#run0(cl.bralator.adkintun.messages.query.BandwidthHTTPQuery, java.net.HttpURLConnection)
	 */
	@Override
	protected void run0(BandwidthHTTPQuery query, HttpURLConnection conn)
			throws IOException {
		// The read stops at 100 times minTransfer, so the processor or the server's end of stream
		// normally ends it first.
		long maxSize = query.minTransfer.bytes * 100L;
		// A 1 KiB buffer gives fine-grained chunk reports.
		byte[] buffer = new byte[1024];
		InputStream is = conn.getInputStream();
		int s = 0;
		while (s < maxSize) {
			int c = is.read(buffer);
			if (c == -1) {
				// by this time, we should have read the requested number of bytes,
				// and the server should still be sending data
				break;
			}
			s += c;
			if (!chunkProcessed(c)) {
				break;
			}
		}
		System.out.println("ok: " + s);
	}
}
