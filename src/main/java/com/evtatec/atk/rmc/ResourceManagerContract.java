/*
 * Defines the names a content provider and its clients agree on: one authority string, and per
 * table a set of column names plus a content URI under that authority. The authority lives in one
 * static field that every getContentURI reads on each call, so changing it through setAuthority
 * changes every URI handed out afterwards. The nested classes have private constructors and add
 * BaseColumns' standard id columns to their own.
 */
package com.evtatec.atk.rmc;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ResourceManagerContract
{
  /**
   * Starts as the default authority; only setAuthority reassigns it, and every URI builder below
   * reads it.
   */
  private static String mAuthority = "com.evtatec.atk.rmc";

  private ResourceManagerContract()
  {
  }

  /**
   * Assigns the field first and only then calls DataStorageProvider.initUriMatcher, so that call
   * runs after the new authority is in place.
   */
  protected static final void setAuthority(String authority)
  {
    mAuthority = authority;
    DataStorageProvider.initUriMatcher();
  }

  public static final String getAuthority()
  {
    return mAuthority;
  }

  public static final class Langs implements BaseColumns
  {
    public static final String LANG = "lang";
    public static final String VERSION = "version";
    public static final String LAST_AVAILABLE_VERSION = "lastAvailableVersion";
    public static final String PRELOADED = "preloaded";

    private Langs()
    {
    }

    public static final Uri getContentURI()
    {
      Uri uri = Uri.parse("content://" + getAuthority() + "/langs");
      return uri;
    }
  }

  public static final class Downloading implements BaseColumns
  {
    public static final String LANG = "lang";
    public static final String VERSION = "version";

    private Downloading()
    {
    }

    /**
     * Same scheme as Langs, with the path segment downloading.
     */
    public static final Uri getContentURI()
    {
      Uri uri = Uri.parse("content://" + getAuthority() + "/downloading");
      return uri;
    }
  }

  public static final class Updates implements BaseColumns
  {
    public static final String LANG = "lang";
    public static final String LAST_AVAILABLE_VERSION = "lastAvailableVersion";
    public static final String VERSION = "version";

    private Updates()
    {
    }

    public static final Uri getContentURI()
    {
      Uri uri = Uri.parse("content://" + getAuthority() + "/updates");
      return uri;
    }
  }

  /**
   * Only a column name and no getContentURI, so no URI for this table is exposed here.
   */
  public static final class Resource implements BaseColumns
  {
    public static final String RESOURCE = "resource";

    private Resource()
    {
    }
  }

  public static final class Engine implements BaseColumns
  {
    public static final String PATH = "path";
    public static final String VERSION = "version";

    private Engine()
    {
    }

    public static final Uri getContentURI()
    {
      Uri uri = Uri.parse("content://" + getAuthority() + "/engine");
      return uri;
    }
  }

  public static final class VersionInfo implements BaseColumns
  {
    public static final String VERSION_CODE = "version_code";
    public static final String VERSION_NAME = "version_name";
    public static final String COMPANY_NAME = "company_name";

    private VersionInfo()
    {
    }

    public static final Uri getContentURI()
    {
      Uri uri = Uri.parse("content://" + getAuthority() + "/version");
      return uri;
    }
  }

  /**
   * Like Resource, this holds column names only and builds no URI.
   */
  public static final class Mode implements BaseColumns
  {
    public static final String MODE = "mode";
    public static final String SPEED_QUALITY_COMPROMISE = "speed_quality_compromise";

    private Mode()
    {
    }
  }

  /**
   * Adds no columns of its own beyond BaseColumns and exposes only a URI ending in /refresh.
   */
  public static final class Refresh implements BaseColumns
  {
    private Refresh()
    {
    }

    public static final Uri getContentURI()
    {
      Uri uri = Uri.parse("content://" + getAuthority() + "/refresh");
      return uri;
    }
  }
}
