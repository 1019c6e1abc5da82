/*
 * Handles cancel broadcasts on a new thread so onReceive returns at once. A language still in
 * ResourceManagerService's waiting list is removed and reported directly with result -4. Otherwise
 * the matching enqueued download is recorded in LanguageUpdater.languagesCanceled and then aborted,
 * so that its abort, which can end the update at once, is reported as canceled. An unknown key
 * returns early, skipping the cache clear.
 */
package com.evtatec.atk.rmc.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtatec.atk.rmc.DataStorageProvider;
import com.evtatec.atk.rmc.ResourceManagerIntent;
import com.evtatec.atk.rmc.ResourceManagerService;

import java.util.Iterator;

/**
 * {@link BroadcastReceiver} receiving and handling cancel requests on resources downloading.
 */
final class LanguageCancelReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		Thread cancelThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final String langKey = intent.getStringExtra(ResourceManagerIntent.EXTRA_LANG_KEY);
				if (ResourceManagerService.getWaitForDownloadingLanguage().contains(langKey)){
					ResourceManagerService.removeFromWaitingDownloadList(langKey);
					Intent downloadCanceledIntent = new Intent();
					downloadCanceledIntent.setAction(ResourceManagerIntent.ACTION_UPDATE_LANG_RESULT);
					downloadCanceledIntent.putExtra(ResourceManagerIntent.EXTRA_UPDATE_RESULT, ResourceManagerIntent.RESULT_FAILURE_USER_CANCEL);
					downloadCanceledIntent.putExtra(ResourceManagerIntent.EXTRA_LANG_KEY, langKey);
					context.sendBroadcast(downloadCanceledIntent);
				} else {
					synchronized (LanguageUpdater.ENQUEUED_LANGUAGES)
					{
					LanguageToDownload selectedLang = null;
					for (Iterator iter = LanguageUpdater.ENQUEUED_LANGUAGES.iterator(); iter.hasNext();) {
						LanguageToDownload lang = (LanguageToDownload) iter.next();
						if (langKey.equals(lang.getLanguageKey())) {
							selectedLang = lang;
							break;
						}
					}
					if (selectedLang == null) {
						return;
					}
					// Example: a latch count of 2 for lib and mul with 3 entries enqueued aborts
					// all three, so the shared downloads stop too. Otherwise only the selected
					// entry is aborted.
					if (LanguageUpdater.ENQUEUED_LANGUAGES.size() == (LanguageUpdater.sMulAndLibDownloadLatch.getCount() + 1)) {
						// Only one language is enqueued besides the mul, lib and nlg downloads: abort them all
						for (Iterator iter = LanguageUpdater.ENQUEUED_LANGUAGES.iterator(); iter.hasNext();) {
							LanguageToDownload lang = (LanguageToDownload) iter.next();
							LanguageUpdater.languagesCanceled.add(lang);
							lang.abort();
						}
					} else
					{
						LanguageUpdater.languagesCanceled.add(selectedLang);
						selectedLang.abort();
					}
					}
				}
				DataStorageProvider.clearCache();
			}
		});
		cancelThread.start();
	}
}
