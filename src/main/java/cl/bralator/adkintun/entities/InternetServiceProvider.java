/*
 * JPA entity for the isps table: a provider with a unique required name, an optional description
 * and a required large flag. It owns two collections, device-category links and bandwidth servers,
 * and both are mapped from the isp field on the other side. Two static find overloads look a
 * provider up by name through a given EntityManager. One overload delegates to the other, and both
 * return null when the name is null or empty.
 */
package cl.bralator.adkintun.entities;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NoResultException;
import javax.persistence.OneToMany;
import javax.persistence.Query;
import javax.persistence.Table;

@Entity
@Table(name = "isps")
public class InternetServiceProvider {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	protected Long id;
	@Column(nullable = false, unique = true)
	protected String name;
	@Column
	protected String description;
	/**
	 * Defaults to false, so an ISP built with the two-argument constructor can be persisted.
	 */
	@Column(nullable = false)
	protected Boolean large = false;
	/**
	 * With CascadeType.ALL, persisting, merging or removing a provider applies the same operation
	 * to every entry in this list, and to the servers list below.
	 */
	@OneToMany(mappedBy = "isp", cascade = CascadeType.ALL)
	protected List<DeviceCategoryIsp> devices;
	@OneToMany(mappedBy = "isp", cascade = CascadeType.ALL)
	protected List<BandwidthServer> servers;

	public InternetServiceProvider(String name, String description) {
    	this.name = name;
    	this.description = description;
    }

    public InternetServiceProvider() {
	}

	/**
	 * Argument order is the only difference from the other overload; this one applies the same
	 * null-or-empty check and then delegates.
	 */
	public static InternetServiceProvider find(String name, EntityManager em) {
		if (name != null && name.length() > 0) {
			return InternetServiceProvider.find(em, name);
		}
		return null;
	}
	public static InternetServiceProvider find(EntityManager em, String name) {
		if (name != null && name.length() > 0) {
	      	// The name column is unique, so at most one row can match this JPQL query.
	      	Query query = em.createQuery("Select isp from InternetServiceProvider isp where isp.name = :name");
	      	query.setParameter("name", name);
	      	InternetServiceProvider isp = null;
	      	try {
	      		// An unmatched name throws NoResultException, which is caught so the method
	      		// returns null instead of failing.
	      		isp = (InternetServiceProvider)query.getSingleResult();
	      	} catch(NoResultException e) {
	      		// Nothing to do, isp is null
	      	}
	      	return isp;
		}
      	return null;
      }

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public List<DeviceCategoryIsp> getDevices() {
		return devices;
	}

	public void setDevices(List<DeviceCategoryIsp> devices) {
		this.devices = devices;
	}

	public List<BandwidthServer> getServers() {
		return servers;
	}

	public void setServers(List<BandwidthServer> servers) {
		this.servers = servers;
	}

}
