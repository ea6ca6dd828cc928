/*
 * The two IP transports, tcp and udp, named in lower case.
 */
package cl.bralator.adkintun.enums;

public enum IPTransport {
	tcp,
	udp
}
