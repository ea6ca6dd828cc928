/*
 * Command-line entry point that creates the database schema only when the existing stores hold no
 * data. It first checks every entity known to the JPA metamodel for rows, then checks three fixed
 * MongoDB collections for documents. At the first non-empty table or collection it logs an error
 * and throws a RuntimeException. Only when both checks pass does it build a HibernateConfig in
 * create mode and pass it to the entity manager factory setup.
 */
package cl.bralator.adkintun.entities.init;

import cl.bralator.adkintun.config.HibernateConfig;
import cl.bralator.adkintun.entities.AdkintunEntityManagerFactory;
import cl.bralator.adkintun.mongodb.MongoDB;
import cl.bralator.adkintun.mongodb.MongoDBConfig;
import cl.bralator.adkintun.util.AdkintunLogger;

import com.mongodb.DBCollection;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.metamodel.EntityType;

public class InitDB {
	public static void main(String[] args) throws IOException {
		AdkintunLogger.init();
		// Both checks run before the factory is set up in create mode, so a populated store aborts
		// the run before any schema creation starts.
		checkPostgresEmpty();
		checkMongoEmpty();

		HibernateConfig conf = new HibernateConfig();
		conf.setMode(HibernateConfig.Modes.create);
		AdkintunEntityManagerFactory.setUpFactory(conf);
	}

	protected static void checkMongoEmpty() throws IOException, UnknownHostException {
		String[] collectionNames = {
			"mmnt.bandwidth_http",
			"mmnt.fping",
			"mmnt.login_dns"
		};
		// Connection settings are read from the configuration file and not passed in.
		MongoDB mongoDB = MongoDBConfig.createFromConfigFile().createMongoDB();
		for (String name : collectionNames) {
			DBCollection collection = mongoDB.getCollection(name);
			long count = collection.count();
			if (count > 0) {
				String error = "The database cannot be initialized because the mongo collection '" + name + "' has data. You should delete that data manually.";
				AdkintunLogger.commons.error(error);
				throw new RuntimeException(error);
			}
		}		
	}

	/**
	 * Walks every entity type in the metamodel and stops at the first one holding rows.
	 */
	protected static void checkPostgresEmpty() {
		EntityManager em = AdkintunEntityManagerFactory.getEntityManager();
		Set<EntityType<?>> entities = em.getMetamodel().getEntities();
		Iterator<EntityType<?>> iter = entities.iterator();
		while(iter.hasNext()){
			EntityType<?> persistentClass = iter.next();
			String name = persistentClass.getName();
			// The JPQL query uses the entity name, not the table name, so the name reported in the
			// error message is the entity's name.
			Long count = (Long) em.createQuery("select count(*) from "+name).getSingleResult();
			if (count > 0) {
				String error = "The database cannot be initialized because the table '" + name + "' has data. You should delete that data manually.";
				AdkintunLogger.commons.error(error);
				throw new RuntimeException(error);
			}
		}
	}
}
