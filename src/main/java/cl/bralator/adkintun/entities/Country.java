/*
 * JPA entity for the countries table, the top of the Country, Region, City chain that Address
 * builds on; Device also points at a Country directly. findByCode queries in the caller's
 * EntityManager and maps no match to null.
 */
package cl.bralator.adkintun.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.Table;

@Entity
@Table(name = "countries")
public class Country {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    protected Long id;
    @Column(nullable = false)
    protected String name;
    /**
     * The unique constraint on code is what lets findByCode rely on getSingleResult finding at
     * most one row.
     */
    @Column(nullable = false, unique = true)
    protected String code;
    @Column
    protected String description;

    public Country() {
    }

    public Country(String name, String code, String description) {
        this.name = name;
        this.code = code;
        this.description = description;
    }

    /**
     * Returns null when no country has this code.
     */
    public static Country findByCode(String code, EntityManager em) {
        Query query = em.createQuery("Select c from Country c where c.code = :code");
        query.setParameter("code", code);
        try {
            return (Country) query.getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
