package com.st.microxplorer.plugins.ip.freertos.util;

/** 
 * An instance of this class serves as container of freertos APIs related constants. 
 *
 */
public final class ApisConstants {

	/** CMSIS_V1 IDLE */
	public static final String OS1_PRIORITY_IDLE = "osPriorityIdle";
	/** CMSIS_V1 LOW */
	public static final String OS1_PRIORITY_LOW = "osPriorityLow";
	/** CMSIS_V1 BELOW NORMAL */
	public static final String OS1_PRIORITY_BELOW_NORMAL = "osPriorityBelowNormal";
	/** CMSIS_V1 NORMAL */
	public static final String OS1_PRIORITY_NORMAL = "osPriorityNormal";
	/** CMSIS_V1 ABOVE NORMAL */
	public static final String OS1_PRIORITY_ABOVE_NORMAL = "osPriorityAboveNormal";
	/** CMSIS_V1 HIGH */
	public static final String OS1_PRIORITY_HIGH = "osPriorityHigh";
	/** CMSIS_V1 REAL TIME */
	public static final String OS1_PRIORITY_REAL_TIME = "osPriorityRealtime";
	
	/** CMSIS_V1 ID IDLE (-3) */
	public static final int CMSIS1_PRIORITY_IDLE = -3;
	/** CMSIS_V1 ID LOW (-2) */
	public static final int CMSIS1_PRIORITY_LOW = -2;
	/** CMSIS_V1 ID BELOW NORMAL (-1) */
	public static final int CMSIS1_PRIORITY_BELOW_NORMAL = -1;
	/** CMSIS_V1 ID NORMAL (0) */
	public static final int CMSIS1_PRIORITY_NORMAL = 0;
	/** CMSIS_V1 ID ABOVE NORMAL (1) */
	public static final int CMSIS1_PRIORITY_ABOVE_NORMAL = 1;
	/** CMSIS_V1 ID HIGH (2) */
	public static final int CMSIS1_PRIORITY_HIGH = 2;
	/** CMSIS_V1 ID REAL TIME (3) */
	public static final int CMSIS1_PRIORITY_REAL_TIME = 3;

	/** CMSIS_V2 IDLE */
	public static final String OS2_PRIORITY_IDLE = "osPriorityIdle";
	/** CMSIS_V2 LOW */
	public static final String OS2_PRIORITY_LOW = "osPriorityLow";
	/** CMSIS_V2 LOW +1 */
	public static final String OS2_PRIORITY_LOW1 = "osPriorityLow1";
	/** CMSIS_V2 LOW +2 */
	public static final String OS2_PRIORITY_LOW2 = "osPriorityLow2";
	/** CMSIS_V2 LOW +3 */
	public static final String OS2_PRIORITY_LOW3 = "osPriorityLow3";
	/** CMSIS_V2 LOW +4 */
	public static final String OS2_PRIORITY_LOW4 = "osPriorityLow4";
	/** CMSIS_V2 LOW +5 */
	public static final String OS2_PRIORITY_LOW5 = "osPriorityLow5";
	/** CMSIS_V2 LOW +6 */
	public static final String OS2_PRIORITY_LOW6 = "osPriorityLow6";
	/** CMSIS_V2 LOW +7 */
	public static final String OS2_PRIORITY_LOW7 = "osPriorityLow7";
	/** CMSIS_V2 BELOW NORMAL */
	public static final String OS2_PRIORITY_BELOW_NORMAL = "osPriorityBelowNormal";
	/** CMSIS_V2 BELOW NORMAL +1 */
	public static final String OS2_PRIORITY_BELOW_NORMAL1 = "osPriorityBelowNormal1";
	/** CMSIS_V2 BELOW NORMAL +2 */
	public static final String OS2_PRIORITY_BELOW_NORMAL2 = "osPriorityBelowNormal2";
	/** CMSIS_V2 BELOW NORMAL +3 */
	public static final String OS2_PRIORITY_BELOW_NORMAL3 = "osPriorityBelowNormal3";
	/** CMSIS_V2 BELOW NORMAL +4 */
	public static final String OS2_PRIORITY_BELOW_NORMAL4 = "osPriorityBelowNormal4";
	/** CMSIS_V2 BELOW NORMAL +5 */
	public static final String OS2_PRIORITY_BELOW_NORMAL5 = "osPriorityBelowNormal5";
	/** CMSIS_V2 BELOW NORMAL +6 */
	public static final String OS2_PRIORITY_BELOW_NORMAL6 = "osPriorityBelowNormal6";
	/** CMSIS_V2 BELOW NORMAL +7 */
	public static final String OS2_PRIORITY_BELOW_NORMAL7 = "osPriorityBelowNormal7";
	/** CMSIS_V2 NORMAL */
	public static final String OS2_PRIORITY_NORMAL = "osPriorityNormal";
	/** CMSIS_V2 NORMAL +1 */
	public static final String OS2_PRIORITY_NORMAL1 = "osPriorityNormal1";
	/** CMSIS_V2 NORMAL +2 */
	public static final String OS2_PRIORITY_NORMAL2 = "osPriorityNormal2";
	/** CMSIS_V2 NORMAL +3 */
	public static final String OS2_PRIORITY_NORMAL3 = "osPriorityNormal3";
	/** CMSIS_V2 NORMAL +4 */
	public static final String OS2_PRIORITY_NORMAL4 = "osPriorityNormal4";
	/** CMSIS_V2 NORMAL +5 */
	public static final String OS2_PRIORITY_NORMAL5 = "osPriorityNormal5";
	/** CMSIS_V2 NORMAL +6 */
	public static final String OS2_PRIORITY_NORMAL6 = "osPriorityNormal6";
	/** CMSIS_V2 NORMAL +7 */
	public static final String OS2_PRIORITY_NORMAL7 = "osPriorityNormal7";
	/** CMSIS_V2 ABOVE NORMAL */
	public static final String OS2_PRIORITY_ABOVE_NORMAL = "osPriorityAboveNormal";
	/** CMSIS_V2 ABOVE NORMAL +1 */
	public static final String OS2_PRIORITY_ABOVE_NORMAL1 = "osPriorityAboveNormal1";
	/** CMSIS_V2 ABOVE NORMAL +2 */
	public static final String OS2_PRIORITY_ABOVE_NORMAL2 = "osPriorityAboveNormal2";
	/** CMSIS_V2 ABOVE NORMAL +3 */
	public static final String OS2_PRIORITY_ABOVE_NORMAL3 = "osPriorityAboveNormal3";
	/** CMSIS_V2 ABOVE NORMAL +4 */
	public static final String OS2_PRIORITY_ABOVE_NORMAL4 = "osPriorityAboveNormal4";
	/** CMSIS_V2 ABOVE NORMAL +5 */
	public static final String OS2_PRIORITY_ABOVE_NORMAL5 = "osPriorityAboveNormal5";
	/** CMSIS_V2 ABOVE NORMAL +6 */
	public static final String OS2_PRIORITY_ABOVE_NORMAL6 = "osPriorityAboveNormal6";
	/** CMSIS_V2 ABOVE NORMAL +7 */
	public static final String OS2_PRIORITY_ABOVE_NORMAL7 = "osPriorityAboveNormal7";
	/** CMSIS_V2 HIGH */
	public static final String OS2_PRIORITY_HIGH = "osPriorityHigh";
	/** CMSIS_V2 HIGH +1 */
	public static final String OS2_PRIORITY_HIGH1 = "osPriorityHigh1";
	/** CMSIS_V2 HIGH +2 */
	public static final String OS2_PRIORITY_HIGH2 = "osPriorityHigh2";
	/** CMSIS_V2 HIGH +3 */
	public static final String OS2_PRIORITY_HIGH3 = "osPriorityHigh3";
	/** CMSIS_V2 HIGH +4 */
	public static final String OS2_PRIORITY_HIGH4 = "osPriorityHigh4";
	/** CMSIS_V2 HIGH +5 */
	public static final String OS2_PRIORITY_HIGH5 = "osPriorityHigh5";
	/** CMSIS_V2 HIGH +6 */
	public static final String OS2_PRIORITY_HIGH6 = "osPriorityHigh6";
	/** CMSIS_V2 HIGH +7 */
	public static final String OS2_PRIORITY_HIGH7 = "osPriorityHigh7";
	/** CMSIS_V2 REAL TIME */
	public static final String OS2_PRIORITY_REAL_TIME = "osPriorityRealtime";
	/** CMSIS_V2 REAL TIME +1 */
	public static final String OS2_PRIORITY_REAL_TIME1 = "osPriorityRealtime1";
	/** CMSIS_V2 REAL TIME +2 */
	public static final String OS2_PRIORITY_REAL_TIME2 = "osPriorityRealtime2";
	/** CMSIS_V2 REAL TIME +3 */
	public static final String OS2_PRIORITY_REAL_TIME3 = "osPriorityRealtime3";
	/** CMSIS_V2 REAL TIME +4 */
	public static final String OS2_PRIORITY_REAL_TIME4 = "osPriorityRealtime4";
	/** CMSIS_V2 REAL TIME +5 */
	public static final String OS2_PRIORITY_REAL_TIME5 = "osPriorityRealtime5";
	/** CMSIS_V2 REAL TIME +6 */
	public static final String OS2_PRIORITY_REAL_TIME6 = "osPriorityRealtime6";
	/** CMSIS_V2 REAL TIME +7 */
	public static final String OS2_PRIORITY_REAL_TIME7 = "osPriorityRealtime7";

	/** CMSIS_V2 ID IDLE (1) */
	public static final int CMSIS2_PRIORITY_IDLE = 1;
	/** CMSIS_V2 ID LOW (8) */
	public static final int CMSIS2_PRIORITY_LOW = 8;
	/** CMSIS_V2 ID LOW +1 (9) */
	public static final int CMSIS2_PRIORITY_LOW1 = 9;
	/** CMSIS_V2 ID LOW +2 (10) */
	public static final int CMSIS2_PRIORITY_LOW2 = 10;
	/** CMSIS_V2 ID LOW +3 (11) */
	public static final int CMSIS2_PRIORITY_LOW3 = 11;
	/** CMSIS_V2 ID LOW +4 (12) */
	public static final int CMSIS2_PRIORITY_LOW4 = 12;
	/** CMSIS_V2 ID LOW +5 (13) */
	public static final int CMSIS2_PRIORITY_LOW5 = 13;
	/** CMSIS_V2 ID LOW +6 (14) */
	public static final int CMSIS2_PRIORITY_LOW6 = 14;
	/** CMSIS_V2 ID LOW +7 (15) */
	public static final int CMSIS2_PRIORITY_LOW7 = 15;
	/** CMSIS_V2 ID BELOW NORMAL (16) */
	public static final int CMSIS2_PRIORITY_BELOW_NORMAL = 16;
	/** CMSIS_V2 ID BELOW NORMAL +7 (23) */
	public static final int CMSIS2_PRIORITY_BELOW_NORMAL7 = 23;
	/** CMSIS_V2 ID NORMAL (24) */
	public static final int CMSIS2_PRIORITY_NORMAL = 24;
	/** CMSIS_V2 ID NORMAL +7 (31) */
	public static final int CMSIS2_PRIORITY_NORMAL7 = 31;
	/** CMSIS_V2 ID ABOVE NORMAL (32) */
	public static final int CMSIS2_PRIORITY_ABOVE_NORMAL = 32;
	/** CMSIS_V2 ID ABOVE NORMAL +7 (39) */
	public static final int CMSIS2_PRIORITY_ABOVE_NORMAL7 = 39;
	/** CMSIS_V2 ID HIGH (40) */
	public static final int CMSIS2_PRIORITY_HIGH = 40;
	/** CMSIS_V2 ID HIGH +7 (47) */
	public static final int CMSIS2_PRIORITY_HIGH7 = 47;
	/** CMSIS_V2 ID REAL TIME (48) */
	public static final int CMSIS2_PRIORITY_REAL_TIME = 48;
	/** CMSIS_V2 ID REAL TIME +7 (55) */
	public static final int CMSIS2_PRIORITY_REAL_TIME7 = 55;
	/** CMSIS_V2 ID ISR (56) */
	public static final int CMSIS2_PRIORITY_ISR = 56;
	
	/** CMSIS_V2 Timers ONCE type */
	public static final String OS_TIMER_ONCE = "osTimerOnce";
	/** CMSIS_V2 Timers PERIODIC type */
	public static final String OS_TIMER_PERIODIC = "osTimerPeriodic";

	/** Default NATIVE Task priority */
	public static final String NATIVE_PRIORITY_DEFAULT = "1";
	/** NATIVE Timers ONE SHOT type */
	public static final String NATIVE_TIMER_ONE_SHOT = "one-shot";
	/** NATIVE Timers AUTO RELOAD type */
	public static final String NATIVE_TIMER_AUTO_RELOAD = "auto-reload";

	/**
	 * Must never be instantiated since it only contains static fields.
	 */
	private ApisConstants() {
		// The private constructor stops ordinary instantiation. Throwing here also stops
		// instantiation through reflection.
		throw new AssertionError();
	}
}
