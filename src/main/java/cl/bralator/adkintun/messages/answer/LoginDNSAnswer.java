/*
 * Answer payload for LoginDNS, combining a login result with a full DNS exchange record built from
 * DNSPacket types. accept dispatches to AnswerVisitor.visit(LoginDNSAnswer).
 */
package cl.bralator.adkintun.messages.answer;

import cl.bralator.adkintun.enums.IPTransport;
import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.AnswerVisitor;
import cl.bralator.adkintun.messages.DNSPacket;
import cl.bralator.adkintun.messages.types.LoginDNS;

public class LoginDNSAnswer extends Answer<LoginDNS> {
    public Login login;
    public DNS dns;

    /**
     * Both parts are created eagerly, so callers can set fields on login and dns without null
     * checks.
     */
    public LoginDNSAnswer(){
        this.login = new Login();
        this.dns = new DNS();
    }

    /**
     * Login and DNS are inner classes, so each instance is tied to the LoginDNSAnswer that created
     * it.
     */
    public class Login{
        public boolean successful;
        public long timeMs;
        public String iface;
    }

    public class DNS {
        public long timeMs;
        public IPTransport transport = IPTransport.udp; // default transport = udp
        public String nameserver;
        public int port;
        public int rcvdBytes;
        public DNSPacket.Header header;
        public DNSPacket.Question[] questions;
        public DNSPacket.Record[] answers;
        public DNSPacket.Record[] authority;
        public DNSPacket.Record[] additional;

        /**
         * Only the header is preset, which gives it the QUERY and NOERROR defaults; the question
         * and record arrays stay null until assigned.
         */
        public DNS() {
            this.header = new DNSPacket.Header();
        }
    }

    @Override
    public void accept(AnswerVisitor visitor) {
        visitor.visit(this);
    }
}
