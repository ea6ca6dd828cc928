package cl.bralator.adkintun.client.util;

import cl.bralator.adkintun.client.Client;
import cl.bralator.adkintun.client.ClientConfig;
import cl.bralator.adkintun.client.UserConfig;
import cl.bralator.adkintun.config.AdkintunResources;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class VersionCheck {

	/**
	 * Compares element by element; when one array is a prefix of the other, the longer one is
	 * newer, so 2.2.1 is newer than 2.2.
	 */
	private static int compare(int[] ids1, int[] ids2) {
		int len1 = ids1.length;
		int len2 = ids2.length;

		// compare common items
		for (int i = 0; i < Math.min(len1, len2); ++i) {
			final int value1 = ids1[i];
			final int value2 = ids2[i];

			if (value1 < value2) {
				return -1;
			} else if (value1 > value2) {
				return 1;
			}
		}

		// compare any additional items
		if (len1 < len2) {
			return -1;
		} else if (len1 > len2) {
			return 1;
		}

		return 0;
	}

	private static int[] parseInts(String[] ints) {
		int[] result = new int[ints.length];
		for (int i = 0; i < ints.length; ++i) {
			result[i] = Integer.parseInt(ints[i]);
		}

		return result;
	}

	private static int[] parseInts(String buildid) {
		// The limit of 2 splits only at the first '-', so dashes inside the suffix do not matter;
		// e.g. "3.2.1-2012-03" gives "3.2.1".
		String as[] = buildid.split("[\\-]",2);
		
		buildid = as[0];
		// Each dotted part must be a plain integer, or NumberFormatException is thrown; compared
		// numerically, 2.2.10 is newer than 2.2.3.
		return parseInts(buildid.split("[\\.]"));
	}

	/**
	 * 
	 * buildid is a build version with the following format:
	 * 
	 * <major version>.<minor version>[.<patch version>]*[-<suffix>]
	 * 
	 * e.g.
	 * 
	 *  3.2.1-2012-03-1312-0000
	 * 
	 * Only the dotted numeric part before the first '-' is compared.
	 * 
	 * @return negative, zero or positive as id1 is older than, equal to or newer than id2
	 */
	public static int compareBuildId(String id1, String id2) {
		int ids1[] = parseInts(id1);
		int ids2[] = parseInts(id2);
		
		return compare(ids1, ids2);
	}
	
	/**
	 * Get the latest version number from the configured update server
	 * @return buildid of available version. null for error.
	 */
	public static String getLatestVersion(ClientConfig config) {
		try {
			URL url = new URL(config.getUpdateUrl());
			AdkintunLogger.client.info("Checking buildid: " + url);
			URLConnection connection = Client.getInstance().getConnection().getConnection(url);

			// Only the first line of the response is used, trimmed of whitespace.
			InputStream stream = connection.getInputStream(); 
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
				return reader.readLine().trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean updateAvailable(ClientConfig config) {
		
		String myBuildid = AdkintunResources.getBuildId();
		String availableBuildid = getLatestVersion(config);
		
		AdkintunLogger.client.info("My buildid: " + myBuildid + ", available buildid: " + availableBuildid);
		
		// A failed lookup counts as no update; an update needs a strictly newer buildid, and equal
		// versions with different suffixes are treated as the same.
		return availableBuildid != null && compareBuildId(availableBuildid, myBuildid) > 0;
	}
	
	public static void main(String[] args) throws IOException {
		Client.createInstance(new AdkintunConnection(ClientConfig.getInstanceClient(), UserConfig.getInstance()), false);
		System.out.println(getLatestVersion(ClientConfig.getInstanceClient()));
		
		System.out.println(compareBuildId("2.2.0-2012-0104-1803", "2.2.0-2012-0104-1804"));
		System.out.println(compareBuildId("2.2.0-2012-0105-1803", "2.2.0-2012-0104-1804"));
		System.out.println(compareBuildId("2.2.1-2012-0105-1803", "2.2.0-2012-0104-1804"));
		System.out.println(compareBuildId("2.2.10-2012-0105-1803", "2.2.3-2012-0104-1804"));
	}

}
