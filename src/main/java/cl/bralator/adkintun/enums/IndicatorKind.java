/*
 * Indicator kinds, each carrying the unit string its values use, read through getUnit.
 */
package cl.bralator.adkintun.enums;

public enum IndicatorKind {
	bandwidth("Mbps"), 
	latency("ms"), 
	ploss("%"),
	dns("ms"),
	jitter("ms");
	
	private IndicatorKind(String unit){
		this.unit = unit;
	}
	
	private String unit;
	
	public String getUnit(){
		return unit;
	}
}
