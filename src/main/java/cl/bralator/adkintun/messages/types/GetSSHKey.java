/*
 * Binds the "getsshkey" message type to its query and answer classes; MessageType registers one
 * instance, deriving the data names "getsshkey-query" and "getsshkey-answer".
 */
package cl.bralator.adkintun.messages.types;

import cl.bralator.adkintun.messages.answer.GetSSHKeyAnswer;
import cl.bralator.adkintun.messages.query.GetSSHKeyQuery;

public class GetSSHKey extends MessageType {

    @Override
    public Class<GetSSHKeyQuery> getQueryType()  {
        return GetSSHKeyQuery.class;
    }

    @Override
    public Class<GetSSHKeyAnswer> getAnswerType() {
        return GetSSHKeyAnswer.class;
    }

    @Override
    public String getTypeName() {
        return "getsshkey";
    }

}
