/*
 * Two int arrays, bytes and timeMs, held by both bandwidth query types.
 */
package cl.bralator.adkintun.messages.query;

public class Measurements {
    public int[] bytes;
    public int[] timeMs;
}
