/*
 * Answers a keep-alive query with its id and sequence number, the installed build id and the
 * sequence stored by the previous keep-alive. It then stores the new sequence in a per-user file
 * under the JVM temp directory. When that write fails, the reported last sequence is forced to 0.
 */
package cl.bralator.adkintun.client.checks.keepalive;

import cl.bralator.adkintun.client.UserConfig;
import cl.bralator.adkintun.client.checks.AbstractCheck;
import cl.bralator.adkintun.client.util.Interruptible;
import cl.bralator.adkintun.config.AdkintunResources;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.answer.KeepAliveAnswer;
import cl.bralator.adkintun.messages.query.KeepAliveQuery;
import cl.bralator.adkintun.messages.types.KeepAlive;
import cl.bralator.adkintun.util.AdkintunLogger;
import cl.bralator.adkintun.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class KeepAliveCheck extends AbstractCheck<KeepAlive> {

	private KeepAliveQuery query;
	private UserConfig config;

	public KeepAliveCheck(Interruptible interruptible, KeepAliveQuery query, UserConfig config) {
		super(interruptible);

		this.query = query;
		this.config = config;
	}

	@Override
	public KeepAliveQuery getQuery() {
		return query;
	}

	@Override
	protected Answer<KeepAlive> createAnswer() {
		return new KeepAliveAnswer();
	}

	@Override
	protected boolean assertTestPreconditions() {

		return true;
	}

	@Override
	protected void runTest(Answer<KeepAlive> baseAnswer) {
		KeepAliveAnswer answer = (KeepAliveAnswer) baseAnswer;

		answer.setId(this.query.getId());
                answer.seq = this.query.seq;
		// The stored value is read before the new one is written, so the answer carries the
		// previous sequence.
		answer.lastSeq = getLastSequence();

		answer.installedClientVersion = AdkintunResources.getBuildId();

		if (!setLastSequence(query.seq)) {
			answer.lastSeq = 0;
		}

		answer.setStatus(Status.TEST_OK);
	}

	private long getLastSequence() {
		String fileName = getFileName();
		try {
			String line = Util.readFileAsString(fileName);

			// An empty or absent value is reported as 0, the same as an unreadable file.
			return (line == null || line.isEmpty() ? 0 : Long.valueOf(line));
                }
                catch(IOException e) {
			AdkintunLogger.client.info(String.format("could not open file %s for reading",fileName));
			return 0;
                }
        }

	private boolean setLastSequence(long sequence) {
        	String fileName = getFileName();
        	try {
	            // FileWriter replaces any existing content, so the file only ever holds the latest
	            // sequence.
	            BufferedWriter writer = new BufferedWriter(new FileWriter(new File(fileName)));
	            writer.write(String.valueOf(sequence));
	            writer.close();
	            return true;
        	}
        	catch(IOException e) {
			AdkintunLogger.client.info(String.format("Could not open %s for writing",fileName));
        		return false;
		}
	}

        private String getFileName() {
	        // The file name depends only on the temp directory and the user. For user "u1", the
	        // name ends in last_seq_u1, so one user's checks share a single file.
	        return System.getProperty("java.io.tmpdir")+ System.getProperty("file.separator")+String.format("last_seq_%s",config.getUser());
	}
}
