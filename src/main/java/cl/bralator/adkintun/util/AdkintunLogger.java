/*
 * Holds the named log4j loggers shared across the program and configures log4j once, from a
 * properties file loaded through AdkintunResources. That setup runs when the class is first
 * initialised, so calling init or reading any logger field is enough to trigger it.
 */
package cl.bralator.adkintun.util;

import cl.bralator.adkintun.config.AdkintunResources;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class AdkintunLogger {

	public static final String DEFAULT_LOG4J_CONFIGURATION_FILE = "log4j.properties";
	/**
	 * The logger names form a log4j hierarchy under cl.adkintun, so the properties file can set
	 * levels for one area or for all of them at once.
	 */
	public static final Logger commons = Logger.getLogger("cl.adkintun.commons");
	public static final Logger control = Logger.getLogger("cl.adkintun.control");
	public static final Logger proxy = Logger.getLogger("cl.adkintun.proxy");
	public static final Logger bwserver = Logger.getLogger("cl.adkintun.bwserver");
	public static final Logger client = Logger.getLogger("cl.adkintun.client");
	public static final Logger agent = Logger.getLogger("cl.adkintun.agent"); 
	public static final Logger tests = Logger.getLogger("cl.adkintun.tests");
	public static final Logger simulation = Logger.getLogger("cl.adkintun.simulation");
	public static final Logger batch = Logger.getLogger("cl.adkintun.batch");

	static{
		// Static initialisers run in text order, so the logger fields above already exist when
		// this configuration is applied.
		PropertyConfigurator.configure(AdkintunResources.loadConfigAsProperties(DEFAULT_LOG4J_CONFIGURATION_FILE));
		
		if (commons == null || control == null || proxy == null || bwserver == null || tests == null
				|| client == null || simulation == null || batch == null ) {
			throw new RuntimeException(
					"No configuration file for logging properties: log4j.configuration");
		}
	}
	
	/**
	 * This call does nothing, but causes this class to be initialized
	 */
	public static void init(){}
	
}
