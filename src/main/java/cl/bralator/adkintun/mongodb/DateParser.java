/*
 * Gson adapter pair for java.util.Date that keeps dates in Mongo's extended JSON shape. serialize
 * always writes the number form. deserialize accepts either numbers or UTC text, so a value
 * written in either form reads back to the same instant.
 */
package cl.bralator.adkintun.mongodb;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Gson adapter that writes a Date in Mongo's JSON form {"$date": millis} and reads it back, from
 * millis or from the ISO text that the driver's JSON.serialize writes.
 */
public class DateParser implements JsonDeserializer<Date>, JsonSerializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The element must be an object holding a "$date" primitive. A bare string or number fails
        // the cast with ClassCastException rather than JsonParseException.
        JsonPrimitive date = ((JsonObject) json).getAsJsonPrimitive("$date");
        if (date.isNumber()) {
            return new Date(date.getAsLong());
        }
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. The
        // 'Z' is matched as literal text, so the zone has to be set to UTC explicitly; for
        // example, text for one second after the epoch parses to 1000 ms.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date.getAsString());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("$date", src.getTime());
        return json;
    }
}
