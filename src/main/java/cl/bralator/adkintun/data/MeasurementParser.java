/*
 * Acts as a Gson adapter for Measurement that picks the concrete Query and Answer classes from the
 * type name in the headers, because the generic fields alone do not name a subclass. Serialization
 * writes headers, query and answer under three fixed keys, and uses each part's runtime class.
 */
package cl.bralator.adkintun.data;

import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.Query;
import cl.bralator.adkintun.messages.types.MessageType;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MeasurementParser implements JsonDeserializer<Measurement>, JsonSerializer<Measurement> {


    @Override
    public Measurement deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {
        // The type string has to be read first, because MessageType uses it to choose the target
        // classes for query and answer.
        final JsonObject jobject = (JsonObject) json;
        JsonObject jHeader = jobject.getAsJsonObject("headers");
        String type = jHeader.get("type").getAsString();
        final Headers headers = context.deserialize(jobject.get("headers"), Headers.class);
        @SuppressWarnings("unchecked") final Query query =  context.deserialize(jobject.get("query"), MessageType.getType(type).getQueryType());
        @SuppressWarnings("unchecked") final Answer answer =  context.deserialize(jobject.get("answer"), MessageType.getType(type).getAnswerType());
        // Uses the three-argument constructor, so no timestamp is re-stamped and sentAt and
        // receivedAt come back exactly as stored.
        return new Measurement(headers, query, answer);
    }


    @Override
    public JsonElement serialize(final Measurement src, final Type typeOfSrc, final JsonSerializationContext context) {

        final JsonObject jobject = new JsonObject();

        jobject.add("headers", context.serialize(src.headers, Headers.class));

        @SuppressWarnings("rawtypes")
        Query query = src.query;
        @SuppressWarnings("rawtypes")
        Answer answer = src.answer;
        if (query != null)
            jobject.add("query", context.serialize(query, query.getClass()));
        else
            jobject.add("query", null);
        if (answer != null)
            jobject.add("answer", context.serialize(answer, answer.getClass()));
        else
            jobject.add("answer", null);
        return jobject;
    }
}
