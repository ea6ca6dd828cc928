/*
 * JPA entity for the times table describing one moment. It holds a timestamp without time zone, a
 * holiday flag that defaults to false in the schema, and the hour, day, month, year and day of
 * week as separate required integers.
 */
package cl.bralator.adkintun.entities;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "times")
public class Time {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	protected Long id;
	/**
	 * Nothing here derives the split integer fields from this timestamp, so whoever builds a Time
	 * must fill them consistently with it.
	 */
	@Column(name = "ac_time", columnDefinition = "timestamp without time zone")
	protected Timestamp ac_time;
	@Column(name = "ac_holiday", columnDefinition = "boolean default false")
	protected Boolean isHoliday;
	@Column(name = "ac_hour", columnDefinition = "integer", nullable = false)
	protected Integer hour;
	@Column(name = "ac_day", columnDefinition = "integer", nullable = false)
	protected Integer day;
	@Column(name = "ac_month", columnDefinition = "integer", nullable = false)
	protected Integer month;
	@Column(name = "ac_year", columnDefinition = "integer", nullable = false)
	protected Integer year;
	@Column(name = "ac_day_week", columnDefinition = "integer", nullable = false)
	protected Integer dayOfWeek;
}
