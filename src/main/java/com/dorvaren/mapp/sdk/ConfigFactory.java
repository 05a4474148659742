/*
 * Static configuration store read through class-level getters: server URLs, a library name, log
 * and exception-report settings, and compile-time feature flags. Mutable values live in static
 * fields shared by the whole process, so a setter call changes what every later caller of the
 * getter sees. Some settings have public setters; others have only private setters and can be
 * changed only inside this class.
 */
package com.dorvaren.mapp.sdk;

public class ConfigFactory {
	// ------------------------------------------静态变量---------------------------------------------------
	protected static String m_HOST_TEST_INTERNAL;
	
	/**
	 * None of these URL fields has an initializer, so each is null until assigned. Only the
	 * backup, upload and market URLs have getters, and their setters are private; the rest are
	 * reached directly by protected access.
	 */
	protected static String m_URL_OFT_MARKET;
	protected static String m_SYNC_URL;
	protected static String m_DynamicKey_SYNC_URL;
	protected static String m_URL_SOFT_BACKUP;
	protected static String m_URL_SOFT_UPLOAD;
	protected static String m_POST_URL_WUP_SERVER;
	// ------------------------------------------配置变量---------------------------------------------------

	public static String getURL_SOFT_BACKUP() {
		return m_URL_SOFT_BACKUP;
	}
	private static void setURL_SOFT_BACKUP(String uRL_SOFT_BACKUP) {
		m_URL_SOFT_BACKUP = uRL_SOFT_BACKUP;
	}
	public static String getURL_SOFT_UPLOAD() {
		return m_URL_SOFT_UPLOAD;
	}
	private static void setURL_SOFT_UPLOAD(String uRL_SOFT_UPLOAD) {
		m_URL_SOFT_UPLOAD = uRL_SOFT_UPLOAD;
	}
	/**
	 * Returns m_URL_OFT_MARKET; the getter's name and the field's name differ, so search for both
	 * when renaming.
	 */
	public static String getURL_SOFT_MARKET() {
		return m_URL_OFT_MARKET;
	}
	private static void setURL_OFT_MARKET(String uRL_OFT_MARKET) {
		m_URL_OFT_MARKET = uRL_OFT_MARKET;
	}
	/**
	 * Defaults to "Sync" and, unlike the URLs, has a public setter, so any caller can replace it
	 * for the whole process.
	 */
	protected static String LIB_NAME = "Sync";
	
	// ------------------------------------------配置常量---------------------------------------------------
	protected String LC_STRING = "YOUR_LC_STRING";
	/**
	 * The static final constants below are compile-time constants, so Java inlines them into the
	 * code that reads them, and that code must be rebuilt when they change.
	 */
	public static final byte GROUP_SYNC_TYPE = 0;
	public final static boolean IS_TEST_VERSION = false;
	public static final boolean NEED_SHOW_START_TIPS = false;

	public static String getLIB_NAME() {
		return LIB_NAME;
	}

	public static void setLIB_NAME(String lIB_NAME) {
		LIB_NAME = lIB_NAME;
	}

	// ---------------------- 是否使用彩信云同步-----------------------------
	public static final boolean ENABLE_SHARING_SYNC_MAP = true;
	// --------------------------------是否同步头像--------------------------------------------------
	public static final boolean SYNC_CONTACT_PHOTO_WITH_DATA = false;
	
	
	/**
	 * Logging and reporting defaults. The logcat display, log-to-file and market-closing flags
	 * have public setters, whereas the write level, the upload mode and both exception-report
	 * settings can be changed only from inside this class.
	 */
	private static boolean LOGCAT_DISPLAY_ENABLE = false;
	private static boolean LOG_TO_FILE_ENABLE = false;
	private static int LOG_WRITE_LEVEL = 2;
	private static int LOG_UPLOAD_MODE = 0;
	private static int EXCEPTION_REPORT_TYPE = 0;
	private static int EXCEPTION_REPORT_UPLOAD_MODE = 0;
	private static boolean NEED_CLOSE_SOFT_MARKET = false;
	public static int getLOG_UPLOAD_MODE() {
		return LOG_UPLOAD_MODE;
	}
	private static void setLOG_UPLOAD_MODE(int _lOG_UPLOAD_MODE) {
		LOG_UPLOAD_MODE = _lOG_UPLOAD_MODE;
	}
	public static int getEXCEPTION_REPORT_TYPE() {
		return EXCEPTION_REPORT_TYPE;
	}
	private static void setEXCEPTION_REPORT_TYPE(int _eXCEPTION_REPORT_TYPE) {
		EXCEPTION_REPORT_TYPE = _eXCEPTION_REPORT_TYPE;
	}
	
	public static int getEXCEPTION_REPORT_UPLOAD_MODE() {
		return EXCEPTION_REPORT_UPLOAD_MODE;
	}
	private static void setEXCEPTION_REPORT_UPLOAD_MODE(int _eXCEPTION_REPORT_UPLOAD_MODE) {
		EXCEPTION_REPORT_UPLOAD_MODE = _eXCEPTION_REPORT_UPLOAD_MODE;
	}
	public static boolean isLOG_TO_FILE_ENABLE() {
		return LOG_TO_FILE_ENABLE;
	}
	public static void setLOG_TO_FILE_ENABLE(boolean lOG_TO_FILE_ENABLE) {
		LOG_TO_FILE_ENABLE = lOG_TO_FILE_ENABLE;
	}
	public static int getLOG_WRITE_LEVEL() {
		return LOG_WRITE_LEVEL;
	}
	private static void setLOG_WRITE_LEVEL(int iLOG_WRITE_LEVEL) {
		LOG_WRITE_LEVEL = iLOG_WRITE_LEVEL;
	}
	public static boolean isLOGCAT_DISPLAY_ENABLE() {
		return LOGCAT_DISPLAY_ENABLE;
	}
	public static void setLOGCAT_DISPLAY_ENABLE(boolean bLOGCAT_DISPLAY_ENABLE) {
		LOGCAT_DISPLAY_ENABLE = bLOGCAT_DISPLAY_ENABLE;
	}
	public static boolean isNEED_CLOSE_SOFT_MARKET() {
		return NEED_CLOSE_SOFT_MARKET;
	}
	public static void setNEED_CLOSE_SOFT_MARKET(
			boolean nEED_CLOSE_SOFT_MARKET_) {
		NEED_CLOSE_SOFT_MARKET = nEED_CLOSE_SOFT_MARKET_;
	}
	
	
	// ------------------------------------------INVOKE LOG---------------------------------------------------
	private  final static String TAG = "ConfigFactory";
}
