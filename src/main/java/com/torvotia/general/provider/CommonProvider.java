/*
 * Runs app-wide startup work from a ContentProvider's onCreate, which Android calls before
 * Application.onCreate. It records the application context and activity tracking, starts the event
 * tracker SDK on a shared handler thread, and sets up install and event tracking with referrer,
 * deferred app-link and GPS listeners. It then subscribes to a messaging topic, configures remote
 * config with defaults parsed from an XML resource, and fetches and activates remote config. Most
 * steps are guarded by static flags flipped with getAndSet or compareAndSet, so each guarded block
 * runs at most once per process. The query, insert, update, delete and getType methods return
 * empty results.
 */
package com.torvotia.general.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eventtrack.EventActivityCallbacks;
import eventtrack.EventDispatcher;
import eventtrack.EventLifecycle;
import eventtrack.InstallReferrerListener;
import eventtrack.SessionHolder;
import eventtrack.TrackedEvent;

import com.android.installreferrer.api.InstallReferrerClient;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.torvotia.general.ad.AppOpenManager;
import com.hero.castle.war.army.R;

import tracking.sdk.EventTracker;
import tracking.sdk.StartupCallback;
import tracking.sdk.TenjinInitTask;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import app.callback.SharedCallbacks;
import app.callback.SharedTasks;

import lifecycle.ActivityLifecycleListener;
import lifecycle.ActivityTracker;

import startup.StartupState;
import startup.TenjinThreads;

import messaging.TopicSubscribeTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import core.AppContext;
import core.FirebaseGate;
import core.PrefStore;
import core.RemoteConfig;

import util.EventKeys;

import fetch.FetchIfStale;

import installtrack.InstallActivityCallbacks;
import installtrack.InstallLifecycle;
import installtrack.InstallReferrerCallback;
import installtrack.InstallTracker;
import installtrack.ThreadTask;

import installconfig.InstallConfig;
import installconfig.InstallSdk;

import installutil.InstallLocationListener;
import installutil.InstallPrefs;
import installutil.ThreadUtils;

import eventconfig.EventConfig;
import eventconfig.EventSdk;

import eventutil.EventLocationListener;
import eventutil.EventPrefs;

import adjust.AdjustState;

import helper.ContextHolder;

import worker.SdkHandlerThread;

import data.StringPair;

import remoteconfig.ActivateCompleteListener;
import remoteconfig.FetchContinuation;
import remoteconfig.SetSettingsTask;

public class CommonProvider extends ContentProvider {
    public static final int INITIAL_STATE = 0;

    @Override
    public int delete (@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public String getType (@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert (@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // getAndSet(true) returns the previous value, so only the first caller stores the
        // application context and registers the lifecycle listener; a later call sees true and
        // skips both.
        if (!AppContext.initialized.getAndSet(true)) {
            Application application = (Application) (AppContext.context = context.getApplicationContext());
            if (!ActivityTracker.started.getAndSet(true)) {
                application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
            }
        }
        EventKeys.log("AdjustSDK,initSDK");
        // The flag is set before the work, so if anything inside throws, a later onCreate does not
        // retry the tracker setup.
        if (!AdjustState.started.getAndSet(true)) {
            EventKeys.log("TenjinSDK");
            EventTracker tracker;
            if (context != null) {
                // Reuses an existing tracker singleton and creates one only when none exists yet.
                if (EventTracker.instance == null) {
                    EventTracker.instance = new EventTracker(context, "YOUR_TENJIN_API_KEY", null, null);
                }
                EventTracker sdk = EventTracker.instance;
                Context sdkContext = sdk.appContext;
                // A new StartupState is attached on each pass through this branch, and its
                // callback holds a reference back to the tracker.
                sdk.startupState = new StartupState(sdkContext, new ContextHolder(sdkContext));
                sdk.startupState.callback = new StartupCallback(sdk);
                TenjinInitTask initTask = new TenjinInitTask(sdk);
                // The init task runs on a single shared handler thread
                if (TenjinThreads.thread == null) {
                    SdkHandlerThread newThread = new SdkHandlerThread("TenjinSDKThread");
                    newThread.start();
                    TenjinThreads.thread = newThread;
                }
                SdkHandlerThread handlerThread = (SdkHandlerThread) TenjinThreads.thread;
                // The Handler is created once on the thread's Looper, and later posts reuse it.
                if (handlerThread.handler == null) {
                    handlerThread.handler = new Handler(handlerThread.getLooper());
                }
                // post only queues the init task, so connect and sendEvent below can run before
                // the task has finished.
                handlerThread.handler.post(initTask);
                tracker = EventTracker.instance;
            } else {
                tracker = null;
            }
            // With a null context no tracker is built, so this throws NullPointerException and
            // onCreate stops here.
            Objects.requireNonNull(tracker);
            EventTracker.state = 2;
            tracker.connect();
            tracker.sendEvent("swipe_right");
        }
        // The block is labeled so the duplicate-task check can leave it with break, while the
        // event and config setup after it still runs.
        trackInstall: {
            // Install tracking is set up only while first_install reads 0, which is also the value
            // returned when the key is absent.
            if (PrefStore.getLong("first_install", 0) == 0) {
                InstallConfig.Builder config = new InstallConfig.Builder();
                config.baseUrl = "https://events.example/";
                config.key = "";
                InstallConfig config1 = new InstallConfig(config, null);
                // If the first flag was already true, && short-circuits and the second flag is
                // left unchanged.
                if (!InstallSdk.started.getAndSet(true) && !InstallTracker.started.getAndSet(true)) {
                    Context appContext = InstallTracker.context = context.getApplicationContext();
                    InstallTracker.config = config1;
                    Application application = (Application) appContext;
                    if (InstallLifecycle.started.compareAndSet(false, true)) {
                        application.registerActivityLifecycleCallbacks(new InstallActivityCallbacks());
                    }
                    // A referrer connection is started only when no referrer string has been
                    // saved; an empty string counts as none.
                    if (InstallPrefs.getString("referrer", "").isEmpty()) {
                        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(InstallTracker.context).build();
                        referrerClient.startConnection(new InstallReferrerCallback(referrerClient));
                    }
                    AppLinkData.fetchDeferredAppLinkData(context, SharedCallbacks.installDeeplink);
                    // GPS updates are requested at most every 2000 ms or 10 m. Any exception, such
                    // as a SecurityException without location permission or a null manager, is
                    // printed and setup continues.
                    try {
                        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, new InstallLocationListener(locationManager));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ThreadTask task = new ThreadTask(SharedTasks.recordFirstInstall);
                // Run the task once on the single-thread pool at normal priority
                Map<Integer, Map<Integer, ExecutorService>> pools = ThreadUtils.TYPE_POOLS;
                ExecutorService service;
                // Holding the outer map's lock makes the check-and-create on both map levels
                // atomic, so concurrent callers share one executor instead of each creating one.
                synchronized (pools) {
                    Map<Integer, ExecutorService> priorityPools = pools.get(ThreadUtils.TYPE_SINGLE);
                    if (priorityPools == null) {
                        Map<Integer, ExecutorService> newPools = new ConcurrentHashMap<>();
                        service = ThreadUtils.PoolFactory.createPool(ThreadUtils.TYPE_SINGLE, Thread.NORM_PRIORITY);
                        newPools.put(Thread.NORM_PRIORITY, service);
                        pools.put(ThreadUtils.TYPE_SINGLE, newPools);
                    } else {
                        service = priorityPools.get(Thread.NORM_PRIORITY);
                        if (service == null) {
                            service = ThreadUtils.PoolFactory.createPool(ThreadUtils.TYPE_SINGLE, Thread.NORM_PRIORITY);
                            priorityPools.put(Thread.NORM_PRIORITY, service);
                        }
                    }
                }
                Map<ThreadUtils.Task, ExecutorService> taskPools = ThreadUtils.TASK_POOLS;
                // The task is registered against its executor under the lock. If taskPools already
                // holds an equal key, an error is logged and break leaves trackInstall without
                // running the task.
                synchronized (taskPools) {
                    if (taskPools.get(task) != null) {
                        Log.e("ThreadUtils", "Task can only be executed once.");
                        break trackInstall;
                    }
                    taskPools.put(task, service);
                }
                // The task is submitted after the lock is released, so the map stays locked only
                // for the bookkeeping.
                service.execute(task);
            }
        }
        // first_event is fixed on the first run. A value of 0 means it is absent, so the current
        // time is stored. For example, a first launch at time T stores T, and every later launch
        // reads T back.
        long firstEvent = PrefStore.getLong("first_event", 0);
        if (firstEvent == 0) {
            firstEvent = System.currentTimeMillis();
            PrefStore.putLong("first_event", firstEvent);
        }
        EventConfig.Builder config = new EventConfig.Builder();
        config.baseUrl = "https://events.example/";
        config.key = "";
        config.extra = new StringPair("", "false");
        config.firstEventTime = firstEvent;
        // This passes 0 when no install time has been recorded yet.
        config.firstInstallTime = PrefStore.getLong("first_install", 0);
        EventConfig config1 = new EventConfig(config, null);
        // This uses the same one-time guard as install tracking, but with event-side flags, so
        // both setups can run in one process.
        if (!EventSdk.started.getAndSet(true) && !SessionHolder.started.getAndSet(true)) {
            Context appContext = SessionHolder.context = context.getApplicationContext();
            SessionHolder.config = config1;
            Application application = (Application) appContext;
            if (EventLifecycle.started.compareAndSet(false, true)) {
                application.registerActivityLifecycleCallbacks(new EventActivityCallbacks());
            }
            if (EventPrefs.getString("referrer", "").isEmpty()) {
                InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(SessionHolder.context).build();
                referrerClient.startConnection(new InstallReferrerListener(referrerClient));
            }
            AppLinkData.fetchDeferredAppLinkData(context, SharedCallbacks.eventDeeplink);
            try {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, new EventLocationListener(locationManager));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Log an installation, if we have not done so already.
            if (!EventPrefs.prefs.getBoolean("AppInstall", false)) {
                // The flag is written before the event is dispatched, so AppInstall is sent at
                // most once even if dispatch later fails.
                EventPrefs.putBoolean("AppInstall", true);
                Bundle property = new Bundle();
                // getInstallerPackageName returns null when no installer is recorded, for example
                // for sideloaded installs, and that null is stored in the bundle.
                property.putString("installer_vendor",
                        SessionHolder.context.getPackageManager().getInstallerPackageName(SessionHolder.context.getPackageName()));
                EventDispatcher.dispatch(new TrackedEvent("AppInstall", 1, property));
            }
        }
        // Firebase
        if (FirebaseGate.isFirebaseEnabled()) {
            FirebaseMessaging messaging;
            // Synchronizing on the class serializes this lookup with any other code that locks
            // FirebaseMessaging.class.
            synchronized (FirebaseMessaging.class) {
                messaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
            }
            // The dev topic subscription is chained after the subscriber task succeeds; if that
            // task fails, the subscription step never runs.
            messaging.topicsSubscriberTask.onSuccessTask(new TopicSubscribeTask("dev"));
        }
        // Config
        RemoteConfig remoteConfig = RemoteConfig.Holder.INSTANCE;
        // The block is labeled so a defaults JSON error can skip storing defaults while the fetch
        // below still runs.
        setupRemoteConfig: {
            // Settings and defaults are applied only while the holder has no Firebase config,
            // which means once per holder instance.
            if (remoteConfig.firebaseConfig == null) {
                FirebaseApp app = FirebaseApp.getInstance();
                // This throws if the FirebaseApp has been deleted, before any of its components
                // are read.
                app.checkNotDeleted();
                remoteConfig.firebaseConfig = app.componentRuntime.get(RemoteConfigComponent.class).getDefault();
                FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
                // A cached config is reused for up to 3600 seconds, one hour, before a new fetch
                // is allowed, and each fetch times out after 5 seconds.
                settingsBuilder.minimumFetchIntervalSeconds = 3600L;
                settingsBuilder.fetchTimeoutSeconds = 5L;
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings(settingsBuilder, null);
                FirebaseRemoteConfig settingsTarget = remoteConfig.firebaseConfig;
                // The settings are applied as a task on the config's executor, so this call
                // returns before they are stored.
                Tasks.call(settingsTarget.executor, new SetSettingsTask(settingsTarget, configSettings));
                FirebaseRemoteConfig defaultsTarget = remoteConfig.firebaseConfig;
                Context configContext = defaultsTarget.context;
                Map<String, String> defaults = new HashMap<>();
                // Read key/value entries from the defaults XML resource
                XmlResourceParser xml = null;
                try {
                    Resources resources = configContext.getResources();
                    if (resources == null) {
                        Log.e("FirebaseRemoteConfig",
                                "Could not find the resources of the current context while trying to set defaults from an XML.");
                    } else {
                        // The defaults resource holds entry elements, each with key and value
                        // children, and is read with a pull parser.
                        xml = resources.getXml(R.xml.remote_config_defaults);
                        int eventType = xml.getEventType();
                        String tagName = null;
                        String key = null;
                        String value = null;
                        // tagName tracks the innermost open tag, so text is routed to key or
                        // value. At an entry's end tag, the pair is committed only when both parts
                        // were seen. For example, an entry with key a and value 1 stores a=1,
                        // while an entry with no value logs a warning and is dropped.
                        for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                            if (eventType == XmlPullParser.START_TAG) {
                                tagName = xml.getName();
                            } else if (eventType == XmlPullParser.END_TAG) {
                                if (xml.getName().equals("entry")) {
                                    if (key != null && value != null) {
                                        defaults.put(key, value);
                                    } else {
                                        Log.w("FirebaseRemoteConfig",
                                                "An entry in the defaults XML has an invalid key and/or value tag.");
                                    }
                                    // Resetting key and value here stops a leftover key or value
                                    // from pairing with a later entry.
                                    key = null;
                                    value = null;
                                }
                                // Clearing tagName on every end tag stops the whitespace text
                                // between closing tags from being read as a key or value.
                                tagName = null;
                            } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                                switch (tagName) {
                                    case "key":
                                        key = xml.getText();
                                        break;
                                    case "value":
                                        value = xml.getText();
                                        break;
                                    default:
                                        Log.w("FirebaseRemoteConfig",
                                                "Encountered an unexpected tag while parsing the defaults XML.");
                                        break;
                                }
                            }
                        }
                    }
                } catch (XmlPullParserException | IOException e) {
                    Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
                } finally {
                    // Closing the parser in finally releases it whether parsing finished normally
                    // or threw.
                    if (xml != null) {
                        xml.close();
                    }
                }
                ConfigContainer defaultsContainer;
                try {
                    // The defaults are wrapped with the fixed defaults fetch time and empty
                    // experiment and personalization data.
                    Date defaultFetchTime = ConfigContainer.DEFAULTS_FETCH_TIME;
                    JSONArray abtExperiments = new JSONArray();
                    JSONObject personalizationMetadata = new JSONObject();
                    JSONObject configs = new JSONObject(defaults);
                    defaultsContainer = new ConfigContainer(configs, defaultFetchTime,
                            abtExperiments, personalizationMetadata);
                } catch (JSONException e) {
                    Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
                    Tasks.forResult(null);
                    // Breaking out leaves defaults unset, but the fetch chain after the block
                    // still runs.
                    break setupRemoteConfig;
                }
                // The defaults are stored in the defaults cache asynchronously, and the shared
                // afterDefaults continuation runs only on success.
                defaultsTarget.defaultConfigsCache.put(defaultsContainer).onSuccessTask(SharedTasks.afterDefaults);
            }
        }
        FirebaseRemoteConfig firebaseConfig = remoteConfig.firebaseConfig;
        ConfigFetchHandler fetchHandler = firebaseConfig.fetchHandler;
        // This reads the stored minimum fetch interval and falls back to the library default when
        // none has been stored.
        long minimumFetchInterval = fetchHandler.frcMetadata.prefs.getLong("minimum_fetch_interval_in_seconds",
                ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS);
        // The chain loads the cached fetched configs, fetches again only when FetchIfStale finds
        // them older than the interval, then runs afterFetch and FetchContinuation. The
        // onSuccessTask stages are skipped after a failure, but ActivateCompleteListener receives
        // the outcome either way.
        fetchHandler.fetchedConfigsCache.get().continueWithTask(fetchHandler.executor, new FetchIfStale(fetchHandler, minimumFetchInterval))
                .onSuccessTask(SharedCallbacks.afterFetch)
                .onSuccessTask(firebaseConfig.executor, new FetchContinuation(firebaseConfig, 0)).addOnCompleteListener(new ActivateCompleteListener(remoteConfig));

        // The instance is constructed only for what its constructor does; no reference to it is
        // kept.
        new AppOpenManager();
        return false;
    }

    @Override
    @Nullable
    public Cursor query (@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update (@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
