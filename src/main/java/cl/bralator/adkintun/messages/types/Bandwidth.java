/*
 * Binds the "bandwidth-tcp" message type to its query and answer classes; MessageType registers
 * one instance so lookups by name, class or data class resolve here.
 */
package cl.bralator.adkintun.messages.types;

import cl.bralator.adkintun.messages.answer.BandwidthAnswer;
import cl.bralator.adkintun.messages.query.BandwidthQuery;

public class Bandwidth extends MessageType {

    @Override
    public Class<BandwidthQuery> getQueryType()  {
        return BandwidthQuery.class;
    }

    @Override
    public Class<BandwidthAnswer> getAnswerType() {
        return BandwidthAnswer.class;
    }

    @Override
    public String getTypeName() {
        return "bandwidth-tcp";
    }
   
}
