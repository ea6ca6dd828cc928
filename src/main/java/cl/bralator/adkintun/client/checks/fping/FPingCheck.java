/*
 * Runs the FPing check: every host entry in the query is pinged by its own PingCallable on a
 * shared pool. The futures are then polled in submission order to build the answer's host list.
 * Each callable sends query.count reachability probes. It derives latency min, max, mean and
 * standard deviation, plus jitter taken from consecutive successful probes. If the check is
 * interrupted or killed, polling stops and hosts not yet collected are left out of the answer.
 */
package cl.bralator.adkintun.client.checks.fping;

import cl.bralator.adkintun.client.checks.AbstractCheck;
import cl.bralator.adkintun.client.util.Interruptible;
import cl.bralator.adkintun.enums.IPVersion;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.answer.FPingAnswer;
import cl.bralator.adkintun.messages.query.FPingQuery;
import cl.bralator.adkintun.messages.types.FPing;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.math.stat.descriptive.moment.Mean;
import org.apache.commons.math.stat.descriptive.moment.StandardDeviation;

public class FPingCheck extends AbstractCheck<FPing> {

	/**
	 * The pool is static, so all checks share its 50 threads, and extra hosts wait in its queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(50);
	
	private FPingQuery query;
	
	public FPingCheck(Interruptible interruptible, FPingQuery query) {
		super(interruptible);
		this.query = query;
	}
	
	@Override
	public FPingQuery getQuery() {
		return query;
	}

	@Override
	protected boolean assertTestPreconditions() {
		if(query.timeout <= 0) {
			AdkintunLogger.client.error("FPing invalid timeout");
			return false;
		}
		
		if(query.count <= 0) {
			AdkintunLogger.client.error("FPing invalid count number");
			return false;
		}
		
		// Only IPv4 queries are accepted.
		if(IPVersion.ipv4.compareTo(query.ipversion) != 0){
			AdkintunLogger.client.error("Unsupported protocol: " + query.ipversion);
			return false;
		}

		return true;
	}
	
	@Override
	protected Answer<FPing> createAnswer() {
		return new FPingAnswer();
	}

	@Override
	protected void runTest(Answer<FPing> baseAnswer) {
		FPingAnswer answer = (FPingAnswer) baseAnswer;
		
		// All pings are submitted before any result is collected, so the hosts are probed
		// concurrently.
		ArrayList<FPingAnswer.HostResult> hostResultList = getPingCommandResults(this.createAndLaunchPingCommands());
		answer.setId(this.query.getId());
		answer.setMessage("");
		answer.setStatus(Status.TEST_OK);
		answer.hosts = hostResultList.toArray(new FPingAnswer.HostResult[0]);
	}
	
	private ArrayList<Future<FPingAnswer.HostResult>> createAndLaunchPingCommands() {
		ArrayList<Future<FPingAnswer.HostResult>> futureHostResultList = new ArrayList<Future<FPingAnswer.HostResult>>();
		for(Map<String,String> map : query.hosts){
			// Each host map is read for the keys "host" and "scope"; a missing key passes null.
			futureHostResultList.add(pool.submit(new PingCallable(map.get("host"), map.get("scope"))));
		}
		
		return futureHostResultList;
	}

	private ArrayList<FPingAnswer.HostResult> getPingCommandResults(ArrayList<Future<FPingAnswer.HostResult>> futureHostResultList) {
		ArrayList<FPingAnswer.HostResult> hostResultList = new ArrayList<FPingAnswer.HostResult>();
		FPingAnswer.HostResult hostResult;
		AdkintunLogger.client.info("starting fping " + futureHostResultList.size());
		// Only the head future is waited on, for 300 ms at a time, so the interrupt and kill
		// checks run at least that often. Results keep submission order, but a slow host delays
		// collecting later hosts that have already finished.
		while(!futureHostResultList.isEmpty()){
			Future<FPingAnswer.HostResult> future = futureHostResultList.get(0);
			try{
				if (isInterrupted() || isKilled())
					break;
				hostResult = future.get(300, TimeUnit.MILLISECONDS);
				// The future is removed only after it completes, so a timeout retries the same
				// host.
				futureHostResultList.remove(0);
				if(hostResult != null){
					hostResultList.add(hostResult);
				}
			}catch(InterruptedException ie){
				ie.printStackTrace();
				// The thread's own interrupt also ends the loop; the flag stays set for the caller.
				Thread.currentThread().interrupt();
				break;
			}catch(ExecutionException ee){
				ee.printStackTrace();
				// A host whose callable threw is dropped from the results, for example when
				// InetAddress.getByName cannot resolve the name.
				futureHostResultList.remove(0);
			}catch(TimeoutException te){
				// not finished yet; poll again
			}
		}
		
		return hostResultList;
	}
	
	/**
	 * commons-math Mean and StandardDeviation return NaN when no values were added. A host with no
	 * replies therefore reports 0, and so do jitter figures with fewer than two replies.
	 */
	private double sanitize(double d) {
		return Double.isNaN(d) ? 0 : d;
	}
	
	private class PingCallable implements Callable<FPingAnswer.HostResult> {

		private String host;
		private String scope;
		
		public PingCallable(String host, String scope) {
			this.host = host;
			this.scope = scope;
		}
		
		@Override
		public FPingAnswer.HostResult call() throws Exception {
			InetAddress addr = InetAddress.getByName(host);

			FPingAnswer.HostResult result = new FPingAnswer.HostResult();
			result.name = addr.getHostAddress();
			result.scope = scope;
			
			// These starting values mark "no data": min stays at Double.MAX_VALUE if nothing
			// answers. jitter_max stays -1.0 unless at least two probes succeed.
			result.min = Double.MAX_VALUE;
			result.jitter_min = Double.MAX_VALUE;
			result.jitter_max = -1.0;
			result.jitter_average = -1.0;
			result.stdev = -1.0;
			
			StandardDeviation latencyStdDev = new StandardDeviation();
			StandardDeviation jitterStdDev = new StandardDeviation();
			
			Mean latencyMean = new Mean();
			Mean jitterMean = new Mean();

			// A negative lastLatency means no successful probe has been seen yet, so the first
			// reply yields no jitter.
			double lastLatency = -1.0;
			double jitter;
			double tms;
			long t0;
			long t1;
			long t;
			boolean reachable;
			
			for (int i = 0; i < query.count; i++) {
				t0 = System.nanoTime();
				// query.waitloop is passed as the isReachable timeout in milliseconds. A probe
				// that times out still counts as transmitted.
				reachable = addr.isReachable(query.waitloop);
				t1 = System.nanoTime();
				t = t1 - t0;
				
				result.transmitted++;
				if (reachable) {
					result.received++;
					
					// For example, 12,500,000 ns becomes 12.5 ms.
					tms = 1.0 * t / 1000000; // ns to ms
					result.min = Math.min(result.min, tms);
					result.max = Math.max(result.max, tms);
					
					latencyStdDev.increment(tms);
					latencyMean.increment(tms);
					
					if(lastLatency >= 0.0) {
						// Unreachable probes are skipped, so jitter compares successive successful
						// replies: 12.5 ms then 15.0 ms gives 2.5.
						jitter = Math.abs(tms - lastLatency);
						result.jitter_min = Math.min(result.jitter_min, jitter);
						result.jitter_max = Math.max(result.jitter_max, jitter);
						jitterStdDev.increment(jitter);
						jitterMean.increment(jitter);
					}
					
					lastLatency = tms;
				}
			}
			
			result.average = sanitize(latencyMean.getResult());
			result.stdev = sanitize(latencyStdDev.getResult());
			result.jitter_average = sanitize(jitterMean.getResult());
			result.jitter_stdev = sanitize(jitterStdDev.getResult());
			
			return result;
		}
	}
}
