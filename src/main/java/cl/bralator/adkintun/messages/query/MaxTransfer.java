/*
 * Pairs a byte count with a timeMs value; BandwidthQuery holds one as maxTransfer.
 */
package cl.bralator.adkintun.messages.query;

public class MaxTransfer {
    public int bytes;
    public int timeMs;
}
