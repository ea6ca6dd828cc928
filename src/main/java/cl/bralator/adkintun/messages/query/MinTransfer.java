/*
 * Byte count and timeMs pair, held as minTransfer by both bandwidth queries.
 */
package cl.bralator.adkintun.messages.query;

public class MinTransfer {
    public int bytes;
    public int timeMs;
}
