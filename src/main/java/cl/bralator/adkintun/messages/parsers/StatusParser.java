/*
 * Gson adapter that writes a Status as its status value alone and reads it back through
 * Status.getById, so the JSON holds a single primitive.
 */
package cl.bralator.adkintun.messages.parsers;

import cl.bralator.adkintun.enums.Status;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class StatusParser implements JsonDeserializer<Status>, JsonSerializer<Status>{
    @Override
    public Status deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A non-numeric string here makes getAsInt throw NumberFormatException before any lookup
        // happens.
        return Status.getById(json.getAsInt());
    }

    @Override
    public JsonElement serialize(Status src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.status);
    }
}
