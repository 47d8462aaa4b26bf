/*
 * Sets up a single analytics entry point. Construction builds the event pipeline, loads a bundled
 * asset config and a stored property set on the Rx io scheduler, registers for foreground and
 * background callbacks, and starts a looper thread whose handler arrives later. Loaded settings
 * are published through static subjects, and each load then flushes real-time events. track sends
 * events through the looper handler once it is set, and otherwise hands them straight to the
 * pipeline.
 */
package in.swiggy.swiggylytics;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import in.swiggy.swiggylytics.core.impl.AndroidLogger;
import in.swiggy.swiggylytics.core.impl.EventPipeline;
import in.swiggy.swiggylytics.core.interfaces.Logger;
import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.config.RemoteConfig;
import in.swiggy.swiggylytics.core.models.nonConfig.NonConfigProperties;
import in.swiggy.swiggylytics.core.threading.AnalyticsLooperThread;
import in.swiggy.swiggylytics.core.utils.ForegroundDetector;
import in.swiggy.swiggylytics.core.utils.GsonProvider;
import in.swiggy.swiggylytics.core.utils.IoUtils;
import in.swiggy.swiggylytics.core.utils.RxSchedulers;
import in.swiggy.swiggylytics.core.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

@Instrumented
public class Swiggylytics implements ForegroundDetector.ForegroundListener {

  private static final String CONFIG_FILE_NAME = "default_config.json";
  private static final String CONFIG_PREF_KEY_EVENT = "android_non_config_event_properties";
  /**
   * Fallback JSON passed to IoUtils.getNonConfigString together with the preference key when the
   * non-config properties are read.
   */
  private static final String CONFIG_DEFAULT_EVENT = "{\"max_in_memory\":100,\"retry_times\":2,\"background_batch_size\":50,\"batch_size\":15,\"reject_event_after_days\":1}";
  /**
   * Set by the first getInstance call and returned by later calls, which ignore their own
   * arguments.
   */
  public static Swiggylytics instance;
  /**
   * A PublishSubject replays nothing, so a subscriber added after a load has emitted never
   * receives that value.
   */
  public static PublishSubject<RemoteConfig> configSubject = PublishSubject.create();
  public static PublishSubject<NonConfigProperties> nonConfigSubject = PublishSubject.create();

  public final Logger logger;
  public RemoteConfig config;
  public EventPipeline processor;
  public Handler handler;
  public OkHttpClient httpClient;
  public AnalyticsLooperThread eventThread;
  public static String currentId = "";

  public Swiggylytics(Context context, Logger logger, OkHttpClient client, boolean isNonConfigSwiggylyticsEnabled) {
    this.logger = logger;
    httpClient = client;
    // Starts empty; loadConfig later calls update on this same object, which was also handed to
    // the pipeline.
    config = new RemoteConfig();
    processor = EventPipeline.getInstance(context, client, config, logger, isNonConfigSwiggylyticsEnabled);
    // Both loads run on io threads and may finish in either order, before or after the event
    // thread's handler is set.
    loadConfigInBackground(context);
    loadNonConfigInBackground(context);
    ForegroundDetector.getInstance((Application) context.getApplicationContext())
        .addListener(this);

    // Once the event thread's looper is ready, events are posted to its handler
    eventThread = new AnalyticsLooperThread(this.processor, "swiggyLyticsEventHandler",
        new Action() {
          @Override
          public void run() throws Exception {
            Swiggylytics.this.handler = eventThread.handler;
          }
        });
    eventThread.start();

  }

  /**
   * The Boolean is unboxed when forwarded, so passing null throws a NullPointerException.
   */
  public static Swiggylytics getInstance(Context context, Logger logger, Boolean isNonConfigSwiggylyticsEnabled) {
    return getInstance(context, logger, null, isNonConfigSwiggylyticsEnabled);
  }

  public static Swiggylytics getInstance(Context context, Logger logger, OkHttpClient client, boolean isNonConfigSwiggylyticsEnabled) {
    // A null client is passed on unchanged; only a null logger gets a default here.
    if (instance == null) {
      if (logger == null) {
        logger = new AndroidLogger();
      }

      instance = new Swiggylytics(context, logger, client, isNonConfigSwiggylyticsEnabled);
    }
    return instance;
  }

  /**
   * Returns true only while ForegroundDetector reports the app in the foreground.
   */
  public static boolean isEnabled(final Context context) {
    return ForegroundDetector.getInstance((Application) context.getApplicationContext())
        .isInForeground();
  }

  /**
   * Returns a placeholder Object because RxJava 2 fromCallable rejects a null result.
   */
  private Object loadConfig(final Context context)
      throws Exception {
    final RemoteConfig remoteConfig = readDefaultConfig(context);
    if (remoteConfig != null) {
      config.update(remoteConfig);
      if (configSubject != null)
        configSubject.onNext(config);
    }
    // Runs whether or not a config was read, so pending real-time events are flushed after every
    // load.
    dispatchPending();
    return new Object();
  }

  public static void acceptConfigResult(final Object result) throws Exception {

  }

  private Object loadNonConfig(final Context context)
          throws Exception {
    final NonConfigProperties nonConfigProperties = readNonConfigSettings(context);
    if (nonConfigProperties != null) {
      if (configSubject != null)
        nonConfigSubject.onNext(nonConfigProperties);
    }
    dispatchPending();
    return new Object();
  }

  public static void acceptNonConfigResult(final Object result) throws Exception {

  }

  public static Observable<RemoteConfig> configObservable() {
    return configSubject.hide();
  }

  public static Observable<NonConfigProperties> nonConfigObservable() {
    return nonConfigSubject.hide();
  }

  /**
   * Returns null when the asset cannot be opened or is empty. A Gson parse error is not an
   * IOException, so it is not caught here and reaches the error consumer in
   * loadConfigInBackground.
   */
  public static RemoteConfig readDefaultConfig(Context context) {
    RemoteConfig remoteConfig = null;
    try {
      String json = IoUtils.readQuietly(context.getAssets().open(CONFIG_FILE_NAME));
      if (!StringUtils.isNullOrEmpty(json)) {
        Gson gson = GsonProvider.getGson();
        remoteConfig = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, json, RemoteConfig.class) : gson.fromJson(json, RemoteConfig.class);
      }
    } catch (IOException e) {
      // Ignore
    }
    return remoteConfig;
  }

  /**
   * Catches every Exception, so malformed stored JSON yields null and nothing is published.
   */
  public static NonConfigProperties readNonConfigSettings(Context context) {
    NonConfigProperties remoteConfig = null;
    try {
      String json = IoUtils.getNonConfigString(
          context, CONFIG_PREF_KEY_EVENT, CONFIG_DEFAULT_EVENT);
      if (!StringUtils.isNullOrEmpty(json)) {
        Gson gson = GsonProvider.getGson();
        remoteConfig = gson instanceof Gson? GsonInstrumentation.fromJson(gson, json, NonConfigProperties.class) : gson.fromJson(json, NonConfigProperties.class);
      }
    } catch (Exception e) {
      // Ignore
    }
    return remoteConfig;
  }

  /**
   * ForegroundDetector calls this when the app comes to the foreground, which resumes the
   * pipeline; onBackground pauses it.
   */
  @Override public void onForeground() {
    processor.onResume();
  }

  @Override public void onBackground() {
    processor.onPause();
  }

  public void dispatchPending() {
    // Guards against processor being unset, because load callbacks from io threads call this too.
    if (processor != null)
      processor.flushRealTimeEvents();
  }

  @SuppressLint("CheckResult")
  public final void loadConfigInBackground(final Context context) {
    // The returned Disposable is dropped, hence the lint suppression; any exception thrown by
    // loadConfig is passed to logger.logThrowable.
    RxSchedulers.fromCallableOn(new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        return loadConfig(context);
      }
    }, io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Object>() {
      @Override
      public void accept(Object result) throws Exception {
        acceptConfigResult(result);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        logger.logThrowable(throwable);
      }
    });

  }

  @SuppressLint("CheckResult")
  public final void loadNonConfigInBackground(final Context context) {
    // Same flow as loadConfigInBackground, applied to the non-config properties.
    RxSchedulers.fromCallableOn(new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        return loadNonConfig(context);
      }
    }, io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Object>() {
      @Override
      public void accept(Object result) throws Exception {
        acceptNonConfigResult(result);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        logger.logThrowable(throwable);
      }
    });

  }

  public void track(Event event) {
    // The Message's what field stays 0; the looper thread's handler receives the event through
    // obj.
    Message message = new Message();
    message.obj = event;
    // Until the event thread's handler is available, events go straight to the pipeline
    if (handler != null) {
      handler.sendMessage(message);
    } else {
      // Before the handler is set, the event is enqueued on the calling thread instead of the
      // looper thread.
      processor.enqueueEvent(event);
    }
  }
  /**
   * Each of these four methods forwards to one pipeline call with a different name: reset calls
   * restoreBatch, resume calls reset, pause calls backUpFromScheduler and flush calls clearStores.
   */
  public void reset(){
    processor.restoreBatch();
  }

  public void resume(){
    processor.reset();
  }

  public void pause(){
    processor.backUpFromScheduler();
  }

  public void flush(){
    processor.clearStores();
  }
}
