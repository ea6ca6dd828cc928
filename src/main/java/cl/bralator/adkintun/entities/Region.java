/*
 * JPA entity for the regions table, the level between Country and City. Every region needs a
 * country (country_id is not nullable), fetched lazily. The class has no lookup and no getters,
 * only the two constructors.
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
@Table(name = "regions")
public class Region {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    protected Long id;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "country_id", nullable = false)
    protected Country country;
    @Column(nullable = false)
    protected String name;
    @Column
    protected String code;
    @Column
    protected String description;

    public Region() {
    }

    public Region(Country country, String name, String code, String description) {
        this.country = country;
        this.name = name;
        this.code = code;
        this.description = description;
    }
}
