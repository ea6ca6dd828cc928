/*
 * Keeps one process-wide JPA EntityManagerFactory and hands out a new EntityManager from it on
 * each call. If setUpFactory was never called, the factory is built from a default HibernateConfig
 * on first use.
 */
package cl.bralator.adkintun.entities;

import cl.bralator.adkintun.config.HibernateConfig;

import java.io.IOException;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class AdkintunEntityManagerFactory {
    protected static EntityManagerFactory factory;

    private AdkintunEntityManagerFactory() {
        // Empty
    }

    public static void setUpFactory() throws IOException {
        setUpFactory(new HibernateConfig());
    }

    public static void setUpFactory(HibernateConfig config) {
        factory = Persistence.createEntityManagerFactory(config.getEntityname(), config);
    }

    /**
     * Synchronized so that concurrent first calls through this method build only one factory. An
     * IOException from loading the config is rethrown as a RuntimeException.
     */
    public static synchronized EntityManager getEntityManager() {
        if (factory == null) {
            try {
                setUpFactory(new HibernateConfig());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return factory.createEntityManager();
    }

    /**
     * Needs setUpFactory or getEntityManager to have run first; before that the factory field is
     * null.
     */
    public static void shutdown() {
        factory.close();
    }

}
