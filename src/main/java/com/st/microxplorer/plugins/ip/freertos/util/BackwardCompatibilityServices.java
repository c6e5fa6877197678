package com.st.microxplorer.plugins.ip.freertos.util;

import com.st.components.util.UtilVersion;
import com.st.microxplorer.mxsystem.MxSystem;

import org.apache.log4j.Logger;

/** 
 * An instance of this class serves as container of freertos backward compatibility services. 
 *
 */
public final class BackwardCompatibilityServices {

	private static final Logger LOGGER = Logger.getLogger(BackwardCompatibilityServices.class.getName());

	/**
	 * Must never be instantiated since it only contains static fields.
	 */
	private BackwardCompatibilityServices() {
		// Throwing also stops instantiation through reflection, which the private modifier alone
		// does not.
		throw new AssertionError();
	}
	
	/**
	 * Checks if the database in use is compatible with GUI.
	 * @return <code>true</code> if the database in use is compatible, <code>false</code> otherwise.
	 */
	public static boolean databaseCompatibleWithGUI() {
		// The database version is read again on each call. It is compared with the threshold as
		// the long values UtilVersion.extractNumber derives from both strings.
		String dbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
		long dbVersionInUse = UtilVersion.extractNumber(dbVersion);
		long dbVersionMin = UtilVersion.extractNumber("DB.4.0.60");
		return (dbVersionInUse >= dbVersionMin);
	}

	/**
	 * TimerTable sends the "0,x,x,0" empty timer list only when this returns true.
	 */
	public static boolean databaseCompatibleWithCodeGen() {
		String dbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
		long dbVersionInUse = UtilVersion.extractNumber(dbVersion);
		long dbVersionMin = UtilVersion.extractNumber("DB.4.0.70");
		LOGGER.debug("dbVersionInUse: " + dbVersionInUse);
		LOGGER.debug("dbVersionMin: " + dbVersionMin);
		return (dbVersionInUse >= dbVersionMin);
	}
	
	/**
	 * Below this version TimerTable shows the option column at zero width.
	 */
	public static boolean isCodeGenCompatibleWithGUI() {
		String dbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
		long dbVersionInUse = UtilVersion.extractNumber(dbVersion);
		long dbVersionMin = UtilVersion.extractNumber("DB.4.0.130");
		return (dbVersionInUse >= dbVersionMin);
	}

	public static boolean isAllocationCompatibleWithGUI() {
		String dbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
		long dbVersionInUse = UtilVersion.extractNumber(dbVersion);
		long dbVersionMin = UtilVersion.extractNumber("DB.4.0.190");
		return (dbVersionInUse >= dbVersionMin);
	}
	
	/**
	 * Checks if GUI is compatible with parameters field.
	 * @return <code>true</code> if GUI is compatible with parameters field, <code>false</code> otherwise.
	 */
	public static boolean isParameterCompatibleWithGUI() {
		// Below this version TimerTable shows the parameters column at zero width and leaves it
		// out of the header menu.
		String dbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
		long dbVersionInUse = UtilVersion.extractNumber(dbVersion);
		long dbVersionMin = UtilVersion.extractNumber("DB.4.0.270");
		return (dbVersionInUse >= dbVersionMin);
	}
	
}
