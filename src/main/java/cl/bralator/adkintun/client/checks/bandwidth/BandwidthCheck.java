/*
 * Measures bandwidth over raw TCP sockets with fQuery.threads parallel connections that all report
 * chunks to one TransferResultProcessor. runTest repeats execute up to fQuery.tries times,
 * sleeping BANDWIDTH_WAITING_DELAY after each failed try. execute starts one primary and the rest
 * as secondary ConnectionThreads: the primary sends the token and thread count and reads back a
 * secondary token, which reaches the secondaries through fSecondaryToken and fPrimaryFailed,
 * waited on under this check's monitor. A try succeeds only if every thread received "OK" and
 * finished its transfer without an exception.
 */
package cl.bralator.adkintun.client.checks.bandwidth;

import cl.bralator.adkintun.client.ClientConfig;
import cl.bralator.adkintun.client.checks.AbstractCheck;
import cl.bralator.adkintun.client.util.Interruptible;
import cl.bralator.adkintun.enums.Direction;
import cl.bralator.adkintun.enums.IPVersion;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.answer.BandwidthAnswer;
import cl.bralator.adkintun.messages.query.BandwidthQuery;
import cl.bralator.adkintun.messages.types.Bandwidth;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class BandwidthCheck extends AbstractCheck<Bandwidth> {
	
	/**
	 * Milliseconds slept after a failed try.
	 */
	private static final long BANDWIDTH_WAITING_DELAY = 10000;

	/**
	 * Size in bytes of each download connection's read buffer (65536).
	 */
	public static int MAX_BUFFER = 64*1024;
	
	private BandwidthQuery fQuery;
	private ClientConfig fConfig;
	private TransferResultProcessor fProcessor;
	/**
	 * Written by the primary thread and read by the secondaries inside synchronized blocks on this
	 * check; reset by execute before each try.
	 */
	private String fSecondaryToken = null;
	/**
	 * Set by a failing primary so that waiting secondaries stop waiting instead of blocking
	 * forever.
	 */
	private boolean fPrimaryFailed = false;
	
	
	public BandwidthCheck(Interruptible interruptible, BandwidthQuery query,
		ClientConfig config) {
		super(interruptible);
		fConfig = config;
		fQuery = query;
	}

	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.checks.Check#getQuery()
	 */
	@Override
	public BandwidthQuery getQuery() {
		return fQuery;
	}

	@Override
	protected void runTest(Answer<Bandwidth> ta) {
		BandwidthAnswer answer = (BandwidthAnswer) ta;
		// One processor serves all tries and threads; passing this as Interruptible lets kill()
		// reach the transfer.
		fProcessor = new TransferResultProcessor(this, fQuery.measurements, answer.transfer, fQuery.maxTransfer.timeMs);
		answer.setStatus(Status.TEST_OK);
		// Each failed try raises failures once, in its catch or where execute finds a failed
		// connection.
		answer.failures = 0;
		answer.direction = fQuery.direction;
		// With tries of 0 the loop never runs and the answer keeps the TEST_OK set above.
		for (int i=0; i<fQuery.tries; i++)
		{
			// Returning here leaves the answer as it is; AbstractCheck.run then fires no events
			// because the check is killed.
			if (isKilled())
				return;
			AdkintunLogger.client.info("BandwidthCheck " + fQuery.direction + " Try # " + (i + 1));
			try { 
				execute(answer);
			} catch (IllegalStateException e) { 
				e.printStackTrace();
				answer.failures++;
				answer.setStatus(Status.ERROR);
				AdkintunLogger.client.error("Illegal Client Status: " + e.getCause());
			} catch (Exception e) {
				e.printStackTrace();
				answer.failures++;
				answer.setStatus(Status.ERROR);
				AdkintunLogger.client.error("Unknown");
			}
			if (answer.getStatus() == Status.TEST_OK)
				break;
			// The delay follows every failed try, the last one included, so three failed tries
			// take at least 30 seconds of sleeping.
			try {
				AdkintunLogger.client.info("BandwidthCheck waiting " + BANDWIDTH_WAITING_DELAY + " ms");
				Thread.sleep(BANDWIDTH_WAITING_DELAY);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				// An interrupt ends the tries and stays set for the caller.
				Thread.currentThread().interrupt();
				break;
			}
			answer.direction = fQuery.direction;
		}
	}
	
	private void execute(BandwidthAnswer ba) {
		// Each try waits for the token of its own primary connection.
		fSecondaryToken = null;
		fPrimaryFailed = false;
		// Index 0 is always the primary; every other index is a secondary.
		ConnectionThread[] connections = new ConnectionThread[fQuery.threads];
		connections[0] = createConnectionThread(true); // first connection
		for (int i=1; i<fQuery.threads; ++i) {
			connections[i] = createConnectionThread(false);
		}
		try {
			// Begun before any thread starts so that the measured period covers every connection.
			fProcessor.begin();
			for (int i=0; i<fQuery.threads; ++i) {
				connections[i].start();
			}
			// All threads are joined before any result is checked, so one failure never cuts the
			// others short.
			for (int i=0; i<fQuery.threads; ++i) {
				connections[i].join();
			}
			// The first unsuccessful thread counts one failure for the whole try and skips
			// fProcessor.end().
			for (int i=0; i<fQuery.threads; ++i)
				if (!connections[i].isSuccess()) {
					ba.failures++;
					ba.setStatus(Status.ERROR);
					return;
				}
			fProcessor.end();
			ba.setStatus(Status.TEST_OK);
			return;
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The default branch is not reached after assertTestPreconditions, which admits only down and
	 * up.
	 */
	private ConnectionThread createConnectionThread(boolean primary) {
		switch (fQuery.direction) {
			case down:
				return new DownloadConnectionThread(primary);
			case up:
				return new UploadConnectionThread(primary);
			default:
				throw new RuntimeException("Not supported: " + fQuery.direction);
		}
	}
	
	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.checks.AbstractCheck#assertTestPreconditions()
	 */
	@Override
	protected boolean assertTestPreconditions() {
		// A false result makes AbstractCheck.run set ERROR_INVALID_REQUEST without running the
		// test.
		if (fQuery.maxTransfer.timeMs <= 0) {
			AdkintunLogger.client.error("Bandwidth ERROR: invalid timeout");
			return false;
		}
		if (!Direction.down.equals(fQuery.direction) &&
			!Direction.up.equals(fQuery.direction)) {
			AdkintunLogger.client.error("Bandwidth ERROR: Unknown direction");
			return false;
		}
		if (!IPVersion.ipv4.equals(fQuery.internetProtocol)) {
			AdkintunLogger.client.error("Bandwidth ERROR: Unsupported protocol");
			return false;
		}
		return true;
	}
	
	@Override
	protected Answer<Bandwidth> createAnswer() {
		return new BandwidthAnswer();
	}
	
	///////////////////////////
	// CONNECTION THREADS
	///////////////////////////
	
	private abstract class ConnectionThread extends Thread {
		
		private final boolean fPrimary;
		private boolean fSuccess = false;
		private String fErrorMessage;
		public ConnectionThread(boolean primary) {
			fPrimary = primary;
		}
		@Override
		public void run() {
			// try-with-resources closes the socket on every path, failures included.
			try (Socket socket = new Socket(fQuery.host, fQuery.port)) {
				OutputStream out = socket.getOutputStream();
				InputStream in = socket.getInputStream();

				// initiate connection
				DataOutputStream dout = new DataOutputStream(out);
				DataInputStream din = new DataInputStream(in);
	
				// The first value sent tells the server whether this connection is the primary
				// one.
				dout.writeBoolean(fPrimary);
				if (fPrimary) {
					dout.writeUTF(fQuery.token.value);
					dout.writeInt(fQuery.threads);
					// Blocks until the server sends the token that the secondaries must present.
					fSecondaryToken = din.readUTF();
					synchronized (BandwidthCheck.this) {
						BandwidthCheck.this.notifyAll();
					}
				} else {
					synchronized (BandwidthCheck.this) {
						// The primary wakes them too when it fails, before or after reading the
						// token.
						while (fSecondaryToken == null && !fPrimaryFailed) {
							BandwidthCheck.this.wait();
						}
					}
					// Only a failed primary leaves the token null here, and the secondary then
					// fails through the catch below.
					if (fSecondaryToken == null)
						throw new IOException("the primary connection failed");
					dout.writeUTF(fSecondaryToken);
				}
				String result = din.readUTF();
				if (!"OK".equals(result)) {
					fErrorMessage = "Expected OK, received: '" + result + "'";
					AdkintunLogger.client.error(fErrorMessage);					
					fSuccess = false;
				}
				// really begin
				run(out, in);
				// Success needs both the server's "OK" and a transfer that threw nothing.
				fSuccess = "OK".equals(result);
			} catch (Exception e) {
				fErrorMessage = "Exception while connecting to " +
					fQuery.host + ":" + fQuery.port + ": '" + e.getMessage() + "'";
				AdkintunLogger.client.error(fErrorMessage);
				fSuccess = false;
				// Only the primary wakes the others on failure; a failing secondary affects nobody
				// else.
				if (fPrimary) {
					synchronized (BandwidthCheck.this) {
						fPrimaryFailed = true;
						BandwidthCheck.this.notifyAll();
					}
				}
			}
		}
		
		protected abstract void run(OutputStream out, InputStream in) throws IOException;
		
		/**
		 * @return Returns the errorMessage.
		 */
		public String getErrorMessage() {
			return fErrorMessage;
		}
		
		/**
		 * @return Returns the result.
		 */
		public boolean isSuccess() {
			return fSuccess;
		}
	}
	
	private class DownloadConnectionThread extends ConnectionThread {

		public DownloadConnectionThread(boolean primary) {
			super(primary);
		}

		/* (non-Javadoc)
		 * @see cl.bralator.adkintun.client.checks.bandwidth.BandwidthCheck.ConnectionThread#run(java.io.OutputStream, java.io.InputStream)
		 */
		@Override
		protected void run(OutputStream out, InputStream in) throws IOException {
			byte[] buffer = new byte[MAX_BUFFER];

			// s counts only this connection's bytes, so each connection reads up to
			// maxTransfer.bytes on its own; the last read can pass that cap by up to one buffer.
			int s = 0;
			while (s < fQuery.maxTransfer.bytes) {
				int c = in.read(buffer);
				if (c == -1) {
					// by this time, we should have read the requested number of bytes,
					// and the server should still be sending data.
					break;
				}
				s += c;
				if (!fProcessor.chunkProcessed(c))
					break;
			}
		}
		
	}
	
	private class UploadConnectionThread extends ConnectionThread {

		public UploadConnectionThread(boolean primary) {
			super(primary);
		}

		/* (non-Javadoc)
		 * @see cl.bralator.adkintun.client.checks.bandwidth.BandwidthCheck.ConnectionThread#run(java.io.OutputStream, java.io.InputStream)
		 */
		@Override
		protected void run(OutputStream out, InputStream in) throws IOException {
		}
		
	}

}
