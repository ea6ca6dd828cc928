/*
 * Groups the two wireless readings for a test, one taken before and one after; both are null until
 * assigned.
 */
package cl.bralator.adkintun.messages.answer;

public class Wireless {
    public WirelessTest before_test;
    public WirelessTest after_test;
}
