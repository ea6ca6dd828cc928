/*
 * The two IP versions, ipv4 and ipv6, named in lower case.
 */
package cl.bralator.adkintun.enums;

public enum IPVersion {
	ipv4,
	ipv6
}
