/*
 * Gson adapter that writes a DNS opcode as its bare code value and reads it back by looking that
 * code up with Opcode.getByCode.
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

public class OpcodeParser implements JsonDeserializer<DNSPacket.Opcode>,
		JsonSerializer<DNSPacket.Opcode> {

	@Override
	public DNSPacket.Opcode deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// getAsInt also accepts a numeric string, so both 3 and "3" reach the same lookup.
		return DNSPacket.Opcode.getByCode(json.getAsInt());
	}

	@Override
	public JsonElement serialize(DNSPacket.Opcode src, Type typeOfSrc,
			JsonSerializationContext context) {
		return new JsonPrimitive(src.code);
	}

}
