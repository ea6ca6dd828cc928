package cl.bralator.adkintun.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateHelper {
	/** ISO Time format */
    public static final String ISO_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Output is always UTC with a literal Z and whole seconds; milliseconds are dropped.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(ISO_TIME_FORMAT);
    static {
	    DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/** 
	 * Get the current date.
	 * @return the current date.
	 * */
	public static Date now() {
		return new Date(System.currentTimeMillis());
	}
	/** 
	 * Get the current date plus a delta (in milliseconds).
	 * @return the current date plus delta.
	 * */
	public static Date nowPlusDelta(Long delta) {
		// delta is unboxed, so a null delta throws NullPointerException.
		return new Date(System.currentTimeMillis()+delta);
	}
	/** 
	 * Get the current date minus a delta (in milliseconds).
	 * @return the current date minus delta.
	 * */
	public static Date nowMinusDelta(Long delta) {
		return new Date(System.currentTimeMillis()-delta);
	}
	
	public static String DateToUTC(Date date ) {
		return DATE_FORMAT.format(date);
	}
}
