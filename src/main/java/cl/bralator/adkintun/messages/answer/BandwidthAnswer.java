/*
 * Answer payload for the Bandwidth type, holding a failure count, transfer traces, direction,
 * scope and wireless readings. Transfer starts out as an empty object so traces can be appended at
 * once, while wireless stays null until assigned.
 */
package cl.bralator.adkintun.messages.answer;

import cl.bralator.adkintun.enums.Direction;
import cl.bralator.adkintun.enums.Scope;
import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.AnswerVisitor;
import cl.bralator.adkintun.messages.types.Bandwidth;

public class BandwidthAnswer extends Answer<Bandwidth>{
    public int failures;
    public Transfer transfer = new Transfer();
    public Direction direction;
    public Scope scope;
    public Wireless wireless;

    @Override
    public void accept(AnswerVisitor visitor) {
        visitor.visit(this);
    }
}
