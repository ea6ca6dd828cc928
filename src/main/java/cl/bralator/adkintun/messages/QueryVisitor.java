/*
 * Declares the double-dispatch contract for queries, with one overload per query type; each Query
 * subclass's accept calls visit(this). AbstractQueryVisitor supplies a default for every overload,
 * so implementations that extend it need to override only the types they handle.
 */
package cl.bralator.adkintun.messages;

import cl.bralator.adkintun.messages.query.BandwidthHTTPQuery;
import cl.bralator.adkintun.messages.query.BandwidthQuery;
import cl.bralator.adkintun.messages.query.FPingQuery;
import cl.bralator.adkintun.messages.query.GetConfigQuery;
import cl.bralator.adkintun.messages.query.GetSSHKeyQuery;
import cl.bralator.adkintun.messages.query.GetUnameQuery;
import cl.bralator.adkintun.messages.query.KeepAliveQuery;
import cl.bralator.adkintun.messages.query.LoginDNSQuery;
import cl.bralator.adkintun.messages.query.SSHTunnelQuery;
import cl.bralator.adkintun.messages.query.SetConfigQuery;

public interface QueryVisitor {
    public void visit(BandwidthQuery query);
    public void visit(BandwidthHTTPQuery query);
    public void visit(LoginDNSQuery query);
    public void visit(FPingQuery query);
    public void visit(KeepAliveQuery query);
    public void visit(GetConfigQuery query);
    public void visit(SetConfigQuery query);
    public void visit(SSHTunnelQuery query);
    public void visit(GetSSHKeyQuery query);
    public void visit(GetUnameQuery query);
}
