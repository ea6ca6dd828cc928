package cl.bralator.adkintun.client.util;

/**
 * Check if a process is interrupted
 */
public interface Interruptible {

    public boolean isInterrupted();

}
