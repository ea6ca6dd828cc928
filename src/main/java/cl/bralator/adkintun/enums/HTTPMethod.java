/*
 * Four HTTP request methods: POST, PUT, GET and DELETE.
 */
package cl.bralator.adkintun.enums;

public enum HTTPMethod {
	POST,
	PUT,
	GET,
	DELETE
}
