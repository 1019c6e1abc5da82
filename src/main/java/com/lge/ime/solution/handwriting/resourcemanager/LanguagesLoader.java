/*
 * Builds the single list of handwriting languages shown to the user: installed languages, then
 * remote ones that are not installed, each tagged with a state and a section, plus one header
 * entry for each section. loadInBackground merges the two lists, gives each item its translated
 * name, and sorts them by the items' natural order. Both lists first drop any key that
 * LanguageUtils.isSpecificLanguage matches. A remote language that also appears in the installed
 * list is dropped, so each language appears once. The default-language flag on each item comes
 * from the key stored in PreferencesHelper.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.content.Context;
import android.util.Log;

import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage.Section;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage.State;
import com.lge.ime.solution.handwriting.resourcemanager.util.DataHelper;
import com.lge.ime.solution.handwriting.resourcemanager.util.LanguageUtils;
import com.lge.ime.solution.handwriting.resourcemanager.util.PreferencesHelper;
import com.lge.ime.solution.handwriting.resourcemanager.util.StateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class LanguagesLoader extends BetterAsyncTaskLoader {
	private static final String TAG = "LanguagesLoader";
    private final DataHelper mHelper;
    private final PreferencesHelper mPrefs;
    
	public LanguagesLoader(Context context) {
		super(context);
		mHelper = new DataHelper(context);
		mPrefs = new PreferencesHelper(context);
	}

	@Override
	public List loadInBackground() {
        Log.d(TAG,"loadInBackground");

		// The application context supplies the translated names used for sorting.
		final Context context = getContext().getApplicationContext();
		
		final List languages = new ArrayList();
		
		List installed = getInstalledLanguages();
		List notInstalled = getNotInstalledLanguages();

        // getInstalledLanguages can return null, while getNotInstalledLanguages returns an empty
        // list instead, so both results are checked before merging.
        if (installed != null) {
        	languages.addAll(installed);
        }

        if (notInstalled != null) {
        	languages.addAll(notInstalled);
        }

        // Init names for sorting
        for (RMLanguage language : (List<RMLanguage>) languages) {
        	language.initTranslatedName(context);
		}
        
        // Sort languages
        Collections.sort(languages);
		
		return languages;
	}
		
	/**
	 * Returns null when either helper list is null or mPrefs is null. Otherwise it returns the
	 * filtered installed list, with every item given a state, the INSTALLED section and a default
	 * flag, and with an INSTALLED header added when needed.
	 */
	public List getInstalledLanguages() {
        List languages = mHelper.getInstalledLanguages();
        final List downloading = mHelper.getDownloadingLanguages();
        
        // filterLanguages accepts null, so filtering can run before the null check below.
        filterLanguages(languages);

        if (languages != null && downloading != null) {
        	if (mPrefs == null) {
        		Log.e(TAG, "getInstalledLanguages() - mPrefs is null");
        		return null;
        	}
            final String defaultLanguageKey = mPrefs.getDefaultLanguage();
            
            for (RMLanguage language : (List<RMLanguage>) languages) {
            	// A language in the downloading list shows as DOWNLOADING; otherwise StateUtils
            	// derives its state. Both contains checks rely on RMLanguage equality.
            	if (downloading.contains(language)) {
					language.setState(State.DOWNLOADING);
				} else {
					language.setState(StateUtils.getLanguageState(language));
				}
            	
            	language.setSection(Section.INSTALLED);
            	// Every installed item needs a non-null key here. If the default key is null,
            	// every item's flag stays false.
            	language.setDefaultLanguage(language.getLanguageKey().equals(defaultLanguageKey));
           	}
            
            // The header is recognised by State.NONE, which stops a second header from being
            // added. Example: three installed languages and no NONE item give a four-entry list;
            // an empty list gets no header.
            if (languages.size() > 0 && !checkInstalledHeaderExist(languages)) {
            	final RMLanguage languageHeader = new RMLanguage();

            	languageHeader.setHeaderSection(true);
            	languageHeader.setState(State.NONE);
            	languageHeader.setSection(Section.INSTALLED);
            	
            	languages.add(languageHeader);
			}
        } else {
        	Log.e(TAG, "getInstalledLanguages() - installed is null or downloading is null ");
        	return null;
        }
        
        return languages;
	}
	
	/**
	 * Any item whose state is NONE counts as the header, whether or not it is flagged as a header
	 * section.
	 */
	private boolean checkInstalledHeaderExist(List languages) {
		if (languages != null) {
			for (RMLanguage language : (List<RMLanguage>) languages) {
				final State state = language.getState();

				if (state != null && state.equals(State.NONE)) {
					return true;
				}
			}
		}
		
		return false;
	}
		
	/**
	 * Returns an empty list, with no header, when any source list is null. Otherwise the
	 * NOT_INSTALLED header is always added, even when every remote language has been removed.
	 */
	private List getNotInstalledLanguages() {
		final List installed = mHelper.getInstalledLanguages();
        final List notInstalled = mHelper.getRemoteLanguages();
        final List downloading = mHelper.getDownloadingLanguages();
        
        if (installed == null || notInstalled == null || downloading == null) {
        	return new ArrayList();
        }
        
        filterLanguages(notInstalled);
        
        final ListIterator it = notInstalled.listIterator();

        if (it != null) {
        	while (it.hasNext()) {
        		RMLanguage language = (RMLanguage) it.next();

        		// Removing through the iterator keeps the loop valid; calling notInstalled.remove
        		// here would cause a ConcurrentModificationException. The installed list used here
        		// is not filtered.
        		if (installed.contains(language)) {
        			it.remove();
        		} else {
        			if (downloading.contains(language)) {
                		language.setState(State.DOWNLOADING);
                	} else {
                		language.setState(State.INSTALLABLE);
                	}
        			
        			language.setSection(Section.NOT_INSTALLED);
        		}
        	}

        	RMLanguage languageHeader = new RMLanguage();
        	languageHeader.setHeaderSection(true);
        	languageHeader.setState(State.NONE_INSTALLABLE);
        	languageHeader.setSection(Section.NOT_INSTALLED);
        	notInstalled.add(languageHeader);
        }

        return notInstalled;
	}
	
	/**
	 * Removes entries in place, so the caller's own list is changed.
	 */
	private void filterLanguages(List languages) {
		if (languages != null) {
	        final ListIterator itInstalled = languages.listIterator();
	        
	        if (itInstalled != null) {
		        while (itInstalled.hasNext()) {
		        	final RMLanguage language = (RMLanguage) itInstalled.next();
		        	
		        	if (LanguageUtils.isSpecificLanguage(language.getLanguageKey())) {
		        		itInstalled.remove();
		        	}
	           	}
	        }
		}
	}
}
