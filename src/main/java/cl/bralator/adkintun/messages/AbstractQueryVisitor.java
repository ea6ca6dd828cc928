/*
 * Provides a base QueryVisitor in which each of the ten visit overloads writes the incoming
 * query's JSON to the client logger at debug level and then throws NotImplementedException. A
 * Query subclass's accept method calls visitor.visit(this), so the overload is chosen by the
 * query's concrete type. A subclass that overrides only some overloads will see an unchecked
 * exception raised from accept for every query type it leaves alone. Nothing here keeps state, so
 * one instance can be reused across queries.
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
import cl.bralator.adkintun.util.AdkintunLogger;

import org.apache.commons.lang.NotImplementedException;

/**
 * Class that implements a Visitor Pattern for a QueryVisitor
 * Default behavior for each query logs it and throws NotImplementedException, so
 * the client must override the queries that it actually handles
 */
public abstract class AbstractQueryVisitor implements QueryVisitor {

    /**
     * Each overload follows the same two steps: log first, then throw, so the payload is recorded
     * even though the call fails.
     */
    @Override
    public void visit(BandwidthQuery query) {
        // The type label is joined directly to the JSON with no separator, giving text such as
        // BandwidthQuery{...}; toJson is called on the argument, so a null query fails here with
        // NullPointerException before the throw.
        AdkintunLogger.client.debug("BandwidthQuery" + query.toJson());
        // NotImplementedException is unchecked, so neither accept nor its callers must declare it,
        // and it propagates to whoever dispatched the query.
        throw new NotImplementedException();
    }

    @Override
    public void visit(BandwidthHTTPQuery query) {
        AdkintunLogger.client.debug("BandwidthHTTPQuery" + query.toJson());
        throw new NotImplementedException();
    }
    @Override
    public void visit(FPingQuery query) {
        AdkintunLogger.client.debug("FPingQuery" + query.toJson());
        throw new NotImplementedException();
    }

    @Override
    public void visit(KeepAliveQuery query) {
        AdkintunLogger.client.debug("KeepAliveQuery" + query.toJson());
        throw new NotImplementedException();
    }

    @Override
    public void visit(GetConfigQuery query) {
        AdkintunLogger.client.debug("GetConfigQuery" + query.toJson());
        throw new NotImplementedException();
    }

    @Override
    public void visit(SetConfigQuery query) {
        AdkintunLogger.client.debug("SetConfigQuery" + query.toJson());
        throw new NotImplementedException();
    }

    @Override
    public void visit(SSHTunnelQuery query) {
        AdkintunLogger.client.debug("SSHTunnelQuery" + query.toJson());
        throw new NotImplementedException();
    }

    @Override
    public void visit(GetSSHKeyQuery query) {
        AdkintunLogger.client.debug("GetSSHKeyQuery" + query.toJson());
        throw new NotImplementedException();
    }
    @Override
    public void visit(GetUnameQuery query) {
        AdkintunLogger.client.debug("GetUnameQuery" + query.toJson());
        throw new NotImplementedException();
    }

    @Override
    public void visit(LoginDNSQuery query) {
        AdkintunLogger.client.debug("LoginDNSQuery" + query.toJson());
        throw new NotImplementedException();
    }
}
