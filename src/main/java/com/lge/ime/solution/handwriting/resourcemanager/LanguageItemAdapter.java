/*
 * Binds RMLanguage items to list rows, all inflated from one layout. Header items show only a
 * section title, and language items show a name plus controls chosen by their State. getView
 * inflates or recycles a row and caches its child views in a ViewHolder. Then setlayoutVisibility
 * picks header or language mode, and checkRMLanguageState sets the progress bar, cancel button and
 * subtitle. The enclosing screen supplies the listeners and the selection mode, which isEnabled
 * and the cancel button read at the time they run.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lge.ime.definition.Language;
import com.lge.ime.solution.handwriting.resourcemanager.bean.LanguageTips;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage.Section;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage.State;
import com.lge.ime.util.common.LanguageUtil;

import java.util.List;

/**
 * Adapter class that creates view for language list.
 */
public class LanguageItemAdapter extends ArrayAdapter {
    private static final String TAG = "LanguageItemAdapter";
    /**
     * Fallback text that getPercentageStr and getProgressStr return when there is nothing to
     * report.
     */
    private static final String EMPTY_STRING = " ";
    private static final String SLASH_STRING = " / ";
    /**
     * View types: LanguageTips items get their own recycling pool and other items use type 0, so
     * the count must cover both values.
     */
    private static final int VIEW_TYPE_LANGUAGE = 0;
    private static final int VIEW_TYPE_LANGUAGE_TIPS = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    /**
     * Package-visible. The cancel button's click handler reads it when the click happens, so a
     * listener set after binding still receives the click.
     */
    OnLanguageDownloadCancelListener mOnLanguageDownloadListener;
    private OnLanguageUpdateListener mOnLanguageUpdateListener;
    private OnTipDismissListener mOnTipDismissListener;
    private final View.OnClickListener mUpdateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnLanguageUpdateListener != null) {
                mOnLanguageUpdateListener.onLanguageUpdate(view);
            }
        }
    };

    /**
     * When true, isEnabled also enables non-focusable items, headers included.
     */
    private boolean mIsInSelectionMode;

    public LanguageItemAdapter(Context context, List objects) {
        super(context, 0, objects);
    }

    public void setIsInSelectionMode(boolean isInSelectionMode) {
        mIsInSelectionMode = isInSelectionMode;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups. Any field may
     * be null if the layout lacks that ID, and most helpers check for this.
     */
    class ViewHolder {
        public final TextView itemText;
        public final ProgressBar progressBar;
        public final ImageView cancelBtn;
        public final TextView itemSubtitle;
        public final View emptyLayout;
        public final TextView sectionLayout;
        public final View languageLayout;
        public final TextView itemSize;
        public final TextView itemPercentage;
        public ViewHolder(TextView itemText, ProgressBar progressBar,
                ImageView cancelBtn, TextView itemSubtitle, View emptyLayout,
                TextView sectionLayout, View languageLayout, TextView itemSize,
                TextView itemPercentage) {
            this.itemText = itemText;
            this.progressBar = progressBar;
            this.cancelBtn = cancelBtn;
            this.itemSubtitle = itemSubtitle;
            this.emptyLayout = emptyLayout;
            this.sectionLayout = sectionLayout;
            this.languageLayout = languageLayout;
            this.itemSize = itemSize;
            this.itemPercentage = itemPercentage;
        }
    }

    public void setOnLanguageDownloadListener(OnLanguageDownloadCancelListener listener) {
        mOnLanguageDownloadListener = listener;
    }

    public void setOnLanguageUpdateListener(OnLanguageUpdateListener listener) {
        mOnLanguageUpdateListener = listener;
    }

    public OnLanguageUpdateListener getOnsetOnLanguageUpdateListener() {
        return mOnLanguageUpdateListener;
    }

    public void setOnTipDismissListener(OnTipDismissListener listener) {
        mOnTipDismissListener = listener;
    }

    public OnTipDismissListener getOnTipDismissListener() {
        return mOnTipDismissListener;
    }

    /**
     * Returning false makes the ListView ask isEnabled for each row, so header rows can be made
     * non-clickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Example: a LanguageTips item at this position returns 1 and anything else returns 0, so a
     * tips row is not recycled into a language row, or the other way round.
     */
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_LANGUAGE;
        final RMLanguage item = (RMLanguage) getItem(position);

        if (item instanceof LanguageTips) {
            viewType =  VIEW_TYPE_LANGUAGE_TIPS;
        }
        return viewType;
    }

    /**
     * A null item is disabled. Otherwise, in selection mode a non-focusable item is enabled, and
     * in every other case only non-header items are enabled. Example: a header row outside
     * selection mode returns false.
     */
    public boolean isEnabled(int position) {
        final RMLanguage item = (RMLanguage) getItem(position);

        return item != null ? mIsInSelectionMode && !item.isFocusable() ?
                true : !item.isHeaderSection() : false;
    }

    /**
     * Sets the row title to "translated name - capitalized native name". When the key does not
     * convert to a Language, the title keeps whatever text the row already had.
     */
    private void computeTexts(ViewHolder holder, RMLanguage item, int position) {
        if (holder != null && item != null) {
            final Language language = RMLanguage.convertLanguage(item.getLanguageKey());

            if (language != null) {
                final String translatedName = LanguageUtil.getTranslatedName(getContext(), language);
                final String androidLanguageNames = translatedName + " - " + language.getCapitalizedNativeName();

                if (holder.itemText != null) {
                    holder.itemText.setText(androidLanguageNames);
                }
            }
        }
    }

    /**
     * Stores the item and position under keyed tags, separate from the plain tag that holds the
     * ViewHolder, so click handlers can recover the row's data from the view.
     */
    private void computeGlobalItemParameters(View view, RMLanguage item, int position) {
        if (view != null) {
            view.setTag(R.id.current_item, item);
            view.setTag(R.id.current_position, position);
        }
    }

    /**
     * Each layout is switched only when present. Callers show exactly one of the empty, section
     * and language layouts.
     */
    private void computeLayoutVisibility(ViewHolder holder, int emptyLayoutVisibility, int sectionLayoutVisibility, int languageLayoutVisibility) {
        if (holder != null) {
            if (holder.emptyLayout != null) {
                holder.emptyLayout.setVisibility(emptyLayoutVisibility);
            }

            if (holder.sectionLayout != null) {
                holder.sectionLayout.setVisibility(sectionLayoutVisibility);
            }

            if (holder.languageLayout != null) {
                holder.languageLayout.setVisibility(languageLayoutVisibility);
            }
        }
    }

    /**
     * Progress 0 means no progress has been reported yet, so the bar turns indeterminate and both
     * texts are hidden. Example: progress 42 gives a determinate bar at 42, the text "42%" and the
     * size text from getProgressStr. Nothing changes unless all three views are present.
     */
    private void computeProgressBar(Context context, ViewHolder holder, RMLanguage item) {
        if (item != null && holder != null) {
            if (holder.progressBar != null && holder.itemPercentage != null && holder.itemSize != null) {
                final int progress = item.getProgress();

                if (progress == 0) {
                    holder.progressBar.setIndeterminate(true);
                    holder.itemPercentage.setVisibility(View.INVISIBLE);
                    holder.itemSize.setVisibility(View.INVISIBLE);
                } else {
                    holder.progressBar.setIndeterminate(false);
                    holder.progressBar.setProgress(progress);
                    holder.itemPercentage.setVisibility(View.VISIBLE);
                    holder.itemSize.setVisibility(View.VISIBLE);
                    holder.itemPercentage.setText(getPercentageStr(item));
                    holder.itemSize.setText(getProgressStr(item));
                }
                holder.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Formats the item's percentage; for example, 7 becomes "7%".
     */
    private String getPercentageStr(RMLanguage item) {
        String percentageStr = EMPTY_STRING;

        if (item != null) {
            final int progress = item.getProgress();

            percentageStr = String.format("%d", progress) + "%";
        }
        return percentageStr;
    }

    private String getProgressStr(RMLanguage item) {
        String progressStr = EMPTY_STRING;

        if (item != null) {
            final int progress = item.getProgressSize();
            final int total = item.getTotalSize();

            // Both sizes must be positive, or the fallback is returned.
            if (progress > 0 && total > 0) {
                progressStr = Formatter.formatFileSize(getContext(), progress) + SLASH_STRING + Formatter.formatFileSize(getContext(), total);
            }
        }
        return progressStr;
    }

    /**
     * Tags the button with its item and position so the cancel listener can tell from the view
     * alone which row was tapped. A new click handler is attached on every bind, replacing the one
     * left from the row's previous use.
     */
    private void computeCancelButton(final ImageView cancelBtn, RMLanguage item, int position) {
        if (cancelBtn != null) {
            cancelBtn.setTag(R.id.current_item, item);
            cancelBtn.setTag(R.id.current_position, position);
            cancelBtn.setActivated(true);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnLanguageDownloadListener != null) {
                        mOnLanguageDownloadListener.onLanguageDownloadCancel(view);
                    }
                }
            });
            cancelBtn.setEnabled(true);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Fresh rows are inflated without a parent, so no parent layout parameters are applied
        // when they are inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.installable_item, null);
            final TextView itemText = (TextView) convertView.findViewById(R.id.item_text);
            final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            final ImageView cancelBtn = (ImageView) convertView.findViewById(R.id.cancelBtn);
            final TextView itemSubtitle = (TextView) convertView.findViewById(R.id.item_subtitle);
            final View emptyLayout = convertView.findViewById(R.id.emptyLayout);
            final TextView sectionLayout = (TextView) convertView.findViewById(R.id.sectionLayout);
            final View languageLayout = convertView.findViewById(R.id.root);
            final TextView itemSize = (TextView) convertView.findViewById(R.id.item_size);
            final TextView itemPercentage = (TextView) convertView.findViewById(R.id.item_percentage);

            // Taps and long presses on the section title are cleared so that a header row does not
            // react to them itself.
            if (sectionLayout != null) {
                sectionLayout.setOnClickListener(null);
                sectionLayout.setOnLongClickListener(null);
                sectionLayout.setLongClickable(false);
            }
            holder = new ViewHolder(itemText, progressBar, cancelBtn, itemSubtitle, emptyLayout, sectionLayout, languageLayout, itemSize, itemPercentage);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its plain tag.
            holder = (ViewHolder) convertView.getTag();
        }

        final RMLanguage currentItem = (RMLanguage) getItem(position);

        // Without an item or a holder, the row is returned unbound.
        if (currentItem == null || holder == null) {
            return convertView;
        }
        return setlayoutVisibility(currentItem, holder, convertView, position);
    }


    /**
     * Header items get only the section title. Language items get tags, title, state-specific
     * controls and the language layout. Both kinds share one inflated layout, so only the
     * visibility of its three layouts tells them apart.
     */
    private View setlayoutVisibility(final RMLanguage currentItem, final ViewHolder holder, View convertView,  final int position) {
        if (convertView == null) {
            Log.e(TAG, "setlayoutVisibility() currentItem is null");
        } else if (currentItem != null && holder != null) {
            if (currentItem.isHeaderSection()) {
                final RMLanguage.Section section = currentItem.getSection();
                final Context context = getContext();

                if (context != null && section != null) {
                    final Resources resources = context.getResources();
                    final TextView sectionLayout = holder.sectionLayout;

                    if (resources != null && sectionLayout != null) {
                        // Any section other than NOT_INSTALLED is titled as installed.
                        if (section.equals(Section.NOT_INSTALLED)) {
                            sectionLayout.setText(resources.getString(R.string.rmc_not_installed_language));
                        } else {
                            sectionLayout.setText(resources.getString(R.string.rmc_installed_language));
                        }

                        computeLayoutVisibility(holder, View.GONE, View.VISIBLE, View.GONE);
                    }
                }
            } else {
                computeGlobalItemParameters(convertView, currentItem, position);
                computeTexts(holder, currentItem, position);

                State state = currentItem.getState();

                if (currentItem.getState() != state) {
                    currentItem.setState(state);
                }
                // The controls are set for the state on every bind, because a recycled row still
                // carries the visibility its previous item left behind.
                checkRMLanguageState(position, convertView, holder, currentItem, state);
                // Long clicks and touch listeners are cleared on every bind so a recycled row
                // carries none over.
                convertView.setLongClickable(false);
                convertView.setOnTouchListener(null);
                computeLayoutVisibility(holder, View.GONE, View.GONE, View.VISIBLE);
            }
        }
        return convertView;
    }


    /**
     * Chooses the controls by state. DOWNLOADING shows the cancel button and progress bar and
     * hides the subtitle, then fills the bar and wires the cancel button. INSTALLABLE shows only
     * the subtitle and tags the row with its item and position; on an installed row the subtitle
     * sends the update request. DOWNLOAD_UPDATE shows only the progress bar, filled from the item,
     * and any other state hides all three.
     */
    private void checkRMLanguageState (int position, View convertView, ViewHolder holder, RMLanguage currentItem, State state) {
        if (holder != null) {

            if (state == State.DOWNLOADING) {
                setVisibilityForViewHolder(holder, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
                computeProgressBar(this.getContext(), holder, currentItem);
                computeCancelButton(holder.cancelBtn, currentItem, position);
            } else if (state == State.INSTALLABLE) {
                setVisibilityForViewHolder(holder, View.GONE, View.GONE, View.VISIBLE);
                convertView.setTag(R.id.current_item, currentItem);
                convertView.setTag(R.id.current_position, position);
                // An installed language in this state has a newer version: its subtitle updates it.
                final boolean isUpdate = Section.INSTALLED.equals(currentItem.getSection());
                holder.itemSubtitle.setOnClickListener(isUpdate ? mUpdateClickListener : null);
                holder.itemSubtitle.setClickable(isUpdate);
            } else if (state == State.DOWNLOAD_UPDATE) {
                setVisibilityForViewHolder(holder, View.GONE, View.VISIBLE, View.GONE);
                computeProgressBar(this.getContext(), holder, currentItem);
            } else {
                setVisibilityForViewHolder(holder, View.GONE, View.GONE, View.GONE);
            }
        }
    }

    /**
     * The arguments apply in order to the cancel button, the progress bar and the subtitle. These
     * views and the two text views are used without null checks, so the row layout must contain
     * all five.
     */
    private void setVisibilityForViewHolder(ViewHolder holder, int cancelVisibility, int progressVisibility, int subtitleVisibility) {
        if (holder != null) {
            holder.cancelBtn.setVisibility(cancelVisibility);
            holder.progressBar.setVisibility(progressVisibility);
            holder.itemSubtitle.setVisibility(subtitleVisibility);

            // size and percentage texts follow the progress bar when it is hidden
            if (progressVisibility == View.GONE || progressVisibility == View.INVISIBLE) {
                holder.itemSize.setVisibility(progressVisibility);
                holder.itemPercentage.setVisibility(progressVisibility);
            }
        }
    }

    private CharSequence getSectionTitle(int position)      {
        CharSequence title = null;
        final Context context = this.getContext();

        if (context != null) {
            RMLanguage currentItem = (RMLanguage) getItem(position);
            Section section = currentItem != null ? currentItem.getSection() : null;
            title = context.getString(Section.INSTALLED.equals(section) ? R.string.rmc_installed_language : R.string.rmc_not_installed_language);
        }
        return title;
    }

    /**
     * Receives the tapped cancel button, whose current_item and current_position tags identify the
     * row.
     */
    public interface OnLanguageDownloadCancelListener {
        public void onLanguageDownloadCancel(View view);
    }

    public interface OnLanguageUpdateListener {
        public void onLanguageUpdate(View view);
    }

    public interface OnTipDismissListener {
        public void onTipDismiss();
    }
}
