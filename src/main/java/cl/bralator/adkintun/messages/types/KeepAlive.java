/*
 * Binds the "keepalive" message type to its query and answer classes; MessageType registers one
 * instance, deriving the data names "keepalive-query" and "keepalive-answer".
 */
package cl.bralator.adkintun.messages.types;

import cl.bralator.adkintun.messages.answer.KeepAliveAnswer;
import cl.bralator.adkintun.messages.query.KeepAliveQuery;

public class KeepAlive extends MessageType {

    @Override
    public Class<KeepAliveQuery> getQueryType() {
        return KeepAliveQuery.class;
    }

    @Override
    public Class<KeepAliveAnswer> getAnswerType() {
        return KeepAliveAnswer.class;
    }

    @Override
    public String getTypeName() {
        return "keepalive";
    }
    
}
