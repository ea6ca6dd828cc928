/*
 * Binds the "getuname" message type to its query and answer classes; MessageType registers one
 * instance, deriving the data names "getuname-query" and "getuname-answer".
 */
package cl.bralator.adkintun.messages.types;

import cl.bralator.adkintun.messages.answer.GetUnameAnswer;
import cl.bralator.adkintun.messages.query.GetUnameQuery;

public class GetUname extends MessageType {

    @Override
    public Class<GetUnameQuery> getQueryType()  {
        return GetUnameQuery.class;
    }

    @Override
    public Class<GetUnameAnswer> getAnswerType() {
        return GetUnameAnswer.class;
    }

    @Override
    public String getTypeName() {
        return "getuname";
    }

}
