package cl.bralator.adkintun.messages.types;

import cl.bralator.adkintun.messages.answer.SetConfigAnswer;
import cl.bralator.adkintun.messages.query.SetConfigQuery;

public class SetConfig extends MessageType {

    @Override
    public Class<SetConfigQuery> getQueryType()  {
        return SetConfigQuery.class;
    }

    @Override
    public Class<SetConfigAnswer> getAnswerType() {
        return SetConfigAnswer.class;
    }

    @Override
    public String getTypeName() {
        return "setconfig";
    }

}
