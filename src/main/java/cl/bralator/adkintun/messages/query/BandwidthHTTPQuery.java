/*
 * Describes an HTTP bandwidth test request: target, method, scope, direction, retry settings,
 * extra headers and transfer limits, and dispatches itself to a QueryVisitor.
 */
package cl.bralator.adkintun.messages.query;

import cl.bralator.adkintun.enums.Direction;
import cl.bralator.adkintun.enums.HTTPMethod;
import cl.bralator.adkintun.enums.IPVersion;
import cl.bralator.adkintun.enums.Scope;
import cl.bralator.adkintun.messages.Query;
import cl.bralator.adkintun.messages.QueryVisitor;
import cl.bralator.adkintun.messages.types.BandwidthHTTP;

import java.util.HashMap;
import java.util.Map;

public class BandwidthHTTPQuery extends Query<BandwidthHTTP>{

    /**
     * Static, so Gson leaves it out of the serialized query by default.
     */
    public static final String BANDWIDTH_REQ_HEADER = "X-Adk-Bandwidth-Req";
    
    public String host;
    public String hostDescription;
    public int port;
    public String path;
    public HTTPMethod method;
    public Scope scope;
    public IPVersion ipversion;
    public Direction direction;
    public int tries;
    public int retryDelayMs;
    /**
     * Initialized here so that, when Gson builds the query through its no-argument constructor,
     * these objects exist even if the JSON omits them.
     */
    public Token token = new Token();
    
    public Map<String,String> headers = new HashMap<String,String>();
    
    public int timeoutMs;
    public MinTransfer minTransfer = new MinTransfer();
    public Measurements measurements = new Measurements();
    
    @Override
    public void accept(QueryVisitor visitor) {
        visitor.visit(this);
    }

}
