/*
 * Three scopes (local, national and international), named in lower case.
 */
package cl.bralator.adkintun.enums;

public enum Scope {
	local,
	national,
	international
}
