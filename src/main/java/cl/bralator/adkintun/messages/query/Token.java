/*
 * Four string parts of a token, held by both bandwidth query types.
 */
package cl.bralator.adkintun.messages.query;

public class Token {
    public String principal;
    public String init;
    public String end;
    public String value;
}
