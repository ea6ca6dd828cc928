package cl.bralator.adkintun.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class Util {

	private static final String basicRangePattern = "(\\d+|\\*)|(\\d+)-(\\*)|(\\*)-(\\d+)|(\\d+)-(\\d+)";
	private static final String basicRangePatternSeparator = ";";
	static final Pattern intRangePattern = Pattern.compile(String.format("(%s)(%s(%s))*", 
			basicRangePattern, basicRangePatternSeparator, basicRangePattern)); 

	/**
	 * Returns a random long number within the epsilon ball around r.
	 * By convention, if epsilon <= 0, this method returns r.
	 * 
	 * @param r
	 * @param epsilon
	 */
	public static long randomInBall(long r, long epsilon) {
		if (epsilon <= 0)
			return r;
		long x = r - epsilon;
		long y = r + epsilon;
		// Inclusive on both ends: r=100, epsilon=5 gives 95 to 105, eleven values.
		return x + (long) (Math.random() * (y - x + 1));
	}

	/**
	 * Generate a list with Integers starting in <code>a</code> and leaving
	 * out the <code>b</code> value.
	 */
	public static List<Integer> range(int a, int b) {
		// Half-open [a, b); a equal to b gives an empty list.
		if (a > b)
			throw new IllegalArgumentException(
					String.format(
							"Badly specified range: a=%d is not smaller or equal than b=%d",
							a, b));
		List<Integer> l = new ArrayList<Integer>(b - a);
		for (int i = a; i < b; ++i) {
			l.add(i);
		}
		return l;
	}

	/**
	 * Gets a random element from a List. Returns null if the List is null or
	 * empty
	 */
	public static <T> T randomFromList(List<T> aList) {
		if (aList == null || aList.isEmpty()) {
			return null;
		}
		Object[] arr = aList.toArray();
		int rand = (int) (Math.random() * arr.length);
		// The modulo keeps the index inside the array; copying to an array also avoids repeated
		// get on linked lists.
		return (T) arr[rand % arr.length];
	}

	public static <T> List<T> listFromArray(T[] arr) {
		// The result is a mutable copy, unlike Arrays.asList.
		List<T> list = new ArrayList<T>();
		for (T t : arr) {
			list.add(t);
		}
		return list;
	}

	public static <T> List<T> newSingletonList(T e) {
		// Mutable, unlike Collections.singletonList.
		List<T> l = new ArrayList<T>();
		l.add(e);
		return l;
	}

	public static Properties loadTrimedProperties(File file) throws IOException {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		trimProperties(properties);
		return properties;
	}

	public static void trimProperties(Properties props) {
		for (String name : props.stringPropertyNames()) {
			// Only values are trimmed; keys stay as loaded.
			props.setProperty(name, props.getProperty(name).trim());
		}
	}

	/**
	 * @see #parseIntRanges(String, int, int)
	 */
	public static List<Integer> parsePortRanges(String ranges) {
		return parseIntRanges(ranges, 1, 65535);
	}

	/**
	 * Parse ranges of integers given by a string, eg: 80-82;85;90-*;*-2
	 * @param ranges A String of ranges separated by ;, or "" or null
	 * @param min min allowed value, used when '*' is the left end
	 * @param max max allowed value, used when '*' is the right end
	 * @return a List with the corresponding integers
	 * @throws IllegalArgumentException if ranges are not well formed, there are 
	 * values lower than min or greater than max, or min is greater than max
	 */
	public static List<Integer> parseIntRanges(String ranges, int min, int max) {

		if (ranges == null || ranges.trim().length() == 0) {
			// null or blank input yields an immutable empty list, not an error.
			return Collections.EMPTY_LIST;
		}
		Matcher matcher = intRangePattern
				.matcher(ranges == null ? "" : ranges);
		// The pattern allows no spaces, so "80 - 82" is rejected.
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Invalid Range:" + ranges);
		}

		if (min > max)
			throw new IllegalArgumentException("Invalid min/max: " + min + "/"
					+ max);
		// Order follows the input and duplicates are kept: "80-82;81" gives 80, 81, 82, 81.
		List<Integer> ints = new LinkedList<Integer>();
		for (String subrange : ranges.split(basicRangePatternSeparator)) {
			ints.addAll(inflateRange(subrange, min, max));
		}
		return ints;
	}

	private static List<Integer> inflateRange(String range, int min, int max) {
		// Example: "90-*" gives ["90","*"], while "85" or "*" gives one element that is doubled
		// below.
		String[] rangeDef = range.split("-");
		if (rangeDef.length == 1) {
			rangeDef = new String[] { rangeDef[0], rangeDef[0] }; 
		}

		int left = min;
		int right = max;
		if (!rangeDef[0].equals("*")) {
			// Digits too large for int throw NumberFormatException, itself an
			// IllegalArgumentException.
			left = Integer.valueOf(rangeDef[0]);
			if (left < min)
				throw new IllegalArgumentException(
						String.format(
								"Left range value (%d) smaller than min (%d) ",
								left, min));
		}
		if (!rangeDef[1].equals("*")) {
			right = Integer.valueOf(rangeDef[1]);
			if (right > max)
				throw new IllegalArgumentException(
						String.format(
								"Right range value (%d) greater than max (%d) ",
								right, max));
		}

		// Right end is made inclusive; a reversed pair such as "5-3", or a left value above max,
		// makes range throw.
		return Util.range(left, right + 1); 
	}

	private static String readFileFromClassPathAsString(Class<?> c,
			String fileName) throws IOException {
		return Util.readFileAsString(c.getResource(fileName).getPath());
	}

	public static String readFileAsString(String filePath) throws IOException {
		return readFileAsString(new File(filePath));
	}

	public static String readFileAsString(File file) throws IOException {
		// The file is decoded with the platform default charset.
		byte[] buffer = new byte[(int) file.length()];
		DataInputStream f = new DataInputStream(new FileInputStream(file));
		f.readFully(buffer);
		f.close();
		return new String(buffer);
	}

	public static String readReaderAsString(Reader reader) throws IOException {
		StringWriter sw = new StringWriter();
		char[] cbuf = new char[1024];
		int n;
		// Reads to end of stream; the reader is left open.
		while ((n = reader.read(cbuf)) >= 0) {
			sw.write(cbuf, 0, n);
		}
		return sw.toString();
	}

	public static String readStreamAsString(InputStream stream)
			throws IOException {
		// Uses the platform default charset.
		return readReaderAsString(new InputStreamReader(stream));
	}

	public static byte[] readStreamAsBytes(InputStream stream)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int i;
		while ((i = stream.read(buffer)) > 0) {
			baos.write(buffer, 0, i);
		}
		return baos.toByteArray();
	}

	public static int[] copyAndMultiplyBy(int[] src, int factor) {
		// The source array is left untouched.
		int[] newArray = Arrays.copyOf(src, src.length);
		for (int i = 0; i < newArray.length; ++i) {
			newArray[i] *= factor;
		}
		return newArray;
	}

}
