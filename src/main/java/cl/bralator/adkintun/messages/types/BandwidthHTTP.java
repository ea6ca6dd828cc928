/*
 * Binds the "bandwidth-http" message type to its query and answer classes; MessageType registers
 * one instance, so its data names become "bandwidth-http-query" and "bandwidth-http-answer".
 */
package cl.bralator.adkintun.messages.types;

import cl.bralator.adkintun.messages.answer.BandwidthHTTPAnswer;
import cl.bralator.adkintun.messages.query.BandwidthHTTPQuery;

public class BandwidthHTTP extends MessageType {

    @Override
    public Class<BandwidthHTTPQuery> getQueryType()  {
        return BandwidthHTTPQuery.class;
    }

    @Override
    public Class<BandwidthHTTPAnswer> getAnswerType() {
        return BandwidthHTTPAnswer.class;
    }

    @Override
    public String getTypeName() {
        return "bandwidth-http";
    }
   
}
