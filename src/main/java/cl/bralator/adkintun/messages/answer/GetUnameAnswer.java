package cl.bralator.adkintun.messages.answer;

import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.AnswerVisitor;
import cl.bralator.adkintun.messages.types.GetSSHKey;

public class GetUnameAnswer extends Answer<GetSSHKey>{
    public String uname;

    /**
     * Dispatches to visit(GetUnameAnswer), whatever the type parameter.
     */
    @Override
    public void accept(AnswerVisitor visitor) {
        visitor.visit(this);
    }
}
