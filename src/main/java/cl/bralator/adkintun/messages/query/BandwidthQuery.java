/*
 * Parameters of a plain bandwidth test against a host and port with a thread count, passed to a
 * QueryVisitor through accept.
 */
package cl.bralator.adkintun.messages.query;

import cl.bralator.adkintun.enums.Direction;
import cl.bralator.adkintun.enums.IPVersion;
import cl.bralator.adkintun.messages.Query;
import cl.bralator.adkintun.messages.QueryVisitor;
import cl.bralator.adkintun.messages.types.Bandwidth;

public class BandwidthQuery extends Query<Bandwidth>{
    
    public String host;
    public int port;
    public int threads;
    public IPVersion internetProtocol;
    public int tries;
    public Direction direction;
    public Token token = new Token();
    /**
     * Unlike token, these three start as null and stay null when the JSON omits them.
     */
    public MinTransfer minTransfer;
    public MaxTransfer maxTransfer;
    public Measurements measurements;
    
    @Override
    public void accept(QueryVisitor visitor) {
        visitor.visit(this);        
    }

}
