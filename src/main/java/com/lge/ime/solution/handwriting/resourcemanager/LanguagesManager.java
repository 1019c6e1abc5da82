/*
 * Holds the in-memory list behind a LanguageItemAdapter and handles each user action on it:
 * download, cancel, marking for deletion, choosing the default language and dismissing the tip.
 * Each action changes an item's state or section directly, sends the real work out as an
 * ActionsHelper intent, then refreshes the adapter, sorting when section membership changes. A map
 * from key to item, filled from the adapter content, lets actions find items by key. A list of
 * pending-delete keys records languages the user has marked until they are deleted or the list is
 * cleared. getInstance shares one instance, which keeps the first context it was given until
 * destroy.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.app.Activity;
import android.content.Context;

import com.lge.ime.solution.handwriting.resourcemanager.LanguageItemAdapter.OnLanguageDownloadCancelListener;
import com.lge.ime.solution.handwriting.resourcemanager.LanguageItemAdapter.OnLanguageUpdateListener;
import com.lge.ime.solution.handwriting.resourcemanager.LanguageItemAdapter.OnTipDismissListener;
import com.lge.ime.solution.handwriting.resourcemanager.bean.LanguageTips;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage.Section;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage.State;
import com.lge.ime.solution.handwriting.resourcemanager.util.ActionsHelper;
import com.lge.ime.solution.handwriting.resourcemanager.util.DataHelper;
import com.lge.ime.solution.handwriting.resourcemanager.util.PreferencesHelper;
import com.lge.ime.solution.handwriting.resourcemanager.util.StateUtils;
import com.lge.ime.solution.handwriting.resourcemanager.util.TipStatusHelper;
import com.lge.ime.solution.handwriting.util.MyScriptLanguage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanguagesManager implements OnTipDismissListener {
	/**
	 * Holds the ISO codes of all MyScriptLanguage values, without duplicates; setLanguages keeps
	 * only languages whose key is in this list.
	 */
	private static final List<String> LANG_ISO_CODE_LIST;

	static {
		LANG_ISO_CODE_LIST = new ArrayList<String>();

		final MyScriptLanguage[] languages = MyScriptLanguage.values();

		for (MyScriptLanguage lang : languages) {
			if (lang != null) {
				String isoCode = lang.getISO();

				if (!LANG_ISO_CODE_LIST.contains(isoCode)) {
					LANG_ISO_CODE_LIST.add(isoCode);
				}
			}
		}
	}

	private final List mAdapterContent;
	private final List mLanguageKeysToDelete;
	/**
	 * This map is never cleared; buildLanguageMap only adds or overwrites entries, so keys from an
	 * earlier setLanguages call stay mapped.
	 */
	private final Map mLanguagesMap = new HashMap();
	private final LanguageItemAdapter mAdapter;
	private final PreferencesHelper mPrefs;
	private final ActionsHelper mActionsHelper;
	private final DataHelper mDataHelper;
	private final TipStatusHelper mTipStatusHelper;
	private Context mContext;
	private static LanguagesManager sInstance;
	private final LanguageTips mLanguageTips;

	public LanguagesManager(final Context context) {
		mContext = context;

		mAdapterContent = new ArrayList();
		mLanguageKeysToDelete = new ArrayList();
		mAdapter = new LanguageItemAdapter(context, mAdapterContent);

		mActionsHelper = new ActionsHelper(context);
		mPrefs = new PreferencesHelper(context);
		mDataHelper = new DataHelper(context);
		mTipStatusHelper = new TipStatusHelper(context);
		mLanguageTips = new LanguageTips();

		mAdapter.setOnTipDismissListener(this);
		mDataHelper.refresh();
	}

	public static void destroy() {
		sInstance = null;
	}

	/**
	 * A context passed to later calls is ignored until destroy resets the instance.
	 */
	public static LanguagesManager getInstance(final Context context) {
		if (sInstance == null) {
			sInstance = new LanguagesManager(context);
		}

		return sInstance;
	}

	@SuppressWarnings("unchecked")
	public void setLanguages(final List languages) {
        // Collects the non-null, non-header languages whose key is not a supported ISO code. Null
        // items and headers are always kept. Example: [header, A with a listed key, B with an
        // unlisted key] leaves [header, A] in the adapter.
        List tmpLanguages = new ArrayList<RMLanguage>();

        for (RMLanguage language : (List<RMLanguage>) languages) {
            if (language != null
                    && !LANG_ISO_CODE_LIST.contains(language.getLanguageKey())
                    && !language.isHeaderSection()) {
                tmpLanguages.add(language);
            }
        }

        mAdapterContent.clear();
        mAdapterContent.addAll(languages);
		
		mAdapterContent.removeAll(tmpLanguages);
		
		notifyDataSetChanged(true);
		buildLanguageMap();
	}

	public void setOnLanguageDownloadCancelListener(final OnLanguageDownloadCancelListener listener) {
		mAdapter.setOnLanguageDownloadListener(listener);
	}

	public void setOnLanguageUpdateListener(final OnLanguageUpdateListener listener) {
		mAdapter.setOnLanguageUpdateListener(listener);
	}

	@SuppressWarnings("unchecked")
	private void buildLanguageMap() {
		for (RMLanguage language : (List<RMLanguage>) mAdapterContent) {
			mLanguagesMap.put(language.getLanguageKey(), language);
		}
	}

	public Map getLanguagesMap() {
		return mLanguagesMap;
	}

	public RMLanguage getLanguageItem(final String languageKey) {
		return (RMLanguage) mLanguagesMap.get(languageKey);
	}

	public LanguageItemAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * For a language already marked for deletion, a download request only takes back the mark
	 * instead of starting a download.
	 */
	public void downloadLanguage(final RMLanguage item) {
		if (item != null) {
			String languageKey = item.getLanguageKey();

			if (mLanguageKeysToDelete.contains(languageKey)) {
				removeFromDelete(item);
			} else {
				item.setState(State.DOWNLOADING);
				mActionsHelper.launchUpdateByIntent(item);
			}

			notifyDataSetChanged();
        }
	}

	public void cancelDownloadLanguage(final RMLanguage item) {
		cancelDownloadLanguage(item, true);
	}

	/**
	 * The notify flag lets addToDelete cancel several items and then refresh only once.
	 */
	private void cancelDownloadLanguage(final RMLanguage item, final boolean notify) {
		if (item != null) {
			item.setState(StateUtils.getLanguageState(item));
			mActionsHelper.launchCancelByIntent(item.getLanguageKey());
			
			if (notify) {
				notifyDataSetChanged();
			}
        }
	}

	@SuppressWarnings("unchecked")
	public void cancelDownloadLanguages() {
		// Works on DataHelper's list of downloading languages, and refreshes the adapter only when
		// that list is not empty.
		List downloading = mDataHelper.getDownloadingLanguages();

		if (downloading != null && downloading.size() > 0) {
			for (RMLanguage language : (List<RMLanguage>) downloading) {
				language.setState(StateUtils.getLanguageState(language));
				mActionsHelper.launchCancelByIntent(language.getLanguageKey());
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Only sends delete intents; the pending-delete list and the items themselves are left
	 * unchanged.
	 */
	public void deleteLanguages(final List languages) {
		for (String languageKey : (List<String>) languages) {
			mActionsHelper.launchDeleteByIntent(languageKey);
		}

		notifyDataSetChanged(true);
	}

	/**
	 * Keys are recorded even when no matching item exists. Marked items move to NOT_INSTALLED and
	 * INSTALLABLE in place, and one sorting refresh at the end moves them between sections. A key
	 * added twice is recorded twice.
	 */
	public void addToDelete(final List keysToDelete) {
		mLanguageKeysToDelete.addAll(keysToDelete);

		for (String languageKey : (List<String>) keysToDelete) {
			final RMLanguage language = getLanguageItem(languageKey);

			if (language != null) {
				cancelDownloadLanguage(language, false);
				language.setSection(Section.NOT_INSTALLED);
				language.setState(State.INSTALLABLE);
			}
		}

		notifyDataSetChanged(true);
	}

	public void removeFromDelete(final List keysToDelete) {
		for (String languageKey : (List<String>) keysToDelete) {
			final RMLanguage language = getLanguageItem(languageKey);

			if (language != null) {
				language.setSection(Section.INSTALLED);
				language.setState(StateUtils.getLanguageState(language));
			}
		}

		// removeAll drops every copy of each key, while the single-item overload below drops only
		// one.
		mLanguageKeysToDelete.removeAll(keysToDelete);
		notifyDataSetChanged(true);
	}

	public void removeFromDelete(final RMLanguage language) {
		if (language != null) {
			mLanguageKeysToDelete.remove(language.getLanguageKey());
			language.setSection(Section.INSTALLED);
			language.setState(StateUtils.getLanguageState(language));
			notifyDataSetChanged(true);
		}
	}

	public List getLanguageKeysToDelete() {
		return mLanguageKeysToDelete;
	}

	public void clearLanguageKeysToDelete() {
		mLanguageKeysToDelete.clear();
	}

	/**
	 * language must not be null. If it is already the default, nothing changes. The previous
	 * default's flag is cleared through the map, and no sort is needed because no section changes.
	 */
	public void setDefaultLanguage(final RMLanguage language) {
		final String currentDefaultLanguage = getPrefs().getDefaultLanguage();

		if (currentDefaultLanguage != null && currentDefaultLanguage.equals(language.getLanguageKey())) {
			return;
		}

		final RMLanguage currentLanguage = (RMLanguage) mLanguagesMap.get(currentDefaultLanguage);

		if (currentLanguage != null) {
			currentLanguage.setDefaultLanguage(false);
		}

		language.setDefaultLanguage(true);
		getPrefs().setDefaultLanguage(language.getLanguageKey());

		notifyDataSetChanged();
	}

	/**
	 * Besides recording the dismissal, this removes the tip entry from the list, unlike
	 * onTipDismiss.
	 */
	public void removeLanguageTip() {
		mTipStatusHelper.markHasDismissed();
		mAdapterContent.remove(mLanguageTips);
		notifyDataSetChanged(false);
	}

	public void notifyDataSetChanged() {
		notifyDataSetChanged(false);
	}

	/**
	 * Only has an effect when the stored context is an Activity.
	 */
	public void invalidateOptionsMenu() {
		if (mContext instanceof Activity) {
			((Activity) mContext).invalidateOptionsMenu();
		}
	}

	private boolean checkDownloadedLanguage() {
		if (mAdapterContent != null) {
			for (RMLanguage language : (List<RMLanguage>) mAdapterContent) {
				if (language != null) {
					State state = language.getState();

					if (state != null && state.equals(State.UP_TO_DATE)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	private boolean checkDownloadedHeaderExist() {
		if (mAdapterContent != null) {
			for (RMLanguage language : (List<RMLanguage>) mAdapterContent) {
				if (language != null) {
					State state = language.getState();

					if (state != null && state.equals(State.NONE)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Without sorting, items whose section changed and newly added headers stay where they are in
	 * the list.
	 */
	@SuppressWarnings("unchecked")
	public void notifyDataSetChanged(final boolean doSort) {
		if (doSort) {
			Collections.sort(mAdapterContent);
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTipDismiss() {
		mTipStatusHelper.markHasDismissed();
	}

	public PreferencesHelper getPrefs() {
		return mPrefs;
	}

	public ActionsHelper getActionsHelper() {
		return mActionsHelper;
	}

	@SuppressWarnings("unchecked")
	public int getDownloadingCount() {
		int result = 0;

		if (mAdapterContent != null && mAdapterContent.size() > 0) {
			for (RMLanguage language : (List<RMLanguage>) mAdapterContent) {
				State state = language != null ? language.getState() : null;
				if (state == State.DOWNLOADING || state == State.DOWNLOAD_UPDATE) {
					result = result + 1;
				}
			}
		}

		return result;
	}

	/**
	 * Adds an INSTALLED header only when no NONE item exists and at least one item is UP_TO_DATE.
	 * The header is added at the end without a sort or refresh, so the caller must do that
	 * afterwards.
	 */
	public void checkDownloadedHeaderAndAdd() {
		if (!checkDownloadedHeaderExist() && checkDownloadedLanguage()) {
			if (mAdapterContent != null) {
				RMLanguage languageHeader = new RMLanguage();

				languageHeader.setHeaderSection(true);
				languageHeader.setState(State.NONE);
				languageHeader.setSection(Section.INSTALLED);

				mAdapterContent.add(languageHeader);
			}
		}
	}
}
