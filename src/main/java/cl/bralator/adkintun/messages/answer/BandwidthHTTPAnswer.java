/*
 * Answer payload for the BandwidthHTTP type. It holds the same failure, transfer, direction and
 * scope fields as BandwidthAnswer but carries an HTTP status instead of wireless readings;
 * httpStatus stays 0 until it is set.
 */
package cl.bralator.adkintun.messages.answer;

import cl.bralator.adkintun.enums.Direction;
import cl.bralator.adkintun.enums.Scope;
import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.AnswerVisitor;
import cl.bralator.adkintun.messages.types.BandwidthHTTP;

public class BandwidthHTTPAnswer extends Answer<BandwidthHTTP> {
    public int failures;
    public Transfer transfer = new Transfer();
    public Direction direction;
    public Scope scope;
    public int httpStatus;

    @Override
    public void accept(AnswerVisitor visitor) {
        visitor.visit(this);
    }
}
