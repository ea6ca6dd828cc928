/*
 * JPA entity mapped to the addresses table: a free-text address line tied to an optional City
 * through the city_id column, which is loaded lazily. Device refers to it through address_id, and
 * the database assigns the id on insert.
 */
package cl.bralator.adkintun.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "addresses")
public class Address {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    protected Long id;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "city_id")
    protected City city;
    @Column
    protected String address;

    public Address() {
    }

    public Address(City city, String address) {
        this.city = city;
        this.address = address;
    }
}
