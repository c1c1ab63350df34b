/*
 * Processes request intents on the IntentService worker thread. onCreate loads AppConfig and, when
 * an app id is stored, copies credentials and host into the shared MobihelpConfig. onHandleIntent
 * looks up the Request named in the intent, runs it through an executor from RequestFactory with
 * prepare before execute, queues it for retry on a ConnectionException and records account state
 * on a ServerException. The static sendMessage is a separate path that runs checks, executes with
 * a two-minute timeout and reports a status and connection code to a callback.
 */
package com.ralrolor.mobihelp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.R;

import unnamed.AppConfig;
import unnamed.ClassUtils;
import unnamed.ConnectionException;
import unnamed.ConnectivityChecker;
import unnamed.ErrorCode;
import unnamed.JsonParser;
import unnamed.JsonParserException;
import unnamed.MessageStore;
import unnamed.MobihelpConfig;
import unnamed.MobihelpUtils;
import unnamed.Request;
import unnamed.RequestExecutor;
import unnamed.RequestFactory;
import unnamed.RequestOptions;
import unnamed.ResultCallback;
import unnamed.ResultNotifier;
import unnamed.ResultStatus;
import unnamed.RetryMessageSender;
import unnamed.SendRequestTask;
import unnamed.ServerException;
import unnamed.ActionLauncher;

public class MobihelpService extends IntentService {

    /**
     * Static flag read and written only through setInitialized and isInitialized; this class never
     * consults it itself.
     */
    private static boolean initialized = false;

    /**
     * Created in onCreate, which runs before onHandleIntent, so the handler can rely on it.
     */
    private AppConfig settings;

    public MobihelpService() {
        super("MobihelpService");
    }

    private static int getConnectionCode(Context context, AppConfig settings) {
        // The code comes from the current connectivity state combined with the stored settings.
        return MobihelpUtils.computeConnectionCode(new ConnectivityChecker(context), settings);
    }

    /**
     * An intent without extras throws NullPointerException, and a stored object that is not a
     * Request throws ClassCastException; onHandleIntent catches both in its general handler.
     */
    private Request extractRequest(Intent intent) {
        new JsonParser();
        Object message = MessageStore.getObject(intent.getExtras().getString("MobihelpServiceRequest"));
        return (Request) message;
    }

    /**
     * A null callback means nothing is reported; otherwise delivery goes through a SendRequestTask
     * instead of calling the callback directly.
     */
    private static void notifyResult(ResultCallback callback, ResultStatus status, int connectionCode) {
        if (callback != null) {
            new SendRequestTask().execute(new ResultNotifier(callback,status,connectionCode));
        }
    }

    /**
     * Checks run in order: invalid app, no tickets, no network. The first match reports its status
     * and stops, with connection code 0 for the first two. A request that fails during execution
     * is logged and reported as no network connection.
     */
    public static void sendMessage(Context context, AppConfig settings, ResultCallback callback) {  
        RequestOptions options = new RequestOptions();
        // 120000 ms is two minutes; the same options object is passed to the factory and to
        // execute.
        options.setTimeout(120000L);
        final Intent intent = new Intent();
        if (settings.isAppInvalid()) {
            notifyResult(callback, ResultStatus.STATUS_INVALID_APP, 0);
        } else if (!settings.hasCreatedTickets()) {
            notifyResult(callback, ResultStatus.STATUS_NO_TICKETS_CREATED, 0);
        } else if (!MobihelpUtils.isNetworkAvailable(context, false)) {
            int connectionCode = 0;
            if (settings != null)
                connectionCode = settings.getConnectionCode();

            notifyResult(callback, ResultStatus.STATUS_NO_NETWORK_CONNECTION, connectionCode);
        } else {
            try {
                RequestExecutor executor = RequestFactory.createExecutor(context, intent, options, settings);
                executor.prepare();
                executor.execute(options);
                // On success the code is recomputed from live connectivity, while the offline and
                // failure paths reuse the code stored in settings.
                int connectionCode = getConnectionCode(context, settings);
                notifyResult(callback, ResultStatus.STATUS_SUCCESS, connectionCode);
            } catch (Exception e) {
                Log.e("MOBIHELP", "Exception occured",e);
                notifyResult(callback, ResultStatus.STATUS_NO_NETWORK_CONNECTION, settings.getConnectionCode());
            }
        }
    }

    /**
     * The request is serialized together with a type key taken from its class, so the queued text
     * can later be matched to its type. When serialization yields null, nothing is queued and only
     * a log line is written.
     */
    private void retryMessage(Request request) { 
        RetryMessageSender retryMessageSender = new RetryMessageSender(this);
        Class clazz = request.getClass();
        String serializedRequest = MessageStore.serialize(request);
        String requestType = ClassUtils.getTypeKey(clazz);
        if (serializedRequest != null) {
            Log.d("MOBIHELP", "Added Message to retry " + clazz.getName());
            Log.d("MOBIHELP", "Message result = " + retryMessageSender.queueMessage(serializedRequest, requestType));
        } else {
            Log.d("MOBIHELP", "Failed Adding Message to retry " + clazz.getName());
        }
    }

    public static void setInitialized(boolean initialized) {
        MobihelpService.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        settings = new AppConfig(this);
        // MobihelpConfig is filled only when an app id is stored; the additional setting is copied
        // only when it is non-empty, so an empty stored value leaves the existing one in place.
        if (!settings.getAppId().isEmpty()) {
            MobihelpConfig mobihelpConfig = MobihelpConfig.INSTANCE;
            mobihelpConfig.setAppId(settings.getAppId());
            mobihelpConfig.setAppSecret(settings.getAppSecret());
            mobihelpConfig.setHost(settings.getDomain());
            if (!settings.getAdditionalSetting().isEmpty()) {
                mobihelpConfig.setAdditionalSetting(settings.getAdditionalSetting());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Request request = extractRequest(intent);

            if (request != null) {
                try {
                    RequestExecutor executor = RequestFactory.createExecutor(this, intent, request, settings);
                    // A null executor means the request is silently skipped.
                    if (executor != null) {
                        executor.prepare();
                        executor.execute(request);
                    }
                } catch (ConnectionException e) {
                    // A connection failure keeps the request by putting it in the retry queue
                    // instead of dropping it.
                    retryMessage(request);
                } catch (ServerException e) {
                    // Suspension and deletion set persistent flags, while invalid credentials are
                    // only logged; every ServerException, whatever its code, then broadcasts the
                    // account-suspension action with the support-disabled message.
                    if (e.getErrorCode() == ErrorCode.ACCOUNT_SUSPENDED) {
                        settings.setAccountSuspended(true);
                        Log.w("MOBIHELP", ErrorCode.ACCOUNT_SUSPENDED.getMessage());
                    } else if (e.getErrorCode() == ErrorCode.APP_DELETED) {
                        settings.setAppDeleted(true);
                        Log.w("MOBIHELP", ErrorCode.APP_DELETED.getMessage());
                    } else if (e.getErrorCode() == ErrorCode.INVALID_APP_CREDENTIALS) {
                        Log.w("MOBIHELP", ErrorCode.INVALID_APP_CREDENTIALS.getMessage());
                    }
                    ActionLauncher.sendAction(this, "com.ralrolor.mobihelp.actions.AccountSuspensionResponseAction",
                            R.string.mobihelp_error_support_section_disabled);
                    Log.e("MOBIHELP", "Mobihelp App is invalid : ", e);
                }
            }
        } catch (JsonParserException e) {
            // Parse errors and any other exception are logged and swallowed, so one bad intent
            // does not stop the service from handling the next.
            Log.e("MOBIHELP", "Json parser exception : ", e);
        } catch (Exception e) {
            Log.e("MOBIHELP", "Unhandled Exception processing Request", e);
        }
    }
}
