/*
 * Gson adapter pair that keeps a BSON ObjectId in Mongo's extended JSON shape, so one Gson
 * instance can both read and write documents carrying Mongo ids.
 */
package cl.bralator.adkintun.mongodb;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.bson.types.ObjectId;

/**
 * Gson adapter that writes an ObjectId in Mongo's JSON form {"$oid": "hex"} and reads it back.
 */
public class ObjectIdParser implements JsonDeserializer<ObjectId>, JsonSerializer<ObjectId> {

    @Override
    public ObjectId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // ObjectId's string constructor expects the 24-character hex form that toString writes
        // below, so a round trip gives an equal id. Any other text makes it throw.
        return new ObjectId(((JsonObject) json).get("$oid").getAsString());
    }

    @Override
    public JsonElement serialize(ObjectId src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("$oid", src.toString());
        return json;
    }
}
