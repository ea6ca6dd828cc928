/*
 * Stress-tests a bandwidth measurement server by running many HTTP download checks from parallel
 * threads. main starts NTHREADS threads; each parses the fixed JSON query once and then, round
 * after round, attaches a new SPNEGO token and the target server's host, runs the check through
 * executeCheck and pauses one second. executeCheck registers a listener that records each final
 * answer in static counters through the synchronized inc methods. A timer prints the running
 * totals every second until every thread has finished.
 */
package cl.bralator.adkintun.client.util;

import cl.bralator.adkintun.client.checks.bandwidth.BandwidthHTTPCheck;
import cl.bralator.adkintun.client.events.AnswerEvent;
import cl.bralator.adkintun.client.events.AnswerEventListener;
import cl.bralator.adkintun.enums.Direction;
import cl.bralator.adkintun.enums.HTTPMethod;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.AdkintunMessage;
import cl.bralator.adkintun.messages.answer.BandwidthHTTPAnswer;
import cl.bralator.adkintun.messages.answer.Transfer;
import cl.bralator.adkintun.messages.query.BandwidthHTTPQuery;
import cl.bralator.adkintun.util.AdkintunLogger;
import cl.bralator.adkintun.util.KerberosUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Level;

public class StressBandwidthServer {
	/**
	 * Pairs a host name with the Kerberos service principal whose token is sent to that host.
	 */
	private static class ServerDef {
		public final String host;
		public final String principal;

		public ServerDef(String host, String principal) {
			super();
			this.host = host;
			this.principal = principal;
		}
	}

	private static final ServerDef SRV_LOCALHOST = new ServerDef("localhost", "HTTP/devhost@MEASURE.EXAMPLE");
	private static final ServerDef SRV_BETA = new ServerDef("beta.measure.example", "HTTP/beta.measure.example@MEASURE.EXAMPLE");
	private static final ServerDef SRV_SINGAPUR = new ServerDef("singapur.measure.example", "HTTP/SINGAPUR_1@MEASURE.EXAMPLE");
	private static final ServerDef SRV_VIRGINIA = new ServerDef("virginia.measure.example", "HTTP/VIRGINIA_1@MEASURE.EXAMPLE");
	private static final ServerDef SRV_TOKYO2 = new ServerDef("tokyo2.measure.example", "HTTP/beta.measure.example@MEASURE.EXAMPLE");
	private static final ServerDef SRV_DALLAS = new ServerDef("dallas.measure.example",
			"HTTP/dallas.measure.example@MEASURE.EXAMPLE");
	/**
	 * Numbers the threads as they begin running; it is used only for the "executing" progress
	 * line.
	 */
	static AtomicInteger count = new AtomicInteger();

	private static final int NTHREADS = 10;
	private static final int NCHECKS = 10000;
	private final static int PERCENT_USE_KERBEROS = 100;
	/**
	 * Every check targets this server, taking both its host and its token principal from it.
	 */
	private final static ServerDef SERVER = SRV_BETA;

	private final static String KRB_CLIENT_PRINCIPAL_NAME = "probe/device_1@MEASURE.EXAMPLE";
	private final static String KRB_CLIENT_KEY = "<KRB_CLIENT_KEY>";

	// stats
	private static int checks = 0;
	private static int failures = 0;
	private static int measures = 0;
	/**
	 * Sum of per-measure bandwidth in bits per millisecond; the timer divides it by measures to
	 * print the average.
	 */
	private static long total = 0;
	private static int r200 = 0;
	private static int r401 = 0;
	private static int r403 = 0;
	private static int r503 = 0;
	private static int rOther = 0;

	/**
	 * Query template in JSON with single-quoted strings; host, token principal and value,
	 * direction and method are overwritten before each check, and the rest is sent as written.
	 */
	private final static String MESSAGE = "{\n" + "  'data': {\n" + "    'host': '',\n" + "    'port': 8090,\n"
			+ "    'path': '/data/ASDA123/',\n" + "    'method': 'GET',\n" + "    'ipversion': 'ipv4',\n"
			+ "    'direction': 'down',\n" + "    'tries': 1,\n" + "    'retry_delay_ms': 500,\n"
			+ "    'timeout_ms': 60000,\n" + "    'token': {\n" + "      'principal': 'principal',\n"
			+ "      'init': 'init',\n" + "      'end': 'end',\n" + "      'value': 'value'\n" + "    },\n"
			+ "    'headers': {\n" + "      'header1': 'value1',\n" + "      'header2': 'value2'\n" + "    },\n"
			+ "    'min_transfer': {\n" + "      'bytes': 200000,\n" + "      'time_ms': 1000\n" + "    },\n"
			+ "    'measurements': {\n" + "      'bytes': [\n" + "        102400,\n" + "        204800,\n"
			+ "        307200,\n" + "        409600\n" + "      ],\n" + "      'time_ms': [\n" + "        1500,\n"
			+ "        2000,\n" + "        2500,\n" + "        10000,\n" + "        15000\n" + "      ]\n"
			+ "    },\n" + "    'id': '123456'\n" + "  },\n" + "  'type': 'bandwidth-http-query',\n"
			+ "  'version': '1.0'\n" + "}";

	public static void main(String[] args) throws IOException, InterruptedException {
		AdkintunLogger.client.setLevel(Level.ERROR);
		Thread[] threads = new Thread[NTHREADS];

		for (int i = 0; i < NTHREADS; ++i) {

			final int tid = i;
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {

					// Parsed once per thread, so each thread reuses and mutates its own query
					// object across all its rounds.
					AdkintunMessage<BandwidthHTTPQuery> message = AdkintunMessage.fromJson(MESSAGE);
					System.out.println("executing " + count.getAndIncrement());

					// 10000 / 10 gives 1000 rounds per thread; with the one-second sleep, a thread
					// runs for at least 1000 seconds.
					for (int n = 0; n < NCHECKS / NTHREADS; ++n) {
						try {
							BandwidthHTTPQuery data = message.getData();
							incChecks();
							// tid ranges from 0 to NTHREADS - 1, so this branch runs on every
							// round and each check carries a newly created token.
							if (tid < NTHREADS) {
								data.token.value = KerberosUtils.createSPNEGOToken_base64(KRB_CLIENT_PRINCIPAL_NAME,
										KRB_CLIENT_KEY, SERVER.principal);
								data.token.principal = SERVER.principal;
							}
							System.out.println(SERVER.host);
							data.host = SERVER.host;
							data.direction = Direction.down;
							data.method = HTTPMethod.GET;
							executeCheck(data);
							Thread.sleep(1000);
						} catch (Exception e) {
							incFailures();
							System.err.println(e.getMessage());
						}
					}
				}
			});

		}

		// Taken just before the threads start, so the checks/s figure covers the whole run.
		final long t0 = System.currentTimeMillis();
		for (int i = 0; i < threads.length; ++i)
			threads[i].start();

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				long t1 = System.currentTimeMillis();
				// The counters are read without the class lock; before any check or measure, the
				// double divisions print NaN instead of throwing.
				System.out
						.println(String
								.format("Checks: %d, success: %d, fail.: %d (%.1f%%), avg. bw: %.2f, checks/s: %.2f, 401: %d, 403: %d, 503: %d, other: %d",
										checks, measures, failures, 100. * failures / checks, 1. * total / measures,
										(checks * 1000.) / (t1 - t0), r401, r403, r503, rOther));
			}
		};
		Timer timer = new Timer();
		timer.scheduleAtFixedRate(task, 0, 1000);

		Thread.sleep(3000);

		for (int i = 0; i < threads.length; ++i)
			threads[i].join();

		// A Timer thread is not a daemon by default, so without this cancel it would keep the JVM
		// running after "DONE".
		timer.cancel();

		System.out.println("DONE");

	}

	private static void executeCheck(BandwidthHTTPQuery query) {

		// Runs a single check on the calling thread, and its results arrive through the listener
		// below.
		BandwidthHTTPCheck bandwidthHTTPCheck = new BandwidthHTTPCheck(query);
		AdkintunLogger.client.info("QUERY: " + query.toJson());

		AnswerEventListener listener = new AnswerEventListener() {
			@Override
			public void handle(AnswerEvent e) {
				// Answers still marked RUNNING are progress updates; only final answers are
				// counted.
				if (!guard(e))
					return;

				BandwidthHTTPAnswer answer = (BandwidthHTTPAnswer) e.getAnswer();
				AdkintunLogger.client.info("ANSWER: " + answer.toJson());
				if (answer.getStatus() == Status.TEST_OK) {
					incMeasures();

					// The last trace entry is taken as the whole transfer; for example, 409600
					// bytes in 2000 ms gives 409600 * 8 / 2000 = 1638 bits/ms after integer
					// division.
					Transfer.Trace trace = answer.transfer.dataTrace[answer.transfer.dataTrace.length - 1];
					// bits per millisecond
					long bw = trace.bytes * 8L / trace.timeMs;
					incTotal(bw);
					System.out.println("bw: " + bw);

				} else {
					incFailures();
					// Each non-OK answer is counted as a failure and also tallied by its HTTP
					// status.
					incHttpStatus(answer.httpStatus);
				}
			}

			@Override
			public boolean guard(AnswerEvent e) {
				BandwidthHTTPAnswer answer = (BandwidthHTTPAnswer) e.getAnswer();
				return (answer.getStatus() != Status.RUNNING);
			}
		};

		bandwidthHTTPCheck.addAnswerEventListener(listener);

		// The listener is added before run so that no answer event is missed.
		bandwidthHTTPCheck.run();
	}

	/**
	 * Returns the count before the increment; every counter is changed under the class lock, so
	 * concurrent threads cannot lose updates.
	 */
	public static synchronized int incChecks() {
		return checks++;
	}

	public static synchronized void incFailures() {
		++failures;
	}

	public static synchronized void incMeasures() {
		++measures;
	}

	public static synchronized void incTotal(long c) {
		total += c;
	}

	public static synchronized void incHttpStatus(int status) {
		if (status == 200)
			r200++;
		else if (status == 401)
			r401++;
		else if (status == 403)
			r403++;
		else if (status == 503)
			r503++;
		else
			rOther++;
	}
}
