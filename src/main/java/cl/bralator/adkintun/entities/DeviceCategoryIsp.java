/*
 * Maps, as a JPA entity, a link from a device to a category and an ISP, with a creation time and
 * an optional disabledAt. Rows whose disabledAt is null are the active ones. getLast returns a
 * device's active row, and BandwidthServer.getRandomBWServer uses that row to find the device's
 * ISP.
 */
package cl.bralator.adkintun.entities;

import java.util.Date;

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
import javax.validation.constraints.NotNull;

@Entity
@Table(name = "device_cat_isp")
public class DeviceCategoryIsp {

    /**
     * Matches only rows with a null disabledAt, so a link is ended by setting disabledAt, not by
     * deleting the row, and it then drops out of this query.
     */
    public final static String DCI_QUERY = "Select r from DeviceCategoryIsp r where r.device = :device and r.disabledAt is null";


    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    protected Long id;


    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "device_id")
    @NotNull
    protected Device device;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "category_id")
    @NotNull
    protected Category category;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "isp_id")
    @NotNull
    protected InternetServiceProvider isp;

    /**
     * The column is neither insertable nor updatable, so the Java value is never written and the
     * database fills created_at with its current timestamp. The in-memory value stays whatever the
     * constructor set until the entity is reloaded.
     */
    @Column(name = "created_at", updatable = false, insertable = false, columnDefinition = "timestamp not null default current_timestamp")
    protected Date createdAt;

    @Column(name = "disabled_at", columnDefinition = "timestamp")
    protected Date disabledAt;

    public DeviceCategoryIsp(Device device, Category category, InternetServiceProvider isp, Date createdAt) {
        this.device = device;
        this.category = category;
        this.isp = isp;
        this.createdAt = createdAt;
    }

    /**
     * Stamps createdAt with the current time, but this affects only the in-memory object, because
     * the column is never written.
     */
    public DeviceCategoryIsp(Device device, Category category, InternetServiceProvider isp) {
        this(device, category, isp, new Date());
    }


    public DeviceCategoryIsp() {

    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public InternetServiceProvider getIsp() {
        return isp;
    }

    public void setIsp(InternetServiceProvider isp) {
        this.isp = isp;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getDisabledAt() {
        return disabledAt;
    }

    public void setDisabledAt(Date disabledAt) {
        this.disabledAt = disabledAt;
    }


    public Long getId() {
        return id;
    }

    /**
     * Applies no ordering and expects at most one active row per device. It returns null for a
     * null device or when no active row exists. More than one active row makes getSingleResult
     * throw NonUniqueResultException, which is not caught here.
     */
    public static DeviceCategoryIsp getLast(Device d, EntityManager em) {
        if (d == null)
            return null;

        Query query = em.createQuery(DCI_QUERY);
        query.setParameter("device", d);
        DeviceCategoryIsp result = null;
        try {
            result = (DeviceCategoryIsp)query.getSingleResult();
        } catch (NoResultException e) {
            // Nothing found
        }
        return result;
    }

}
