/*
 * Answer payload for KeepAlive, carrying two sequence counters, an events array, the installed
 * client version and an assigned IP; accept dispatches to the visitor.
 */
package cl.bralator.adkintun.messages.answer;

import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.AnswerVisitor;
import cl.bralator.adkintun.messages.types.KeepAlive;

public class KeepAliveAnswer extends Answer<KeepAlive>{
    public long seq;
    public long lastSeq;
    public String events[];
    public String installedClientVersion;
    public String assignedIp;

    @Override
    public void accept(AnswerVisitor visitor) {
        visitor.visit(this);
    }
}
