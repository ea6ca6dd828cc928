/*
 * Seeds the database with reference rows and sample rows. It stores countries with Chile's regions
 * and cities, internet service providers, speed categories, measurement indicators with their TCP
 * ports, and bandwidth servers, plus one test device with its user, address and category link.
 * Every fill method gets its own EntityManager from AdkintunEntityManagerFactory, persists inside
 * one or two transactions, then commits and closes it, so a failure in a later method leaves
 * earlier commits stored. The methods share state through static fields:
 * fillCountriesRegionsCities and fillIsps assign the country and provider fields, and
 * fillBandwidthServers reads them, so those two must run first. main sets up logging and the
 * factory, then calls five fill methods in a fixed order; it does not call fillTestDevices, which
 * looks up rows the other fills insert.
 */
package cl.bralator.adkintun.entities.init;

import cl.bralator.adkintun.config.HibernateConfig;
import cl.bralator.adkintun.entities.Address;
import cl.bralator.adkintun.entities.AdkintunEntityManagerFactory;
import cl.bralator.adkintun.entities.BandwidthServer;
import cl.bralator.adkintun.entities.Category;
import cl.bralator.adkintun.entities.City;
import cl.bralator.adkintun.entities.Country;
import cl.bralator.adkintun.entities.Device;
import cl.bralator.adkintun.entities.DeviceCategoryIsp;
import cl.bralator.adkintun.entities.Indicator;
import cl.bralator.adkintun.entities.InternetServiceProvider;
import cl.bralator.adkintun.entities.Region;
import cl.bralator.adkintun.entities.TcpPort;
import cl.bralator.adkintun.entities.User;
import cl.bralator.adkintun.enums.IndicatorKind;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.io.IOException;

import javax.persistence.EntityManager;

/**
 * Has only static members and is driven through main or the public static fill methods. No fill
 * method checks for rows that already exist, so running a fill twice against the same database
 * persists every entity again. Whether a second copy is stored or rejected depends on the mapped
 * tables, which this class does not control.
 */
public class FillDBwithTestData {

	/**
	 * Indicator kinds used by fillIndicatorsTcpPorts. Each indicator receives the kind's name() as
	 * a string together with its getUnit() result, so the stored kind text is the enum constant
	 * name, for example "bandwidth" for BANDWIDTH_TYPE.
	 */
	private static final IndicatorKind BANDWIDTH_TYPE = IndicatorKind.bandwidth;
	private static final IndicatorKind LATENCY_TYPE = IndicatorKind.latency;
	private static final IndicatorKind PLOSS_TYPE = IndicatorKind.ploss;
	private static final IndicatorKind JITTER_TYPE = IndicatorKind.jitter;
	private static final IndicatorKind DNS_TYPE = IndicatorKind.dns;
	/**
	 * State, direction and scope values for the Indicator constructor, which takes them as plain
	 * strings. The compiler cannot catch a misspelt literal there, so every indicator below uses
	 * these constants rather than literals. Latency, loss, jitter and DNS pass an empty direction
	 * instead of UP or DOWN.
	 */
	private static final String DISABLED = "disabled";
	private static final String ENABLED = "enabled";
	private static final String UP = "up";
	private static final String DOWN = "down";
	private static final String INTERNATIONAL = "international";
	private static final String NATIONAL = "national";
	/**
	 * Entities that fillIsps and fillCountriesRegionsCities assign while persisting, and that
	 * fillBandwidthServers reads to link servers to a provider and a country. They stay null until
	 * those two methods have run, so a server built before then would get null in those arguments.
	 * The objects were persisted through an EntityManager that is closed once its method ends.
	 */
	private static InternetServiceProvider ispGTD;
	private static Country countryChile;
	private static InternetServiceProvider ispEntel;
	private static InternetServiceProvider ispMovistar;
	private static Country countryUK;
	private static InternetServiceProvider ispLinode;
	private static InternetServiceProvider ispAmazon;
	private static Country countryJapan;
	private static Country countryIreland;
	private static Country countryUSA;
	private static Country countrySingapur;
	private static InternetServiceProvider ispAdkDevel;

	/**
	 * Creates one test user, an address in the city named Providencia, an enabled device in the
	 * country coded CL, and a DeviceCategoryIsp row. That row links the device to category 15 of
	 * kind Fija and to the provider VTR, all in a single transaction. The city, country, category
	 * and provider it looks up are rows that fillCountriesRegionsCities, fillCategories and
	 * fillIsps insert, so those must have committed first.
	 */
	public static void fillTestDevices() {
		EntityManager em = AdkintunEntityManagerFactory.getEntityManager();
		em.getTransaction().begin();
		// The user and the address are persisted before the device is built, because the Device
		// constructor receives both as references.
		User testUser = new User("Juan Ejemplo", "none");
		em.persist(testUser);
		// Unlike Country.findByCode and the other lookups in this method, City.find is not passed
		// em. Providencia is stored with code 13123 under the Metropolitan region.
		Address address = new Address(City.find("Providencia"),
				"Calle Ejemplo 123");
		em.persist(address);
		// The device starts in Device.State.enabled and uses the same realm string as every
		// bandwidth server in fillBandwidthServers.
		Device d = new Device(Device.State.enabled, "device_1", "<DEVICE_PASSWORD>", testUser,
				address, Country.findByCode("CL", em), "test_client",
				"TESTNET.EXAMPLE", "<DEVICE_KDC_PASSWORD>");
		em.persist(d);
		// Category 15 of kind Fija is the last category from the first loop in fillCategories (i =
		// 15). If this lookup or the VTR lookup yields null, the getId calls below throw before
		// commit, so the user, address and device persisted above are not committed.
		Category c = Category.find(em, 15, "Fija");
		InternetServiceProvider isp = InternetServiceProvider.find(em, "VTR");
		// Writes the category, provider and device ids to the commons logger as three values
		// separated by colons.
		AdkintunLogger.commons.info(c.getId() + ":" + isp.getId() + ":"
				+ d.getId());
		// The join row is persisted last, after the device, and takes the device, the looked-up
		// category and the provider as its three references.
		DeviceCategoryIsp join = new DeviceCategoryIsp(d, c, isp);
		em.persist(join);
		em.getTransaction().commit();
		em.close();
	}

	/**
	 * Persists 42 providers in one transaction: 38 listed first, then four that bandwidth servers
	 * and local setups refer to. Only six are kept in static fields (Entel, Movistar, GTD
	 * Internet, the devel entry, Amazon and Linode), and fillBandwidthServers attaches servers to
	 * exactly those six. The rest are reachable only through lookups; VTR, for example, is found
	 * by name in fillTestDevices.
	 */
	public static void fillIsps() {
		EntityManager em = AdkintunEntityManagerFactory.getEntityManager();
		em.getTransaction().begin();
		// Every provider in this method is built with null as its second constructor argument.
		em.persist(new InternetServiceProvider("AT&T", null));
		ispEntel = new InternetServiceProvider("Entel", null);
		em.persist(ispEntel);
		em.persist(new InternetServiceProvider("Blue Two", null));
		em.persist(new InternetServiceProvider("Chile.com", null));
		em.persist(new InternetServiceProvider("Claro", null));
		em.persist(new InternetServiceProvider("CMET", null));
		em.persist(new InternetServiceProvider("Netglobalis", null));
		ispMovistar = new InternetServiceProvider("Movistar", null);
		em.persist(ispMovistar);
		em.persist(new InternetServiceProvider("CTR", null));
		em.persist(new InternetServiceProvider("Cybercenter", null));
		em.persist(new InternetServiceProvider("Emoney", null));
		em.persist(new InternetServiceProvider("Fullcom", null));
		em.persist(new InternetServiceProvider("GlobalCom Internet", null));
		// ispGTD, ispEntel and ispMovistar are the only Chilean providers given bandwidth servers
		// in fillBandwidthServers.
		ispGTD = new InternetServiceProvider("GTD Internet", null);
		em.persist(ispGTD);
		em.persist(new InternetServiceProvider("IFX Networks", null));
		em.persist(new InternetServiceProvider("IIA", null));
		em.persist(new InternetServiceProvider("Inalambrica", null));
		em.persist(new InternetServiceProvider("Infonet Chile", null));
		em.persist(new InternetServiceProvider("Intercity", null));
		em.persist(new InternetServiceProvider("Internet Austro", null));
		em.persist(new InternetServiceProvider("Internet Satelital", null));
		em.persist(new InternetServiceProvider(
				"ISC Ingeniería Servicios y Comunicaciones", null));
		em.persist(new InternetServiceProvider("ISP Consultec", null));
		em.persist(new InternetServiceProvider("Latlink Net", null));
		em.persist(new InternetServiceProvider("LUZLINARES", null));
		em.persist(new InternetServiceProvider("LUZPARRAL", null));
		em.persist(new InternetServiceProvider("Manquehue Net", null));
		em.persist(new InternetServiceProvider("Mapcity.com Chile", null));
		em.persist(new InternetServiceProvider("Netline", null));
		em.persist(new InternetServiceProvider("New Planet", null));
		em.persist(new InternetServiceProvider("Nivel 5", null));
		em.persist(new InternetServiceProvider("Tecnoera", null));
		em.persist(new InternetServiceProvider("Telefónica de Coyhaique", null));
		em.persist(new InternetServiceProvider("Telefónica del Sur", null));
		em.persist(new InternetServiceProvider("Uplink Networks", null));
		em.persist(new InternetServiceProvider("UUNet", null));
		em.persist(new InternetServiceProvider("VTR", null));
		em.persist(new InternetServiceProvider("WILL", null));

		// Among these last four, ispAdkDevel carries the BETA server, and ispAmazon and ispLinode
		// carry all eight servers outside Chile. The localhost entry is persisted but is not used
		// by any server here.
		ispAdkDevel = new InternetServiceProvider("Adkintun/devel.testnet.example",
				null);
		em.persist(ispAdkDevel);
		em.persist(new InternetServiceProvider("Adkintun/localhost", null));
		ispAmazon = new InternetServiceProvider("Amazon", null);
		em.persist(ispAmazon);
		ispLinode = new InternetServiceProvider("Linode", null);
		em.persist(ispLinode);
		// All providers are committed together, so an exception before this line leaves none of
		// them committed.
		em.getTransaction().commit();
		em.close();
	}

	/**
	 * Builds the geography in one transaction: an Unknown country with an Unknown region, six
	 * named countries, and 15 Chilean regions with their cities. Region codes run from "01" to
	 * "15". Every city code is five digits whose first two digits repeat its region's code; for
	 * example, Providencia is "13123" under region "13". Only Chile receives regions and cities;
	 * fillBandwidthServers is what attaches servers to the other five countries.
	 */
	public static void fillCountriesRegionsCities() {
		EntityManager em = AdkintunEntityManagerFactory.getEntityManager();
		em.getTransaction().begin();

		// The fallback country and region both use code NONE. The region is built before its
		// country is persisted but persisted after it, so the country is queued ahead of the
		// region that references it.
		Country cU = new Country("Unknown", "NONE", null);
		Region r = new Region(cU, "Unknown", "NONE", null);
		em.persist(cU);
		em.persist(r);

		// COUNTRIES
		countryChile = new Country("Chile", "CL", null);
		em.persist(countryChile);
		countryUSA = new Country("United States", "US", null);
		em.persist(countryUSA);
		countryJapan = new Country("Japan", "JP", null);
		em.persist(countryJapan);
		countryIreland = new Country("Ireland", "IE", null);
		em.persist(countryIreland);
		countrySingapur = new Country("Singapur", "SG", null);
		em.persist(countrySingapur);
		countryUK = new Country("United Kindom", "UK", null);
		em.persist(countryUK);

		// REGIONS
		r = new Region(countryChile, "Región de Tarapacá", "01", null);
		em.persist(r);
		// CITIES
		em.persist(new City(r, "Iquique", "01101", null));
		em.persist(new City(r, "Alto Hospicio", "01107", null));
		em.persist(new City(r, "Pozo Almonte", "01401", null));
		em.persist(new City(r, "Camiña", "01402", null));
		em.persist(new City(r, "Colchane", "01403", null));
		em.persist(new City(r, "Huara", "01404", null));
		em.persist(new City(r, "Pica", "01405", null));

		// Region 02 follows the same pattern: the region is persisted first, then its nine cities
		// with codes starting "02".
		r = new Region(countryChile, "Región de Antofagasta", "02", null);
		em.persist(r);
		em.persist(new City(r, "Antofagasta", "02101", null));
		em.persist(new City(r, "Mejillones", "02102", null));
		em.persist(new City(r, "Sierra Gorda", "02103", null));
		em.persist(new City(r, "Taltal", "02104", null));
		em.persist(new City(r, "Calama", "02201", null));
		em.persist(new City(r, "Ollagüe", "02202", null));
		em.persist(new City(r, "San Pedro de Atacama", "02203", null));
		em.persist(new City(r, "Tocopilla", "02301", null));
		em.persist(new City(r, "María Elena", "02302", null));

		r = new Region(countryChile, "Región de Atacama", "03", null);
		em.persist(r);
		em.persist(new City(r, "Copiapó", "03101", null));
		em.persist(new City(r, "Caldera", "03102", null));
		em.persist(new City(r, "Tierra Amarilla", "03103", null));
		em.persist(new City(r, "Chañaral", "03201", null));
		em.persist(new City(r, "Diego de Almagro", "03202", null));
		em.persist(new City(r, "Vallenar", "03301", null));
		em.persist(new City(r, "Alto del Carmen", "03302", null));
		em.persist(new City(r, "Freirina", "03303", null));
		em.persist(new City(r, "Huasco", "03304", null));

		r = new Region(countryChile, "Región de Coquimbo", "04", null);
		em.persist(r);
		em.persist(new City(r, "La Serena", "04101", null));
		em.persist(new City(r, "Coquimbo", "04102", null));
		em.persist(new City(r, "Andacollo", "04103", null));
		em.persist(new City(r, "La Higuera", "04104", null));
		em.persist(new City(r, "Paiguano", "04105", null));
		em.persist(new City(r, "Vicuña", "04106", null));
		em.persist(new City(r, "Illapel", "04201", null));
		em.persist(new City(r, "Canela", "04202", null));
		em.persist(new City(r, "Los Vilos", "04203", null));
		em.persist(new City(r, "Salamanca", "04204", null));
		em.persist(new City(r, "Ovalle", "04301", null));
		em.persist(new City(r, "Combarbalá", "04302", null));
		em.persist(new City(r, "Monte Patria", "04303", null));
		em.persist(new City(r, "Punitaqui", "04304", null));
		em.persist(new City(r, "Río Hurtado", "04305", null));

		// Valparaíso has the largest city list of the northern and central regions here. Its codes
		// skip some numbers (for example 05106 and 05108 are absent), so the codes are not a dense
		// sequence.
		r = new Region(countryChile, "Región de Valparaíso", "05", null);
		em.persist(r);
		em.persist(new City(r, "Valparaíso", "05101", null));
		em.persist(new City(r, "Casablanca", "05102", null));
		em.persist(new City(r, "Concón", "05103", null));
		em.persist(new City(r, "Juan Fernández", "05104", null));
		em.persist(new City(r, "Puchuncaví", "05105", null));
		em.persist(new City(r, "Quintero", "05107", null));
		em.persist(new City(r, "Viña del Mar", "05109", null));
		em.persist(new City(r, "Isla de Pascua", "05201", null));
		em.persist(new City(r, "Los Andes", "05301", null));
		em.persist(new City(r, "Calle Larga", "05302", null));
		em.persist(new City(r, "Rinconada", "05303", null));
		em.persist(new City(r, "San Esteban", "05304", null));
		em.persist(new City(r, "La Ligua", "05401", null));
		em.persist(new City(r, "Cabildo", "05402", null));
		em.persist(new City(r, "Papudo", "05403", null));
		em.persist(new City(r, "Petorca", "05404", null));
		em.persist(new City(r, "Zapallar", "05405", null));
		em.persist(new City(r, "Quillota", "05501", null));
		em.persist(new City(r, "Calera", "05502", null));
		em.persist(new City(r, "Hijuelas", "05503", null));
		em.persist(new City(r, "La Cruz", "05504", null));
		em.persist(new City(r, "Nogales", "05506", null));
		em.persist(new City(r, "San Antonio", "05601", null));
		em.persist(new City(r, "Algarrobo", "05602", null));
		em.persist(new City(r, "Cartagena", "05603", null));
		em.persist(new City(r, "El Quisco", "05604", null));
		em.persist(new City(r, "El Tabo", "05605", null));
		em.persist(new City(r, "Santo Domingo", "05606", null));
		em.persist(new City(r, "San Felipe", "05701", null));
		em.persist(new City(r, "Catemu", "05702", null));
		em.persist(new City(r, "Llaillay", "05703", null));
		em.persist(new City(r, "Panquehue", "05704", null));
		em.persist(new City(r, "Putaendo", "05705", null));
		em.persist(new City(r, "Santa María", "05706", null));
		em.persist(new City(r, "Quilpué", "05801", null));
		em.persist(new City(r, "Limache", "05802", null));
		em.persist(new City(r, "Olmué", "05803", null));
		em.persist(new City(r, "Villa Alemana", "05804", null));

		// The region name is passed as one string literal that contains an apostrophe; Java needs
		// no escaping for it inside double quotes.
		r = new Region(countryChile,
				"Región del Libertador Gral. Bernardo O'Higgins", "06", null);
		em.persist(r);
		em.persist(new City(r, "Rancagua", "06101", null));
		em.persist(new City(r, "Codegua", "06102", null));
		em.persist(new City(r, "Coinco", "06103", null));
		em.persist(new City(r, "Coltauco", "06104", null));
		em.persist(new City(r, "Doñihue", "06105", null));
		em.persist(new City(r, "Graneros", "06106", null));
		em.persist(new City(r, "Las Cabras", "06107", null));
		em.persist(new City(r, "Machalí", "06108", null));
		em.persist(new City(r, "Malloa", "06109", null));
		em.persist(new City(r, "Mostazal", "06110", null));
		em.persist(new City(r, "Olivar", "06111", null));
		em.persist(new City(r, "Peumo", "06112", null));
		em.persist(new City(r, "Pichidegua", "06113", null));
		em.persist(new City(r, "Quinta de Tilcoco", "06114", null));
		em.persist(new City(r, "Rengo", "06115", null));
		em.persist(new City(r, "Requínoa", "06116", null));
		em.persist(new City(r, "San Vicente", "06117", null));
		em.persist(new City(r, "Pichilemu", "06201", null));
		em.persist(new City(r, "La Estrella", "06202", null));
		em.persist(new City(r, "Litueche", "06203", null));
		em.persist(new City(r, "Marchihue", "06204", null));
		em.persist(new City(r, "Navidad", "06205", null));
		em.persist(new City(r, "Paredones", "06206", null));
		em.persist(new City(r, "San Fernando", "06301", null));
		em.persist(new City(r, "Chépica", "06302", null));
		em.persist(new City(r, "Chimbarongo", "06303", null));
		em.persist(new City(r, "Lolol", "06304", null));
		em.persist(new City(r, "Nancagua", "06305", null));
		em.persist(new City(r, "Palmilla", "06306", null));
		em.persist(new City(r, "Peralillo", "06307", null));
		em.persist(new City(r, "Placilla", "06308", null));
		em.persist(new City(r, "Pumanque", "06309", null));
		em.persist(new City(r, "Santa Cruz", "06310", null));

		r = new Region(countryChile, "Región del Maule", "07", null);
		em.persist(r);
		em.persist(new City(r, "Talca", "07101", null));
		em.persist(new City(r, "Constitución", "07102", null));
		em.persist(new City(r, "Curepto", "07103", null));
		em.persist(new City(r, "Empedrado", "07104", null));
		em.persist(new City(r, "Maule", "07105", null));
		em.persist(new City(r, "Pelarco", "07106", null));
		em.persist(new City(r, "Pencahue", "07107", null));
		em.persist(new City(r, "Río Claro", "07108", null));
		em.persist(new City(r, "San Clemente", "07109", null));
		em.persist(new City(r, "San Rafael", "07110", null));
		em.persist(new City(r, "Cauquenes", "07201", null));
		em.persist(new City(r, "Chanco", "07202", null));
		em.persist(new City(r, "Pelluhue", "07203", null));
		em.persist(new City(r, "Curicó", "07301", null));
		em.persist(new City(r, "Hualañé", "07302", null));
		em.persist(new City(r, "Licantén", "07303", null));
		em.persist(new City(r, "Molina", "07304", null));
		em.persist(new City(r, "Rauco", "07305", null));
		em.persist(new City(r, "Romeral", "07306", null));
		em.persist(new City(r, "Sagrada Familia", "07307", null));
		em.persist(new City(r, "Teno", "07308", null));
		em.persist(new City(r, "Vichuquén", "07309", null));
		em.persist(new City(r, "Linares", "07401", null));
		em.persist(new City(r, "Colbún", "07402", null));
		em.persist(new City(r, "Longaví", "07403", null));
		em.persist(new City(r, "Parral", "07404", null));
		em.persist(new City(r, "Retiro", "07405", null));
		em.persist(new City(r, "San Javier", "07406", null));
		em.persist(new City(r, "Villa Alegre", "07407", null));
		em.persist(new City(r, "Yerbas Buenas", "07408", null));

		// Biobío holds the most cities of any region in this method, grouped by the third digit of
		// the code (081xx to 084xx).
		r = new Region(countryChile, "Región del Biobío", "08", null);
		em.persist(r);
		em.persist(new City(r, "Concepción", "08101", null));
		em.persist(new City(r, "Coronel", "08102", null));
		em.persist(new City(r, "Chiguayante", "08103", null));
		em.persist(new City(r, "Florida", "08104", null));
		em.persist(new City(r, "Hualqui", "08105", null));
		em.persist(new City(r, "Lota", "08106", null));
		em.persist(new City(r, "Penco", "08107", null));
		em.persist(new City(r, "San Pedro de la Paz", "08108", null));
		em.persist(new City(r, "Santa Juana", "08109", null));
		em.persist(new City(r, "Talcahuano", "08110", null));
		em.persist(new City(r, "Tomé", "08111", null));
		em.persist(new City(r, "Hualpén", "08112", null));
		em.persist(new City(r, "Lebu", "08201", null));
		em.persist(new City(r, "Arauco", "08202", null));
		em.persist(new City(r, "Cañete", "08203", null));
		em.persist(new City(r, "Contulmo", "08204", null));
		em.persist(new City(r, "Curanilahue", "08205", null));
		em.persist(new City(r, "Los Álamos", "08206", null));
		em.persist(new City(r, "Tirúa", "08207", null));
		em.persist(new City(r, "Los Ángeles", "08301", null));
		em.persist(new City(r, "Antuco", "08302", null));
		em.persist(new City(r, "Cabrero", "08303", null));
		em.persist(new City(r, "Laja", "08304", null));
		em.persist(new City(r, "Mulchén", "08305", null));
		em.persist(new City(r, "Nacimiento", "08306", null));
		em.persist(new City(r, "Negrete", "08307", null));
		em.persist(new City(r, "Quilaco", "08308", null));
		em.persist(new City(r, "Quilleco", "08309", null));
		em.persist(new City(r, "San Rosendo", "08310", null));
		em.persist(new City(r, "Santa Bárbara", "08311", null));
		em.persist(new City(r, "Tucapel", "08312", null));
		em.persist(new City(r, "Yumbel", "08313", null));
		em.persist(new City(r, "Alto Biobío", "08314", null));
		em.persist(new City(r, "Chillán", "08401", null));
		em.persist(new City(r, "Bulnes", "08402", null));
		em.persist(new City(r, "Cobquecura", "08403", null));
		em.persist(new City(r, "Coelemu", "08404", null));
		em.persist(new City(r, "Coihueco", "08405", null));
		em.persist(new City(r, "Chillán Viejo", "08406", null));
		em.persist(new City(r, "El Carmen", "08407", null));
		em.persist(new City(r, "Ninhue", "08408", null));
		em.persist(new City(r, "Ñiquén", "08409", null));
		em.persist(new City(r, "Pemuco", "08410", null));
		em.persist(new City(r, "Pinto", "08411", null));
		em.persist(new City(r, "Portezuelo", "08412", null));
		em.persist(new City(r, "Quillón", "08413", null));
		em.persist(new City(r, "Quirihue", "08414", null));
		em.persist(new City(r, "Ránquil", "08415", null));
		em.persist(new City(r, "San Carlos", "08416", null));
		em.persist(new City(r, "San Fabián", "08417", null));
		em.persist(new City(r, "San Ignacio", "08418", null));
		em.persist(new City(r, "San Nicolás", "08419", null));
		em.persist(new City(r, "Treguaco", "08420", null));
		em.persist(new City(r, "Yungay", "08421", null));

		r = new Region(countryChile, "Región de La Araucanía", "09", null);
		em.persist(r);
		em.persist(new City(r, "Temuco", "09101", null));
		em.persist(new City(r, "Carahue", "09102", null));
		em.persist(new City(r, "Cunco", "09103", null));
		em.persist(new City(r, "Curarrehue", "09104", null));
		em.persist(new City(r, "Freire", "09105", null));
		em.persist(new City(r, "Galvarino", "09106", null));
		em.persist(new City(r, "Gorbea", "09107", null));
		em.persist(new City(r, "Lautaro", "09108", null));
		em.persist(new City(r, "Loncoche", "09109", null));
		em.persist(new City(r, "Melipeuco", "09110", null));
		em.persist(new City(r, "Nueva Imperial", "09111", null));
		em.persist(new City(r, "Padre Las Casas", "09112", null));
		em.persist(new City(r, "Perquenco", "09113", null));
		em.persist(new City(r, "Pitrufquén", "09114", null));
		em.persist(new City(r, "Pucón", "09115", null));
		em.persist(new City(r, "Saavedra", "09116", null));
		em.persist(new City(r, "Teodoro Schmidt", "09117", null));
		em.persist(new City(r, "Toltén", "09118", null));
		em.persist(new City(r, "Vilcún", "09119", null));
		em.persist(new City(r, "Villarrica", "09120", null));
		em.persist(new City(r, "Cholchol", "09121", null));
		em.persist(new City(r, "Angol", "09201", null));
		em.persist(new City(r, "Collipulli", "09202", null));
		em.persist(new City(r, "Curacautín", "09203", null));
		em.persist(new City(r, "Ercilla", "09204", null));
		em.persist(new City(r, "Lonquimay", "09205", null));
		em.persist(new City(r, "Los Sauces", "09206", null));
		em.persist(new City(r, "Lumaco", "09207", null));
		em.persist(new City(r, "Purén", "09208", null));
		em.persist(new City(r, "Renaico", "09209", null));
		em.persist(new City(r, "Traiguén", "09210", null));
		em.persist(new City(r, "Victoria", "09211", null));

		r = new Region(countryChile, "Región de Los Lagos", "10", null);
		em.persist(r);
		em.persist(new City(r, "Puerto Montt", "10101", null));
		em.persist(new City(r, "Calbuco", "10102", null));
		em.persist(new City(r, "Cochamó", "10103", null));
		em.persist(new City(r, "Fresia", "10104", null));
		em.persist(new City(r, "Frutillar", "10105", null));
		em.persist(new City(r, "Los Muermos", "10106", null));
		em.persist(new City(r, "Llanquihue", "10107", null));
		em.persist(new City(r, "Maullín", "10108", null));
		em.persist(new City(r, "Puerto Varas", "10109", null));
		em.persist(new City(r, "Castro", "10201", null));
		em.persist(new City(r, "Ancud", "10202", null));
		em.persist(new City(r, "Chonchi", "10203", null));
		em.persist(new City(r, "Curaco de Vélez", "10204", null));
		em.persist(new City(r, "Dalcahue", "10205", null));
		em.persist(new City(r, "Puqueldón", "10206", null));
		em.persist(new City(r, "Queilén", "10207", null));
		em.persist(new City(r, "Quellón", "10208", null));
		em.persist(new City(r, "Quemchi", "10209", null));
		em.persist(new City(r, "Quinchao", "10210", null));
		em.persist(new City(r, "Osorno", "10301", null));
		em.persist(new City(r, "Puerto Octay", "10302", null));
		em.persist(new City(r, "Purranque", "10303", null));
		em.persist(new City(r, "Puyehue", "10304", null));
		em.persist(new City(r, "Río Negro", "10305", null));
		em.persist(new City(r, "San Juan de la Costa", "10306", null));
		em.persist(new City(r, "San Pablo", "10307", null));
		em.persist(new City(r, "Chaitén", "10401", null));
		em.persist(new City(r, "Futaleufú", "10402", null));
		em.persist(new City(r, "Hualaihué", "10403", null));
		em.persist(new City(r, "Palena", "10404", null));

		// The region name literal contains two consecutive spaces, and they are stored exactly as
		// written.
		r = new Region(countryChile,
				"Región de Aysén del Gral.  Carlos Ibáñez del Campo", "11",
				null);
		em.persist(r);
		em.persist(new City(r, "Coyhaique", "11101", null));
		em.persist(new City(r, "Lago Verde", "11102", null));
		em.persist(new City(r, "Aysén", "11201", null));
		em.persist(new City(r, "Cisnes", "11202", null));
		em.persist(new City(r, "Guaitecas", "11203", null));
		em.persist(new City(r, "Cochrane", "11301", null));
		em.persist(new City(r, "O'Higgins", "11302", null));
		em.persist(new City(r, "Tortel", "11303", null));
		em.persist(new City(r, "Chile Chico", "11401", null));
		em.persist(new City(r, "Río Ibáñez", "11402", null));

		r = new Region(countryChile,
				"Región de Magallanes y de la Antártica Chilena", "12", null);
		em.persist(r);
		em.persist(new City(r, "Punta Arenas", "12101", null));
		em.persist(new City(r, "Laguna Blanca", "12102", null));
		em.persist(new City(r, "Río Verde", "12103", null));
		em.persist(new City(r, "San Gregorio", "12104", null));
		em.persist(new City(r, "Cabo de Hornos (Ex - Navarino)", "12201", null));
		em.persist(new City(r, "Antártica", "12202", null));
		em.persist(new City(r, "Porvenir", "12301", null));
		em.persist(new City(r, "Primavera", "12302", null));
		em.persist(new City(r, "Timaukel", "12303", null));
		em.persist(new City(r, "Natales", "12401", null));
		em.persist(new City(r, "Torres del Paine", "12402", null));

		// The Metropolitan region holds Providencia (13123), the city that fillTestDevices looks
		// up by name.
		r = new Region(countryChile,
				"Región Metropolitana de Santiago", "13", null);
		em.persist(r);
		em.persist(new City(r, "Santiago", "13101", null));
		em.persist(new City(r, "Cerrillos", "13102", null));
		em.persist(new City(r, "Cerro Navia", "13103", null));
		em.persist(new City(r, "Conchalí", "13104", null));
		em.persist(new City(r, "El Bosque", "13105", null));
		em.persist(new City(r, "Estación Central", "13106", null));
		em.persist(new City(r, "Huechuraba", "13107", null));
		em.persist(new City(r, "Independencia", "13108", null));
		em.persist(new City(r, "La Cisterna", "13109", null));
		em.persist(new City(r, "La Florida", "13110", null));
		em.persist(new City(r, "La Granja", "13111", null));
		em.persist(new City(r, "La Pintana", "13112", null));
		em.persist(new City(r, "La Reina", "13113", null));
		em.persist(new City(r, "Las Condes", "13114", null));
		em.persist(new City(r, "Lo Barnechea", "13115", null));
		em.persist(new City(r, "Lo Espejo", "13116", null));
		em.persist(new City(r, "Lo Prado", "13117", null));
		em.persist(new City(r, "Macul", "13118", null));
		em.persist(new City(r, "Maipú", "13119", null));
		em.persist(new City(r, "Ñuñoa", "13120", null));
		em.persist(new City(r, "Pedro Aguirre Cerda", "13121", null));
		em.persist(new City(r, "Peñalolén", "13122", null));
		em.persist(new City(r, "Providencia", "13123", null));
		em.persist(new City(r, "Pudahuel", "13124", null));
		em.persist(new City(r, "Quilicura", "13125", null));
		em.persist(new City(r, "Quinta Normal", "13126", null));
		em.persist(new City(r, "Recoleta", "13127", null));
		em.persist(new City(r, "Renca", "13128", null));
		em.persist(new City(r, "San Joaquín", "13129", null));
		em.persist(new City(r, "San Miguel", "13130", null));
		em.persist(new City(r, "San Ramón", "13131", null));
		em.persist(new City(r, "Vitacura", "13132", null));
		em.persist(new City(r, "Puente Alto", "13201", null));
		em.persist(new City(r, "Pirque", "13202", null));
		em.persist(new City(r, "San José de Maipo", "13203", null));
		em.persist(new City(r, "Colina", "13301", null));
		em.persist(new City(r, "Lampa", "13302", null));
		em.persist(new City(r, "Tiltil", "13303", null));
		em.persist(new City(r, "San Bernardo", "13401", null));
		em.persist(new City(r, "Buin", "13402", null));
		em.persist(new City(r, "Calera de Tango", "13403", null));
		em.persist(new City(r, "Paine", "13404", null));
		em.persist(new City(r, "Melipilla", "13501", null));
		em.persist(new City(r, "Alhué", "13502", null));
		em.persist(new City(r, "Curacaví", "13503", null));
		em.persist(new City(r, "María Pinto", "13504", null));
		em.persist(new City(r, "San Pedro", "13505", null));
		em.persist(new City(r, "Talagante", "13601", null));
		em.persist(new City(r, "El Monte", "13602", null));
		em.persist(new City(r, "Isla de Maipo", "13603", null));
		em.persist(new City(r, "Padre Hurtado", "13604", null));
		em.persist(new City(r, "Peñaflor", "13605", null));

		r = new Region(countryChile, "Región de Los Ríos", "14", null);
		em.persist(r);
		em.persist(new City(r, "Valdivia", "14101", null));
		em.persist(new City(r, "Corral", "14102", null));
		em.persist(new City(r, "Lanco", "14103", null));
		em.persist(new City(r, "Los Lagos", "14104", null));
		em.persist(new City(r, "Máfil", "14105", null));
		em.persist(new City(r, "Mariquina", "14106", null));
		em.persist(new City(r, "Paillaco", "14107", null));
		em.persist(new City(r, "Panguipulli", "14108", null));
		em.persist(new City(r, "La Unión", "14201", null));
		em.persist(new City(r, "Futrono", "14202", null));
		em.persist(new City(r, "Lago Ranco", "14203", null));
		em.persist(new City(r, "Río Bueno", "14204", null));

		// Region 15 is persisted last and has four cities; its code is the highest region code
		// created here.
		r = new Region(countryChile, "Región de Arica y Parinacota", "15",
				null);
		em.persist(r);
		em.persist(new City(r, "Arica", "15101", null));
		em.persist(new City(r, "Camarones", "15102", null));
		em.persist(new City(r, "Putre", "15201", null));
		em.persist(new City(r, "General Lagos", "15202", null));

		// Countries, regions and cities are committed together, so an exception anywhere above
		// leaves none of them committed.
		em.getTransaction().commit();
		em.close();
	}

	/**
	 * Persists twelve bandwidth servers in one transaction, all in BandwidthServer.State.disabled.
	 * Each server is tied to one of the provider and country fields set by the earlier fills.
	 * Three servers are in Chile (GTD, Entel, Movistar), eight are abroad on Amazon or Linode, and
	 * BETA uses the devel provider in Chile. Each call repeats the host name in the second and
	 * third strings, then passes a dotted IPv4 address, two nulls, the provider, the country, a
	 * service name starting with HTTP/, the realm TESTNET.EXAMPLE and a password string.
	 */
	public static void fillBandwidthServers() {
		EntityManager em = AdkintunEntityManagerFactory.getEntityManager();
		em.getTransaction().begin();
		// ispGTD and countryChile are read from the static fields here, so this method must run
		// after fillIsps and fillCountriesRegionsCities, as main arranges.
		em.persist(new BandwidthServer(
				BandwidthServer.State.disabled, "BW GTD 1",
				"gtd.testnet.example", "gtd.testnet.example", "203.0.113.1", null,
				null, ispGTD, countryChile, "HTTP/GTD_1",
				"TESTNET.EXAMPLE", "<KDC_PASSWORD>"));

		// The Chilean servers each use their own provider field, ispEntel here and ispMovistar
		// next, and all three share countryChile.
		em.persist(new BandwidthServer(
				BandwidthServer.State.disabled, "BW ENTEL 1",
				"entel.testnet.example", "entel.testnet.example", "203.0.113.2",
				null,
				null, ispEntel, countryChile, "HTTP/ENTEL_1",
				"TESTNET.EXAMPLE", "<KDC_PASSWORD>"));

		em.persist(new BandwidthServer(
				BandwidthServer.State.disabled, "BW MOVISTAR 1",
				"movistar.testnet.example", "movistar.testnet.example",
				"203.0.113.3",
				null,
				null, ispMovistar, countryChile, "HTTP/MOVISTAR_1",
				"TESTNET.EXAMPLE", "<KDC_PASSWORD>"));

		// Outside Chile, Linode carries London, the second Tokyo server and Dallas, and Amazon
		// carries Tokyo, Virginia, Ireland, California and Singapur. This gives the United States
		// three servers and Japan two.
		em.persist(new BandwidthServer(
				BandwidthServer.State.disabled, "BW LONDON 1",
				"londres.testnet.example", "londres.testnet.example", "203.0.113.4",
				null,
				null, ispLinode, countryUK, "HTTP/LONDON_1",
				"TESTNET.EXAMPLE", "<KDC_PASSWORD>"));

		em.persist(new BandwidthServer(
				BandwidthServer.State.disabled, "BW TOKYO 1",
				"tokyo.testnet.example", "tokyo.testnet.example", "203.0.113.5", null,
				null, ispAmazon, countryJapan, "HTTP/TOKYO_1",
				"TESTNET.EXAMPLE", "<KDC_PASSWORD>"));

		em.persist(new BandwidthServer(
				BandwidthServer.State.disabled, "BW VIRGINIA 1",
				"virginia.testnet.example", "virginia.testnet.example",
				"203.0.113.6", null,
				null, ispAmazon, countryUSA, "HTTP/VIRGINIA_1",
				"TESTNET.EXAMPLE", "<KDC_PASSWORD>"));

		em.persist(new BandwidthServer(
				BandwidthServer.State.disabled, "BW IRELAND 1",
				"irlanda.testnet.example", "irlanda.testnet.example",
				"203.0.113.7", null,
				null, ispAmazon, countryIreland, "HTTP/IRELAND_1",
				"TESTNET.EXAMPLE", "<KDC_PASSWORD>"));

		em.persist(new BandwidthServer(
				BandwidthServer.State.disabled, "BW TOKYO 2",
				"tokyo2.testnet.example", "tokyo2.testnet.example",
				"203.0.113.8",
				null,
				null, ispLinode, countryJapan, "HTTP/TOKYO_2",
				"TESTNET.EXAMPLE", "<KDC_PASSWORD>"));

		em.persist(new BandwidthServer(
				BandwidthServer.State.disabled, "BW CALIFORNIA 1",
				"california.testnet.example", "california.testnet.example",
				"203.0.113.9",
				null,
				null, ispAmazon, countryUSA, "HTTP/CALIFORNIA_1",
				"TESTNET.EXAMPLE", "<KDC_PASSWORD>"));

		em.persist(new BandwidthServer(
				BandwidthServer.State.disabled, "BW SINGAPUR 1",
				"singapur.testnet.example", "singapur.testnet.example",
				"203.0.113.10", null,
				null, ispAmazon, countrySingapur, "HTTP/SINGAPUR_1",
				"TESTNET.EXAMPLE", "<KDC_PASSWORD>"));

		em.persist(new BandwidthServer(
				BandwidthServer.State.disabled, "BW DALLAS 1", "dallas.testnet.example",
				"dallas.testnet.example", "203.0.113.11", null,
				null, ispLinode, countryUSA, "HTTP/DALLAS_1",
				"TESTNET.EXAMPLE", "<KDC_PASSWORD>"));

		// BETA is the only server on ispAdkDevel. Its service name puts the full host name after
		// HTTP/, unlike the label-style names of the other eleven servers.
		em.persist(new BandwidthServer(
				BandwidthServer.State.disabled, "BETA",
				"beta.testnet.example", "beta.testnet.example", "203.0.113.12", null,
				null, ispAdkDevel, countryChile, "HTTP/beta.testnet.example",
				"TESTNET.EXAMPLE", "<KDC_PASSWORD>"));

		// All twelve servers are committed together, so an exception while building any of them
		// leaves none committed.
		em.getTransaction().commit();
		em.close();
	}

	/**
	 * Persists 26 categories of kind Fija in one transaction, through two loops whose values go
	 * into both the display name and the numeric value.
	 */
	public static void fillCategories() {
		EntityManager em = AdkintunEntityManagerFactory.getEntityManager();
		em.getTransaction().begin();
		// The first loop runs i from 1 to 15, giving fifteen categories such as "7 Mbits/s" with
		// value 7.
		for (int i = 1; i < 16; i++)
			em.persist(new Category(i + " Mbits/s", i, "Fija"));
		// The second loop starts at 20 and steps by 10 while i < 121, so it yields 20, 30, ...,
		// 120, which is eleven categories. Raising the bound to 130 would add 130, and lowering it
		// to 120 would drop the 120 category.
		for (int i = 20; i < 121; i += 10)
			em.persist(new Category(i + " Mbits/s", i, "Fija"));
		em.getTransaction().commit();
		em.close();
	}

	/**
	 * Builds 27 indicators in memory, persists them in one transaction, then persists TcpPort rows
	 * in a second transaction on the same EntityManager. Each of five traffic types (web, file
	 * sharing, video, chat, gaming) gets four bandwidth indicators: national and international,
	 * each split into download and upload. Latency, packet loss and jitter each get a national and
	 * an international indicator, and DNS gets one. Eleven are enabled (national web and file
	 * sharing, plus every latency, loss, jitter and DNS indicator) and sixteen are disabled.
	 */
	public static void fillIndicatorsTcpPorts() {
		EntityManager em = AdkintunEntityManagerFactory.getEntityManager();
		// Spanish description texts, each shared by the indicators of one type; webDesc, for
		// example, goes to all four web indicators. The ports they mention are only text. The
		// stored ports come from the arrays further down, which hold more ports, such as 8080 and
		// 8090 for web.
		String webDesc = "La navegación web comprende la petición de una página a un servidor y la descarga automática de los objetos (texto, imágenes, flash, etc.) que la constituyen, los cuales son desplegados en pantalla por el navegador web (IExplorer, Firefox, Safari, Opera, etc.). Entre las más populares en Chile, se encuentran www.facebook.com, www.emol.com, www.youtube.com, etc.\n"
				+ "Los puertos que se utilizan para navegar por páginas webs son 80 y 443, los cuales se utilizan para descargar los contenidos de páginas webs (HTTP) y para conectarse de forma segura (HTTPS), respectivamente. Cada valor del gráfico corresponde a la cantidad de bits que pueden ser transmitidos durante un segundo.";
		String fsharingDesc = "Para descargar y compartir archivos, por ejemplo, mediante el protocolo BitTorrent, se utiliza la serie de puertos desde el 6881 al 6890. Este servicio, no requiere ser en tiempo real, ya que no se espera una respuesta a la descarga, y por tanto, algunos proveedores de Internet declaran que reducen la importancia a este tipo de tráfico.\n"
				+ "Cada valor del gráfico corresponde a la cantidad de bits por segundo que pueden ser transmitidos desde un servidor de archivos hacia el computador, sobre una conexión TCP en cualquiera de estos puertos.";
		String videoDesc = "Para utilizar servicios de streaming (Youtube, Hulu, Bazuca, Vimeo, etc.), cada computador se comunica con un servidor web y de streaming, descargando del último un stream de datos hacia tu computador, pudiendo acceder a ellos de manera instantánea mientras se descarga en su totalidad.\n"
				+ "Cada valor del gráfico corresponde a la cantidad de bits que pueden ser transmitidos durante un segundo.";
		String chatDesc = "Para utilizar servicios de chat (Yahoo Messenger, AIM, MSN, Google Talk, Jabber), cada computador se comunica con un servidor de chat, el cual es el intermediario entre los dos computadores que quieren comunicarse, para el envío y recepción de datos (mensajes de texto, imágenes, entre otros).\n"
				+ "Cada valor del gráfico corresponde a la cantidad de bits que pueden ser transmitidos desde origen a destino durante un segundo, por los puertos más conocidos 5000, 5001, 5190-5193, 5222, 5269, 2421, entre otros.";
		String gameDesc = "Para jugar en línea con otras personas en diferentes partes del mundo (consolas de videojuegos como PlayStation, Xbox, Nintendo Wii, entre otros.), los puertos más conocidos son 2300, 4711, 28960, 5223, 3074,3723, 6112. Cada jugador en su computador se comunica con un servidor de juego, del cual descarga contenidos y transfiere los datos necesarios para que el juego sea en red y tiempo real (como podría ser acelerar o frenar un auto en una carrera).\n"
				+ "Cada valor del gráfico corresponde a la cantidad de bits por segundo que pueden ser transmitidos desde origen a destino, sobre una conexión TCP en cualquiera de estos puertos, emulando una sesión de juego.";
		String latencyDesc = "La transferencia de datos entre el computador y los servidores (web, de descarga, de juegos) puede demorar según factores de distancia geográfica, configuración de la red, nivel de congestión, entre otros. La latencia es el tiempo que toma un paquete de información, en viajar de origen a destino.\n"
				+ "Cada valor del gráfico corresponde al tiempo en milisegundos que demoró en transmitirse un paquete de información.";
		String lossDesc = "Cuando se efectúa una transmisión de datos para cualquier tipo de servicio, puede existir pérdida de información entre el computador y el servidor. Cada resultado del gráfico equivale a la tasa de paquetes correctamente recibidos, sobre los enviados.";

		// ENABLED, bandwidth, national, down/up
		Indicator webNationalDown = new Indicator(
				"National Web Browsing Download", webDesc, NATIONAL, DOWN,
				ENABLED, BANDWIDTH_TYPE.name(),
				BANDWIDTH_TYPE.getUnit());
		Indicator webNationalUp = new Indicator(
				"National Web Browsing Upload", webDesc, NATIONAL, UP, ENABLED,
				BANDWIDTH_TYPE.name(), BANDWIDTH_TYPE.getUnit());
		// DISABLED, bandwidth, international, down/up
		Indicator webInterDown = new Indicator(
				"International Web Browsing Download", webDesc,
				INTERNATIONAL, DOWN, DISABLED, BANDWIDTH_TYPE.name(),
				BANDWIDTH_TYPE.getUnit());
		Indicator webInterUp = new Indicator(
				"International Web Browsing Upload", webDesc, INTERNATIONAL,
				UP, DISABLED, BANDWIDTH_TYPE.name(), BANDWIDTH_TYPE.getUnit());
		// National, Download/Upload, Enabled
		Indicator fsharingNationalDown = new Indicator(
				"File Sharing National Download", fsharingDesc, NATIONAL, DOWN,
				ENABLED, BANDWIDTH_TYPE.name(),
				BANDWIDTH_TYPE.getUnit());
		Indicator fsharingNationalUp = new Indicator(
				"File Sharing National Upload", fsharingDesc, NATIONAL, UP,
				ENABLED, BANDWIDTH_TYPE.name(), BANDWIDTH_TYPE.getUnit());
		// International, Download/Upload, Disabled
		Indicator fsharingInterDown = new Indicator(
				"File Sharing International Download", fsharingDesc,
				INTERNATIONAL, DOWN, DISABLED, BANDWIDTH_TYPE.name(),
				BANDWIDTH_TYPE.getUnit());
		Indicator fsharingInterUp = new Indicator(
				"File Sharing International Upload", fsharingDesc,
				INTERNATIONAL, UP, DISABLED, BANDWIDTH_TYPE.name(),
				BANDWIDTH_TYPE.getUnit());
		// video streaming
		Indicator videoStreamingNationalDown = new Indicator(
				"Video Streaming National Download", videoDesc, NATIONAL,
				DOWN, DISABLED, BANDWIDTH_TYPE.name(),
				BANDWIDTH_TYPE.getUnit());
		Indicator videoStreamingNationalUp = new Indicator(
				"Video Streaming National Upload", videoDesc, NATIONAL, UP,
				DISABLED, BANDWIDTH_TYPE.name(), BANDWIDTH_TYPE.getUnit());
		Indicator videoStreamingInterDown = new Indicator(
				"Video Streaming International Download", videoDesc,
				INTERNATIONAL, DOWN, DISABLED, BANDWIDTH_TYPE.name(),
				BANDWIDTH_TYPE.getUnit());
		Indicator videoStreamingInterUp = new Indicator(
				"Video Streaming International Upload", videoDesc,
				INTERNATIONAL, UP, DISABLED, BANDWIDTH_TYPE.name(),
				BANDWIDTH_TYPE.getUnit());
		// chat
		Indicator chatNationalDown = new Indicator(
				"Chat National Download", chatDesc, NATIONAL,
				DOWN, DISABLED, BANDWIDTH_TYPE.name(),
				BANDWIDTH_TYPE.getUnit());
		Indicator chatNationalUp = new Indicator(
				"Chat National Upload", chatDesc, NATIONAL, UP,
				DISABLED, BANDWIDTH_TYPE.name(), BANDWIDTH_TYPE.getUnit());
		Indicator chatInterDown = new Indicator(
				"Chat International Download", chatDesc, INTERNATIONAL,
				DOWN, DISABLED, BANDWIDTH_TYPE.name(),
				BANDWIDTH_TYPE.getUnit());
		Indicator chatInterUp = new Indicator(
				"Chat International Upload", chatDesc, INTERNATIONAL, UP,
				DISABLED, BANDWIDTH_TYPE.name(), BANDWIDTH_TYPE.getUnit());
		// gaming
		Indicator gameNationalDown = new Indicator(
				"Gaming National Download", gameDesc, NATIONAL,
				DOWN, DISABLED, BANDWIDTH_TYPE.name(),
				BANDWIDTH_TYPE.getUnit());
		Indicator gameNationalUp = new Indicator(
				"Gaming National Upload", gameDesc, NATIONAL, UP,
				DISABLED, BANDWIDTH_TYPE.name(), BANDWIDTH_TYPE.getUnit());
		Indicator gameInterDown = new Indicator(
				"Gaming International Download", gameDesc, INTERNATIONAL,
				DOWN, DISABLED, BANDWIDTH_TYPE.name(),
				BANDWIDTH_TYPE.getUnit());
		Indicator gameInterUp = new Indicator(
				"Gaming International Upload", gameDesc, INTERNATIONAL, UP,
				DISABLED, BANDWIDTH_TYPE.name(), BANDWIDTH_TYPE.getUnit());
		// LATENCY
		Indicator latencyNational = new Indicator("National Latency",
				latencyDesc, NATIONAL, "", ENABLED, LATENCY_TYPE.name(),
				LATENCY_TYPE.getUnit());
		Indicator latencyInter = new Indicator("International Latency",
				latencyDesc, INTERNATIONAL, "", ENABLED, LATENCY_TYPE.name(),
				LATENCY_TYPE.getUnit());
		// PACKET LOSS
		Indicator plossNational = new Indicator("National Packet Loss",
				lossDesc, NATIONAL, "", ENABLED, PLOSS_TYPE.name(),
				PLOSS_TYPE.getUnit());
		Indicator plossInter = new Indicator("International Packet Loss",
				lossDesc, INTERNATIONAL, "", ENABLED, PLOSS_TYPE.name(),
				PLOSS_TYPE.getUnit());
		// JITTER
		Indicator jitterNational = new Indicator(
				"National Jitter", "", NATIONAL, "",
				ENABLED, JITTER_TYPE.name(), JITTER_TYPE.getUnit());
		Indicator jitterInter = new Indicator(
				"International Jitter", "", INTERNATIONAL, "", ENABLED,
				JITTER_TYPE.name(), JITTER_TYPE.getUnit());

		// DNS
		Indicator dns = new Indicator("Dns Login", "", "", "", ENABLED,
				DNS_TYPE.name(), DNS_TYPE.getUnit());

		// The first transaction stores only the 27 indicators. Their commit happens before any
		// TcpPort is created, so the indicator rows are stored before the port rows that reference
		// them.
		em.getTransaction().begin();
		em.persist(webNationalDown);
		em.persist(webNationalUp);
		em.persist(webInterDown);
		em.persist(webInterUp);
		em.persist(fsharingNationalDown);
		em.persist(fsharingNationalUp);
		em.persist(fsharingInterDown);
		em.persist(fsharingInterUp);
		em.persist(videoStreamingNationalDown);
		em.persist(videoStreamingNationalUp);
		em.persist(videoStreamingInterDown);
		em.persist(videoStreamingInterUp);
		em.persist(chatNationalDown);
		em.persist(chatNationalUp);
		em.persist(chatInterDown);
		em.persist(chatInterUp);
		em.persist(gameNationalDown);
		em.persist(gameNationalUp);
		em.persist(gameInterDown);
		em.persist(gameInterUp);
		em.persist(latencyNational);
		em.persist(latencyInter);
		em.persist(plossNational);
		em.persist(plossInter);
		em.persist(jitterNational);
		em.persist(jitterInter);
		em.persist(dns);
		em.getTransaction().commit();

		em.getTransaction().begin();
		// Port lists per traffic type. Web holds 4 ports, file sharing 19 (including the ten from
		// 6881 to 6890), video 3, chat 10 and gaming 11.
		int[] webPorts = { 80, 443, 8080, 8090 };
		int[] filePorts = { 21, 1214, 2234, 4662, 4672, 4711, 5534, 6881,
				6882, 6883, 6884, 6885, 6886, 6887, 6888, 6889, 6890, 23302,
				32285 };
		int[] videoPorts = { 1719, 1720, 1935 };
		int[] chatPorts = { 1863, 5000, 5001, 5190, 5191, 5192, 5193, 5222,
				5269, 2421 };
		int[] gamePorts = { 1119, 2300, 3024, 3074, 5223, 11999, 28960, 28800,
				28900, 29000, 29100 };
		// Each web port is attached to all four web indicators, giving 4 × 4 = 16 TcpPort rows.
		for (int i = 0; i < webPorts.length; i++) {
			em.persist(new TcpPort(webNationalDown, webPorts[i]));
			em.persist(new TcpPort(webNationalUp, webPorts[i]));
			em.persist(new TcpPort(webInterDown, webPorts[i]));
			em.persist(new TcpPort(webInterUp, webPorts[i]));
		}
		// File-sharing ports go to its four indicators: 19 × 4 = 76 rows.
		for (int i = 0; i < filePorts.length; i++) {
			em.persist(new TcpPort(fsharingNationalDown, filePorts[i]));
			em.persist(new TcpPort(fsharingNationalUp, filePorts[i]));
			em.persist(new TcpPort(fsharingInterDown, filePorts[i]));
			em.persist(new TcpPort(fsharingInterUp, filePorts[i]));
		}
		// Video yields 3 × 4 = 12 rows and chat 10 × 4 = 40 rows.
		for (int i = 0; i < videoPorts.length; i++) {
			em.persist(new TcpPort(videoStreamingNationalDown, videoPorts[i]));
			em.persist(new TcpPort(videoStreamingNationalUp, videoPorts[i]));
			em.persist(new TcpPort(videoStreamingInterDown, videoPorts[i]));
			em.persist(new TcpPort(videoStreamingInterUp, videoPorts[i]));
		}
		for (int i = 0; i < chatPorts.length; i++) {
			em.persist(new TcpPort(chatNationalDown, chatPorts[i]));
			em.persist(new TcpPort(chatNationalUp, chatPorts[i]));
			em.persist(new TcpPort(chatInterDown, chatPorts[i]));
			em.persist(new TcpPort(chatInterUp, chatPorts[i]));
		}
		// Gaming yields 11 × 4 = 44 rows, making 188 TcpPort rows in all. Latency, loss, jitter
		// and DNS indicators get no ports.
		for (int i = 0; i < gamePorts.length; i++) {
			em.persist(new TcpPort(gameNationalDown, gamePorts[i]));
			em.persist(new TcpPort(gameNationalUp, gamePorts[i]));
			em.persist(new TcpPort(gameInterDown, gamePorts[i]));
			em.persist(new TcpPort(gameInterUp, gamePorts[i]));
		}
		// Commits the ports and closes em. If this second transaction fails, the indicators from
		// the first commit stay stored without any ports.
		em.getTransaction().commit();
		em.close();
	}

	/**
	 * Logging and the factory are set up first, because every fill method asks
	 * AdkintunEntityManagerFactory for an EntityManager. Countries and providers must be filled
	 * before fillBandwidthServers, which reads the static fields they assign. Categories and
	 * indicators depend on no other fill. Nothing is caught, so an exception stops the remaining
	 * fills while earlier commits stay in the database.
	 */
	public static void main(String[] args) throws IOException {
		AdkintunLogger.init();
		HibernateConfig conf = new HibernateConfig();
		// The HibernateConfig instance is handed to the factory before any fill runs; every later
		// getEntityManager call relies on this setup.
		AdkintunEntityManagerFactory.setUpFactory(conf);

		// Country and provider fills come first so that the static fields read by
		// fillBandwidthServers are assigned before it runs last.
		fillCountriesRegionsCities();
		fillIsps();
		fillCategories();
		fillIndicatorsTcpPorts();
		fillBandwidthServers();
	}

}
