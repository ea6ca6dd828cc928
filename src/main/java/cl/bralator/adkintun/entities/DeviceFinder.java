/*
 * Finds Device entities by name, by id, by state, or by an id-range expression. Each public
 * instance method opens its own EntityManager from AdkintunEntityManagerFactory and closes it in
 * finally, so the devices it returns are detached. The static find and the package-private
 * findAllFromRange use an EntityManager the caller supplies and do not close it.
 */
package cl.bralator.adkintun.entities;

import cl.bralator.adkintun.util.AdkintunLogger;
import cl.bralator.adkintun.util.Util;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

public class DeviceFinder {


    public Device find(String name) {
        // A null or empty name returns null at once, without opening an EntityManager.
        if (name == null || name.length() <= 0) {
            return null;
        }
        EntityManager em = AdkintunEntityManagerFactory.getEntityManager();
        try {
            Query query = em.createQuery("Select device from Device device where device.name = :name");
            query.setParameter("name", name);
            Device device = null;

            try {
                // A name with no match is logged at debug level and yields null.
                device = (Device) query.getSingleResult();
            } catch (NoResultException e) {
                AdkintunLogger.commons.debug(String.format("Device %s not found: ", name));
            }
            return device;
        } finally {
            em.close();
        }
    }

    public Device find(Long id) {
        EntityManager em = AdkintunEntityManagerFactory.getEntityManager();
        try {
            return find(id, em);
        } finally {
            em.close();
        }
    }

    /**
     * em.find returns null when no device has this id, and under JPA a null id throws
     * IllegalArgumentException.
     */
    public static Device find(Long id, EntityManager em) {
        return em.find(Device.class, id);
    }

    public List<Device> findAll(Device.State state) {
        EntityManager em = AdkintunEntityManagerFactory.getEntityManager();
        try {
            // Binding a null state compares against null with =, which matches no rows.
            Query query = em.createQuery("Select device from Device device where device.state = :state");
            query.setParameter("state", state);
            return (List<Device>) query.getResultList();

        } finally {
            em.close();
        }
    }

    public List<Device> findAllFromRange(String range) {
        EntityManager em = AdkintunEntityManagerFactory.getEntityManager();
        try {
            return findAllFromRange(range, em);
        } finally {
            em.close();
        }
    }


    /**
     * A null or empty range returns an empty list without querying. "*" returns every enabled
     * device. Any other text goes to Util.parseIntRanges, bounded by the smallest and largest
     * device id in the table, and only the enabled devices among those ids are returned.
     */
    List<Device> findAllFromRange(String range, EntityManager em) {
        List<Device> devices;
        Query query;
        if (range == null || range.equals("")) {
            return new ArrayList<Device>();
        } else if (range.equals("*")) {
            // Unbounded query
            query = em.createQuery("Select device from Device device where device.state = :state");
        } else {
            // bounded query, find min and max ids in DB
            Number min = (Number) em.createQuery("Select min(device.id) from Device device").getSingleResult();
            Number max = (Number) em.createQuery("Select max(device.id) from Device device").getSingleResult();

            // The min and max aggregates are null only when the Device table is empty, and that
            // case throws instead of returning an empty list.
            if ((min == null) || (max == null)) {
                throw new RuntimeException(String.format("Could not find min=%s max=%s device ids (%s)", min, max, range));
            }
            List<Integer> ids = Util.parseIntRanges(range, min.intValue(), max.intValue());
            List<Long> longIds = new ArrayList<Long>();
            // device ids are Long
            for (Integer id : ids)
                longIds.add(id.longValue());

            // The widened Long list is bound to the IN clause so its values match the type of
            // device.id.
            query = em.createQuery("Select device from Device device where device.state = :state AND device.id IN (:ids)");
            query.setParameter("ids", longIds);
        }
        // Bound after the branches because both query shapes take :state, and both restrict
        // results to enabled devices.
        query.setParameter("state", Device.State.enabled);
        devices = query.getResultList();
        return devices;

    }

}
