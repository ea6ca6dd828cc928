/*
 * JPA entity for the cities table. Each city must belong to a Region (region_id is not nullable),
 * which is fetched lazily. find looks a city up by name and, unlike Category.find, opens and
 * closes its own EntityManager instead of taking one from the caller.
 */
package cl.bralator.adkintun.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.Table;

@Entity
@Table(name = "cities")
public class City {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    protected Long id;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "region_id", nullable = false)
    protected Region region;
    @Column(nullable = false)
    protected String name;
    @Column
    protected String code;
    @Column
    protected String description;

    public City() {
    }

    public City(Region region, String name, String code, String description) {
        this.region = region;
        this.name = name;
        this.code = code;
        this.description = description;
    }

    /**
     * Opens its own EntityManager; returns null when no city has this name.
     */
    public static City find(String name) {
        // The manager is closed in the finally block on every path, including NoResultException,
        // so the City returned is no longer managed by it.
        EntityManager em = AdkintunEntityManagerFactory.getEntityManager();
        try {
            Query query = em.createQuery("Select c from City c where c.name = :name");
            query.setParameter("name", name);
            // A name shared by two cities makes getSingleResult throw NonUniqueResultException,
            // which passes to the caller after the finally block has closed the manager.
            return (City) query.getSingleResult();
        } catch (NoResultException e) {
            return null;
        } finally {
            em.close();
        }
    }
}
