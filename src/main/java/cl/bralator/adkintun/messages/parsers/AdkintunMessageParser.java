/*
 * Converts message envelopes to and from JSON objects with "type", "version" and "data" keys, as a
 * Gson adapter. Reading uses the "type" string to find the concrete Data class and lets Gson
 * decode the "data" subtree into it. Writing emits the three keys in that order.
 */
package cl.bralator.adkintun.messages.parsers;

import cl.bralator.adkintun.messages.AdkintunMessage;
import cl.bralator.adkintun.messages.Data;
import cl.bralator.adkintun.messages.types.MessageType;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class AdkintunMessageParser implements JsonDeserializer<AdkintunMessage>,
		JsonSerializer<AdkintunMessage> {

	@Override
	public AdkintunMessage deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		JsonObject jobject = (JsonObject) json;

		// The input must be a JSON object with both keys; a missing key gives null here, so
		// getAsString throws NullPointerException.
		String dataType = jobject.get("type").getAsString();
		String version = jobject.get("version").getAsString();

		@SuppressWarnings("rawtypes")
		AdkintunMessage message = new AdkintunMessage(dataType, version);

		jobject.get(version);

		Class<Data<? extends MessageType>> clazz = MessageType
				.getDataTypeByDataName(dataType);

		message.setData(context.deserialize(jobject.get("data"), clazz));
		return message;
	}

	@Override
	public JsonElement serialize(AdkintunMessage src, Type typeOfSrc,
			JsonSerializationContext context) {
		JsonObject jobject = new JsonObject();

		jobject.addProperty("type", src.type);
		jobject.addProperty("version", src.version);
		// Passing the runtime class makes Gson write the concrete Data subclass's fields, so data
		// must be non-null.
		JsonElement jsonData = context.serialize(src.getData(),
				src.data.getClass());
		jobject.add("data", jsonData);
		return jobject;
	}

}
