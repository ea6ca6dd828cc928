package cl.bralator.adkintun.messages.types;

import cl.bralator.adkintun.messages.answer.SSHTunnelAnswer;
import cl.bralator.adkintun.messages.query.SSHTunnelQuery;

public class SSHTunnel extends MessageType {

    @Override
    public Class<SSHTunnelQuery> getQueryType()  {
        return SSHTunnelQuery.class;
    }

    @Override
    public Class<SSHTunnelAnswer> getAnswerType() {
        return SSHTunnelAnswer.class;
    }

    @Override
    public String getTypeName() {
        return "sshtunnel";
    }

}
