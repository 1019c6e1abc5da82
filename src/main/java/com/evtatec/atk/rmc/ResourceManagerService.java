/*
 * Runs language resource downloads and deletions for the app, driven entirely by broadcasts. On
 * creation it registers four receivers, cleans up failed languages, and starts a background thread
 * that loads the remote language list; that thread then posts a message so that prepareFinished
 * runs on the handler thread and starts the queued requests. Update requests start through the
 * handler while fewer than three are running and preparation is done, and otherwise wait in a
 * static FIFO list. Each result broadcast frees a slot and starts the next non-cancelled waiting
 * request. The static counter and queue are shared across instances and guarded by synchronizing
 * on the queue.
 */
package com.evtatec.atk.rmc;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.evtatec.atk.rmc.core.FileSystemHelper;
import com.evtatec.atk.rmc.core.LanguageUpdater;
import com.evtatec.atk.rmc.core.RemoteSystemHelper;
import com.evtatec.atk.rmc.helper.LanguageNameHelper;
import com.evtatec.atk.rmc.util.Utils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ResourceManagerService extends Service {

    private static final boolean DBG = false;

    /**
     * Posted by runPrepare from the background thread; the handler reacts by calling
     * prepareFinished.
     */
    private static final int MSG_VO_WAITING_PREPARATION_TO_BE_FINISHED = 1;

    /**
     * Carries the ACTION_UPDATE_LANG Intent in msg.obj; the handler passes it to makeUpdate. The
     * running count is always incremented before this message is posted.
     */
    private static final int MSG_VO_MAKE_UPDATE = 2;

    /**
     * Upper bound on numberLanguagesProccessing, checked in prepareFinished and in both branches
     * of UpdateReceiver before a queued or new request is started.
     */
    private static final int MAX_CONCURRENT_DOWNLOADS = 3;

    /**
     * Written only inside prepareFinished, under the waiting-list lock. While false, every
     * non-specific update request is queued rather than started.
     */
    boolean isPrepareFinished = false;

    /**
     * Number of started downloads whose result has not yet been handled. Being static, it outlives
     * a single service instance within the process.
     */
    static int numberLanguagesProccessing;

    /**
     * Pending ACTION_UPDATE_LANG intents, oldest at index 0. It is also the lock object for itself
     * and for numberLanguagesProccessing.
     */
    static ArrayList waitingForDownloadLanguages = new ArrayList();

    /**
     * Assigned on the preparation thread in runPrepare, from the language list that
     * RemoteSystemHelper returns.
     */
    private LanguageNameHelper mLanguageNameHelper;

    private BroadcastReceiver mOnCancelReceiver;

    private UpdateReceiver mUpdateReceiver;

    /**
     * A second instance of the same class, because UpdateReceiver.onReceive dispatches on the
     * action. This one is registered only for result broadcasts.
     */
    private UpdateReceiver mUpdateDoneReceiver;

    private DeleteReceiver mDeleteReceiver;

    /**
     * The four flags let onDestroy and prepareFinished unregister each receiver at most once.
     */
    private boolean isOnCancelReceiverRegistered = false;

    private boolean isUpdateReceiverRegistered = false;

    private boolean isUpdateDoneReceiverRegistered = false;

    private boolean isDeleteReceiverRegistered = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; all requests arrive as broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Call the optional InitResourceManagerService.Initialize(Resources) through reflection, if present
        try {
            // Initialize must be static, since it is invoked with a null target. A missing class
            // or method, or an exception it throws, is ignored and startup continues.
            Class clazz = Class.forName("com.evtatec.atk.rmc.InitResourceManagerService");
            Method methodInitialize = clazz.getDeclaredMethod("Initialize", Resources.class);
            methodInitialize.invoke(null, getResources());
        } catch (ClassNotFoundException ignore) {
        } catch (NoSuchMethodException ignore) {
        } catch (IllegalArgumentException ignore) {
        } catch (IllegalAccessException ignore) {
        } catch (InvocationTargetException ignore) {
        }

        IntentFilter updateFilter = new IntentFilter(ResourceManagerIntent.ACTION_UPDATE_LANG);
        IntentFilter updateDoneFilter = new IntentFilter(ResourceManagerIntent.ACTION_UPDATE_LANG_RESULT);
        IntentFilter deleteFilter = new IntentFilter(ResourceManagerIntent.ACTION_DELETE_LANG);
        IntentFilter onCancelFilter = new IntentFilter(ResourceManagerIntent.ACTION_CANCEL_LANG_UPDATE);

        mOnCancelReceiver = new CancelReceiver(this);
        mUpdateReceiver = new UpdateReceiver(this);
        mUpdateDoneReceiver = new UpdateReceiver(this);
        mDeleteReceiver = new DeleteReceiver(this);

        // Registered without a Handler, so every onReceive runs on the main thread, the same
        // thread mHandler was created on.
        registerReceiver(mUpdateReceiver, updateFilter);
        isUpdateReceiverRegistered = true;
        registerReceiver(mUpdateDoneReceiver, updateDoneFilter);
        isUpdateDoneReceiverRegistered = true;
        registerReceiver(mDeleteReceiver, deleteFilter);
        isDeleteReceiverRegistered = true;
        registerReceiver(mOnCancelReceiver, onCancelFilter);
        isOnCancelReceiverRegistered = true;

        // Created before the preparation thread starts, because makeUpdate and the result branch
        // of UpdateReceiver both read and write this map.
        mLanguageUpdaterCreated = new HashMap();

        // Returns at once. Update requests that arrive before preparation ends are queued and
        // later drained by prepareFinished.
        runPrepareThread(getApplicationContext());

        cleanFailedLangs();
    }

    /**
     * Removes what failed language installs left behind and any leftover download files. It runs
     * on the calling thread while the preparation thread is already working.
     */
    private void cleanFailedLangs() {
        FileSystemHelper.cleanFailedLangs(this);
        FileSystemHelper.cleanDownloadFiles();
    }

    @Override
    public void onDestroy() {
        // Unregister the broadcast receivers if they're still registered.
        if (isUpdateReceiverRegistered) {
            // TODO temporary catch the exception "Receiver not registered".
            try {
                unregisterReceiver(mUpdateReceiver);
            } catch (IllegalArgumentException iae) {
            }
            isUpdateReceiverRegistered = false;
        }
        if (isUpdateDoneReceiverRegistered) {
            // TODO See above.
            try {
                unregisterReceiver(mUpdateDoneReceiver);
            } catch (IllegalArgumentException iae) {
            }
            isUpdateDoneReceiverRegistered = false;
        }
        if (isDeleteReceiverRegistered) {
            // TODO See above.
            try {
                unregisterReceiver(mDeleteReceiver);
            } catch (IllegalArgumentException iae) {
            }
            isDeleteReceiverRegistered = false;
        }
        // After preparation, prepareFinished has already unregistered the cancel receiver, so it
        // is only attempted before then.
        if (!isPrepareFinished && isOnCancelReceiverRegistered) {
            try {
                unregisterReceiver(mOnCancelReceiver);
            } catch (IllegalArgumentException iae) {
            }
            isOnCancelReceiverRegistered = false;
        }

        // Unregister all the broadcast Receivers from Language Updater.
        Set<String> ks = mLanguageUpdaterCreated.keySet();
        // Stops every updater that is still tracked from receiving broadcasts, so none outlives
        // the service. The map is then emptied.
        for (String key : ks) {
            LanguageUpdater lu = (LanguageUpdater) mLanguageUpdaterCreated.get(key);
            if (lu != null) {
                lu.unregisterBroadCastReceiver();
            }
        }

        mLanguageUpdaterCreated.clear();

        super.onDestroy();
    }

    /**
     * Runs on the handler thread after preparation. Once the cancel receiver is unregistered here,
     * cancelling a waiting language no longer produces a user-cancel result. For example, with
     * five queued and none running, three are started, the count becomes 3 and two stay queued.
     */
    public void prepareFinished() {
        synchronized (waitingForDownloadLanguages) {
            if (isOnCancelReceiverRegistered) {
                try {
                    unregisterReceiver(mOnCancelReceiver);
                } catch (IllegalArgumentException iae) {
                }
                isOnCancelReceiverRegistered = false;
            }
            while (waitingForDownloadLanguages.size() > 0 && numberLanguagesProccessing < MAX_CONCURRENT_DOWNLOADS) {
                Intent intent = (Intent) waitingForDownloadLanguages.remove(0);
                numberLanguagesProccessing++;

                Message message = mHandler.obtainMessage(MSG_VO_MAKE_UPDATE, intent);
                // dispatch the event
                mHandler.sendMessage(message);
            }
            // Set while still holding the lock, so an UpdateReceiver call that follows sees both
            // the new count and the flag together.
            isPrepareFinished = true;
        }
    }

    /**
     * Expects the intent to carry extras with the language key and the notification texts. The
     * updater is stored under its language key before update is called, so a result broadcast can
     * find and unregister it. A second request for the same key replaces the stored entry.
     */
    final void makeUpdate(Intent i, Context context) {

        LanguageUpdater languageUpdater = new LanguageUpdater(context);

        // Extract the information
        String lang = i.getExtras().getString(ResourceManagerIntent.EXTRA_LANG_KEY);
        PendingIntent backToCallerActivityOnNotificationIntent = i.getExtras().getParcelable(
                ResourceManagerIntent.EXTRA_NOTIFICATION_INTENT);
        String title = i.getExtras().getString(ResourceManagerIntent.EXTRA_NOTIFICATION_TITLE);
        String updateSuccessText = i.getExtras().getString(ResourceManagerIntent.EXTRA_UPDATE_SUCCESS_TEXT);
        String updateFailedText = i.getExtras().getString(ResourceManagerIntent.EXTRA_UPDATE_FAILED_TEXT);

        // Keep a reference on the launched LanguageUpdater to be able to unregister the broadcast receivers in case of
        // service stop.
        mLanguageUpdaterCreated.put(lang, languageUpdater);

        languageUpdater.update(lang, backToCallerActivityOnNotificationIntent, title, updateSuccessText,
                updateFailedText);
        // Cleared after update returns, so later reads of stored data are loaded again.
        DataStorageProvider.clearCache();

    }

    /**
     * Maps a language key to the LanguageUpdater started for it. The result branch of
     * UpdateReceiver removes the entry, and onDestroy clears the map.
     */
    HashMap mLanguageUpdaterCreated;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service. Both
     * message kinds are therefore handled there, including the one the preparation thread posts.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VO_WAITING_PREPARATION_TO_BE_FINISHED: {
                    Log.i("ResourceManagerService", "> Got message : MSG_VO_WAITING_PREPARATION_TO_BE_FINISHED");
                    prepareFinished();
                }
                    break;
                case MSG_VO_MAKE_UPDATE: {
                    Log.i("ResourceManagerService", "> Got message : MSG_VO_MAKE_UPDATE");
                    Intent i = (Intent) msg.obj;
                    makeUpdate(i, getApplicationContext());
                }
                    break;
            }
        }
    };

    /**
     * Returns a copy of the waiting language keys, so callers can iterate it without holding the
     * lock.
     */
    public static List getWaitForDownloadingLanguage() {
        ArrayList list = new ArrayList();

        synchronized (waitingForDownloadLanguages) {
            Iterator listIt = waitingForDownloadLanguages.iterator();
            while (listIt.hasNext()) {
                Intent intent = (Intent) listIt.next();
                list.add(intent.getExtras().getString(ResourceManagerIntent.EXTRA_LANG_KEY));
            }
        }

        return list;
    }

    /**
     * Removes only the first queued intent with a matching key. The loop breaks right after
     * list.remove, so the iterator is never advanced over a modified list.
     */
    public static void removeFromWaitingDownloadList(String lang) {

        synchronized (waitingForDownloadLanguages) {
            Iterator listIt = waitingForDownloadLanguages.iterator();
            while (listIt.hasNext()) {
                Intent intent = (Intent) listIt.next();
                String string = intent.getExtras().getString(ResourceManagerIntent.EXTRA_LANG_KEY);
                if (string.equals(lang)) {
                    waitingForDownloadLanguages.remove(intent);
                    break;
                }
            }
        }
    }

    static class DeleteReceiver extends BroadcastReceiver {

        private static final boolean DBG = false;

        private final String TAG = DeleteReceiver.class.getSimpleName();

        final ResourceManagerService service;

        DeleteReceiver(ResourceManagerService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ResourceManagerIntent.ACTION_DELETE_LANG)) {
                FileSystemHelper helper = new FileSystemHelper(context);
                final String langKey = intent.getExtras().getString(ResourceManagerIntent.EXTRA_LANG_KEY);
                // The path may be null for an unknown key. In that case the result stays
                // RESULT_FAILURE and isPreloaded stays false.
                final String resourcePath = helper.getPath(langKey);
                // 0 when the language directory was deleted, -1 otherwise
                int result = ResourceManagerIntent.RESULT_FAILURE;
                //to ensure that the language is preloaded or not
                boolean isPreloaded = false;
                if (resourcePath != null) {
                    File resourceFile = new File(resourcePath);

                    // Success needs an existing directory and a true return from deleteDir. A
                    // plain file or a missing path counts as failure.
                    if (resourceFile.exists() && resourceFile.isDirectory() && Utils.deleteDir(resourceFile)) {
                        result = ResourceManagerIntent.RESULT_SUCCESS;
                    } else {
                        result = ResourceManagerIntent.RESULT_FAILURE;
                    }

                    // The path is looked up again after the deletion attempt, so the preloaded
                    // flag is reported whether or not the deletion succeeded.
                    String langPath = new FileSystemHelper(context).getPath(langKey);
                    if (langPath != null && FileSystemHelper.isPreloadedPath(langPath)) {
                        isPreloaded = true;
                    }

                }
                // The cache is cleared even when nothing was deleted. The result broadcast is sent
                // in every case for this action.
                DataStorageProvider.clearCache();
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(ResourceManagerIntent.ACTION_DELETE_LANG_RESULT);
                broadcastIntent.putExtra(ResourceManagerIntent.EXTRA_DELETE_RESULT, result);
                broadcastIntent.putExtra(ResourceManagerIntent.EXTRA_LANG_KEY, langKey);
                broadcastIntent.putExtra(ResourceManagerIntent.EXTRA_LANG_PRELOADED, isPreloaded);

                context.sendBroadcast(broadcastIntent);
            }
        }
    }

    /**
     * Handles both new requests and finished results, which is why the service registers two
     * instances of it. All work is done under the waiting-list lock.
     */
    static class UpdateReceiver extends BroadcastReceiver {

        private static final boolean DBG = true;

        private final String TAG = UpdateReceiver.class.getSimpleName();

        final ResourceManagerService service;

        UpdateReceiver(ResourceManagerService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (DBG) {
                Log.i(TAG, "> onReceive ( numberLanguagesProccessing : " + numberLanguagesProccessing + ")");
            }
            synchronized (waitingForDownloadLanguages) {
                if (intent.getAction().equals(ResourceManagerIntent.ACTION_UPDATE_LANG)) {
                    String lang = intent.getExtras().getString(ResourceManagerIntent.EXTRA_LANG_KEY);
                    // Specific languages are neither started nor queued here. The result branch
                    // also skips them when decrementing the count.
                    if (Utils.isSpecificLanguage(lang)) {
                        if (DBG) {
                            Log.i(TAG, "> onReceive ( " + lang
                                    + ") : Ignoring intent as it is not an explicit download language.");
                        }
                        return; // Needed for specific language.
                    }

                    // For example, with two running and preparation done, the count becomes 3 and
                    // the update is posted. A fourth request then goes to the queue.
                    if (numberLanguagesProccessing < MAX_CONCURRENT_DOWNLOADS && service.isPrepareFinished) { // It's
                                                                                                       // completely
                                                                                                       // safe to start
                                                                                                       // it

                        numberLanguagesProccessing++;
                        Message msg = service.mHandler.obtainMessage(MSG_VO_MAKE_UPDATE, intent);

                        service.mHandler.sendMessage(msg);
                    } else {
                        waitingForDownloadLanguages.add(intent); // It'll be executed later
                    }
                } else if (intent.getAction().equals(ResourceManagerIntent.ACTION_UPDATE_LANG_RESULT)) {
                    // If the language updater is still registered as the broadcast receiver, let's remove it.
                    String lang = intent.getExtras().getString(ResourceManagerIntent.EXTRA_LANG_KEY);
                    // lu is null when no updater was started here for the key, for example when
                    // CancelReceiver reports a language that was still waiting. Such results free
                    // no slot.
                    LanguageUpdater lu = (LanguageUpdater) service.mLanguageUpdaterCreated.get(lang);
                    if (lu != null) {
                        lu.unregisterBroadCastReceiver();
                    }
                    service.mLanguageUpdaterCreated.remove(lang);

                    // It's not a specific language then decrease the number of processing langs, if
                    // it was started: a language cancelled while waiting was never counted
                    if (!Utils.isSpecificLanguage(lang) && lu != null) {
                        numberLanguagesProccessing--;
                    }

                    // Before the preparation is finished, the waiting languages stay queued for
                    // prepareFinished to start.
                    if (service.isPrepareFinished && waitingForDownloadLanguages.size() > 0 && numberLanguagesProccessing < MAX_CONCURRENT_DOWNLOADS) { // It
                                                                                                                   // is
                                                                                                                   // completely
                                                                                                                   // safe
                                                                                                                   // to
                                                                                                                   // start
                                                                                                                   // it
                        Intent i = (Intent) waitingForDownloadLanguages.remove(0);

                        // While is not cancelled
                        boolean isCancelled = LanguageUpdater.isCancelled(i.getExtras().getString(ResourceManagerIntent.EXTRA_LANG_KEY));

                        // Cancelled intents taken from the front are discarded. If the last one
                        // taken is also cancelled, nothing starts and the queue may end up empty.
                        while (isCancelled && waitingForDownloadLanguages.size() > 0) {
                            i = (Intent) waitingForDownloadLanguages.remove(0);
                            isCancelled = LanguageUpdater.isCancelled(i.getExtras().getString(ResourceManagerIntent.EXTRA_LANG_KEY));
                        }

                        if (!isCancelled && service.isPrepareFinished) {

                            numberLanguagesProccessing++;
                            Message msg = service.mHandler.obtainMessage(MSG_VO_MAKE_UPDATE, i);

                            service.mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only answers for languages that are still queued. It drops the queued intent and broadcasts
     * a user-cancel failure, which UpdateReceiver then handles with a null updater, leaving the
     * count unchanged.
     */
    public static class CancelReceiver extends BroadcastReceiver {

        private static final boolean DBG = true;

        private final String TAG = CancelReceiver.class.getSimpleName();

        final ResourceManagerService service;

        public CancelReceiver(ResourceManagerService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String lang = intent.getStringExtra(ResourceManagerIntent.EXTRA_LANG_KEY);
            if (DBG) {
                Log.i(TAG, "> onReceive : lang=" + lang);
            }

            List list = getWaitForDownloadingLanguage();
            // The membership check and the removal each take the lock separately.
            if (list.contains(lang)) {
                removeFromWaitingDownloadList(lang);

                Intent updateIntentResult = new Intent();
                updateIntentResult.setAction(ResourceManagerIntent.ACTION_UPDATE_LANG_RESULT);
                updateIntentResult.putExtra(ResourceManagerIntent.EXTRA_UPDATE_RESULT, ResourceManagerIntent.RESULT_FAILURE_USER_CANCEL);
                updateIntentResult.putExtra(ResourceManagerIntent.EXTRA_LANG_KEY, lang);

                if (DBG) {
                    Log.i(TAG, "SENDING FAIL ACTION_UPDATE_LANG_RESULT : lang=" + lang);
                }

                context.sendBroadcast(updateIntentResult);

            }
        }
    }

    /**
     * Keeps the remote language lookup off the thread that runs onCreate.
     */
    private void runPrepareThread(final Context context) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                runPrepare(context);
            }
        });
        t.start();
    }

    /**
     * Runs on the background thread. Once the language list has been loaded, it hands control back
     * to the handler thread by posting MSG_VO_WAITING_PREPARATION_TO_BE_FINISHED.
     */
    final void runPrepare(Context context) {
        RemoteSystemHelper rsh = new RemoteSystemHelper(context, true);
        mLanguageNameHelper = new LanguageNameHelper(rsh.getLangs());
        Message msg = mHandler.obtainMessage(MSG_VO_WAITING_PREPARATION_TO_BE_FINISHED);

        mHandler.sendMessage(msg); // It's completely safe to start it
    }
}
