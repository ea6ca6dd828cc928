/*
 * Returns every HostScope row, using a short-lived EntityManager that is closed before the list is
 * handed back.
 */
package cl.bralator.adkintun.entities;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class HostScopeFinder {

    public List<HostScope> findAll() {
        EntityManager em = AdkintunEntityManagerFactory.getEntityManager();
        try {
            Query query = em.createQuery("Select hostScope from HostScope hostScope");
            return (List<HostScope>) query.getResultList();

        } finally {
            em.close();
        }
    }

}
