/*
 * Answer payload for SSHTunnel, with no fields of its own; it only routes to the visitor.
 */
package cl.bralator.adkintun.messages.answer;

import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.AnswerVisitor;
import cl.bralator.adkintun.messages.types.SSHTunnel;

public class SSHTunnelAnswer extends Answer<SSHTunnel> {

    @Override
    public void accept(AnswerVisitor visitor) {
        visitor.visit(this);
    }

}
