/*
 * Binds the "login-dns" message type to its query and answer classes; MessageType registers one
 * instance, deriving the data names "login-dns-query" and "login-dns-answer".
 */
package cl.bralator.adkintun.messages.types;

import cl.bralator.adkintun.messages.answer.LoginDNSAnswer;
import cl.bralator.adkintun.messages.query.LoginDNSQuery;

public class LoginDNS extends MessageType {

    @Override
    public Class<LoginDNSQuery> getQueryType()  {
        return LoginDNSQuery.class;
    }

    @Override
    public Class<LoginDNSAnswer> getAnswerType() {
        return LoginDNSAnswer.class;
    }

    @Override
    public String getTypeName() {
        return "login-dns";
    }

}
