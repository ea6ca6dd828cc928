/*
 * Wraps a query and its answer together with a Headers record, and converts the whole record to
 * and from JSON and Mongo BSON. The constructors that take a query stamp sentAt. The constructor
 * that takes an answer, and setAdkintunAnswer, stamp receivedAt instead. setAdkintunAnswer checks
 * an incoming answer's type and version against the headers before storing it. The query and
 * answer message type names are both built from headers.type plus a fixed suffix, so the two
 * directions stay in step. Every conversion goes through one Gson setup with ObjectId and Date
 * adapters.
 */
package cl.bralator.adkintun.data;

import cl.bralator.adkintun.entities.Device;
import cl.bralator.adkintun.messages.AdkintunMessage;
import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.Query;
import cl.bralator.adkintun.messages.types.MessageType;
import cl.bralator.adkintun.mongodb.DateParser;
import cl.bralator.adkintun.mongodb.ObjectIdParser;
import cl.bralator.adkintun.util.GSON;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mongodb.BasicDBObject;
import com.mongodb.util.JSON;

import java.util.Date;

import org.bson.BSONObject;
import org.bson.types.ObjectId;

public class Measurement<T extends MessageType> {
    /**
     * Only deserialization sets this Mongo document id, through fromBson and its ObjectId adapter;
     * no constructor assigns it.
     */
    private ObjectId _id;
    Headers headers;
    Query<T> query;
    Answer<T> answer;

    public Measurement(Headers headers, Query<T> question, Answer<T> answer) {
        super();
        this.headers = headers;
        this.query = question;
        this.answer = answer;
    }


    /**
     * Serializes the BSON document to JSON text and then parses that text with the same Gson setup
     * that toJson uses, so _id and dates pass through the registered adapters.
     */
    public static <T extends MessageType> Measurement<T> fromBson(BSONObject bson) {
        return getGson().fromJson(JSON.serialize(bson), Measurement.class);
    }

    /**
     * Builds a new Gson on every call from the project builder plus the ObjectId and Date
     * adapters, which keeps toJson and fromBson symmetric.
     */
    private static Gson getGson() {
        GsonBuilder gsonBuilder = GSON.getGsonBuilder(false);
        gsonBuilder.registerTypeAdapter(ObjectId.class, new ObjectIdParser());
        gsonBuilder.registerTypeAdapter(Date.class, new DateParser());
        return gsonBuilder.create();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Measurement(Device device, AdkintunMessage<? extends Query<T>> message) {
        // The payload is cast to Query<T>, and that single object supplies both the header id and
        // type and the stored query.
        this(new Headers(device, message.getData()), (Query<T>) message.getData(), null);
        setSentAtNow();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Measurement(Device device, Query<T> query) {
        this(new Headers(device, query), query, null);
        setSentAtNow();
    }

    /**
     * Builds an answer-only measurement: the query stays null, and receivedAt is stamped rather
     * than sentAt.
     */
    public Measurement(Device device, Answer<T> answer) {
        this(new Headers(device, answer), null, answer);
        setReceivedAtNow();
    }

    @SuppressWarnings("unchecked")
    public <X extends Query<T>> X getQuery() {
        return (X) query;
    }

    public String getTypeName() {
        return headers.type;
    }

    public MessageType getType() {
        return MessageType.getType(getTypeName());
    }

    public String getQueryTypeName() {
        // For a headers type "x" this returns "x-query", and setAdkintunAnswer expects the
        // matching "x-answer".
        return headers.type + "-query";
    }

    public String getAnswerTypeName() {
        return headers.type + "-answer";
    }

    public String getId() {
        return headers.id;
    }

    public boolean belongsTo(Device device) {
        // A null device, or a device whose id is still null, never counts as the owner.
        return (device != null) && (device.getId() != null) && device.getId().equals(headers.deviceId);
    }


    /**
     * Rebuilds the outgoing message from the stored query and re-stamps its id from the headers,
     * so the message carries the measurement's id. This needs a query, because setId is called on
     * it directly.
     */
    public AdkintunMessage<Query<T>> getMessageQuery() {
        AdkintunMessage<Query<T>> message = new AdkintunMessage<Query<T>>(headers.type + "-query", headers.version);

        message.data = query;
        message.data.setId(headers.id);
        return message;
    }


    /**
     * Runs three checks in order: the message must be an answer, its type must be headers.type
     * plus "-answer", and its version must match. A failed check throws IllegalArgumentException
     * before the stored answer or receivedAt changes.
     */
    public void setAdkintunAnswer(AdkintunMessage<? extends Answer<T>> message) {
        if (!message.isAnswer())
            throw new IllegalArgumentException("Message is not of type answer: " + message.type);
        if (!message.type.equals(headers.type + "-answer"))
            throw new IllegalArgumentException("Incompatible message types. Expected " + headers.type + "-answer but received " + message.type);
        if (!message.version.equals(headers.version))
            throw new IllegalArgumentException("Incompatible versions. Expected " + headers.version + " but received " + message.version);

        this.answer = message.data;
        setReceivedAtNow();
    }

    public String toJson() {
        return getGson().toJson(this);
    }

    public BasicDBObject toBson() {
        // Converts through JSON text and the Mongo JSON parser, and casts the result on the basis
        // that a serialized Measurement parses as a document.
        return (BasicDBObject) JSON.parse(this.toJson());
    }

    public Date getSentAt() {
        return headers.sentAt;
    }

    public void setSentAt(Date date) {
        headers.sentAt = date;
    }

    public final void setSentAtNow() {
        setSentAt(new Date());
    }

    public void setReceivedAt(Date date) {
        headers.receivedAt = date;
    }

    public final void setReceivedAtNow() {
        setReceivedAt(new Date());
    }

    public void setId(String id) {
        headers.id = id;
    }

    public Answer<T> getAnswer() {
        return answer;
    }

    public void setIpAddress(String ipAddress) {
        headers.ipAddress = ipAddress;
    }

    public String getDeviceName() {
        return headers.deviceName;
    }

    public Long getDeviceId() {
        return headers.deviceId;
    }

    public Date getReceivedAt() {
        return headers.receivedAt;
    }
}
