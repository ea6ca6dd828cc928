/*
 * Query holding a long seq and an availableClientVersion string, routed to the QueryVisitor
 * overload for KeepAliveQuery.
 */
package cl.bralator.adkintun.messages.query;

import cl.bralator.adkintun.messages.Query;
import cl.bralator.adkintun.messages.QueryVisitor;
import cl.bralator.adkintun.messages.types.KeepAlive;

public class KeepAliveQuery extends Query<KeepAlive> {

	public long seq;

	public String availableClientVersion;

	@Override
	public void accept(QueryVisitor visitor) {
		visitor.visit(this);
	}

}
