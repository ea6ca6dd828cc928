/*
 * JPA entity for the measures table. Each row stores summary statistics for one indicator:
 * average, max, min and standard deviation, plus failure and success counts. The row is tied to a
 * required time, category and device. City, country and ISP are optional links. The schema gives
 * the numeric columns a default of 0.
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
@Table(name = "measures")
public class Measurement {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	protected Long id;
	/**
	 * The four required links (time, category, device and indicator) are fetched eagerly with each
	 * measurement, while the optional city, country and ISP links are fetched lazily.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ac_time", nullable = false)
	protected Time time;
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "category", nullable = false)
	protected Category category;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "city")
	protected City city;
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "device", nullable = false)
	protected Device device;
	@ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "indicator", nullable = false)
    protected Indicator indicator;
	/**
	 * The default of 0 applies only in the generated schema, because these wrapper fields start as
	 * null in Java.
	 */
	@Column(name = "average", columnDefinition = "double precision default 0")
	protected Double average;
	@Column(name = "max", columnDefinition = "double precision default 0")
    protected Double max;
	@Column(name = "min", columnDefinition = "double precision default 0")
    protected Double min;
	@Column(name = "std", columnDefinition = "double precision default 0")
	protected Double std;
	@Column(name = "failures", columnDefinition = "integer default 0")
	protected Integer failures;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "country")
	protected Country country;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "isp")
	protected InternetServiceProvider isp;

	 @Column(name = "successes", columnDefinition = "integer default 0")
    protected Integer successes;
}
