package cl.bralator.adkintun.util;

/**
 * Summary statistics over samples.
 */
public class Statistics {

	/**
	 * @return the arithmetic mean, or NaN for no samples
	 */
	public static Double mean(Double[] values) {
		// An empty array gives 0.0/0, which is NaN. A null element throws on unboxing.
		double sum = 0;
		for (Double value : values) {
			sum += value;
		}
		return sum / values.length;
	}
}
