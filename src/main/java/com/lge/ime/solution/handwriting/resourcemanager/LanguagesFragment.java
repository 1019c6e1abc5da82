/*
 * Shows the handwriting-language list, starts and cancels downloads, and keeps the list and Delete
 * menu in step with download and storage broadcasts. Receivers are registered in onCreate and
 * unregistered in onDestroy, and each resume forces the loader, whose result is filtered and
 * handed to the shared LanguagesManager and its adapter. Downloads go through a storage-permission
 * gate, a limit on concurrent downloads, a low-storage flag, then network, external-storage and
 * data-usage checks. A language key passed in the arguments is a reserved download, started once
 * about 300 ms after the first load that contains it, unless it is already installed.
 */
package com.lge.ime.solution.handwriting.resourcemanager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.lge.app.permission.DefaultUiProvider;
import com.lge.app.permission.RequestPermissionsHelper;
import com.lge.ime.solution.handwriting.resourcemanager.bean.RMLanguage;
import com.lge.ime.solution.handwriting.resourcemanager.util.DataHelper;
import com.lge.ime.solution.handwriting.resourcemanager.util.LanguageUtils;
import com.lge.ime.solution.handwriting.resourcemanager.util.Utils;
import com.lge.ime.solution.handwriting.util.MyScriptLanguage;
import com.lge.ime.util.common.NetworkUsageDialogListener;
import com.lge.ime.util.common.NetworkUsageNotificationUtil;
import com.lge.ime.util.common.NetworkUtils;
import com.lge.ime.util.common.PermissionUtil;
import com.evtatec.atk.rmc.ResourceManagerConfig;
import com.evtatec.atk.rmc.ResourceManagerIntent;
import com.evtatec.atk.rmc.model.ServerConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LanguagesFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<List<RMLanguage>>, AbsListView.MultiChoiceModeListener,
        LanguageItemAdapter.OnLanguageDownloadCancelListener,
        LanguageItemAdapter.OnLanguageUpdateListener, LanguageResultReceiver.LanguageDownloadResultListener,
        StorageReceiver.OnStorageNotificationListener {

    private static final String TAG = "LanguagesFragment";

    /**
     * A fixed request code, so onActivityResult can tell that the delete screen has returned.
     */
    private static final int REQUEST_CODE_DELETE_INTENT = "LanguagesActivity".hashCode();
    /**
     * Set once the reserved language has been found in a load, so later reloads do not start it
     * again; the permission result handler clears it to allow a retry.
     */
    private boolean mIsReservedDownloadProcessed = false;

    LanguagesManager mLanguagesManager;


    /**
     * The maximum number of download request
     */
    private static final int MAX_DOWNLOAD_COUNT = 3;
    private static final String PREF_KEY_DO_NOT_SHOW_AGAIN_NETWORK_POPUP = "DO_NOT_SHOW_AGAIN_NETWORK_POPUP";

    /**
     * The extra to set intent
     */

    public static final String EXTRA_VO_LANGUAGE = "volanguage";

    /**
     * Key of a language to download automatically, taken from the arguments; cleared once a
     * download of that language is requested.
     */
    private String mDownloadReservedLanguage;
    /**
     * Captured on the first onPrepareOptionsMenu call; updateOptionMenu does nothing to the menu
     * until then.
     */
    private Menu mMenu;
    private LanguageDeleteReceiver mLanguageDeleteReceiver;

    private LanguageProgressReceiver mLanguageProgressReceiver;
    private LanguageResultReceiver mLanguageResultReceiver;

    private StorageReceiver mStorageReceiver;

    private View mProgressBar;
    private View mMessageView;

    private Toast mStorageLowToast;
    /**
     * True between a storage-low and a storage-ok broadcast; while set, download requests only
     * show the low-storage toast.
     */
    private boolean mIsStorageLow;

    private static final int DELETE_MENU_ITEM = 0;

    /**
     * Delay in milliseconds before the reserved download starts, after the adapter has been set.
     */
    private static final long DELAY_TIME_REFRESH_LIST = 300;

    private DataHelper mDataHelper;

    /**
     * Used as the top offset when scrolling to a downloading row, so the row lands below a
     * header-sized gap.
     */
    private int mHeaderHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Set before the activity check, so the authority is in place even if setup stops early.
        ResourceManagerConfig.setAuthority(getString(R.string.myscript_app_db_authority));

        final Activity activity = getActivity();
        if (activity == null) {
            Log.d(TAG, "activity is null");
            return;
        }

        // If the manager cannot be obtained the activity is closed, because every list and
        // download action depends on it.
        mLanguagesManager = LanguagesManager.getInstance(activity);
        if (mLanguagesManager == null) {
            Log.e(TAG, "LanguagesManager is null");
            activity.finish();
            return;
        }

        mLanguagesManager.setOnLanguageDownloadCancelListener(this);
        mLanguagesManager.setOnLanguageUpdateListener(this);

        mLanguageDeleteReceiver = new LanguageDeleteReceiver(mLanguagesManager);
        mLanguageProgressReceiver = new LanguageProgressReceiver(mLanguagesManager);
        mLanguageResultReceiver = new LanguageResultReceiver(getActivity(), mLanguagesManager, this);
        mStorageReceiver = new StorageReceiver(this);

        // Needs the receivers built above; unregisterReceivers in onDestroy assumes this call ran.
        registerReceivers();

        final Bundle bundle = getArguments();
        if (bundle != null) {
            mDownloadReservedLanguage = bundle.getString(EXTRA_VO_LANGUAGE, null);
        }

        mDataHelper = new DataHelper(activity.getApplicationContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.languages_fragment, container, false);
        mProgressBar = view.findViewById(android.R.id.progress);
        mMessageView = view.findViewById(android.R.id.message);

        // Inflated only to read its minimum height; the view itself is discarded.
        final View headerTextView = inflater.inflate(R.layout.wnn_download_item, null, false);
        if (headerTextView != null) {
            mHeaderHeight = headerTextView.getMinimumHeight();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the list is reloaded after returning from the delete screen or
        // a permission dialog.
        forceReload();
    }

    /**
     * Forces the reload of the language list.
     */
    private void forceReload() {
        // initLoader reuses loader 0 if it exists, and forceLoad makes it load again even when it
        // already has data.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /**
     * Scrolls to the first row whose state is DOWNLOADING, then refreshes the Delete menu item.
     */
    final void refreshListView() {

        final ListView listView = getListView();
        final int listViewCount = listView.getCount();

        if (listView != null) {
            for (int i = 0; i < listViewCount; i++) {
                RMLanguage item = (RMLanguage) listView.getItemAtPosition(i);
                if (item != null && item.getState() == RMLanguage.State.DOWNLOADING) {
                    listView.setSelectionFromTop(i, mHeaderHeight);
                    break;
                }
            }
        }

        updateOptionMenu();
    }

    @Override
    public void onDestroy() {
        unregisterReceivers();
        // Pending deletions queued in the manager are carried out when the fragment is destroyed,
        // after the receivers are removed.
        deleteUninstalledLanguages();
        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        RMLanguage item = (RMLanguage) l.getItemAtPosition(position);

        // Tapping an installed language makes it the default; in other sections only an
        // installable item starts a download, with request code 100.
        if (RMLanguage.Section.INSTALLED.equals(item.getSection())) {
            if (mLanguagesManager != null) {
                mLanguagesManager.setDefaultLanguage(item);
            }

        } else {
            switch (item.getState()) {
            case INSTALLABLE:
                downloadLanguageIfHasPermission(item, 100);
                break;
            default:
                break;
            }

        }
    }

    private void registerReceivers() {
        // Starts the resource manager service by explicit class name in this package before the
        // broadcast receivers are registered, so that update, cancel and delete requests are heard.
        Intent intent = new Intent();
        intent.setClassName(getActivity().getPackageName(),
                ResourceManagerIntent.RESOURCE_MANAGER_SERVICE_NAME);
        getActivity().startService(intent);

        final IntentFilter resultIntentFilter = new IntentFilter(
                ResourceManagerIntent.ACTION_UPDATE_LANG_RESULT);

        getActivity().registerReceiver(mLanguageResultReceiver, resultIntentFilter);

        final IntentFilter filter = new IntentFilter(
                ResourceManagerIntent.ACTION_UPDATE_LANG_PROGRESS);

        getActivity().registerReceiver(mLanguageProgressReceiver, filter);

        // Set filter of DeleteResult.
        final IntentFilter deleteIntentFilter = new IntentFilter(
                ResourceManagerIntent.ACTION_DELETE_LANG_RESULT);
        getActivity().registerReceiver(mLanguageDeleteReceiver, deleteIntentFilter);

        // Register storage Receiver
        final IntentFilter storageFilterOk = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_OK);
        final IntentFilter storageFilterLow = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);

        // The same receiver handles both storage actions, registered once per filter.
        getActivity().registerReceiver(mStorageReceiver, storageFilterOk);
        getActivity().registerReceiver(mStorageReceiver, storageFilterLow);
    }

    /**
     * Must pair with registerReceivers; each receiver is unregistered exactly once.
     */
    private void unregisterReceivers() {
        getActivity().unregisterReceiver(mLanguageResultReceiver);
        getActivity().unregisterReceiver(mLanguageProgressReceiver);
        getActivity().unregisterReceiver(mLanguageDeleteReceiver);
        getActivity().unregisterReceiver(mStorageReceiver);
    }

    private void downloadLanguage(RMLanguage rmLanguage) {
        // A manual request for the reserved language clears the reservation, so the delayed
        // automatic download does not ask for it again.
        if (!TextUtils.isEmpty(mDownloadReservedLanguage) && rmLanguage != null
                && mDownloadReservedLanguage.equals(rmLanguage.getLanguageKey())) {
            mDownloadReservedLanguage = null;
        }

        // At most three downloads run at once; a fourth request is dropped without a message. With
        // no manager the check passes and startDownload then does nothing.
        if (mLanguagesManager == null || mLanguagesManager.getDownloadingCount() < MAX_DOWNLOAD_COUNT) {

            if (mIsStorageLow) {
                notifyStorageLow();
            } else {

               startDownload(rmLanguage);
            }
        }
    }

    /**
     * Checks run in order: network connection, external storage, the data-usage popup, then a
     * direct download; only the popup's positive button or the final branch starts the download.
     */
    private void startDownload (final RMLanguage rmLanguage) {
        final Activity activity = getActivity();
        if (!NetworkUtils.isNetworkConnectedOrToast(activity)) {
            Log.v(TAG, "network disconnected.");
        } else if (Utils.checkNoExternalStorage()) {

            AlertDialogFragment.create(R.string.no_space, R.string.app_notification_storage_low_text)
                                           .show(getFragmentManager(), "AlertDialogFragmentSDCard");

        } else if (NetworkUsageNotificationUtil.
                shouldShowOnUpdateWordLanguageItemClicked(activity, PREF_KEY_DO_NOT_SHOW_AGAIN_NETWORK_POPUP)) {
            final Dialog popupDialog = NetworkUsageNotificationUtil
                    .getDialogOnHandwritingForGlobal(activity,
                            new NetworkUsageDialogListener(activity, PREF_KEY_DO_NOT_SHOW_AGAIN_NETWORK_POPUP) {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            if (mLanguagesManager != null) {
                                                mLanguagesManager.downloadLanguage(rmLanguage);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
            if (null != popupDialog) {
                popupDialog.show();
            }
        } else {
            if (mLanguagesManager != null) {
                mLanguagesManager.downloadLanguage(rmLanguage);
            }
        }
    }

    @Override
    public void onLanguageDownloadCancel(final View imageView) {
        if (mLanguagesManager != null) {
            // The tapped cancel icon is mapped back to its row position to find the language.
            final int position = getListView().getPositionForView(imageView);
            final RMLanguage item = ((RMLanguage) getListAdapter().getItem(position));
            mLanguagesManager.cancelDownloadLanguage(item);

            String strDeleted = getString(R.string.STR_WORDS_DELETED);
            String translatedName = item.getTranslatedName();
            // The toast is skipped if either the format string or the language name is empty.
            if (!TextUtils.isEmpty(strDeleted) && !TextUtils.isEmpty(translatedName)) {
                Toast.makeText(getActivity(), String.format(strDeleted, translatedName),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onLanguageUpdate(final View imageView) {
        final int position = getListView().getPositionForView(imageView);
        final RMLanguage item = (RMLanguage) getListAdapter().getItem(position);
        // Goes through the same limit and storage checks as a tap, but skips the permission check.
        downloadLanguage(item);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new LanguagesLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader loader, List data) {
        if (null != mLanguagesManager) {
            // The empty-message view shows only when the loader returned no items.
            mMessageView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);

            List<RMLanguage> installedLanguages = new ArrayList();
            Iterator<RMLanguage> iterator = data.iterator();
            RMLanguage installingLanguage = null;
            RMLanguage rmLanguage = null;
            // One pass over the loaded items: nulls and section headers are skipped, the reserved
            // language is picked up once, and items with no matching MyScriptLanguage are removed
            // from data in place.
            while (iterator.hasNext()) {
                rmLanguage = iterator.next();
                if (rmLanguage == null || rmLanguage.isHeaderSection()) {
                    continue;
                }
                String languageKey = rmLanguage.getLanguageKey();
                if (!mIsReservedDownloadProcessed && !TextUtils.isEmpty(mDownloadReservedLanguage) && mDownloadReservedLanguage.equals(languageKey)) {
                    installingLanguage = rmLanguage;
                    mIsReservedDownloadProcessed = true;
                }
                MyScriptLanguage language = MyScriptLanguage.get(RMLanguage
                        .convertLanguage(rmLanguage
                                .getLanguageKey()));
                if (language == null) {
                    iterator.remove();
                }
            }

            // Receives the filtered list, so removed languages never reach the adapter.
            mLanguagesManager.setLanguages(data);
            mProgressBar.setVisibility(View.GONE);
            setListAdapter(mLanguagesManager.getAdapter());
            refreshListView();

            // Collect the installed languages that have a translated name
            for (RMLanguage language : (List<RMLanguage>) data) {
                if (language.getSection() == RMLanguage.Section.INSTALLED
                        && !TextUtils.isEmpty(language.getTranslatedName())) {
                    installedLanguages.add(language);
                }
            }

            if (installingLanguage != null) {
                final RMLanguage reservedLanguage = installingLanguage;
                // Posting on the message view delays the download by DELAY_TIME_REFRESH_LIST,
                // after the adapter has been set. Request code 101 lets onRequestPermissionsResult
                // handle a refused permission for this automatic download.
                mMessageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (installedLanguages != null
                                && !installedLanguages.contains(reservedLanguage)) {
                            boolean isDownload = downloadLanguageIfHasPermission(reservedLanguage, 101);
                            if (isDownload) {
                                // The list is refreshed only if the download was requested at
                                // once; a pending permission request leaves it unchanged.
                                refreshListView();
                            }
                        }
                    }
                }, DELAY_TIME_REFRESH_LIST);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLanguageDownloadSuccess(RMLanguage language) {
        if (language != null) {
            updateOptionMenu();
            Activity activity = getActivity();
            // The language key is stored in preferences through Utils before the confirmation
            // toast.
            Utils.addLanguageToPrefs(activity, language.getLanguageKey());
            final String strDownloaded = getString(R.string.STR_WORDS_DOWNLOADED);
            Toast.makeText(activity, String.format(strDownloaded, language.getTranslatedName()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLanguageDownloadFailure(RMLanguage language) {
        final String strDownloadFailure = getResources().getString(R.string.download_failure);
        String message = String.format(strDownloadFailure, language.getTranslatedName());
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only the first menu is kept, and the Delete item starts hidden until updateOptionMenu
        // has counted installed languages.
        if (mMenu == null) {
            mMenu = menu;
            menu.findItem(R.id.delete_action).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }


    /**
     * Counts installed languages that are neither specific nor preloaded, stopping at 2; the
     * Delete item is enabled and shown when at least one exists. For example, one preloaded and
     * one downloaded language give a count of 1.
     */
    private void updateOptionMenu() {
        int count = 0;
        if (mDataHelper != null) {
            List<RMLanguage> data = mDataHelper.getInstalledLanguages();
            if (data != null) {
                for (Iterator<RMLanguage> iterator = data.iterator();
                     count < 2 && iterator.hasNext();) {
                    RMLanguage lang = iterator.next();
                    if (!LanguageUtils.isSpecificLanguage(lang.getName())
                            && !lang.isPreloaded()) {
                        count++;
                    }
                }
            }

            if (mMenu != null) {
                if(!ServerConfig.isServerSet()) {
                    mMenu.findItem(R.id.delete_action).setVisible(false);
                }
                MenuItem deleteMenuItem = mMenu.getItem(DELETE_MENU_ITEM);
                deleteMenuItem.setEnabled(count >= 1);
                mMenu.findItem(R.id.delete_action).setVisible(count >= 1 && ServerConfig.isServerSet());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
        case R.id.delete_action:
            final Intent intent = new Intent();
            intent.setClass(getActivity(), LanguagesToDeleteActivity.class);
            // The fixed request code lets onActivityResult refresh the adapter and menu when the
            // delete screen returns.
            startActivityForResult(intent, REQUEST_CODE_DELETE_INTENT);

            final Activity activity = getActivity();
            if (activity != null) {
                activity.overridePendingTransition(R.anim.layui_center_show_animation, R.anim.layui_exit_hide_animation);
            }
        default:
            break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted; the list and menu are refreshed whenever the delete screen
        // closes.
        if (null != mLanguagesManager && REQUEST_CODE_DELETE_INTENT == requestCode) {
            final LanguageItemAdapter adapter = mLanguagesManager.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                mLanguagesManager.invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (mLanguagesManager != null) {
            mLanguagesManager.removeLanguageTip();
            getListView().clearChoices();
            mLanguagesManager.getAdapter().setIsInSelectionMode(false);
        }
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
            boolean checked) {
        // Checking a non-focusable row ends the selection mode instead of updating the count.
        boolean isSelectable = ((RMLanguage) getListView()
                .getItemAtPosition(position)).isFocusable();
        if (isSelectable) {
            int checkedCount = getListView().getCheckedItemCount();
            mode.setTitle(getResources().getString(R.string.STR_WORDS_SELECTED, checkedCount));
        } else {
            mode.finish();
        }

    }

    @Override
    public void onStorageLow() {
        if (mLanguagesManager != null) {
            mIsStorageLow = true;
            // All running downloads are cancelled when storage runs low, not just new ones
            // blocked.
            mLanguagesManager.cancelDownloadLanguages();
            notifyStorageLow();
        }
    }

    @Override
    public void onStorageOk() {
        mIsStorageLow = false;
    }

    private void notifyStorageLow() {
        // A new toast is made only when none exists or the previous one is no longer on screen, so
        // repeated low-storage events do not stack toasts.
        if (getActivity() != null && (mStorageLowToast == null || !mStorageLowToast.getView().isShown())) {
            mStorageLowToast = Toast.makeText(getActivity(), R.string.app_notification_storage_low_text, Toast.LENGTH_SHORT);
            mStorageLowToast.show();
        }
    }

    private void deleteUninstalledLanguages() {
        if (mLanguagesManager != null) {
            // Deletes the keys queued in the manager, then clears the queue so they are not
            // deleted twice.
            mLanguagesManager.deleteLanguages(mLanguagesManager.getLanguageKeysToDelete());
            mLanguagesManager.clearLanguageKeysToDelete();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        final boolean isNullOrEmptyPermissions = permissions == null || permissions.length == 0;
        if (!isNullOrEmptyPermissions) {
            // Requested permissions are recorded in preferences through PermissionUtil whenever
            // the array is non-empty, whatever the request code.
            PermissionUtil.markPreferencesPermission(getActivity(), permissions);
        }

        // Only the automatic download's request code is handled here; a refusal for a tapped
        // item's request code 100 is ignored.
        if (requestCode == 101) {
            if (PermissionUtil.isAllGranted(permissions, grantResults)) {
                if (!TextUtils.isEmpty(mDownloadReservedLanguage)) {
                    // Clearing the flag lets the next onLoadFinished pick up the reserved language
                    // and schedule its download again.
                    mIsReservedDownloadProcessed = false;
                }
            } else {
                // Refusing storage permission for the automatic download closes the activity.
                finishFragment();
            }
        }
    }

    private void finishFragment() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Permanently denied storage permission opens the permission popup, granted permission
     * downloads at once, and otherwise the permission is requested with the given code. Returns
     * true only in the granted case, though the download may still stop at the limits in
     * downloadLanguage.
     */
    final boolean downloadLanguageIfHasPermission(RMLanguage language, int requestCode) {
        boolean isDownload = false;
        if (PermissionUtil.hasForceDeniedPermission(getActivity(), PermissionUtil.getStringListStoragePermission())) {
            requestPopupAboutPermission();
        } else if (PermissionUtil.hasSelfPermission(getContext(), PermissionUtil.getStringListStoragePermission())) {
            downloadLanguage(language);
            isDownload = true;
        } else {
            requestPermissions(PermissionUtil.getStringListStoragePermission(), requestCode);
        }
        return isDownload;
    }

    private void requestPopupAboutPermission() {
        RequestPermissionsHelper.handlePermissionRequestResult(getActivity(), PermissionUtil.STRING_ARRAY_EXTERNAL_STORAGE_PERMISSIONS, true, new DefaultUiProvider());
    }
}
