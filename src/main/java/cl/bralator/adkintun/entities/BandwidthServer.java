/*
 * Maps a bandwidth test server as a JPA entity, with its addresses, owning ISP, country, a state,
 * and KDC principal, realm and password columns. The static finders run JPQL queries that return
 * only enabled servers, selected by ISP, by country, or by every other country. getRandomBWServer
 * looks up the device's active ISP link, picks a finder from the Scope, and draws one server at
 * random. It throws RuntimeException, naming the device, when no ISP link or no server is found.
 */
package cl.bralator.adkintun.entities;

import cl.bralator.adkintun.enums.IPVersion;
import cl.bralator.adkintun.enums.Scope;
import cl.bralator.adkintun.util.AdkintunLogger;
import cl.bralator.adkintun.util.Util;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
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
@Table(name = "bandwidth_servers")
public class BandwidthServer {

    /**
     * All three queries filter on :state, and every finder binds it to State.enabled. The :country
     * and :isp parameters take entity instances, not ids.
     */
    public static final String NOT_IN_COUNTRY_QUERY =
            "Select r from BandwidthServer r where r.country != :country and r.state = :state";
    public static final String IN_COUNTRY_QUERY =
            "Select r from BandwidthServer r where r.country = :country and r.state = :state";
    public static final String LOCAL_QUERY =
            "Select r from BandwidthServer r where r.isp = :isp and r.state = :state";

    /**
     * The database assigns the id on insert, so it stays null on an entity that has not been
     * saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    protected Long id;

    /**
     * Stored as the enum name. Each State's toString returns that same lowercase text, so log
     * output matches the column values.
     */
    @Column(name = "state")
    @Enumerated(EnumType.STRING)
    protected State state;

    /**
     * Columns without a name attribute map to the field name.
     */
    @Column
    protected String name;
    @Column
    protected String fqdn;
    @Column
    protected String description;
    @Column
    protected String ipv4;
    @Column
    protected String ipv6;
    @Column
    protected String key;

    /**
     * Lazy association, so loading the ISP's fields needs an open EntityManager.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "isp_id")
    protected InternetServiceProvider isp;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "country_id")
    protected Country country;

    /**
     * These three columns are NOT NULL with database-side defaults. The no-argument and name-only
     * constructors leave the fields null, so they must be set before the entity is written.
     */
    @Column(name = "kdc_password", nullable = false,  columnDefinition = "VARCHAR(30) default 'CHANGE_ME'")
    protected String kdcPassword;

    @Column(name = "kdc_principal", nullable = false,  columnDefinition = "VARCHAR(255) default 'probe/bwserver_X.probes.example'")
    protected String kdcPrincipal;

    @Column(name = "kdc_realm", nullable = false,  columnDefinition = "VARCHAR(255) default 'PROBES.EXAMPLE'")
    protected String kdcRealm;


    public BandwidthServer() {

    }

    /**
     * State stays null here, so no finder returns this server until its state is set to enabled.
     */
    public BandwidthServer(String name) {
        this.name = name;
    }

    /**
     * The parameter order differs from the field order: description comes before fqdn, and the KDC
     * values arrive as principal, realm, password. The id is not set.
     */
    public BandwidthServer(State state, String name, String description, String fqdn, String ipv4, String ipv6, String key, InternetServiceProvider isp, Country c, String kdcprincipal, String kdcrealm, String kdcpassword) {
        this.state = state;
        this.name = name;
        this.description = description;
        this.fqdn = fqdn;
        this.ipv4 = ipv4;
        this.ipv6 = ipv6;
        this.key = key;
        this.isp = isp;
        this.country = c;
        this.kdcPrincipal = kdcprincipal;
        this.kdcRealm = kdcrealm;
        this.kdcPassword = kdcpassword;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIpv4() {
        return ipv4;
    }

    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }

    public String getIpv6() {
        return this.ipv6;
    }


    public String getIPVersion(IPVersion version, boolean fallback) {
        // always ends up on v4 when no v6 address is set; fallback only adds the error log

        switch(version) {
            case ipv4:
                return this.getIpv4();
            case ipv6:
                // An empty IPv6 string counts as absent, the same as null.
                if(this.getIpv6()!=null && this.getIpv6().length()>0)
                    return this.getIpv6();
                if(fallback) {
                    AdkintunLogger.control.error("IPV6 not found for (" + this.getName() + "). Falling back to IPv4:" + this.getIpv4());
                    return this.getIpv4();
                }
                break;
            default:
                break;
        }
        return this.getIpv4();
    }



    public void setIpv6(String ipv6) {
        this.ipv6 = ipv6;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;

    }

    public String getFqdn() {
        return fqdn;
    }

    public void setFqdn(String fqdn)
    {
        this.fqdn = fqdn;
    }

    public InternetServiceProvider getIsp()
    {
        return isp;
    }

    public void setIsp(InternetServiceProvider isp)
    {
        this.isp = isp;
    }

    public String getKdcPassword() {
        return kdcPassword;
    }

    public void setKdcPassword(String kdcPassword) {
        this.kdcPassword = kdcPassword;
    }

    public String getKdcPrincipal() {
        return kdcPrincipal;
    }

    public void setKdcPrincipal(String kdcPrincipal) {
        this.kdcPrincipal = kdcPrincipal;
    }

    public String getKdcRealm() {
        return kdcRealm;
    }

    public void setKdcRealm(String kdcRealm) {
        this.kdcRealm = kdcRealm;
    }

    /**
     * Returns null for a null ISP. Otherwise it returns the enabled servers of that ISP, which may
     * be an empty list, and getRandomBWServer passes the result straight to Util.randomFromList.
     */
    public static List<BandwidthServer> getLocals(InternetServiceProvider isp, EntityManager em) {
        if (isp == null) {
            return null;
        }

        Query query = em.createQuery(LOCAL_QUERY);
        query.setParameter("isp", isp);
        query.setParameter("state", State.enabled);
        List<BandwidthServer> resultList = null;
        try {
            resultList = query.getResultList();
            AdkintunLogger.bwserver.debug("result list " + resultList);
        } catch (NoResultException e) {
            // Nothing found
        }
        return resultList;
    }

    /**
     * Returns null for a null country, otherwise the enabled servers whose country equals c.
     */
    public static List<BandwidthServer> getInCountry(Country c, EntityManager em) {
        if (c == null) {
            return null;
        }
        Query query = em.createQuery(IN_COUNTRY_QUERY);
        query.setParameter("country", c);
        query.setParameter("state", State.enabled);
        List<BandwidthServer> resultList = null;
        try {
            resultList = query.getResultList();
        } catch (NoResultException e) {
            // Nothing found
        }
        return resultList;
    }


    /**
     * Returns the enabled servers whose country differs from c. Under SQL null rules a server with
     * no country fails the != test, so it is left out.
     */
    public static List<BandwidthServer> getOutsideCountry(Country c, EntityManager em) {
        if (c == null) {
            return null;
        }

        Query query = em.createQuery(NOT_IN_COUNTRY_QUERY);
        query.setParameter("country", c);
        query.setParameter("state", State.enabled);
        List<BandwidthServer> resultList = null;
        try {
            resultList = query.getResultList();
        } catch (NoResultException e) {
            // Nothing found
        }
        return resultList;
    }


    /**
     * Resolves the ISP through the device's active DeviceCategoryIsp row for every scope, although
     * only the local scope filters by it; the other scopes use it only in the error message. A
     * device with no active row always throws, whatever the scope.
     */
    public static BandwidthServer getRandomBWServer(EntityManager em, Device device, Scope scope) {
        BandwidthServer host = null;
        DeviceCategoryIsp dci = DeviceCategoryIsp.getLast(device, em);
        if (dci == null) {
            throw new RuntimeException("Bandwidth, cannot create for device " + device.getName() + ": no ISP found for device");
        }
        InternetServiceProvider isp = dci.getIsp();

        switch (scope) {
            case local:
                // Local picks from the device's ISP, national from the device's own country, and
                // international from every other country. A device with a null country makes the
                // country finders return null.
                host = Util.randomFromList(getLocals(isp, em));
                break;
            case national:
                host = Util.randomFromList(getInCountry(device.getCountry(), em));
                break;
            case international:
                 host = Util.randomFromList(getOutsideCountry(device.getCountry(), em));
                 break;
             default:
                 throw new IllegalArgumentException("Invalid Scope:" + scope);
         }

        // When host is null, the error names the scope, the ISP name and the country name,
        // printing null for any that is missing.
        if(host==null) {
            throw new RuntimeException("Bandwidth, could no create task for device " + device.getName() + ": no server found for scope: " + scope + " and isp: " + (isp == null ? null : isp.getName()) + " and country: " +  (device.getCountry() == null ? null : device.getCountry().getName()));
        }
        return host;
    }

    /**
     * State:
     * - State.enabled: the server is picked for tests.
     * - State.disabled: the server is not picked for tests.
     * - State.blocked: the server is not picked for tests.
     */
    public enum State {
        /**
         * Each constant's toString matches its name(), so stored values, query parameters and logs
         * all read the same.
         */
        enabled {
            @Override
            public String toString() {
                return "enabled";
            }
        },
        disabled {
            @Override
            public String toString() {
                return "disabled";
            }
        },
        blocked {
            @Override
            public String toString() {
                return "blocked";
            }
        }
    }

}
