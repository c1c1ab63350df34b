/*
 * Exposes a Java API for voice-to-text conversion jobs, languages, purchases and listeners, where
 * each method body is a single forwarding call to a private native counterpart and nothing is
 * computed in Java. An instance gets one opaque handle from a native initializer in its
 * constructor, and every later instance call passes it first, so native state is tied to that
 * object. The static loader, isLibraryLoaded and postEventFromNative take no handle and can run
 * before any instance exists. Nothing in Java checks the handle, so if a constructor's native call
 * returns null, every later call receives null.
 */
package com.velteria.audio;

import android.app.Activity;
import android.content.Context;

import com.velteria.audio.vtt.LanguagesSecured;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * All instance methods, and finalize, pass the handle that this instance's constructor stored.
 */
public class SampleMediaVTTSecured {
    // Handle to this instance's native peer, set by its constructor.
    private Object nativeHandle;
    /**
     * Static, so it can run before any constructor. It belongs to no instance and passes null as
     * the handle.
     */
    public static void nativeLoadLibrary(String path) {
        // Returns void, so this call reports nothing about success; isLibraryLoaded with the same
        // path is the query the class offers for checking.
        nativenativeLoadLibrary(null, path);
    }

    private static native void nativenativeLoadLibrary(Object nativeHandle, String path);
    /**
     * Also static, so it passes null as the handle.
     */
    public static boolean isLibraryLoaded(String path) {
        // The result comes straight from the native side and is not cached in Java, so each call
        // repeats the native lookup.
        return nativeisLibraryLoaded(null, path);
    }

    private static native boolean nativeisLibraryLoaded(Object nativeHandle, String path);
    /**
     * Each of the three constructors calls its own native initializer and keeps the handle it
     * returns.
     */
    public SampleMediaVTTSecured(Context context) {
        // The returned handle is stored without any check, and every instance method later depends
        // on it.
        nativeHandle = nativeinit20(context);
    }

    private native Object nativeinit20(Context context);
    /**
     * Activity is a subclass of Context, so passing an Activity selects this overload under Java's
     * most-specific rule, not the Context one, and a different native initializer runs.
     */
    public SampleMediaVTTSecured(Activity mAct) {
        nativeHandle = nativeinit19(mAct);
    }

    private native Object nativeinit19(Activity mAct);
    /**
     * models is a raw ArrayList, so the element type is not checked at compile time or here.
     */
    public SampleMediaVTTSecured(ArrayList models, Context mContext) {
        nativeHandle = nativeinit21(models, mContext);
    }

    private native Object nativeinit21(ArrayList models, Context mContext);

    private boolean hasObjectMethod(Object obj, String methodName) {
        // obj and methodName are passed through unchanged; the boolean answer is decided entirely
        // by the native side.
        return nativecheckObjectHasMethod(nativeHandle, obj, methodName);
    }
    private native boolean nativecheckObjectHasMethod(
        Object nativeHandle, Object obj, String methodName);
    private void reportError( ErrorCode errCode,  int platformCode,  int otherCode)
    {
        // The enum constant crosses as an object reference alongside two plain ints; neither int
        // is range-checked in Java.
        nativereportError(nativeHandle, errCode, platformCode, otherCode);
    }
    private native void nativereportError(
        Object nativeHandle, ErrorCode errCode,  int platformCode,  int otherCode);
    private void reportStatus(boolean isFinished, boolean isPausable,ErrorCode errCode, long completion,  int state, int progress)
    {
        // Arguments go out in declared order, and state and progress are both ints, so swapping
        // them at a call site compiles without complaint.
        nativereportStatus(nativeHandle, isFinished, isPausable, errCode, completion,  state,  progress);
    }
    private native void nativereportStatus(
        Object nativeHandle, boolean isFinished, boolean isPausable,ErrorCode errCode, long completion,  int state, int progress);

    /**
     * Declaration order fixes each ordinal(): ERROR_NONE is 0 and INAVALID_AUDIO_FILE is 5, so
     * anything that maps these by ordinal breaks if constants are inserted or reordered.
     */
    enum ErrorCode
    {
        ERROR_NONE,
        INITIALIZATION_ERROR,
        SEGMENT_ERROR,
        UNABLE_CONNECT_WITH_INTERNET,
        MISSING_PERMISSION,
        INAVALID_AUDIO_FILE,
    };

    private native ErrorCode nativevalidatePermissions(Object nativeHandle);
    /**
     * Unlike reportError, the ErrorCode here is returned to the caller rather than passed in.
     */
    private ErrorCode validatePermissions()
    {
        return nativevalidatePermissions(nativeHandle);
    }
    /**
     * The two convertVoiceToText overloads differ in their second parameter and in return type:
     * only this one returns an int. A call with a bare null second argument is ambiguous between
     * String and VttLanguage and must be cast.
     */
    public int convertVoiceToText(String filePath, String fileName, boolean segment, boolean isSearch) {
        return nativeconvertVoiceToText4199(nativeHandle, filePath, fileName, segment, isSearch);

    }

    private native int nativeconvertVoiceToText4199(
        Object nativeHandle, String filePath, String fileName, boolean segment, boolean isSearch);
    public void convertVoiceToText(String filePath, LanguagesSecured.VttLanguage currentLanguage, boolean segment, boolean isSearch) {
         // Returns nothing, so any outcome of this overload can only be observed through other
         // queries or registered listeners.
         nativeconvertVoiceToText4431(nativeHandle, filePath, currentLanguage, segment, isSearch);
    }

    private native void nativeconvertVoiceToText4431(
        Object nativeHandle, String filePath, LanguagesSecured.VttLanguage currentLanguage, boolean segment, boolean isSearch);
    public int getNoofSegments(String filename) {
        // filename is passed unchanged, and the int count is whatever the native side returns.
        return nativegetNoofSegments(nativeHandle, filename);
    }

    private native int nativegetNoofSegments(Object nativeHandle, String filename);
    public float[] getProgress(String jobId) {
        // The float array's length and layout are decided natively; Java returns it without
        // checking it.
        return nativegetProgress(nativeHandle, jobId);
    }

    private native float[] nativegetProgress(Object nativeHandle, String jobId);
    private boolean getFLACFile(File wavFile, String directory, double trimStart, double trimEnd, int movedFiles) {
        // trimStart and trimEnd are doubles and movedFiles an int, all passed unchecked; the
        // boolean is the native outcome.
        return nativegetFLACFile(nativeHandle, wavFile, directory, trimStart, trimEnd, movedFiles);
    }

    private native boolean nativegetFLACFile(
        Object nativeHandle, File wavFile, String directory, double trimStart, double trimEnd, int movedFiles);

    //Supported format as an String Array
    private String[] getSupportedFormats() {
        return nativeNativegetSupportedFormats(nativeHandle);
    }

    private native String[] nativeNativegetSupportedFormats(Object nativeHandle);

    public ArrayList getNuanceLanguages() {
        // Raw ArrayList return type, so callers must cast each element themselves.
        return nativegetNuanceLanguages(nativeHandle);
    }

    private native ArrayList nativegetNuanceLanguages(Object nativeHandle);
    public ArrayList getSupportedLanguges() {
        // Also a raw ArrayList, from a separate native method, so its contents need not match
        // getNuanceLanguages.
        return nativegetSupportedLanguges(nativeHandle);
    }

    private native ArrayList nativegetSupportedLanguges(Object nativeHandle);
    private double[] getSilenceSplits(File mFile) {
        // The double array comes back exactly as the native side built it.
        return nativegetSilenceSplits(nativeHandle, mFile);
    }

    private native double[] nativegetSilenceSplits(Object nativeHandle, File mFile);

    private String[] convertForSpeechToText(File file) {
        return nativeconvertForSpeechToText(nativeHandle, file);
    }

    private native String[] nativeconvertForSpeechToText(Object nativeHandle, File file);

    public void updatePurchase() {
        // Takes no arguments, so any state it changes lives behind the handle.
        nativeupdatePurchase(nativeHandle);
    }

    private native void nativeupdatePurchase(Object nativeHandle);
    public boolean addJobId(String jobId, String filePath) {
        // addJobId reports a boolean while deleteJobId returns nothing, so a failed delete is not
        // visible from that call.
        return nativeaddJobId(nativeHandle, jobId, filePath);
    }

    private native boolean nativeaddJobId(Object nativeHandle, String jobId, String filePath);
    public void deleteJobId(String jobId, String filePath) {
        nativedeleteJobId(nativeHandle, jobId, filePath);
    }

    private native void nativedeleteJobId(Object nativeHandle, String jobId, String filePath);
    public String[] retriveJobId() {
        // Returns a String array from native state, with no filtering in Java.
        return nativeretriveJobId(nativeHandle);
    }

    private native String[] nativeretriveJobId(Object nativeHandle);
    public boolean checkVttRunning() {
        // checkVttRunning, checkConversionIsRunning and isConversionRunning each call a distinct
        // native method, so they cannot be assumed to agree.
        return nativecheckVttRunning(nativeHandle);
    }

    private native boolean nativecheckVttRunning(Object nativeHandle);

    /**
     * getConversionStatus returns a plain int, not this enum. Mapping that int with values(), for
     * example values()[1] giving STARTED and values()[10] giving STOPPED, holds only if the native
     * side numbers states in this declared order.
     */
    public enum ConversionStatus {
        INTIALIZE,
        STARTED,
        INPROGRESS,
        COMPLETED,
        PARTIALLY_COMPLETED,
        FAILED,
        CANCELED,
        UNKNOWN,
        NOINTERNET,
        INPAUSE,

            STOPPED,
    }
    private native boolean nativecheckConversionIsRunning(Object nativeHandle);

    public boolean checkConversionIsRunning() {
        return nativecheckConversionIsRunning(nativeHandle);
    }
    private native void nativeVTTUpdateDB(Object nativeHandle, int value, UpdateCallback callback);

    public void VTTUpdateDB(int value, UpdateCallback callback) {
        // The callback object goes to the native side together with value; no Java code here
        // invokes it.
        nativeVTTUpdateDB(nativeHandle, value, callback);
    }

    /**
     * Callback to receive update messages.
     */
    public interface UpdateCallback {
        /**
         * Receives the same finished and jobsLeft pair that dispatchUpdateCallback forwards.
         */
        void OnUpdateCallback(boolean finished, int jobsLeft);
    }

    /**
     * Callback to receive balance messages.
     */
    public interface BalanceCallback {
        /**
         * minutes is an int, and success and timeout are separate flags, so both can be reported
         * at once.
         */
        void onreceiveBalance(int minutes, boolean success, boolean timeout);
    }
    private void dispatchUpdateCallback(boolean finished, int jobsLeft) {
        // Hands the pair to the native side instead of calling an UpdateCallback in Java, so no
        // Java callback object is referenced here.
        nativecallOnUpdateCallback(nativeHandle, finished, jobsLeft);
    }

    private native void nativecallOnUpdateCallback(
        Object nativeHandle, boolean finished, int jobsLeft);
    private void dispatchBalanceCallback(int minutes, boolean success, boolean timeout) {
        // Same pattern for balance messages: arguments go to native code, and no BalanceCallback
        // is invoked in Java.
        nativecallOnBalanceCallback(nativeHandle, minutes, success, timeout);
    }

    private native void nativecallOnBalanceCallback(
        Object nativeHandle, int  minutes, boolean success, boolean timeout);
    public ArrayList getPendingConversions() {
         // Pending, canceled and completed lists each come from their own native method as raw
         // ArrayLists.
         return nativegetPendingConversions(nativeHandle);
     }

    private native ArrayList nativegetPendingConversions(Object nativeHandle);
    public ArrayList getCanceledConversions() {
         return nativegetCanceledConversions(nativeHandle);
     }

    private native ArrayList nativegetCanceledConversions(Object nativeHandle);
    public float getSplitRange() {
         // Pairs with setSplitRange; both use float, so the value read back is a float, not a
         // double.
         return nativegetSplitRange(nativeHandle);
     }

    private native float nativegetSplitRange(Object nativeHandle);
    public long getTimeRemaing(String statusId) {
        // Keyed by a statusId string rather than a job id or file name; the long is returned as
        // the native side computes it.
        return nativegetTimeRemaing(nativeHandle, statusId);
    }

    private native long nativegetTimeRemaing(Object nativeHandle, String statusId);
    public void updateFileStatusOnDestroy(String statusId, int liveTimeDifference) {
        // liveTimeDifference is an int passed unchecked, including negative values.
        nativeupdateFileStatusOnDestroy(nativeHandle, statusId, liveTimeDifference);
    }

    private native void nativeupdateFileStatusOnDestroy(
        Object nativeHandle, String statusId, int liveTimeDifference);
    public int getCompleteCount() {
        // Returns an int count with no caching, so repeated calls go native each time.
        return nativegetCompleteCount(nativeHandle);
    }

    private native int nativegetCompleteCount(Object nativeHandle);
    public void updateCompletedSegments() {
         // Takes no arguments, so the segments it touches are chosen by native state.
         nativeupdateCompletedSegments(nativeHandle);
     }

    private native void nativeupdateCompletedSegments(Object nativeHandle);
    public void setTemporaryPath(String path) {
         // The path string is passed unchanged, with no check in Java that it exists.
         nativesetTemporaryPath(nativeHandle, path);
     }

    private native void nativesetTemporaryPath(Object nativeHandle, String path);
    public void cancelCurrentConversion(){
        // Takes no name, unlike StopThread, so the target is whatever the native side treats as
        // current.
        nativecancelCurrentConversion(nativeHandle);
    }

    private native void nativecancelCurrentConversion(Object nativeHandle);

    public interface CompletionListener {
        /**
         * key and code are ints, matching the parameters dispatchCompletion forwards.
         */
        public void onConversionCompleted(int key, int code);
    };

    public interface ErrorListener {
        /**
         * Takes three ints, while dispatchError forwards an ErrorCode and two ints, so a
         * conversion between them happens outside Java.
         */
        public void onConversionError(int errorCode, int progress, int completed);
    };

    public interface ProgressListener {
        /**
         * Receives a boxed Float array, while getProgress returns a primitive float array, so
         * bridging the two needs element-by-element boxing.
         */
        public void onConversionProgress(Float[] progress);
    };

    public interface StatusChangeListener {
        public void onConversionStatusChange(int status);
    };

    /**
     * Public final instance fields, not static, so each object carries its own copies with values
     * 0 and 1, readable only through an instance.
     */
    public final int idleState = 0;
    public final int activeState = 1;

    public String getErrorString(int errCode){
        // Takes an int, not an ErrorCode, so callers holding the enum must convert it first.
        return nativegetErrorString(nativeHandle, errCode);
    }

    private native String nativegetErrorString(Object nativeHandle, int errCode);

    public boolean isConversionSucceeded(String fileName) {
        // Answers by file name, while getConversionStatus answers by key.
        return nativeisConversionSucceeded(nativeHandle, fileName);
    }

    private native boolean nativeisConversionSucceeded(Object nativeHandle, String fileName);

    public int getConversionStatus(String key) {
        return nativegetConversionStatus(nativeHandle, key);
    }

    private native int nativegetConversionStatus(Object nativeHandle, String key);

    /**
     * Java does no arithmetic here, so a parallelSegments of 0 or a negative overhead reaches the
     * native side unchanged.
     */
    public long getTimeEstimate(long duration, int noofSegments, int parallelSegments, long overheadPerSegment) {
        return nativegetTimeEstimate(nativeHandle, duration, noofSegments, parallelSegments, overheadPerSegment);
    }

    private native long nativegetTimeEstimate(Object nativeHandle, long duration, int noofSegments, int parallelSegments, long overheadPerSegment);

    public boolean isConversionRunning() {
       return nativeisConversionRunning(nativeHandle);
    }

    private native boolean nativeisConversionRunning(Object nativeHandle);

    public void removeConversion(String fileName){
        // removeConversion and restartConversion both identify the conversion by file name and
        // return nothing.
        nativeremoveConversion(nativeHandle, fileName);
    }

    private native void nativeremoveConversion(Object nativeHandle, String fileName);

    public void restartConversion(String fileName) {
        nativerestartConversion(nativeHandle, fileName);
    }

    private native void nativerestartConversion(Object nativeHandle, String fileName);

    public ArrayList getCompletedConversions() {
        return nativegetCompletedConversions(nativeHandle);
    }

    private native ArrayList nativegetCompletedConversions(Object nativeHandle);

    public String getCurrentConversionFilename() {
        // Current, active and paused lookups each use a separate native method, so their answers
        // can differ.
        return nativegetCurrentConversionFilename(nativeHandle);
    }

    private native String nativegetCurrentConversionFilename(Object nativeHandle);

    public String getActiveConversionFilename() {
        return nativegetActiveConversionFilename(nativeHandle);
    }

    private native String nativegetActiveConversionFilename(Object nativeHandle);

    public String getActiveConversionJobId() {
        return nativegetActiveConversionJobId(nativeHandle);
    }

    private native String nativegetActiveConversionJobId(Object nativeHandle);

    public void setDebug(boolean isInfoDebugged) {
        // The flag is forwarded as is; nothing in Java reads it back.
        nativesetDebug(nativeHandle, isInfoDebugged);
    }

    private native void nativesetDebug(Object nativeHandle, boolean isInfoDebugged);
    public void setMaximumRetryAttempts(int defaultretries) {
        // The retry count is passed unchecked, including zero or negative values.
        nativesetMaximumRetryAttempts(nativeHandle, defaultretries);
    }

    private native void nativesetMaximumRetryAttempts(Object nativeHandle, int defaultretries);

    public void setOnCompletionListener(Object onCompletionListener) {
        // Typed as Object, so an object implementing no listener interface compiles and reaches
        // the native side; nothing here checks for CompletionListener.
        nativesetOnCompletionListener(nativeHandle, onCompletionListener);
    }

    private native void nativesetOnCompletionListener(Object nativeHandle, Object onCompletionListener);
    public void setOnConversionStatusListener(Object onStatusChangeListener) {
        // Also Object-typed; nothing here checks for StatusChangeListener.
        nativesetOnConversionStatusListener(nativeHandle, onStatusChangeListener);
    }

    private native void nativesetOnConversionStatusListener(Object nativeHandle, Object onStatusChangeListener);
    public void setOnErrorListener(Object onErrorListener) {
        // Also Object-typed; nothing here checks for ErrorListener.
        nativesetOnErrorListener(nativeHandle, onErrorListener);
    }

    private native void nativesetOnErrorListener(Object nativeHandle, Object onErrorListener);
    public void setOnProgressListener(Object onProgressListener) {
        // Also Object-typed; nothing here checks for ProgressListener.
        nativesetOnProgressListener(nativeHandle, onProgressListener);
    }

    private native void nativesetOnProgressListener(Object nativeHandle, Object onProgressListener);

    public void setSplitRange(float splitRange) {
        nativesetSplitRange(nativeHandle, splitRange);
    }

    private native void nativesetSplitRange(Object nativeHandle, float splitRange);
    public void isGoogleEnabled(boolean isGoogleEnabled) {
          // Despite the is prefix, this takes a boolean and returns void, so it sets a flag rather
          // than querying one.
          nativeisGoogleEnabled(nativeHandle, isGoogleEnabled);
      }

    private native void nativeisGoogleEnabled(Object nativeHandle, boolean isGoogleEnabled);

    public void enableAdvancedVersion(boolean isAdvanced) {
        // Forwards the flag and returns nothing, so the effect cannot be read back through this
        // class.
        nativeenableAdvancedVersion(nativeHandle, isAdvanced);
    }

    private native void nativeenableAdvancedVersion(Object nativeHandle, boolean isAdvanced);
    /**
     * Package-private, so it can only be called from within com.velteria.audio.
     */
    int getUsageMinutes(double minutes) {
          // The double argument and int result both cross to native code, so any narrowing from
          // double to int happens there, not in Java.
          return nativegetUsageMinutes(nativeHandle, minutes);
      }

    private native int nativegetUsageMinutes(Object nativeHandle, double minutes);

    private int getMonthsDifference(Date d1, Date d2) {
         // The two Date references are passed in order, so swapping d1 and d2 may change the
         // result's sign.
         return nativegetMonthsDifference(nativeHandle, d1, d2);
     }

    private native int nativegetMonthsDifference(Object nativeHandle, Date d1, Date d2);
    public Boolean isAppPurchased(ArrayList renewalInApps) {
         // Returns a boxed Boolean, so writing if (isAppPurchased(list)) throws
         // NullPointerException whenever the native side returns null.
         return nativeisAppPurchased(nativeHandle, renewalInApps);
     }

    private native Boolean nativeisAppPurchased(Object nativeHandle, ArrayList renewalInApps);
    public String getLastConversionText() {
        return nativegetLastConversionText(nativeHandle);
    }

    private native String nativegetLastConversionText(Object nativeHandle);
    public Boolean checkStatus() {
        // Also a boxed Boolean, with the same unboxing risk when used directly as a condition.
        return nativecheckStatus(nativeHandle);
    }

    private native Boolean nativecheckStatus(Object nativeHandle);
    public void checkRegistered() {
        // Returns void, so a registration result can only surface through other calls.
        nativecheckRegistered(nativeHandle);
    }

    private native void nativecheckRegistered(Object nativeHandle);
    public void checkBalance(int value, BalanceCallback callback) {
        // value and the callback go to native code together; the answer arrives through
        // BalanceCallback, not as a return value.
        nativecheckBalance(nativeHandle, value, callback);
    }

    private native void nativecheckBalance(Object nativeHandle, int value, BalanceCallback callback);
    public String getConvertedText(String key) {
        // Looked up by key, like getConversionStatus.
        return nativegetConvertedText(nativeHandle, key);
    }

    private native String nativegetConvertedText(Object nativeHandle, String key);
    public void StopThread(String name) {
    // Targets a thread by name, while StopThreadOnPause takes no name.
    nativeStopThread(nativeHandle, name);
    }

    private native void nativeStopThread(Object nativeHandle, String name);
    public void StopThreadOnPause() {
     nativeStopThreadOnPause(nativeHandle);
    }

    private native void nativeStopThreadOnPause(Object nativeHandle);

    public String getPausedConversionJobId() {
        // Returns a job id string, like getActiveConversionJobId, but from a separate native
        // method.
        return nativegetPausedConversionJobId(nativeHandle);
    }

    private native String nativegetPausedConversionJobId(Object nativeHandle);

    protected String getEmail() {
        // Protected, so it can be reached from subclasses and from the same package, not from
        // other callers.
        return nativegetEmail(nativeHandle);
    }

    private native String nativegetEmail(Object nativeHandle);

    public String getPluginName() {
        // Forwards straight through, with no caching.
        return nativegetPluginName(nativeHandle);
    }

    private native String nativegetPluginName(Object nativeHandle);

    /**
     * The garbage collector calls this at an unspecified time, possibly never, so native cleanup
     * cannot be relied on to happen promptly. It passes this instance's handle.
     */
    @Override
    protected void finalize() {
        nativefinalize(nativeHandle);
    }

    private native void nativefinalize(Object nativeHandle);

    private int isCompleted() {
        // Returns an int rather than a boolean, so callers must interpret the value themselves.
        return nativeNativeisCompleted(nativeHandle);
    }

    private native int nativeNativeisCompleted(Object nativeHandle);

    private int launchConversionTask(String filePath, String fileName, boolean segment, boolean isSearch, boolean isRestart) {
        // Takes the same arguments as the int convertVoiceToText overload plus isRestart, but
        // calls a different native method.
        return nativelaunchConversionTask(nativeHandle, filePath, fileName, segment, isSearch, isRestart);
    }

    private native int nativelaunchConversionTask(
        Object nativeHandle, String filePath, String fileName, boolean segment, boolean isSearch, boolean isRestart);

    private void licenseValid(int state) {
        // The int state is forwarded without any range check.
        nativeNativelicenseValid(nativeHandle, state);
    }

    private native void nativeNativelicenseValid(Object nativeHandle, int state);

    private int reset() {
        // Both reset and setup return ints that are passed straight back to the caller.
        return nativeNativenativeReset(nativeHandle);
    }

    private native int nativeNativenativeReset(Object nativeHandle);

    private int setup(Object listener) {
        // listener is typed as Object, like the public listener setters.
        return nativeNativenativeSetup(nativeHandle, listener);
    }

    private native int nativeNativenativeSetup(Object nativeHandle, Object listener);

    /**
     * Static, so it can be invoked without an instance. The ref argument is forwarded unchanged
     * next to a null handle.
     */
    private static void postEventFromNative(Object ref, int what, int arg1, int arg2, Object obj) {
        // what, arg1, arg2 and obj pass through in order, next to ref and a null handle.
        nativepostEventFromNative(null, ref, what, arg1, arg2, obj);
    }

    private static native void nativepostEventFromNative(
        Object nativeHandle, Object ref, int what, int arg1, int arg2, Object obj);

    private String[] splitFiles(String format, String filePath, String directory, float duration, int index, int count) {
        // duration is a float, while index and count are ints; all are forwarded unchecked.
        return nativeNativesplitFiles(nativeHandle, format, filePath, directory, duration, index, count);
    }

    private native String[] nativeNativesplitFiles(
        Object nativeHandle, String format, String filePath, String directory, float duration, int index, int count);

    private void dispatchCompletion(int key, int code) {
        // Forwards to native code; no CompletionListener is invoked in Java.
        nativecallOnCompletion(nativeHandle, key, code);
    }

    private native void nativecallOnCompletion(Object nativeHandle, int key, int code);
    private void dispatchStatusChange(int status) {
        // The status int is forwarded as is, with no mapping to ConversionStatus.
        nativecallOnStatusChange(nativeHandle, status);
    }

    private native void nativecallOnStatusChange(Object nativeHandle, int status);
    private void dispatchError( ErrorCode errCode,  int platformCode,  int otherCode)
    {
        // Takes the same parameters as reportError but calls a different native method, so the two
        // are not interchangeable.
        nativecallOnError(nativeHandle, errCode, platformCode, otherCode);
    }

    private native void nativecallOnError(
        Object nativeHandle, ErrorCode errCode,  int platformCode,  int otherCode);

}
