/*
 * Downloads one language's resource files, plus the shared lib, mul and nlg folders when they are
 * needed, into a directory named after the server's current version, then reports the result by
 * broadcast and by notification. update checks the server and the local version, adds a
 * LanguageToDownload for each item to the static ENQUEUED_LANGUAGES list, sizes the static latch
 * to the number of shared-folder downloads and starts one thread per item. Each thread runs
 * runUpdate, which pins the remote version, sorts files into local copies and downloads, and ends
 * in finalizeLanguageUpdate. There, entries whose key passes Utils.isSpecificLanguage count the
 * latch down, and the main language waits on it before checking the shared folders' "checked"
 * markers.
 */
package com.evtatec.atk.rmc.core;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;

import com.evtatec.atk.rmc.DataStorageProvider;
import com.evtatec.atk.rmc.ResourceManagerIntent;
import com.evtatec.atk.rmc.model.FileToMove;
import com.evtatec.atk.rmc.model.LocalConfig;
import com.evtatec.atk.rmc.model.ResFileInfo;
import com.evtatec.atk.rmc.model.VODBConfiguration;
import com.evtatec.atk.rmc.util.Utils;
import com.evtatec.atk.rmc.util.Version;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Updates missing or outdated resource files.
 * <p>
 * <ol>
 * <li>Find out if resources are available for a given language on the server
 * side.
 * <li>Check if resources are available on the client side.
 * <li>Compare the resources version.
 * <li>Notify the update process status.
 * </ol>
 */
public class LanguageUpdater {

	private static final String TAG = LanguageUpdater.class.getSimpleName();
	private static final boolean DBG = false;
	
	/**
	 * Number of entries left in an old version directory at which createCheckedFile removes that
	 * whole directory after deleting an old language copy.
	 */
	private static final int DELETE_OLD_LANGUAGE_LIMIT = 3;

	private final Context mContext;
	/**
	 * Not final because createCheckedFile replaces it to drop the paths it has cached.
	 */
	private FileSystemHelper mFileSystemHelper;
	private final RemoteSystemHelper mRemoteSystemHelper;
	private final DownloadService mDownloadService;

	/**
	 * Shared by all instances and threads; an entry stays here from update until
	 * finalizeLanguageUpdate. Iteration locks on the list itself, here and in
	 * LanguageCancelReceiver.
	 */
	static final List ENQUEUED_LANGUAGES = Collections.synchronizedList(new ArrayList());
	/**
	 * Starts at zero, so an await returns at once until update replaces it. While its count is
	 * non-zero, the lib, mul and nlg checks report nothing to do, so a second update started
	 * meanwhile does not enqueue the shared folders again.
	 */
	static CountDownLatch sMulAndLibDownloadLatch = new CountDownLatch(0);
	
	/**
	 * Remote version pinned while any runUpdate holds the lock; sVersionLockCount counts the
	 * holders.
	 */
	private static Version sVersionLock;
	private static int sVersionLockCount = 0;
	
	/**
	 * Incremented for every language passed to update and used as its notification id, so each
	 * completion gets its own notification.
	 */
	private static int sDownloadCount = 0;
	
	/**
	 * One receiver instance shared by every updater; sCptRegisterReceiver tracks how many
	 * instances registered it.
	 */
	public static BroadcastReceiver sOnCancel = new LanguageCancelReceiver();
	/**
	 * Filled by LanguageCancelReceiver and read by isCancelled and notifyAborted; notifyAborted
	 * removes the entry once it has reported it. The cancel thread adds while workers read, so
	 * the list is synchronized and its iteration locks on it.
	 */
	static List languagesCanceled = Collections.synchronizedList(new ArrayList());
	/**
	 * Set by unregisterBroadCastReceiver so finalize does not decrement the registration count a
	 * second time.
	 */
	private boolean mUnregisterCompleted = false;
	private static int sCptRegisterReceiver = 0;
	
	/** The class constructor. */
	public LanguageUpdater(Context context) {
		mContext = context;
		mFileSystemHelper = new FileSystemHelper(mContext);
		mRemoteSystemHelper = new RemoteSystemHelper(mContext);
		mDownloadService = new DownloadService(context);
		
		// Every instance registers the same static receiver; the count lets the last instance to
		// unregister actually remove it.
		sCptRegisterReceiver++;
		mContext.registerReceiver(sOnCancel, new IntentFilter(ResourceManagerIntent.ACTION_CANCEL_LANG_UPDATE));
	}
	
	@Override
    public void finalize() {
       // Used only for instances dropped without calling unregisterBroadCastReceiver.
       // IllegalArgumentException from unregisterReceiver is swallowed, so a receiver that is
       // already gone does not throw here.
       if (!mUnregisterCompleted) {
    	 sCptRegisterReceiver--;
   		 if (sCptRegisterReceiver == 0) {
   			 try {
   				 mContext.unregisterReceiver(sOnCancel);
   			 } catch (IllegalArgumentException e) {
   			 }
   		 }
       }	
	}
	
	public void unregisterBroadCastReceiver() {
		// Call at most once per instance; it also releases the DownloadService receiver and marks
		// this instance as done for finalize.
		mDownloadService.unregisterBroadCastReceiver();
		sCptRegisterReceiver--;
		if (sCptRegisterReceiver == 0) {
			try {
				mContext.unregisterReceiver(sOnCancel);
			} catch (IllegalArgumentException e) {
			}
		}
		mUnregisterCompleted = true;
	}
	
	/**
	 * Maps a download file id back to the entry that owns it; returns null when no enqueued entry
	 * downloads fid. The list is locked because a synchronized list does not lock its iterators.
	 */
	public static LanguageToDownload getLanguageForFileId(long fid) {
		LanguageToDownload ret = null;
		synchronized (ENQUEUED_LANGUAGES)
		{
			for (Iterator iter = ENQUEUED_LANGUAGES.iterator(); iter.hasNext();) {
				LanguageToDownload l = (LanguageToDownload) iter.next();
				if (l.downloadsFile(fid)) {
					return l;
				}
			}
		}
		return ret;
	}

	/*-------------------------------------------------------------------------------------------*
	 * Check the requirements for updating:
	 *  - resources available for a given language on the server side.
	 *  - resources are missing or out of date.
	 *-------------------------------------------------------------------------------------------*/

	private boolean updateAvailableForLanguage(String language) {
		// Short-circuits, so getLangs is not consulted when the server resource list failed to
		// parse.
		return !mRemoteSystemHelper.hasResourcesParserfailed() && mRemoteSystemHelper.getLangs().contains(language);
	}

	private boolean updateRequiredForLanguage(String language) {
		Version localVersion = mFileSystemHelper.getVersion(language);
		Version remoteVersion = mRemoteSystemHelper.getVersion();
		// A missing local version forces an update; otherwise only a strictly greater remote
		// version does. An equal version returns false and update reports success without
		// downloading.
		return localVersion == null || remoteVersion.compareTo(localVersion) > 0;
	}
	
	private boolean libUpdateRequiredForLanguage(String language) {
		boolean libAvailable = false;
		Version localVersionLib = mFileSystemHelper.getVersion("lib");
		Version remoteVersion = mRemoteSystemHelper.getVersion();
		// Lib is only considered when LocalConfig enables the lib folder and no shared download is
		// pending. Any version difference, not only a newer one, triggers it. An equal version
		// still triggers when the current copy lies under the preload path, so a copy is placed in
		// the version folder.
		if (LocalConfig.sUseLibFolder && sMulAndLibDownloadLatch.getCount() == 0) {
			if (localVersionLib == null || !localVersionLib.equals(remoteVersion))
			{
				libAvailable = true;
			} else if (localVersionLib.equals(remoteVersion) && libIsInPreloadPath()) {
				libAvailable = true;
			}
		}
		return libAvailable;
	}
	
	private boolean mulUpdateRequiredForLanguage(String language) {
		boolean mulAvailable = false;
		Version localVersionMul = mFileSystemHelper.getVersion("mul");
		Version remoteVersion = mRemoteSystemHelper.getVersion();
		// Same rules as for lib, but without a configuration flag.
		if (sMulAndLibDownloadLatch.getCount() == 0) {
			if (localVersionMul == null || !localVersionMul.equals(remoteVersion)) {
				mulAvailable = true;
			} else if (localVersionMul.equals(remoteVersion) && mulIsInPreloadPath()) {
				mulAvailable = true;
			}
		}
		return mulAvailable;
	}
	
	private boolean nlgUpdateRequired(String language) {
		boolean nlgAvailable = false;
		Version localVersionNlg = mFileSystemHelper.getVersion(language);
		Version remoteVersion = mRemoteSystemHelper.getVersion();
		// Skipped when nlg resources are downloaded explicitly; the key is the folder name, e.g.
		// "nlg_math".
		if (!LocalConfig.sUseNlgResExplicitDownload && sMulAndLibDownloadLatch.getCount() == 0) {
			if (localVersionNlg == null || !localVersionNlg.equals(remoteVersion)) {
				nlgAvailable = true;
			} else if (localVersionNlg.equals(remoteVersion) && nlgIsInPreloadPath(language)) {
				nlgAvailable = true;
			}
		}
		return nlgAvailable;
	}
	
	private List getNlgResFolderUpdateRequired()
	{
		// Returns the names of the nlg folders enabled in LocalConfig that need an update; the
		// list is empty when none do. Each name becomes a separate download in update.
		List availableNlgFolders = new ArrayList();
		String mathNlg = LocalConfig.MATH;
		String shapeNlg = LocalConfig.SHAPE;
		String musicNlg = LocalConfig.MUSIC;
		String analyzerNlg = LocalConfig.ANALYZER;
		String symbolNlg = LocalConfig.SYMBOL;
		if (LocalConfig.sUseMathFolder && nlgUpdateRequired(mathNlg)) {
			availableNlgFolders.add(mathNlg);
		}
		if (LocalConfig.sUseShapeFolder && nlgUpdateRequired(shapeNlg)) {
			availableNlgFolders.add(shapeNlg);
		}
		if (LocalConfig.sUseMusicFolder && nlgUpdateRequired(musicNlg)) {
			availableNlgFolders.add(musicNlg);
		}
		if (LocalConfig.sUseAnalyzerFolder && nlgUpdateRequired(analyzerNlg)) {
			availableNlgFolders.add(analyzerNlg);
		}
		if (LocalConfig.sUseSymbolFolder && nlgUpdateRequired(symbolNlg)) {
			availableNlgFolders.add(symbolNlg);
		}
		return availableNlgFolders;
	}
	
	private boolean libIsInPreloadPath() {
		boolean isInPreloadPath = false;
		String libPath = mFileSystemHelper.getPath("lib");
		if (libPath != null && LocalConfig.getPreloadPath() != null) {
			// A plain substring test, so the preload path found anywhere inside the resolved path
			// counts.
			isInPreloadPath = libPath.contains(LocalConfig.getPreloadPath());
		}
		return isInPreloadPath;
	}
	
	private boolean mulIsInPreloadPath() {
		boolean isInPreloadPath = false;
		String mulPath = mFileSystemHelper.getPath("mul");
		if (mulPath != null && LocalConfig.getPreloadPath() != null) {
			isInPreloadPath = mulPath.contains(LocalConfig.getPreloadPath());
		}
		return isInPreloadPath;
	}
	
	private boolean nlgIsInPreloadPath(String language) {
		boolean isInPreloadPath = false;
		String nlgPath = mFileSystemHelper.getPath(language);
		if (nlgPath != null && LocalConfig.getPreloadPath() != null) {
			isInPreloadPath = nlgPath.contains(LocalConfig.getPreloadPath());
		}
		return isInPreloadPath;
	}

	/*-------------------------------------------------------------------------------------------*
	 * Version Lock:
	 * Get the current remote version.
	 * If there is only one instance of the update process running, lock the current remote
	 * version so it cannot be changed by eventual downloads by other processes.
	 *-------------------------------------------------------------------------------------------*/
	private boolean isLanguageVersionLocked() {
		boolean ret = false;
		// The first caller pins the current remote version; later callers succeed only while the
		// server still reports that same version. This keeps concurrent runUpdate threads writing
		// into one version folder. Returns false when the resource list failed to parse.
		if (!mRemoteSystemHelper.hasResourcesParserfailed())
		{			
			Version v = mRemoteSystemHelper.getVersion();
			// The pin and its count are shared by every instance and thread, so they are read and
			// changed under one class-wide lock.
			synchronized (LanguageUpdater.class) {
				if (sVersionLock == null) {
					sVersionLock = v;
				}
				if (v.equals(sVersionLock)) {
					sVersionLockCount++;
					ret = true;
				}
			}
		}
		return ret;
	}

	private void unlockVersion() {
		synchronized (LanguageUpdater.class) {
			sVersionLockCount--;
			// When the count returns to zero the pin is cleared, so the next update can lock
			// whatever version the server then reports.
			if (sVersionLockCount == 0) {
				sVersionLock = null;
			}
		}
	}

	/*-------------------------------------------------------------------------------------------*
	 * Checks all conditions and UPDATES a language:
	 * Find out if resources are available for a given language on the server side.
	 * Find out on which side resources are
	 * Find out if resources are missing or out of date (revision number)
	 * Download resources file by file
	 * <p>
	 * If the update is to be performed, it creates a new {@link LanguageToDownload} and initiates
	 * the download "runUpdateThread".
	 * 
	 * <ul>
	 * 	<li>lib, mul and nlg folders are also updated when required, in the folder of the remote version;
	 * 	<li>an {@link Intent} with the update result is broadcast.
	 * </ul>
	 *  
	 * @param language Language to update (ex: enu).
	 * @param mDownloadCompletePendingIntent Intent launched from the completion notification.
	 * @param mNotificationTitle Title of the completion notification.
	 * @param mUpdateSuccessText Notification text on success.
	 * @param mUpdateFailText Notification text on failure.
	 */
	public void update(String language, PendingIntent mDownloadCompletePendingIntent, String mNotificationTitle, String mUpdateSuccessText, String mUpdateFailText) {
		// A language absent from the server is reported as aborted. One already up to date is
		// reported as successful, and no entry is enqueued for it.
		if (!updateAvailableForLanguage(language)) {
			notifyAborted(language);
			return;
		}

		if (!updateRequiredForLanguage(language)) {
			notifySuccess(language);
			return;
		}

		Version v = mRemoteSystemHelper.getVersion();
		
		// The main entry is created and enqueued first, but its thread is started last, after the
		// shared-folder downloads are running.
		LanguageToDownload downloadingLan = new LanguageToDownload(language, v, mDownloadService);
		downloadingLan.setPendingIntent(mDownloadCompletePendingIntent);
		downloadingLan.setNotificationTitle(mNotificationTitle);
		downloadingLan.setUpdateSuccessText(mUpdateSuccessText);
		downloadingLan.setUpdateFailedText(mUpdateFailText);
		downloadingLan.setId(sDownloadCount);
		ENQUEUED_LANGUAGES.add(downloadingLan);
		sDownloadCount++;
		
		// These checks must run before the latch is replaced, since they return false once its
		// count is non-zero.
		boolean updateLib = libUpdateRequiredForLanguage(language);
		boolean updateMul = mulUpdateRequiredForLanguage(language);
		int mulAndLibCount = 0;
		if (updateLib) {
			mulAndLibCount ++;
		}
		if (updateMul) {
			mulAndLibCount ++;
		}
		int nlgAvailableCount = 0;
		List availableNlgFolders = null;
		if (!LocalConfig.sUseNlgResExplicitDownload) {
			availableNlgFolders = getNlgResFolderUpdateRequired();
			nlgAvailableCount = availableNlgFolders.size();
		}
		// When nothing shared is needed the previous latch is kept; if it has reached zero, the
		// main language's await returns immediately.
		if (mulAndLibCount > 0 || nlgAvailableCount > 0)
		{
			int totalCount = mulAndLibCount + nlgAvailableCount;
			// Example: lib and mul needed plus two nlg folders gives a count of 4, so the main
			// language waits until those four entries have finalized.
			sMulAndLibDownloadLatch = new CountDownLatch(totalCount);
		}
		if (updateLib) {
			LanguageToDownload libToDownload = new LanguageToDownload("lib", v, mDownloadService);
			ENQUEUED_LANGUAGES.add(libToDownload);
			runUpdateThread(libToDownload);
		}
		if (updateMul) {
			LanguageToDownload mulToDownload = new LanguageToDownload("mul", v, mDownloadService);
			ENQUEUED_LANGUAGES.add(mulToDownload);
			runUpdateThread(mulToDownload);
		}
		// availableNlgFolders stays null when nlg download is explicit, but the count is then 0
		// and the loop is skipped.
		if (nlgAvailableCount > 0) {
			for (int i = 0; i < nlgAvailableCount; i++) {
				String nlg = (String)availableNlgFolders.get(i);
				LanguageToDownload nlgToDownload = new LanguageToDownload(nlg, v, mDownloadService);
				ENQUEUED_LANGUAGES.add(nlgToDownload);
				runUpdateThread(nlgToDownload);
			}
		}
		runUpdateThread(downloadingLan);
	}
	
	private void runUpdateThread(final LanguageToDownload dl) {
		// Each entry runs on its own thread, so update returns without waiting for any download.
		Thread downloadThread = new Thread(new Runnable() 
		{
			@Override
			public void run() {
				runUpdate(dl);
			}
		});
		downloadThread.start();
	}

	final void runUpdate(LanguageToDownload dl) {
		String language = dl.getLanguageKey();
		
		// Runs on a worker thread. When the version cannot be locked, the entry is finalized as
		// failed before any file work.
		if (!isLanguageVersionLocked()) {
			// Even before preparing the update: version cannot be locked, therefore
			// update is cancelled
			finalizeLanguageUpdate(dl, false, false);
			return;
		}

		// Create a resources directory of the current version (path) if it not
		// exists
		Version v = mRemoteSystemHelper.getVersion();
		String versionPath = FileSystemHelper.getVersionDir(mContext, v);
		File versionDirectory = new File(versionPath + File.separator + language + File.separator);
		// mkdir creates only the last level and its result is ignored. The permission calls pass
		// false for ownerOnly, so read and execute are granted to all users.
		versionDirectory.mkdir();
		versionDirectory.setExecutable(true, false);
		versionDirectory.setReadable(true, false);

		// Create a destination list and a download list of FileToMove Object
		final ArrayList filesToMove = new ArrayList();
		final ArrayList filesToDownload = new ArrayList();
		
		HashMap localResFileInfos = mFileSystemHelper.getResFileInfos(language);
		
		HashMap remoteResFileInfos = mRemoteSystemHelper.getResFileInfos(language);
		
		// Without the remote file list nothing can be compared, so the entry fails; a missing
		// local list is treated as empty instead.
		if (remoteResFileInfos == null) {
			// Cannot get res file info from files.txt, cannot go further updating the language, aborting...
			finalizeLanguageUpdate(dl, false, true);
			return;
		}
		
		// If local res file infos has not been able to get, just set it empty instead of null
		// empty is OK to compare later.
		if (localResFileInfos == null)
		{
			localResFileInfos = new HashMap();
		}
		
		String source;
		String destination;
		// The folder where the language currently lives, used as the source for files copied
		// instead of downloaded.
		String location  =  mFileSystemHelper.getPath(language);
		for (Iterator iter = remoteResFileInfos.keySet().iterator(); iter.hasNext();) {
			String currentResFile = (String) iter.next();
			destination = versionPath + File.separator + language + File.separator + currentResFile;
			// Canonical paths reject names from the remote list, such as "../x", that resolve
			// outside the language folder; one such name fails the whole entry.
			if (!isInsideDirectory(versionDirectory, destination)) {
				// Resource file name points outside of the language folder, aborting...
				finalizeLanguageUpdate(dl, false, true);
				return;
			}

			ResFileInfo remoteResFileInfo = (ResFileInfo)remoteResFileInfos.get(currentResFile);
			ResFileInfo localResFileInfo = (ResFileInfo)localResFileInfos.get(currentResFile);
			
			// A file whose MD5 matches the local copy is copied from the current folder; a missing
			// or differing file is downloaded.
			if (localResFileInfo == null || !localResFileInfo.getMd5().equals(remoteResFileInfo.getMd5())) {
				// Resource file missing on the local side or with a different MD5:
				// put the remote resource file into the download list.
				if (language.equals("lib")) {
					// Lib files are fetched from a server subfolder named after the device's
					// Build.CPU_ABI.
					source = VODBConfiguration.getInstance().getServerUrl() + v + File.separator + language + File.separator + Build.CPU_ABI + File.separator + currentResFile;
				} else {
					source = VODBConfiguration.getInstance().getServerUrl() + v + File.separator + language + File.separator + currentResFile;
				}
				filesToDownload.add(new FileToMove(source, destination, remoteResFileInfo));
			} else {
				source = location + File.separator + currentResFile;
				filesToMove.add(new FileToMove(source, destination, localResFileInfo));
			}
		}

		dl.setFilesToCopy(filesToMove);
		dl.setFilesToDownload(filesToDownload);

		// dl.update performs the copies and downloads. The language's files.txt is fetched into
		// the version folder only after that succeeds, and a failed fetch fails the entry.
		boolean ret = dl.update(); // << DOWNLOADING
		if (ret) // download the files.txt of this language into the version folder
		{
			String filesTxtName = FileSystemHelper.getFilesTxtFileName(versionPath, language);
			ret = RemoteSystemHelper.downloadToLocalFile(mRemoteSystemHelper.getFilesTxtFilePath(language), filesTxtName);
		}
		finalizeLanguageUpdate(dl, ret, true);
	}
	
	private static boolean isInsideDirectory(File directory, String path) {
		try {
			String base = directory.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Appending the separator stops sibling prefixes from matching, e.g. base "/v/enu"
			// against "/v/enu2/a". An IOException counts as outside.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void finalizeLanguageUpdate(LanguageToDownload lan, boolean success, boolean versionLocked) {
		// Every runUpdate ends here. Shared entries write their marker and then always count the
		// latch down, even on failure, so a waiting main language is never left blocked.
		String language = lan.getLanguageKey();
		
		String path = FileSystemHelper.getVersionDir(mContext, lan.getVersion()) + File.separator + language + File.separator;
		
		if (Utils.isSpecificLanguage(language))
		{
			if (success)
			{
				success = createCheckedFile(path, language);
			}
			sMulAndLibDownloadLatch.countDown();
		} else {
			if (success)
			{
				// Wait for the mul, lib and nlg downloads to be done
				try {
					// An interrupted wait is ignored, and the checks below run anyway.
					sMulAndLibDownloadLatch.await();
				} catch (InterruptedException e) {
				}
				if (success)
				{
					String mulPath = FileSystemHelper.getVersionDir(mContext, lan.getVersion()) + File.separator + "mul" + File.separator;
					String libPath = FileSystemHelper.getVersionDir(mContext, lan.getVersion()) + File.separator + "lib" + File.separator;
					File mulChecked = new File (mulPath + "checked");
					File libChecked = new File (libPath + "checked");
					File mulDir = new File (mulPath);
					File libDir = new File (libPath);
					// A mul or lib folder that does not exist counts as fine; one that exists
					// without its "checked" marker fails the language and deletes both shared
					// folders.
					if (mulDir.exists())
					{
						if (mulChecked.exists())
						{
							success = true;
						} else
						{
							success = false;
						}
					}
					if (success)
					{
						if (libDir.exists())
						{
							if (libChecked.exists())
							{
								success = true;
							} else
							{
								success = false;
							}
						}
					}
					if (!success)
					{
						Utils.deleteDir(mulPath);
						Utils.deleteDir(libPath);
					}
				}
			}
			if (success)
			{
				success = createCheckedFile(path, language);
			}
		}
		
		if (success) {
			notifySuccess(language);
		} else {
			// On failure the language's version folder is deleted, removing partial downloads.
			Utils.deleteDir(path);
			notifyAborted(language);
		}
		
		// Done after the broadcast; the entry leaves ENQUEUED_LANGUAGES only now, so
		// getLanguageForFileId and cancel requests can still find it until the result is sent. An
		// entry that could not lock the version has no hold to release.
		if (versionLocked) {
			unlockVersion();
		}
		ENQUEUED_LANGUAGES.remove(lan);
		createDownloadCompleteNotification(lan, success);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void createDownloadCompleteNotification(LanguageToDownload lan, boolean success) {
		String title = lan.getNotificationTitle();
		String text = null;
		if (success)
		{
			text = lan.getUpdateSuccessText();
		} else {
			text = lan.getUpdateFailedText();
		}
		// Posted only when a title and the text for this outcome are set and the API level is at
		// least 11; the pending intent is optional.
		if (title != null && text != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			PendingIntent pending = lan.getPendingIntent();
			Notification.Builder builder = new Notification.Builder(mContext);
			builder.setAutoCancel(true);
			builder.setSmallIcon(android.R.drawable.stat_sys_download);
			builder.setContentTitle(title);
			builder.setContentText(text);
			if (pending != null) {
				builder.setContentIntent(pending);
			}
			// Notification.Builder.build exists from API 16; older levels use getNotification.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				launchJellyBeanNotification(lan, builder);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				launchHoneyCombNotification(lan, builder);
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void launchJellyBeanNotification(LanguageToDownload lan, Notification.Builder builder) {
		NotificationManager manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.notify(lan.getId(), builder.build());
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void launchHoneyCombNotification(LanguageToDownload lan, Notification.Builder builder) {
		NotificationManager manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.notify(lan.getId(), builder.getNotification());
		}
	}

	/**
	 * Writes the "checked" marker that finalizeLanguageUpdate looks for. If createNewFile returns
	 * false because the file exists, the result is still ok; only an IOException fails it.
	 */
	private boolean createCheckedFile(String path, String language) {
		boolean ok = true;
		File checked = new File(path + "checked");
		try {
			checked.createNewFile();
		} catch (IOException e) {
			ok = false;
			return ok;
		}
		
		if (!Utils.isSpecificLanguage(language)) {
			String oldPath = mFileSystemHelper.getPath(language);
			// check for old language removal
			if (oldPath != null && oldPath.startsWith(LocalConfig.getLocalPath(mContext)))
			{
				Utils.deleteDir(oldPath);
				// Parent of the old language folder, e.g. "/r/1/enu" gives "/r/1" for a path
				// without a trailing separator.
				String allLanguagePath = oldPath.substring(0, oldPath.lastIndexOf(File.separator));
				// allLanguagePath : cache path or data path + versionPath
				File versionDir = new File(allLanguagePath);
				// Are we the only language downloaded? (is files.txt here, so 3 because files.txt, mulPath, libPath
				// lib ans mul are necessary, and not subsequently deleted unless all another language resource are deleted)
				String[] versionContent = versionDir.list();
				// When exactly three entries remain, the version directory is removed along with
				// its resource list, mul and lib.
				if (versionContent != null && versionContent.length == DELETE_OLD_LANGUAGE_LIMIT) {
					// Remove files.txt (is not automatically removed, it is not necessary)
					File files = new File(allLanguagePath + File.separator + VODBConfiguration.getInstance().getResourcesTxtName());
					files.delete();
					String mulPath = allLanguagePath + File.separator + "mul";
					String libPath = allLanguagePath + File.separator + "lib";
					Utils.deleteDir(mulPath);
					Utils.deleteDir(libPath);
					Utils.deleteDir(allLanguagePath);
				}
			}
			// Clear also the "getPath" cache value
			mFileSystemHelper = new FileSystemHelper(mContext);
		}
		return ok;
	}

	/******** TO THE USER ********/
	
	private void notifySuccess(String language) {
		// Result code 0, sent after clearing DataStorageProvider's cache.
		DataStorageProvider.clearCache();
		Intent intent = new Intent();
		intent.setAction(ResourceManagerIntent.ACTION_UPDATE_LANG_RESULT);
		intent.putExtra(ResourceManagerIntent.EXTRA_UPDATE_RESULT, ResourceManagerIntent.RESULT_SUCCESS);
		intent.putExtra(ResourceManagerIntent.EXTRA_LANG_KEY, language);
		mContext.sendBroadcast(intent);
	}

	private void notifyAborted(String language) {
		DataStorageProvider.clearCache();
		Intent intent = new Intent();
		intent.setAction(ResourceManagerIntent.ACTION_UPDATE_LANG_RESULT);
		boolean canceled = false;
		LanguageToDownload lang = null;
		// Codes are checked in order: -4 when the key was canceled, -3 when external storage is
		// removed, -2 when Utils.LocalPartitionFull is set, else -1. The cancel entry is removed,
		// so a later failure of the same key reports another code.
		synchronized (languagesCanceled) {
			for (Iterator iter = languagesCanceled.iterator(); iter.hasNext();) {
				lang = (LanguageToDownload) iter.next();
				if (lang.getLanguageKey().equals(language)) {
					canceled = true;
					break;
				}
			}
		}
		if (canceled) {
			languagesCanceled.remove(lang);
			intent.putExtra(ResourceManagerIntent.EXTRA_UPDATE_RESULT, ResourceManagerIntent.RESULT_FAILURE_USER_CANCEL);
		} else if (Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState())) {
			intent.putExtra(ResourceManagerIntent.EXTRA_UPDATE_RESULT, ResourceManagerIntent.RESULT_FAILURE_MEDIA_REMOVED);
		} else if (Utils.LocalPartitionFull) {
			intent.putExtra(ResourceManagerIntent.EXTRA_UPDATE_RESULT, ResourceManagerIntent.RESULT_FAILURE_NO_SPACE_LEFT);
		} else {
			intent.putExtra(ResourceManagerIntent.EXTRA_UPDATE_RESULT, ResourceManagerIntent.RESULT_FAILURE);
		}
		intent.putExtra(ResourceManagerIntent.EXTRA_LANG_KEY, language);
		mContext.sendBroadcast(intent);
	}

	/******** CANCEL ********/

	public static boolean isCancelled(LanguageToDownload lan) {
		// Matches the exact entry; the String overload matches any canceled entry with the same
		// key.
		return languagesCanceled.contains(lan);
	}
	
	public static boolean isCancelled(String language) {
		boolean isCanceled = false;
		synchronized (languagesCanceled) {
			for (Iterator iter = languagesCanceled.iterator(); iter.hasNext();) {
				LanguageToDownload lan = (LanguageToDownload) iter.next();
				if (lan.getLanguageKey().equals(language)) {
					isCanceled = true;
					break;
				}
			}
		}
		return isCanceled;
	}
	
}
