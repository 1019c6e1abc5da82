/*
 * Lists RMLanguage items, each with a checkbox, for choosing which languages to delete. The caller
 * fills the list with setItems, and getView binds a name and checkbox state for each item.
 * countCheckedItems and getListOfLanguagesToDelete read back the items' checked flags. Both the
 * checkbox and the row forward clicks to the single listener passed in.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lge.ime.definition.Language;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;
import com.lge.ime.solution.handwriting.resourcemanager.util.PreferencesHelper;
import com.lge.ime.util.common.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class that knows how to create view to display languages to
 * delete.
 * <p>
 * Useful to create a multi-choice list here.
 */
public class LanguageItemToDeleteAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private Context mContext;
    private final PreferencesHelper mPrefs;
    private final LanguagesManager mManager;
    private final View.OnClickListener mListener;

    private List mItems;

    /**
     * Builds the adapter without a LanguagesManager. A null context leaves no inflater, and
     * getView then returns null for any row it would have to inflate.
     */
    public LanguageItemToDeleteAdapter(
            Context context, PreferencesHelper prefs, View.OnClickListener listener) {
        mListener = listener;
        mPrefs = prefs;
        mManager = null;
        mContext = context;
        mInflater = (context != null) ? LayoutInflater.from(context) : null;
    }

    public LanguageItemToDeleteAdapter(
            Context context, PreferencesHelper prefs, LanguagesManager manager, View.OnClickListener listener) {
        mListener = listener;
        mPrefs = prefs;
        mManager = manager;
        mContext = context;
        mInflater = (context != null) ? LayoutInflater.from(context) : null;
    }

    /**
     * Until setItems is called, the list is empty.
     */
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public RMLanguage getItem(int location) {
        return mItems != null ? (RMLanguage) mItems.get(location) : null;
    }

    @Override
    @Deprecated
    public long getItemId(int location) {
        // Every row reports the same ID of -1.
        return -1;
    }

    @Override
    public View getView(int location, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            // inflate only if convertView is null
            if (mInflater != null) {
                view = mInflater.inflate(R.layout.list_item_checkbox, null);
            }
        }
        if (view != null) {
            RMLanguage item = getItem(location);

            if (item != null) {
                String name = "";
                // Items in State.NONE show their stored name. Other items are labelled from their
                // language key, converted to ISO form, as "translated name - native name".
                final boolean languageHasNoState = RMLanguage.State.NONE.equals(item.getState());

                if (languageHasNoState) {
                    name = item.getName();
                } else {
                    final Language language = RMLanguage.convertLanguage(RMLanguage.convertISOLanguage(item.getLanguageKey()));

                    if (language != null) {
                        final String translatedName = LanguageUtil.getTranslatedName(getContext(), language);
                        name = translatedName + " - " + language.getCapitalizedNativeName();
                    } else {
                        // When the key maps to no Language, the row shows the stored name, so a
                        // reused row keeps nothing of its previous item.
                        name = item.getName();
                    }
                }

                final TextView text = (TextView) view.findViewById(R.id.item_checkbox_title);

                text.setText(name);
                text.setEnabled(true);

                final CheckBox cb = (CheckBox) view.findViewById(R.id.item_checkbox_checkbox);

                // The item travels in the checkbox's current_item tag so the shared listener can
                // find which language was tapped.
                cb.setTag(R.id.current_item, item);
                cb.setOnClickListener(mListener);
                // The checkbox is shown and synced with the item's checked flag only when a
                // PreferencesHelper was given.
                if (mPrefs != null) {
                    cb.setVisibility(View.VISIBLE);
                    cb.setChecked(item.isChecked());
                    cb.setClickable(true);
                }

                // The whole row carries the item too and sends its clicks to the same listener.
                view.setTag(R.id.current_item, item);
                view.setOnClickListener(mListener);
            }
        }
        return view;
    }

    public void setItems(List items) {
        mItems = items;
    }

    public List<RMLanguage> getItems() {
        return mItems;
    }

    /**
     * Counts the items whose checked flag is set; with no items the result is 0.
     */
    public int countCheckedItems() {
        int checkedItems = 0;

        if (mItems != null) {
            for (final RMLanguage item : (List<RMLanguage>) mItems) {
                if (item.isChecked()) {
                    checkedItems++;
                }
            }
        }
        return checkedItems;
    }

    /**
     * Returns a new list that holds the checked items in list order. It is empty, not null, when
     * nothing is checked.
     */
    public List getListOfLanguagesToDelete() {
        List list = new ArrayList();

        if (mItems != null) {
            for (final RMLanguage item : (List<RMLanguage>) mItems) {
                if (item.isChecked()) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Checks every item whose name appears in the given list. Items not named keep their current
     * flag, so this never unchecks anything. The list must not be null when items are present.
     */
    public void setListOfLanguagesToDelete(List languages) {

        if (mItems != null) {
            for (final RMLanguage item : (List<RMLanguage>) mItems) {
                if (languages.contains(item.getName())) {
                    item.setChecked(true);
                }
            }
        }
    }

    private LanguagesManager getLanguagesManager() {
        return mManager;
    }

    private Context getContext() {
        return mContext;
    }
}
