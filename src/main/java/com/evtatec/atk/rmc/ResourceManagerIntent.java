/*
 * Holds the action names, extra keys and result codes used in intents for updating, cancelling and
 * deleting language resources and reporting their progress and results. Every action and extra
 * string is PREFIX followed by a fixed suffix, and PREFIX itself starts from the contract's
 * authority when the class is initialized. Because these are plain static strings, definePrefix
 * must rebuild each one whenever PREFIX changes, and senders and receivers only match if both read
 * the values after the same prefix was set.
 */
package com.evtatec.atk.rmc;

@SuppressWarnings("javadoc")
public class ResourceManagerIntent
{
  /**
   * Zero means success and each failure cause gets its own negative code, so a receiver can test
   * for any failure with a result below zero.
   */
  public static final int RESULT_SUCCESS = 0;
  public static final int RESULT_FAILURE = -1;
  public static final int RESULT_FAILURE_NO_SPACE_LEFT = -2;
  public static final int RESULT_FAILURE_MEDIA_REMOVED = -3;
  public static final int RESULT_FAILURE_USER_CANCEL = -4;

  /**
   * Read from getAuthority once, at class initialization; with the default authority this is
   * com.evtatec.atk.rmc.com.myscript.atk.rmc. and a later setAuthority does not change it unless
   * definePrefix is called.
   */
  public static String PREFIX = ResourceManagerContract.getAuthority() + ".com.evtatec.atk.rmc.";
  /**
   * Not built from PREFIX, so definePrefix leaves it unchanged.
   */
  public static String RESOURCE_MANAGER_SERVICE_NAME = "com.evtatec.atk.rmc.ResourceManagerService";

  /**
   * For example, with the default prefix this becomes
   * com.evtatec.atk.rmc.com.myscript.atk.rmc.ACTION_UPDATE_LANG.
   */
  public static String ACTION_UPDATE_LANG = PREFIX + "ACTION_UPDATE_LANG";
  public static String ACTION_UPDATE_LANG_PROGRESS = PREFIX + "ACTION_UPDATE_LANG_PROGRESS";
  public static String ACTION_UPDATE_LANG_RESULT = PREFIX + "ACTION_UPDATE_LANG_RESULT";
  public static String ACTION_CANCEL_LANG_UPDATE = PREFIX + "ACTION_CANCEL_LANG_UPDATE";
  public static String ACTION_DELETE_LANG = PREFIX + "ACTION_DELETE_LANG";
  public static String ACTION_DELETE_LANG_RESULT = PREFIX + "ACTION_DELETE_LANG_RESULT";

  public static String EXTRA_LANG_KEY = PREFIX + "EXTRA_LANG";
  public static String EXTRA_LANG_NAME = PREFIX + "EXTRA_LANG_NAME";
  public static String EXTRA_NOTIFICATION_INTENT = PREFIX + "EXTRA_NOTIFICATION_INTENT";
  /**
   * Holds the same string as EXTRA_LANG_KEY, and definePrefix keeps it so; the suffix of both is
   * EXTRA_LANG.
   */
  @Deprecated
  public static String EXTRA_LANG = EXTRA_LANG_KEY;
  public static String EXTRA_LANG_PRELOADED = PREFIX + "EXTRA_LANG_PRELOADED";
  public static String EXTRA_PROGRESS = PREFIX + "EXTRA_PROGRESS";
  public static String EXTRA_TOTAL_SIZE = PREFIX + "EXTRA_TOTAL_SIZE";
  public static String EXTRA_PROGRESS_SIZE = PREFIX + "EXTRA_PROGRESS_SIZE";
  public static String EXTRA_UPDATE_RESULT = PREFIX + "EXTRA_UPDATE_RESULT";
  public static String EXTRA_DELETE_RESULT = PREFIX + "EXTRA_DELETE_RESULT";

  public static String EXTRA_PENDING_INTENT = PREFIX + "EXTRA_PENDING_INTENT";
  public static String EXTRA_NOTIFICATION_TITLE = PREFIX + "EXTRA_NOTIFICATION_TITLE";

  public static String EXTRA_UPDATE_SUCCESS_TEXT = PREFIX + "EXTRA_UPDATE_SUCCESS_TEXT";
  public static String EXTRA_UPDATE_FAILED_TEXT = PREFIX + "EXTRA_UPDATE_FAILED_TEXT";

  /**
   * Replaces PREFIX and then rebuilds each action and extra from it, with the same suffixes as the
   * initializers above, so prefix and suffixes stay consistent with the fields' original form.
   */
  public static void definePrefix(String newPrefix)
  {
    // Assigned first because every line below concatenates the new PREFIX; reordering would mix
    // old and new prefixes.
    PREFIX = newPrefix;
    ACTION_UPDATE_LANG = PREFIX + "ACTION_UPDATE_LANG";
    ACTION_UPDATE_LANG_PROGRESS = PREFIX + "ACTION_UPDATE_LANG_PROGRESS";
    ACTION_UPDATE_LANG_RESULT = PREFIX + "ACTION_UPDATE_LANG_RESULT";
    ACTION_CANCEL_LANG_UPDATE = PREFIX + "ACTION_CANCEL_LANG_UPDATE";
    ACTION_DELETE_LANG = PREFIX + "ACTION_DELETE_LANG";
    ACTION_DELETE_LANG_RESULT = PREFIX + "ACTION_DELETE_LANG_RESULT";

    EXTRA_LANG_KEY = PREFIX + "EXTRA_LANG";
    EXTRA_LANG = EXTRA_LANG_KEY;
    EXTRA_LANG_NAME = PREFIX + "EXTRA_LANG_NAME";
    EXTRA_NOTIFICATION_INTENT = PREFIX + "EXTRA_NOTIFICATION_INTENT";
    EXTRA_LANG_PRELOADED = PREFIX + "EXTRA_LANG_PRELOADED";
    EXTRA_PROGRESS = PREFIX + "EXTRA_PROGRESS";
    EXTRA_TOTAL_SIZE = PREFIX + "EXTRA_TOTAL_SIZE";
    EXTRA_PROGRESS_SIZE = PREFIX + "EXTRA_PROGRESS_SIZE";
    EXTRA_UPDATE_RESULT = PREFIX + "EXTRA_UPDATE_RESULT";
    EXTRA_DELETE_RESULT = PREFIX + "EXTRA_DELETE_RESULT";

    EXTRA_PENDING_INTENT = PREFIX + "EXTRA_PENDING_INTENT";
    EXTRA_NOTIFICATION_TITLE = PREFIX + "EXTRA_NOTIFICATION_TITLE";
    
    EXTRA_UPDATE_SUCCESS_TEXT = PREFIX + "EXTRA_UPDATE_SUCCESS_TEXT";
    EXTRA_UPDATE_FAILED_TEXT = PREFIX + "EXTRA_UPDATE_FAILED_TEXT";
  }
}
