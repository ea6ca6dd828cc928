/*
 * JPA entity for the categories table: a required name, integer value and group name. The static
 * find runs a JPQL query in the caller's EntityManager and leaves opening and closing it to the
 * caller; it looks a category up by value and group name together.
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

/**
 * A speed category, such as "15 Mbits/s" in the group "Fija".
 */
@Entity
@Table(name = "categories")
public class Category {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    protected Long id;
    @Column(nullable = false)
    protected String name;
    @Column(nullable = false)
    protected Integer value;
    @Column(name = "group_name", nullable = false)
    protected String groupName;

    public Category() {
    }

    public Category(String name, Integer value, String groupName) {
        this.name = name;
        this.value = value;
        this.groupName = groupName;
    }

    /**
     * Returns null when no category has this value in this group.
     */
    public static Category find(EntityManager em, Integer value, String groupName) {
        Query query = em.createQuery("Select c from Category c where c.value = :value and c.groupName = :groupName");
        query.setParameter("value", value);
        query.setParameter("groupName", groupName);
        try {
            // getSingleResult throws NoResultException when no row matches, and that becomes null
            // below. Two categories with the same value and group make it throw
            // NonUniqueResultException, which is not caught here.
            return (Category) query.getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    public Long getId() {
        return id;
    }
}
