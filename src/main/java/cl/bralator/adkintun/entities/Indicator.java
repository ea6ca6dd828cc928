/*
 * JPA entity for the indicators table, holding a named metric with an optional long description
 * and a short unit, plus four required string attributes: scope, direction, state and kind.
 */
package cl.bralator.adkintun.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "indicators")
public class Indicator {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	protected Long id;
	@Column(name = "name", nullable = false)
	protected String name;
	@Column(name = "description")
	@Lob
	protected String description;
	@Column(name = "unit", length = 20)
	protected String unit;
	@Column(name = "scope", columnDefinition = "character varying", nullable = false)
	protected String scope;
	@Column(name = "direction", columnDefinition = "character varying", nullable = false)
	protected String direction;
	/**
	 * The 'enabled' default exists only in the column definition used when the schema is
	 * generated, and the Java field itself starts as null.
	 */
	@Column(name = "state", columnDefinition = "character varying default 'enabled'", nullable = false)
	protected String state;
	@Column(name = "kind", columnDefinition = "character varying", nullable = false)
	protected String kind;

	public Indicator() {
	}

	/**
	 * Stores the arguments as given; the id stays null until the identity column assigns it on
	 * insert.
	 */
	public Indicator(String name, String description, String scope, String direction, String state, String kind, String unit) {
		this.name = name;
		this.description = description;
		this.scope = scope;
		this.direction = direction;
		this.state = state;
		this.kind = kind;
		this.unit = unit;
	}

}
