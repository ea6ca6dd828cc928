/*
 * Binds the "fping" message type to FPingQuery and FPingAnswer; MessageType registers one instance
 * for lookup by name, class or data class.
 */
package cl.bralator.adkintun.messages.types;

import cl.bralator.adkintun.messages.answer.FPingAnswer;
import cl.bralator.adkintun.messages.query.FPingQuery;

public class FPing extends MessageType {

    @Override
    public Class<FPingQuery> getQueryType() {
        return FPingQuery.class;
    }


    @Override
    public Class<FPingAnswer> getAnswerType() {
        return FPingAnswer.class;
    }

    @Override
    public String getTypeName() {
        return "fping";
    }

}
