/*
 * Stores measurements in MongoDB, one collection per message type, named by the configured prefix,
 * a dot and the type name with dashes turned into underscores. insert writes a new measurement
 * stamped with its send time. insertAnswerFrom finds the measurement whose headers.id equals the
 * answer's id, checks that it belongs to the sending device, attaches the answer and upserts it.
 * Every collection lookup first gets an authenticated database handle and ensures indexes on
 * headers.device_id and headers.sent_at. Write errors reported by the driver become
 * MongoDBException.
 */
package cl.bralator.adkintun.mongodb;

import cl.bralator.adkintun.data.Measurement;
import cl.bralator.adkintun.entities.Device;
import cl.bralator.adkintun.messages.AdkintunMessage;
import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.types.MessageType;
import cl.bralator.adkintun.util.AdkintunLogger;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.Mongo;
import com.mongodb.MongoException;
import com.mongodb.WriteResult;

import java.net.UnknownHostException;
import java.util.Date;

public class MongoDB {
    public MongoDBConfig config;
    public Mongo mongo;

    /**
     * Only host and port are used here; database name and credentials are read on each call
     * through getDB.
     */
    public MongoDB(MongoDBConfig config) throws UnknownHostException {
        this.config = config;
        mongo = new Mongo(config.host, config.port);
    }

    public void insert(Measurement<? extends MessageType> newMeasure) throws MongoDBException {
        // The send time is set before toBson so the stored document carries it.
        newMeasure.setSentAt(new Date());
        DBCollection coll = this.getCollection(newMeasure.getType());
        BasicDBObject bson = newMeasure.toBson();
        WriteResult result = coll.insert(bson);

        // A non-null write error becomes a MongoDBException carrying the affected count and the
        // measurement's JSON.
        if (result.getError()==null) {
            AdkintunLogger.commons.debug("Saved in "+coll.getName()+": "+newMeasure.toJson());
        }
        else {
            throw new MongoDBException("Could not insert into coll: "+coll.getName()+". N="+result.getN()+" error="+result.getError()+": "+newMeasure.toJson());
        }
    }

    /*
     * Stores the Answer into the Measurement of its query, or into a new Measurement if none is found.
     * Returns the updated Measurement, or null if the device does not match.
     */
    public <T extends MessageType> Measurement<T> insertAnswerFrom(
            AdkintunMessage<? extends Answer<T>> message, Device device, String ipAddress) throws MongoDBException {
        // message.type is a data name such as "fping-answer", which maps to its message type and
        // so to the collection searched for the id.
        Measurement<T> mmnt = this.findById(MessageType.<T>getTypeByDataName(message.type), message.getId());
        if (mmnt==null) {
            AdkintunLogger.commons.warn(String.format("No query for answer id=%s. Assuming hearbeat %s from device=%s",
                    message.getData().getId(),
                    message.getData().getClass().getSimpleName(),
                    device.getName()));
            mmnt = new Measurement<T>(device, message.getData());
        }
        if (!mmnt.belongsTo(device)) {
            AdkintunLogger.commons.error(String.format("Ignoring message Answer. Expected Device id=%d but message was sent by id=%d, which does not match for %s-%s",
                    mmnt.getDeviceId(),
                    device.getId(),
                    mmnt.getTypeName(),
                    mmnt.getId()));
            return null;
        }
        // The answer and source address are set before update so they are part of the BSON that is
        // written.
        mmnt.setAdkintunAnswer(message);
        mmnt.setIpAddress(ipAddress);
        // The update matches on headers.id and upserts, so a Measurement created above with no
        // stored document is inserted.
        update(mmnt);
        AdkintunLogger.commons.info(String.format("%s/%s -> mmnt:%s,msg:%s-%s",
                device.getName(), ipAddress, mmnt.getTypeName(),
                message.type,
                mmnt.getId()));
        return mmnt;
    }

    public DBCollection getCollection(MessageType mType) {
        // For type "bandwidth-tcp" and prefix "m" the collection is "m.bandwidth_tcp".
        String sufix = mType.getTypeName().replace('-', '_');
        String name = config.mmntCollectionPrefix + "." + sufix;
        return getCollection(name);
    }

    public DBCollection getCollection(String name) {
        DBCollection coll = _getCollection(name);
        // Both ascending, non-unique indexes are ensured on every lookup, including those made by
        // findById, insert and update.
        coll.ensureIndex(new BasicDBObject("headers.device_id",1), null, false);
        coll.ensureIndex(new BasicDBObject("headers.sent_at",1), null, false);
        return coll;
    }

    /**
     * Returns the collection without ensuring indexes, unlike getCollection(String).
     */
    public DBCollection _getCollection(String name) {
        DB db = this.getDB();

        return db.getCollection(name);
    }

    private DB getDB() {
        DB db = mongo.getDB(config.database);
        // Authentication is attempted only when the handle is not already authenticated; a
        // rejected login throws the unchecked MongoException rather than MongoDBException.
        if (!db.isAuthenticated()) {
            if (!db.authenticate(config.user, config.password.toCharArray()))
                throw new MongoException("Could not authenticate to db "+ config.database+ " with user "+ config.user);
        }
        return db;
    }

    public <T extends MessageType> Measurement<T> findById(MessageType mType, String id) {
        DBObject query = new BasicDBObject();
        query.put("headers.id", id);

        DBCollection coll = this.getCollection(mType);
        // If several documents share headers.id, only one is returned.
        DBObject dbObject = coll.findOne( query );

        if (dbObject!=null)
            return Measurement.fromBson(dbObject);
        
        AdkintunLogger.commons.debug("Measurement not found for headers.id=\""+id+"\" in collection "+coll.getFullName());
        return null;
    }

    public <T extends MessageType> Measurement<T> findOne(MessageType mType) {
        DBCollection coll = this.getCollection(mType);
        // With no query or sort, any one document may be returned; an empty collection gives null.
        DBObject dbObject = coll.findOne();

        if (dbObject!=null)
            return Measurement.fromBson(dbObject);
        return null;
    }

    private void update(Measurement<?> mmnt) throws MongoDBException {
        // The measurement's type picks the collection, and its id is the match key for the upsert
        // below.
        BasicDBObject dbObject = mmnt.toBson();
        DBCollection coll = this.getCollection(mmnt.getType());
        BasicDBObject query = new BasicDBObject();
        query.put("headers.id", mmnt.getId());
        // Replaces the whole matched document with the new BSON, or inserts it when none matches.
        WriteResult result = coll.update(query, dbObject, true, false);
        if (result.getError()!=null) {
            throw new MongoDBException("Could not update into coll: "+coll.getName()+". N="+result.getN()+" error="+result.getError()+": "+mmnt.toJson());
        }
    }
}
