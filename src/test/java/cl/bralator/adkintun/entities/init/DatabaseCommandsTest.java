package cl.bralator.adkintun.entities.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cl.bralator.adkintun.entities.AdkintunEntityManagerFactory;
import cl.bralator.adkintun.entities.Category;
import cl.bralator.adkintun.entities.City;
import cl.bralator.adkintun.entities.Country;
import cl.bralator.adkintun.entities.Device;
import cl.bralator.adkintun.entities.DeviceFinder;
import cl.bralator.adkintun.entities.InternetServiceProvider;
import cl.bralator.adkintun.entities.TcpPort;
import cl.bralator.adkintun.messages.AdkintunMessage;
import cl.bralator.adkintun.messages.types.MessageType;
import cl.bralator.adkintun.mongodb.MongoDB;
import cl.bralator.adkintun.mongodb.MongoDBConfig;
import cl.bralator.adkintun.stubs.MongoStandIn;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.WriteConcern;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.persistence.EntityManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * InitDB and FillDBwithTestData against a PostgreSQL database made afresh and the Mongo stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DatabaseCommandsTest {

    @BeforeClass
    public static void freshDatabases() throws Exception {
        // Connects to the "postgres" database because PostgreSQL cannot drop the database a
        // session is connected to.
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
                Statement s = c.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS adkintun");
            s.execute("CREATE DATABASE adkintun");
        }
        MongoStandIn.start(MongoDBConfig.createFromConfigFile());
    }

    /**
     * Each call opens its own connection, so it sees whatever InitDB and FillDBwithTestData
     * committed through their own connections.
     */
    private static long count(String table) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/adkintun", "postgres", "");
                ResultSet r = c.createStatement().executeQuery("select count(*) from " + table)) {
            r.next();
            return r.getLong(1);
        }
    }

    /**
     * Passes only if InitDB throws a RuntimeException whose message quotes the table, e.g.
     * "'mmnt.fping' has data"; a checked exception propagates and fails the test.
     */
    private static void refuses(String named) throws Exception {
        try {
            InitDB.main(new String[0]);
            fail("InitDB ran on a database with data");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("'" + named + "' has data"));
        }
    }

    @Test
    public void a_initDbCreatesTheSchemaUnlessMongoHoldsMeasurements() throws Exception {
        DBCollection fping = MongoDBConfig.createFromConfigFile().createMongoDB().getCollection("mmnt.fping");
        // An acknowledged write makes sure the document is stored before InitDB looks for data.
        fping.insert(new BasicDBObject("headers", new BasicDBObject("id", "m1")), WriteConcern.ACKNOWLEDGED);
        refuses("mmnt.fping");
        // An empty query matches every document, so the collection is emptied and InitDB may run.
        fping.remove(new BasicDBObject(), WriteConcern.ACKNOWLEDGED);
        InitDB.main(new String[0]);
        // Counting succeeds only if InitDB created the tables, and zero shows they start empty.
        assertEquals(0, count("countries"));
        assertEquals(0, count("tcp_ports"));
    }

    @Test
    public void b_fillDbSeedsTheReferenceDataAndInitDbThenRefuses() throws Exception {
        FillDBwithTestData.main(new String[0]);
        // These exact counts come from the seed data; changing what FillDBwithTestData inserts
        // means updating them.
        assertEquals(27, count("indicators"));
        assertEquals(188, count("tcp_ports"));
        assertEquals(26, count("categories"));
        assertEquals(7, count("countries"));
        assertEquals(16, count("regions"));
        assertEquals(346, count("cities"));
        assertEquals(42, count("isps"));
        assertEquals(12, count("bandwidth_servers"));
        try {
            InitDB.main(new String[0]);
            fail("InitDB ran on a seeded database");
        } catch (RuntimeException e) {
            // Any table name is accepted, since which seeded table InitDB reports first is not
            // pinned here.
            assertTrue(e.getMessage(), e.getMessage().matches("The database cannot be initialized because the table '\\w+' has data.*"));
        }
    }

    @Test
    public void c_findersMatchExactValuesOrGiveNull() throws Exception {
        EntityManager em = AdkintunEntityManagerFactory.getEntityManager();
        try {
            // The finders give null for a value that does not match; they do not throw.
            assertEquals("Chile", Country.findByCode("CL", em).getName());
            assertNull(Country.findByCode("XX", em));
            assertNotNull(Category.find(em, 15, "Fija"));
            // A category matches only when both the number and the name match: 16 with "Fija" and
            // 15 with "Movil" each give null.
            assertNull(Category.find(em, 16, "Fija"));
            assertNull(Category.find(em, 15, "Movil"));
            assertEquals("VTR", InternetServiceProvider.find(em, "VTR").getName());
            // InternetServiceProvider.find takes its arguments in either order; an empty name
            // gives null.
            assertNull(InternetServiceProvider.find("", em));
            em.getTransaction().begin(); // the indicators' descriptions are large objects
            // A join fetch is an inner join, so getting all 188 ports back shows that every seeded
            // port has an indicator.
            assertEquals(188, em.createQuery("select t from TcpPort t join fetch t.indicator", TcpPort.class).getResultList().size());
            em.getTransaction().rollback();
        } finally {
            em.close();
        }
        // City.find takes no EntityManager and runs after em is closed.
        assertNotNull(City.find("Providencia"));
        assertNull(City.find("Nowhere"));

        // After this there is exactly one device, device_1, and it is enabled: one enabled, none
        // blocked, "*" finds it and "" finds nothing.
        FillDBwithTestData.fillTestDevices();
        DeviceFinder finder = new DeviceFinder();
        assertEquals("device_1", finder.find("device_1").getName());
        assertNull(finder.find("device_9"));
        assertNull(finder.find(""));
        assertEquals(1, finder.findAll(Device.State.enabled).size());
        assertEquals(0, finder.findAll(Device.State.blocked).size());
        assertEquals(1, finder.findAllFromRange("*").size());
        assertEquals(0, finder.findAllFromRange("").size());
    }

    @Test
    public void d_anAnswerWithNoStoredQueryIsKeptAsAHeartbeat() throws Exception {
        MongoDB mongo = MongoDBConfig.createFromConfigFile().createMongoDB();
        mongo.mongo.setWriteConcern(WriteConcern.ACKNOWLEDGED); // the stand-in takes no unacknowledged writes
        Device device = new DeviceFinder().find("device_1");
        // No query with id hb-1 was ever stored; the test checks that the answer is still saved
        // and can be found by its type and id.
        AdkintunMessage<?> heartbeat = AdkintunMessage.fromJson(
                "{\"type\":\"keepalive-answer\",\"version\":\"1.0\",\"data\":{\"id\":\"hb-1\",\"seq\":1,\"status\":0}}");
        mongo.insertAnswerFrom((AdkintunMessage) heartbeat, device, "127.0.0.1");
        assertEquals("device_1", mongo.findById(MessageType.getTypeByDataName("keepalive-answer"), "hb-1").getDeviceName());
    }
}
