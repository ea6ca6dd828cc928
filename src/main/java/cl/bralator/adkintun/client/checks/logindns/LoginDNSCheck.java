/*
 * Runs a DNS measurement described by a LoginDNSQuery and writes the results into a
 * LoginDNSAnswer. runTest marks the answer TEST_OK and then calls runDNS. runDNS sends each
 * configured question through one SimpleResolver and converts each returned record with
 * createAdkintunRecord. It switches the status to ERROR when a question fails. The outgoing
 * headers copy opcode, rcode and flag bits from the query. runLogin releases and renews a network
 * interface with OS commands, times them and fills answer.login.
 */
package cl.bralator.adkintun.client.checks.logindns;

import cl.bralator.adkintun.client.checks.AbstractCheck;
import cl.bralator.adkintun.client.util.Interruptible;
import cl.bralator.adkintun.enums.IPTransport;
import cl.bralator.adkintun.enums.IPVersion;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.DNSPacket;
import cl.bralator.adkintun.messages.answer.LoginDNSAnswer;
import cl.bralator.adkintun.messages.query.LoginDNSQuery;
import cl.bralator.adkintun.messages.types.MessageType;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.xbill.DNS.Flags;
import org.xbill.DNS.Header;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;

public class LoginDNSCheck extends AbstractCheck {

	/**
	 * Read by every step: it holds the questions, header settings, transport, interface and
	 * timeout that drive the check.
	 */
	private LoginDNSQuery query;

	public LoginDNSCheck(Interruptible interruptible, LoginDNSQuery query) {
		super(interruptible);
		this.query = query;
	}

	@Override
	protected Answer<? extends MessageType> createAnswer() {
		return new LoginDNSAnswer();
	}

	@Override
	protected boolean assertTestPreconditions() {
		// Enum compareTo returns zero only for the same constant, so any IP version other than
		// ipv4 fails; a null version throws NullPointerException instead of returning false.
		if (IPVersion.ipv4.compareTo(query.dns.ipversion) != 0) {
			AdkintunLogger.client.error("Unsupported protocol: " + query.dns.ipversion);
			return false;
		}

		if (IPTransport.udp.compareTo(query.dns.transport) != 0
				&& IPTransport.tcp.compareTo(query.dns.transport) != 0) {
			AdkintunLogger.client.error("Unsupported transport type: " + query.dns.transport);
			return false;
		}

		return true;
	}

	/**
	 * Success depends only on the renew exit code, while the release exit code is only logged. On
	 * IOException or interruption, answer.login is left unchanged.
	 */
	private void runLogin(LoginDNSAnswer answer) {

		AdkintunLogger.client.debug("Runing Login Check");

		long t0 = System.currentTimeMillis();

		try {
			Process releaseProcess = Runtime.getRuntime().exec(getReleaseCommand(query.login.iface));
	        // waitFor blocks until the command ends, so release finishes before renew starts and
	        // timeMs covers both processes.
	        int releaseCode = releaseProcess.waitFor();

	        AdkintunLogger.client.debug("Release process exit code: " + releaseCode);

	        Process renewProcess = Runtime.getRuntime().exec(getRenewCommand(query.login.iface));
	        int renewCode = renewProcess.waitFor();

	        AdkintunLogger.client.debug("Renew process exit code: " + renewCode);
	        
	        long t1 = System.currentTimeMillis();
	        
	        answer.login.iface = query.login.iface;
	        answer.login.successful = renewCode == 0;
	        answer.login.timeMs = t1 - t0;

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	private void runDNS(LoginDNSAnswer answer) {

		AdkintunLogger.client.debug("Runing DNS Check");

		long t0 = System.currentTimeMillis();
		SimpleResolver resolver = createResolver();

		ArrayList<DNSPacket.Record> questionAnswers = new ArrayList<DNSPacket.Record>();
		ArrayList<DNSPacket.Record> questionAuthorities = new ArrayList<DNSPacket.Record>();
		ArrayList<DNSPacket.Record> questionAditionals = new ArrayList<DNSPacket.Record>();

		// A question that fails to parse or send is skipped and marks the answer ERROR; the
		// remaining questions still run, and records from all questions are merged into shared lists.
		for (DNSPacket.Question currentQuestion : query.dns.questions) {
			// This is checked before each question. Returning here skips the assignments after the
			// loop, so answer.dns gets no records, not even those from questions already answered.
			if (this.isKilled()) {
				return;
			}
			Header dnsHeader = new Header();

			this.configureHeaderFlags(dnsHeader);

			try {
				// The appended dot makes the name absolute, as newRecord requires, so example.org
				// becomes example.org. A qname that already ends in a dot becomes example.org..,
				// which fails to parse and sets ERROR.
				Record record = Record.newRecord(Name.fromString(currentQuestion.qname + "."), currentQuestion.qtype, currentQuestion.qclass);
				Message dnsQuery = new Message();

				dnsQuery.setHeader(dnsHeader);
				dnsQuery.addRecord(record, Section.QUESTION);

				Message dnsResponse = resolver.send(dnsQuery);

				for (Record currentRecord : dnsResponse.getSectionArray(Section.ANSWER)) {
					questionAnswers.add(createAdkintunRecord(currentRecord));
				}

				for (Record currentRecord : dnsResponse.getSectionArray(Section.AUTHORITY)) {
					questionAuthorities.add(createAdkintunRecord(currentRecord));
				}

				for (Record currentRecord : dnsResponse.getSectionArray(Section.ADDITIONAL)) {
					questionAditionals.add(createAdkintunRecord(currentRecord));
				}

			} catch (TextParseException e) {
				e.printStackTrace();
				answer.setStatus(Status.ERROR);
			} catch (UnknownHostException e) {
				e.printStackTrace();
				answer.setStatus(Status.ERROR);
			} catch (IOException e) {
				e.printStackTrace();
				answer.setStatus(Status.ERROR);
			}
		}

		long t1 = System.currentTimeMillis();

		answer.dns.questions = query.dns.questions;
		answer.dns.answers = questionAnswers.toArray(new DNSPacket.Record[questionAnswers.size()]);
		answer.dns.authority = questionAuthorities.toArray(new DNSPacket.Record[questionAuthorities.size()]);
		answer.dns.additional = questionAditionals.toArray(new DNSPacket.Record[questionAditionals.size()]);
		// Spans resolver creation and every question, failed ones included.
		answer.dns.timeMs = t1-t0;
	}

	private SimpleResolver createResolver() {
		SimpleResolver resolver = null;

		try {
			resolver = new SimpleResolver();
			// TCP is used only for the tcp transport; assertTestPreconditions admits only udp
			// besides it, so every other accepted query uses UDP.
			resolver.setTCP(IPTransport.tcp.compareTo(query.dns.transport) == 0);
			resolver.setTimeout(query.timeoutSec);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}

		return resolver;
	}

	private DNSPacket.Record createAdkintunRecord(Record currentRecord) {
		DNSPacket.Record newRecord = new DNSPacket.Record();

		newRecord.name = currentRecord.getName().toString();
		newRecord.clazz = currentRecord.getDClass();
		// getTTL returns a long, so TTLs above Integer.MAX_VALUE wrap negative; for example,
		// 2147483648 becomes -2147483648.
		newRecord.ttl = (int) currentRecord.getTTL();
		newRecord.type = currentRecord.getType();
		newRecord.rdata = currentRecord.rdataToString();

		return newRecord;
	}

	/**
	 * Each flag is set or unset explicitly so that the sent header matches the query's header
	 * booleans for AA, TC, RD, RA, AD and CD.
	 */
	private void configureHeaderFlags(Header dnsHeader) {
		dnsHeader.setOpcode(query.dns.header.opcode.code);
		dnsHeader.setRcode(query.dns.header.rcode.code);

		if (query.dns.header.aa) {
			dnsHeader.setFlag(Flags.AA);
		} else {
			dnsHeader.unsetFlag(Flags.AA);
		}

		if (query.dns.header.tc) {
			dnsHeader.setFlag(Flags.TC);
		} else {
			dnsHeader.unsetFlag(Flags.TC);
		}

		if (query.dns.header.rd) {
			dnsHeader.setFlag(Flags.RD);
		} else {
			dnsHeader.unsetFlag(Flags.RD);
		}

		if (query.dns.header.ra) {
			dnsHeader.setFlag(Flags.RA);
		} else {
			dnsHeader.unsetFlag(Flags.RA);
		}

		if (query.dns.header.ad) {
			dnsHeader.setFlag(Flags.AD);
		} else {
			dnsHeader.unsetFlag(Flags.AD);
		}

		if (query.dns.header.cd) {
			dnsHeader.setFlag(Flags.CD);
		} else {
			dnsHeader.unsetFlag(Flags.CD);
		}

	}

	@Override
	public LoginDNSQuery getQuery() {
		return this.query;
	}

	/**
	 * The status is TEST_OK unless a DNS question failed.
	 */
	@Override
	protected void runTest(Answer genericAnswer) {
		LoginDNSAnswer answer = (LoginDNSAnswer) genericAnswer;

		answer.setId(query.getId());
		answer.setMessage("");
		// Set before runDNS so that any failed question can overwrite it with ERROR.
		answer.setStatus(Status.TEST_OK);

		runDNS(answer);
		
	}
	
	private String[] getRenewCommand(String iface) {
		String os = System.getProperty("os.name");
		
		// An os.name such as Windows 10 selects ipconfig; any other value gets ifconfig with up.
		if (os.startsWith("Win")) {
			// The literal default, in any case, renews all adapters by omitting the interface
			// argument; getReleaseCommand has no such case and always passes iface.
			if (iface.equalsIgnoreCase("default")) {
				return new String[] { "ipconfig", "/renew" };
			} else {
				return new String[] { "ipconfig", "/renew", iface };
			}
		} else {
			return new String[] { "ifconfig", iface, "up" }; 
		}
	}
	
	private String[] getReleaseCommand(String iface) {
		String os = System.getProperty("os.name");
		
		if (os.startsWith("Win")) {
			return new String[] { "ipconfig", "/release", iface }; 
		} else {
			return new String[] { "ifconfig", iface, "down" }; 
		}
	}
	
}
