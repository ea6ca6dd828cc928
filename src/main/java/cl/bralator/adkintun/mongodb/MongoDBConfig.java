/*
 * Holds the MongoDB connection settings, loaded from "mongodb.json" through
 * AdkintunResources.loadJsonConfig into this class, and builds the MongoDB store from them.
 */
package cl.bralator.adkintun.mongodb;

import cl.bralator.adkintun.config.AdkintunResources;

import java.io.IOException;
import java.net.UnknownHostException;

public class MongoDBConfig {

    public static final String DEFAULT_CONFIG_FILE = "mongodb.json";

    public String host;
    public int    port;
    public String database;
    public String user;
    public String password;
    public String mmntCollectionPrefix;

    public MongoDB createMongoDB() throws UnknownHostException  {
        return new MongoDB(this);
    }

    public static MongoDBConfig createFromConfigFile() throws IOException {
        return AdkintunResources.loadJsonConfig(DEFAULT_CONFIG_FILE, MongoDBConfig.class);
    }
}
