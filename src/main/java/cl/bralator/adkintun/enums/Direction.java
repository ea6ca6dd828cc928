/*
 * The two directions, up and down, named in lower case.
 */
package cl.bralator.adkintun.enums;

public enum Direction {
	up,
	down
}
