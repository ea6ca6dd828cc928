/*
 * Gson adapter that stores a DNS response code as its bare code value and restores it through
 * Rcode.getByCode.
 */
package cl.bralator.adkintun.messages.parsers;

import cl.bralator.adkintun.messages.DNSPacket;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class RcodeParser implements JsonDeserializer<DNSPacket.Rcode>,
		JsonSerializer<DNSPacket.Rcode> {

	@Override
	public DNSPacket.Rcode deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		return DNSPacket.Rcode.getByCode(json.getAsInt());
	}

	@Override
	public JsonElement serialize(DNSPacket.Rcode src, Type typeOfSrc,
			JsonSerializationContext context) {
		// Only the code field is written, with no enclosing object, which is the form deserialize
		// expects to read back.
		return new JsonPrimitive(src.code);
	}
}
