/*
 * Builds Gson instances that map Java field names to lower-case, underscore-separated JSON names.
 * The message, measurement, status and DNS opcode and rcode types are routed through their own
 * adapters. getGsonBuilder is public so callers can add settings before calling create. The two
 * public getters differ only in pretty printing, and each call builds a fresh builder and Gson.
 */
package cl.bralator.adkintun.util;

import cl.bralator.adkintun.data.Measurement;
import cl.bralator.adkintun.data.MeasurementParser;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.AdkintunMessage;
import cl.bralator.adkintun.messages.DNSPacket;
import cl.bralator.adkintun.messages.parsers.AdkintunMessageParser;
import cl.bralator.adkintun.messages.parsers.OpcodeParser;
import cl.bralator.adkintun.messages.parsers.RcodeParser;
import cl.bralator.adkintun.messages.parsers.StatusParser;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GSON {

	/**
	 * @param pretty true to enable pretty printing
	 * @return a Gson object with the custom parsers registered
	 */
	private static Gson getGson(boolean pretty) {
		GsonBuilder gsonBuilder = getGsonBuilder(pretty);
		return gsonBuilder.create(); 
	}
	
	public static GsonBuilder getGsonBuilder(boolean pretty) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		if (pretty)
			gsonBuilder.setPrettyPrinting();
		// For example, a field named packetSize is written and read as "packet_size".
		gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
		// registerTypeAdapter binds each adapter to exactly the declared type given, not to its
		// subclasses.
		gsonBuilder.registerTypeAdapter(AdkintunMessage.class, new AdkintunMessageParser());
		gsonBuilder.registerTypeAdapter(Measurement.class, new MeasurementParser());
		gsonBuilder.registerTypeAdapter(Status.class, new StatusParser());
		gsonBuilder.registerTypeAdapter(DNSPacket.Opcode.class, new OpcodeParser());
		gsonBuilder.registerTypeAdapter(DNSPacket.Rcode.class, new RcodeParser());
		return gsonBuilder;
	}
	
	public static Gson getGsonPretty() {
		return getGson(true);
	}
	
	public static Gson getGson() {
		return getGson(false);
	}
	
	
}
