/*
 * Answer payload for GetConfig, holding a filename and a configuration object that has the same
 * shape as SetConfigQuery's Config.
 */
package cl.bralator.adkintun.messages.answer;

import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.AnswerVisitor;
import cl.bralator.adkintun.messages.query.SetConfigQuery;
import cl.bralator.adkintun.messages.types.GetConfig;

public class GetConfigAnswer extends Answer<GetConfig>{
    public String filename;
    public SetConfigQuery.Config config;

    /**
     * Config is an inner, non-static class, so it needs an enclosing SetConfigQuery; building that
     * throwaway query also draws an id from Data.generateId.
     */
    GetConfigAnswer(){
        this.config = (new SetConfigQuery()).new Config();
    }

    @Override
    public void accept(AnswerVisitor visitor) {
        visitor.visit(this);
    }
}
