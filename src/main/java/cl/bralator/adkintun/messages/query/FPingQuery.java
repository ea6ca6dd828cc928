/*
 * Parameters of an fping test over several hosts, handed to a QueryVisitor through accept.
 */
package cl.bralator.adkintun.messages.query;

import cl.bralator.adkintun.enums.IPVersion;
import cl.bralator.adkintun.enums.Scope;
import cl.bralator.adkintun.messages.Query;
import cl.bralator.adkintun.messages.QueryVisitor;
import cl.bralator.adkintun.messages.types.FPing;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class FPingQuery extends Query<FPing>{
    
    /**
     * Each host is a JSON object of string keys and values.
     */
    public Map<String,String>[] hosts;
    
    /**
     * Read and written under the JSON key "internet_protocol" rather than the field name.
     */
    @SerializedName("internet_protocol")
    public IPVersion ipversion;
    public int packetBytes;
    public int count;
    public int timeout;
    public int waitloop;
    public int maxTime;
    public Scope scope;

    @Override
    public void accept(QueryVisitor visitor) {
        visitor.visit(this);
    }

}
