/*
 * Upload side of the HTTP bandwidth test: random blocks are written into the request body, and
 * each block's size is passed to the inherited chunkProcessed until a size cap is reached or that
 * call returns false. The response is then read line by line and echoed to standard output.
 */
package cl.bralator.adkintun.client.checks.bandwidth;

import cl.bralator.adkintun.client.util.Interruptible;
import cl.bralator.adkintun.messages.answer.BandwidthHTTPAnswer;
import cl.bralator.adkintun.messages.query.BandwidthHTTPQuery;
import cl.bralator.adkintun.util.AdkintunLogger;
import cl.bralator.adkintun.util.RandomBlock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class UploadHTTPTest extends AbstractHTTPTest {

	public UploadHTTPTest(Interruptible interruptible, BandwidthHTTPQuery query, BandwidthHTTPAnswer answer) {
		super(interruptible, query, answer);
	}

	// this streams the upload using HTTP chunked encoding
	@Override
	protected void run0(BandwidthHTTPQuery query, HttpURLConnection conn) throws IOException {
		conn.setDoOutput(true);
		conn.setDoInput(true);
		// With a chunk length of 0, HttpURLConnection uses its default chunk size, and the total
		// body length does not have to be known in advance.
		conn.setChunkedStreamingMode(0);

		// The cap is 100 times the query's minimum transfer, so 10000 bytes allows up to
		// 1,000,000. The long literal keeps the multiplication out of int range.
		long maxSize = query.minTransfer.bytes * 100L;
		OutputStream os = conn.getOutputStream();

		RandomBlock rb = new RandomBlock();
		int s = 0;
		while (s < maxSize){
			rb.writeNextBlock(os);
			s += rb.getBlockSize();
			
			if (!chunkProcessed(rb.getBlockSize())) {
				break;
			}
		}

		os.flush();
		
		// Reading the input stream completes the request and waits for the server's reply.
		BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

		String line;
		while ((line = rd.readLine()) != null) {
			System.out.println(line); 
		}
		
		rd.close();
		AdkintunLogger.client.info("Upload done, sent " + s + " bytes");
	}
}
