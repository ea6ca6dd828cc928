/*
 * Records a transfer as per-interface byte diffs and two growing lists of (bytes, timeMs) samples.
 * addDataTrace and addTimeTrace take the same pair of values but append to separate arrays through
 * the shared addTrace helper. Diff and Trace have final fields, so entries cannot change once
 * built.
 */
package cl.bralator.adkintun.messages.answer;

import java.util.Arrays;

public class Transfer {
    public Diff[] diffs;
    public Trace[] dataTrace;
    public Trace[] timeTrace;

    public void addDataTrace(long bytes, long timeMs){
        this.dataTrace = addTrace(this.dataTrace, bytes, timeMs);
    }

    public void addTimeTrace(long bytes, long timeMs){
        this.timeTrace = addTrace(this.timeTrace, bytes, timeMs);
    }


    /**
     * Copies the array with one extra slot and puts the new sample last, so each append costs time
     * in proportion to the current length. For example, two calls take null to [t1] and then to
     * [t1, t2].
     */
    private Trace[] addTrace(Trace trace[], long bytes, long timeMs){
        Trace nTrace = new Trace(bytes, timeMs);
        // the trace arrays start out unset
        if (trace == null) {
            trace = new Trace[0];
        }
        trace = Arrays.copyOf(trace, trace.length + 1);
        trace[trace.length - 1] = nTrace;
        return trace;
    }

    public static class Diff {
        public final String iface;
        public final long bytes_down;
        public final long bytes_up;

        public Diff(String iface, long bytes_down, long bytes_up) {
            this.iface = iface;
            this.bytes_down = bytes_down;
            this.bytes_up = bytes_up;
        }
    }


    public static class Trace{
        public final long bytes;
        public final long timeMs;

        public Trace(long bytes, long timeMs) {
            this.bytes = bytes;
            this.timeMs = timeMs;
        }
    }
}
