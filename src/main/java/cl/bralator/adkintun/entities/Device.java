/*
 * JPA entity for the devices table: a uniquely named device with its own password, a State stored
 * as text, lazy links to a User, an Address and a Country, and three KDC columns. Only the full
 * constructor sets the fields. The getters expose just the id, name and country.
 */
package cl.bralator.adkintun.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "devices")
public class Device {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    protected Long id;

    /**
     * EnumType.STRING stores the constant's name, e.g. "enabled". Renaming a State constant
     * therefore breaks rows already stored, while reordering the constants does not.
     */
    @Column(name = "state")
    @Enumerated(EnumType.STRING)
    protected State state;

    /**
     * name is unique and required, but the user, address and country join columns keep the default
     * nullable setting, so a device can be stored without them.
     */
    @Column(nullable = false, unique = true)
    protected String name;
    @Column
    protected String password;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "user_id")
    protected User user;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "address_id")
    protected Address address;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "country_id")
    protected Country country;

    /**
     * The KDC principal, realm and password are independent columns. Nothing in this class
     * requires all three to be set together.
     */
    @Column(name = "kdc_principal")
    protected String kdcPrincipal;
    @Column(name = "kdc_realm")
    protected String kdcRealm;
    @Column(name = "kdc_password")
    protected String kdcPassword;

    public Device() {
    }

    public Device(State state, String name, String password, User user, Address address, Country country, String kdcPrincipal, String kdcRealm, String kdcPassword) {
        this.state = state;
        this.name = name;
        this.password = password;
        this.user = user;
        this.address = address;
        this.country = country;
        this.kdcPrincipal = kdcPrincipal;
        this.kdcRealm = kdcRealm;
        this.kdcPassword = kdcPassword;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Country getCountry() {
        return country;
    }

    /**
     * State:
     * - State.enabled: the device gets tasks.
     * - State.disabled: the device gets no tasks.
     * - State.blocked: the device gets no tasks.
     */
    public enum State {
        enabled,
        disabled,
        blocked
    }
}
