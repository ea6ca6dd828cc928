/*
 * Carries the server, credentials, local and target endpoints and timing limits for an SSH tunnel,
 * and dispatches itself to QueryVisitor.
 */
package cl.bralator.adkintun.messages.query;

import cl.bralator.adkintun.messages.Query;
import cl.bralator.adkintun.messages.QueryVisitor;
import cl.bralator.adkintun.messages.types.SSHTunnel;

public class SSHTunnelQuery  extends Query<SSHTunnel>{
    public int timeout;
	public String host;
	public int port;
	public String username;
	public String key;
	public int localPort;
	public String targetHost;
	public int targetPort;
	public int inactiveLogout;
	@Override
	public void accept(QueryVisitor visitor) {
		visitor.visit(this);
	}
}
