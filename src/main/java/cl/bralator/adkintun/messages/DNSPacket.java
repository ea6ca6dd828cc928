/*
 * Models the parts of a DNS message as plain fields: header flags and counts, a question, and
 * resource records. LoginDNSAnswer uses these types to report a lookup. The two enums map numeric
 * opcode and response codes to named constants and back.
 */
package cl.bralator.adkintun.messages;

import com.google.gson.annotations.SerializedName;

public class DNSPacket {
    public enum Opcode {
        QUERY(0),
        IQUERY(1),
        STATUS(2),
        NOTIFY(4),
        UPDATE(5),
        ;
        public final int code;

        Opcode(int code) {
            this.code = code;
        }
        /**
         * Scans values() linearly; a code with no constant, such as 3, throws
         * IllegalArgumentException instead of returning null.
         */
        public static Opcode getByCode(int code) {
            for(Opcode o : values()) {
                if(o.code == code) {
                    return o;
                }
            }
            throw new IllegalArgumentException("Invalid DNS OpCode:" + code);
        }
    }
    public enum Rcode {
        NOERROR(0),
        FORMERR(1),
        SERVFAIL(2),
        NXDOMAIN(3),
        NOTIMP(4),
        REFUSED(5),
        YXDOMAIN(6),
        YXRRSET(7),
        NXRRSET(8),
        NOTAUTH(9),
        NOTZONE(10),
        BADSIG(16),
        BADKEY(17),
        BADTIME(18),
        BADMODE(19),
        BADNAME(20),
        BADALG(21),
        BADTRUNC(22),
        ;
        public final int code;
        Rcode(int code) {
            this.code = code;
        }
        /**
         * Works the same way as Opcode.getByCode: codes 11 to 15 have no constant, so
         * getByCode(12) throws IllegalArgumentException.
         */
        public static Rcode getByCode(int code) {
            for (Rcode r : values()) {
                if (r.code == code) {
                    return r;
                }
            }
            throw new IllegalArgumentException("Invalid DNS OpCode:" + code);
        }
    }

    public static class Header {
        public int id;              // random id
        public boolean qr;          // qr=1: response, qr=0: query
        /**
         * These defaults mean that a freshly built header reports a standard query with no error
         * until the fields are set.
         */
        public Opcode opcode = Opcode.QUERY;
        public Rcode rcode = Rcode.NOERROR;
        public int qtcount;
        public int ancount;
        public int atcount;
        public int adcount;         //additional count
        public boolean aa;          // authoritative answer
        public boolean tc;          // truncated
        public boolean rd;          // recursion desired
        public boolean ra;          // recursion available
        public boolean ad;          // authenticated data
        public boolean cd;          // checking disabled

        @Override
        public String toString() {
            // Only id and qr are printed; the flags and counts are left out.
            return String.format("id: %d, qr: %s", id, qr);
        }
    }
    public static class Question {
        public String qname;
        public int qtype;           // 16-bit integer value specifying the type of the query
        public int qclass;          // 16-bit integer value specifying the class of the query
        @Override
        public boolean equals(Object other){
            if (other instanceof Question){
            Question otherQuestion = (Question)other;
            return (qname.equals(otherQuestion.qname) && qtype == otherQuestion.qtype && qclass == otherQuestion.qclass);
            }
            return false;
        }
        @Override
        public int hashCode(){
            // qtype and qclass are joined with no separator, so (1, 11) and (11, 1) both hash
            // "name:111"; equal questions still get equal hashes.
            return (qname + ":" + qtype + qclass).hashCode();
        }

        @Override
        public String toString() {
            return qname;
        }

    }
    public static class Record {
        public int type;            // value 1 = A (host address)
        /**
         * The JSON key is "class" because class is a Java keyword and cannot be used as a field
         * name.
         */
        @SerializedName("class")
        public int clazz;           // 1 = internet
        public int ttl;             // time to live
        public String name;
        public String rdata;

        @Override
        public String toString() {
            return String.format("type: %d, class: %s, ttl: %d, name: %s, rdata: %s", type, clazz, ttl, name, rdata);
        }
    }
}
