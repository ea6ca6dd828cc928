/*
 * Answer payload for the FPing type, holding one HostResult for each probed host and dispatching
 * to AnswerVisitor.visit(FPingAnswer); hosts is null until filled.
 */
package cl.bralator.adkintun.messages.answer;

import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.AnswerVisitor;
import cl.bralator.adkintun.messages.types.FPing;

public class FPingAnswer extends Answer<FPing> {
    public HostResult[] hosts;
    public static class HostResult {
        public String name;
        public String scope;
        /**
         * Packet counts come first, followed by round-trip statistics and then the matching jitter
         * statistics.
         */
        public int transmitted;
        public int received;
        public double max;
        public double min;
        public double average;
        public double stdev;
        public double jitter_min;
        public double jitter_max;
        public double jitter_average;
        public double jitter_stdev;
    }

    @Override
    public void accept(AnswerVisitor visitor) {
        visitor.visit(this);
    }
}
