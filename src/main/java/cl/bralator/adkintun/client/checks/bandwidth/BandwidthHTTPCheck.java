/*
 * Runs an HTTP bandwidth test. The query is first checked: IPv4 only, a port from 0 to 65535, and
 * GET paired with down or POST with up. runTest then makes up to query.tries attempts, each
 * building a fresh DownloadHTTPTest or UploadHTTPTest, sorting its failure into the answer's
 * status, failures and httpStatus, and sleeping query.retryDelayMs after a failure. speedFormat
 * turns the last point of a time trace into a kbps or Mbps string.
 */
package cl.bralator.adkintun.client.checks.bandwidth;

import cl.bralator.adkintun.client.checks.AbstractCheck;
import cl.bralator.adkintun.client.util.Interruptible;
import cl.bralator.adkintun.enums.Direction;
import cl.bralator.adkintun.enums.HTTPMethod;
import cl.bralator.adkintun.enums.IPVersion;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.answer.BandwidthHTTPAnswer;
import cl.bralator.adkintun.messages.answer.Transfer;
import cl.bralator.adkintun.messages.query.BandwidthHTTPQuery;
import cl.bralator.adkintun.messages.types.BandwidthHTTP;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class BandwidthHTTPCheck extends AbstractCheck<BandwidthHTTP> {

	public static int FEED_BUFFER_SIZE = 2 * 1024 * 1024;
	public static int RAND_MAX = Integer.MAX_VALUE;
	public static int MAX_COMMAND_LENGTH = 2048;
	public static int MAX_BUFFER = 64*1024;
	public static byte END_MASK = 0x01;
	public static int CONSUME_TOLERANCE_MS = 10000;
	private BandwidthHTTPQuery query;
	
	/**
	 * With a null interruptible, isInterrupted reflects only kill().
	 */
	public BandwidthHTTPCheck(BandwidthHTTPQuery query) {
		this(null, query);
	}

	public BandwidthHTTPCheck(Interruptible interruptible,
		BandwidthHTTPQuery query) {
		super(interruptible);
		this.query = query;
	}

	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.checks.AbstractCheck#getQuery()
	 */
	@Override
	public BandwidthHTTPQuery getQuery() {
		return query;
	}

	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.checks.AbstractCheck#createAnswer()
	 */
	@Override
	protected Answer<BandwidthHTTP> createAnswer() {
		return new BandwidthHTTPAnswer();
	}

	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.checks.AbstractCheck#assertTestPreconditions()
	 */
	@Override
	protected boolean assertTestPreconditions() {
		if (!IPVersion.ipv4.equals(query.ipversion)) {
			AdkintunLogger.client.error("Unsupported Prototcol");
			return false;
		}
		if (query.port < 0 || query.port > 65535) {
			AdkintunLogger.client.error("Error reading bandwidth-http-query 1.0 data: Port value out of range");
			return false;
		} 
		// The method fixes the direction: GET must be down and POST must be up, and any other
		// method is rejected.
		if (HTTPMethod.GET.equals(query.method)) {
			if (!Direction.down.equals(query.direction)) {
				AdkintunLogger.client.error("Error reading bandwidth-http-query 1.0 data: Wrong direction for requested HTTP method");
				return false;
			}
		} else if (HTTPMethod.POST.equals(query.method)) {
			if (!Direction.up.equals(query.direction)) {
				AdkintunLogger.client.error("Error reading bandwidth-http-query 1.0 data: Wrong direction for requested HTTP method");
				return false;
			}
		} else {
			AdkintunLogger.client.error("Error reading bandwidth-http-query 1.0 data: Unknown or unsupported HTTP method");
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.checks.AbstractCheck#runTest(cl.bralator.adkintun.messages.Answer)
	 */
	@Override
	protected void runTest(Answer<BandwidthHTTP> answer) {
		BandwidthHTTPAnswer httpAnswer = (BandwidthHTTPAnswer) answer;
		httpAnswer.setId(query.getId());
		httpAnswer.failures = 0;
		httpAnswer.direction = query.direction;
		httpAnswer.scope = query.scope;
		// The traces start as empty arrays before the first try, so the answer never carries null
		// traces from this method.
		httpAnswer.transfer.dataTrace = new Transfer.Trace[0];
		httpAnswer.transfer.timeTrace = new Transfer.Trace[0];
		
		for (int i = 0; i < query.tries; i++) {
			
			if(isKilled()) {
				return;
			}
			
			AdkintunLogger.client.info("BandwidthHTTPCheck " + query.direction + " Try # " + (i + 1));
			try {
				execute(httpAnswer);
				// Also reached when AbstractHTTPTest.run swallowed an IOException after
				// minTransfer bytes, so a transfer cut off after that amount still counts as
				// success.
				httpAnswer.setStatus(Status.TEST_OK);
			} catch (IllegalStateException e) {
				httpAnswer.failures++;
				httpAnswer.setStatus(Status.ERROR);
				AdkintunLogger.client.error("Illegal HTTPClient Status: " + e.getCause());
			} catch (HTTPTestException e) {
				httpAnswer.failures++;
				httpAnswer.setStatus(Status.ERROR);
				httpAnswer.httpStatus = e.getHttpResponseCode();
				AdkintunLogger.client.error(e.getHttpResponseHeader());
			} catch (Exception e) {
				httpAnswer.failures++;
				httpAnswer.setStatus(Status.ERROR);
				AdkintunLogger.client.error("Unknown: " + e.getMessage());
			}
			if (httpAnswer.getStatus() == Status.TEST_OK) {
				AdkintunLogger.client.info("BandwidthHTTP Check OK");
				break;
			}
			// Sleeps after every failed try, the last one included; a negative retryDelayMs makes
			// Thread.sleep throw IllegalArgumentException, which leaves runTest uncaught.
			try {
				AdkintunLogger.client.info("BandwidthHTTPCheck waiting " + query.retryDelayMs + " ms");
				Thread.sleep(query.retryDelayMs);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				// An interrupt ends the tries and stays set for the caller.
				Thread.currentThread().interrupt();
				break;
			}
		}
	}
	
	private void execute(BandwidthHTTPAnswer answer) throws Exception {
		// Any direction other than down takes the upload path; this check is passed as the
		// Interruptible so that kill() reaches the transfer.
		AbstractHTTPTest test = query.direction == Direction.down ? 
			new DownloadHTTPTest(this, query, answer) :
			new UploadHTTPTest(this, query, answer);
		test.run();
	}

	/**
	 * Uses only the last trace entry, as total bytes over elapsed time; an empty array throws
	 * ArrayIndexOutOfBoundsException. Example: 1048576 bytes in 2000 ms gives 8388608 / 1024 / 2 =
	 * 4096, which is at least 1200 and prints "4.1 Mbps"; 102400 bytes in 1000 ms gives 800 and
	 * prints "800 kbps".
	 */
	public static String speedFormat(Transfer.Trace[] timeTrace) {
		float rate = 0;
		int i = timeTrace.length - 1;
		float dt = 1.0e-3f * timeTrace[i].timeMs;
		// The multiplication by 8L runs in long arithmetic, so the bit count cannot overflow int.
		rate = (8L * timeTrace[i].bytes) / 1024f / dt; // in kbps
		if(rate < 1200) {
			NumberFormat formatter = new DecimalFormat("0");
			return formatter.format(rate) + " kbps";
		}
		NumberFormat formatter = new DecimalFormat("0.0");
		return formatter.format(rate / 1000f) + " Mbps";
	}
	
}
