/*
 * Binds the "getconfig" message type to its query and answer classes; MessageType registers one
 * instance, deriving the data names "getconfig-query" and "getconfig-answer".
 */
package cl.bralator.adkintun.messages.types;

import cl.bralator.adkintun.messages.answer.GetConfigAnswer;
import cl.bralator.adkintun.messages.query.GetConfigQuery;

public class GetConfig extends MessageType {
    @Override
    public Class<GetConfigQuery> getQueryType() {
        return GetConfigQuery.class;
    }

    @Override
    public Class<GetConfigAnswer> getAnswerType() {
        return GetConfigAnswer.class;
    }

    @Override
    public String getTypeName() {
        return "getconfig";
    }

}
