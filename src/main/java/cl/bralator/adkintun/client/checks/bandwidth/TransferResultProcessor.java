/*
 * Tracks one bandwidth transfer and samples its progress into the Transfer's two traces. The
 * caller runs begin once, then chunkProcessed after every chunk until it returns false, then end.
 * A data-trace point is added when the running byte total reaches the next threshold in
 * Measurements.bytes, and a time-trace point when elapsed time reaches the next threshold in
 * Measurements.timeMs. The methods that touch these counters are synchronized, so they can be
 * called from another thread.
 */
package cl.bralator.adkintun.client.checks.bandwidth;

import cl.bralator.adkintun.client.util.Interruptible;
import cl.bralator.adkintun.messages.answer.Transfer;
import cl.bralator.adkintun.messages.query.Measurements;
import cl.bralator.adkintun.util.AdkintunLogger;

public class TransferResultProcessor {
	private final Interruptible fInterruptible;
	
	private final Measurements fMeasurements;
	private final Transfer fTransfer;

	private final long fTimeoutMs;
	
	private long fStartTime;
	private long fElapsedTime;
	private int fTotalBytes;
	private int fLastRecordedTotalBytes;
	
	public TransferResultProcessor(Interruptible interruptible, Measurements measurements, Transfer transfer, long timeoutMs) {
		fInterruptible = interruptible;
		
		fMeasurements = measurements;
		fTransfer = transfer;
		fTimeoutMs = timeoutMs;
	}
	
	public synchronized void begin() {
		assert fStartTime == 0;
		
		fTotalBytes = 0;
		fStartTime = System.currentTimeMillis();
		fElapsedTime = 0;
	}
	
	/**
	 * The current length of each trace is used as the index of its next threshold, so each trace
	 * gains at most one point per call. For example, with byte thresholds {1000, 5000} and an
	 * empty data trace, a 1200-byte chunk makes the total 1200, which reaches 1000 and records a
	 * point. Returns true to keep transferring, and false once both traces are full, the check is
	 * interrupted or the timeout has passed.
	 */
	public synchronized boolean chunkProcessed(int bytes) {
		assert fStartTime > 0;
		
		fElapsedTime = System.currentTimeMillis() - fStartTime;

		fTotalBytes += bytes;

		int n = fTransfer.dataTrace.length;
		if (n < fMeasurements.bytes.length) {
			if (fMeasurements.bytes[n] <= fTotalBytes) {
				fTransfer.addDataTrace(fTotalBytes, fElapsedTime);
				fLastRecordedTotalBytes = fTotalBytes;
			}
		}
		n = fTransfer.timeTrace.length;
		if (n < fMeasurements.timeMs.length) {
			if (fMeasurements.timeMs[n] <= fElapsedTime) {
				fTransfer.addTimeTrace(fTotalBytes, fElapsedTime);
			}
		}

		// both traces are complete only when each has reached its own length
		if ((fTransfer.dataTrace.length >= fMeasurements.bytes.length) &&
			(fTransfer.timeTrace.length >= fMeasurements.timeMs.length)) {
			
			AdkintunLogger.client.info("Enough measurements collected.");
		} 
		else if (fInterruptible.isInterrupted()) {
			AdkintunLogger.client.info("Interrupted.");
		}
		else if ((fTimeoutMs > 0) && (fElapsedTime >= fTimeoutMs)) {
			AdkintunLogger.client.info("Timed out.");
		}
		else return true;
		
		return false;
	}
	
	public synchronized void end() {
		assert fStartTime > 0;
		
		// This skips a duplicate final point when the last chunk already hit a threshold. Because
		// the recorded total starts at 0, nothing is added if no bytes were counted.
		if (fTotalBytes != fLastRecordedTotalBytes) {
			fTransfer.addDataTrace(fTotalBytes, fElapsedTime);
		}
	}
	
	public long getElapsedTime() {
		return fElapsedTime;
	}
	
	public int getTotalBytes() {
		return fTotalBytes;
	}
}
