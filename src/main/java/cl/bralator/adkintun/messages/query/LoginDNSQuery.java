/*
 * Bundles a timeout, a Login interface choice and a DNS query description, and can produce an
 * independent copy of itself.
 */
package cl.bralator.adkintun.messages.query;

import cl.bralator.adkintun.enums.IPTransport;
import cl.bralator.adkintun.enums.IPVersion;
import cl.bralator.adkintun.messages.DNSPacket;
import cl.bralator.adkintun.messages.Data;
import cl.bralator.adkintun.messages.Query;
import cl.bralator.adkintun.messages.QueryVisitor;
import cl.bralator.adkintun.messages.types.LoginDNS;
import cl.bralator.adkintun.util.GSON;

import com.google.gson.Gson;

public class LoginDNSQuery extends Query<LoginDNS>{

	public int timeoutSec;
	public Login login;
	public DNSQuery dns;
	
	
	public LoginDNSQuery makeCopy(){
		 Gson gson = GSON.getGson();
		 // The JSON round trip makes a deep copy, so the nested header and questions are not
		 // shared with the original; fields Gson skips are not copied.
		 LoginDNSQuery copy = gson.fromJson(gson.toJson(this), LoginDNSQuery.class);
		 // Replaced so the copy does not carry the original's id.
		 copy.setId(Data.generateId());
		 return copy;
	}
	
	@Override
	public void accept(QueryVisitor visitor) {
		 visitor.visit(this);
	}
	
	public static class DNSQuery{
		public DNSPacket.Header header = new DNSPacket.Header();
		public DNSPacket.Question[] questions;
		public String nameserver;
		public IPVersion ipversion = IPVersion.ipv4;
		public IPTransport transport = IPTransport.tcp;
	}
	
	public static class Login{
		public String iface="default";
	}

}
