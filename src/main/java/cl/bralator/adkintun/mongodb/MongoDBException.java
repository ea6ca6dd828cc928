/*
 * Checked exception that MongoDB throws when an insert or update reports a write error.
 */
package cl.bralator.adkintun.mongodb;

public class MongoDBException extends Exception {
    public MongoDBException(String message) {
        super(message);
    }
}
