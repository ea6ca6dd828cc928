/*
 * JPA entity for the tcp_ports table, linking one required indicator to one required integer port
 * number, with an identity-generated id.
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
@Table(name = "tcp_ports")
public class TcpPort {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	protected Long id;
	/**
	 * Loaded lazily, so the indicator is fetched only when it is first read.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "indicator", nullable = false)
	protected Indicator indicator;
	@Column(name = "port", columnDefinition = "integer", nullable = false)
	protected Integer port;

	public TcpPort() {
	}

	public TcpPort(Indicator indicator, Integer port){
		this.indicator = indicator;
		this.port = port;
	}
}
