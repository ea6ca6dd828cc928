/*
 * Answer payload for GetUname, carrying a single uname string, which is null until set; accept
 * dispatches to the visitor.
 */
package cl.bralator.adkintun.messages.answer;

import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.AnswerVisitor;
import cl.bralator.adkintun.messages.types.GetUname;

public class GetUnameAnswer extends Answer<GetUname>{
    public String uname;

    @Override
    public void accept(AnswerVisitor visitor) {
        visitor.visit(this);
    }
}
