/*
 * Holds process-wide configuration as static fields: fixed folder and resource names, feature
 * flags and timeouts that callers may change at runtime, and the local language-pack path.
 * getLocalPath computes the local path from the app's files folder the first time it is requested
 * while unset, then reuses the stored value.
 */
package com.evtatec.atk.rmc.model;

import android.content.Context;
import android.os.Environment;

// All the local parameters/paths are stored in this class.
// All these parameters have a default value (set at runtime)
/**
 * Be aware that the local path is computed/set at runtime if it wasn't defined.
 * TEST_DIR is the path to the folder - as a sdcard absolute path.
 */
public final class LocalConfig {
	public static final String VO_PREFIX = "tempoVoFiles";
    public static final String LIB = "lib";
    public static final String MUL = "mul";
    public static final String MATH = "nlg_math";
    public static final String SHAPE = "nlg_shape";
    public static final String MUSIC = "nlg_music";
    public static final String ANALYZER = "nlg_analyzer";
    public static final String SYMBOL = "nlg_symbol";
    public static final String CHECKED = "checked";
	/**
	 * Null or empty means unset; getLocalPath fills it on first use, and any value assigned before
	 * that is kept as is.
	 */
	public static String sLocalPath;
    public static String sPreloadPath;
	/**
	 * Built once when the class is loaded, from the external storage root, and always ends with a
	 * slash.
	 */
	public static final String TEST_DIR = Environment.getExternalStorageDirectory().getPath() + "/VODB_debug/";
	public static final String RESOURCES_TXT = "resources.txt";
	public static final String FILES_TXT = "files.txt";
	public static final String TEST_CONFIG_FILE = "configuration.txt";
    public static boolean sUsePreloadPath = false;
    public static boolean sUseLibFolder = false;
    public static boolean sUseLastAvailableVersion = true;
    public static boolean sUseNlgResExplicitDownload = false;
    public static boolean sUseMathFolder = false;
    public static boolean sUseShapeFolder = false;
    public static boolean sUseMusicFolder = false;
    public static boolean sUseAnalyzerFolder = false;
    public static boolean sUseSymbolFolder = false;
    public static final String LANG_FILE = "langfile";
	public static int sConnectionTimeout = 1500;
	public static int sConnectionExtendedTimeout = 7500;

	private static final String TAG = LocalConfig.class.getSimpleName();
	private static final boolean DBG = false;

    private LocalConfig() {
		//prevent instantiation
	}

    /**
     * If the local path wasn't defined, it is computed from the app's files folder and stored.
     *
     * @param context
     * @return : the path of the local folder containing the language packs
     */
	public static String getLocalPath(Context context) {

		// The last six characters of the files folder path are cut off, so that path is expected
		// to end in "/files"; for example "/data/data/app/files" becomes "/data/data/app/VODB/".
		if (sLocalPath == null || sLocalPath.length() == 0) {
			// replace the trailing "/files" of the files dir with "/VODB/"
			sLocalPath = context.getFilesDir().getPath().substring(0, context.getFilesDir().getPath().length() - 6) + "/VODB/";
		}
		return sLocalPath;
	}

    /**
     * No default is computed here: this returns null until a caller assigns sPreloadPath.
     */
    public static final String getPreloadPath() {
        return sPreloadPath;
    }

}
