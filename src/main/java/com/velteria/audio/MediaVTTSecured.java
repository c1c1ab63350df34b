/*
 * Exposes a voice-to-text engine whose state lives on the native side. A constructor gets a peer
 * object from a native init and stores it in handle, and each instance method later passes that
 * same handle back with its own arguments. The public methods start, stop and query conversions
 * keyed by job or queue id and register listeners. The private ones wrap native audio splitting,
 * temporary-file, report and callback calls. Constructors call native at once, so the library must
 * be loaded first or UnsatisfiedLinkError is thrown.
 */
package com.velteria.audio;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import unnamed.oc;
import unnamed.oh;
import unnamed.oi;
import unnamed.ou;

/**
 * Java front for a native implementation. Every method forwards its arguments, in the order given,
 * to a native counterpart and puts the instance's handle first (null for the static methods), so
 * argument checks, results and threading are all decided on the native side.
 */
public class MediaVTTSecured {
    /**
     * The field initializers for zeroValue and oneValue have already run when this body starts,
     * and handle stays null until nativeinit18 returns.
     */
    public MediaVTTSecured(Activity initActivity)
    {
        // Each constructor keeps the handle of its own peer, as do the two constructors below.
        handle = nativeinit18(initActivity);
    }
    /**
     * An Activity is also a Context, so an argument whose static type is Activity selects the
     * constructor above; only other Context types land here.
     */
    public MediaVTTSecured(Context initContext)
    {
        handle = nativeinit19(initContext);
    }
    /**
     * The list is a raw ArrayList, so the compiler checks nothing about its elements; both
     * arguments reach nativeinit20 in this order.
     */
    public MediaVTTSecured(ArrayList mArrayList, Context initContext)
    {
        handle = nativeinit20(mArrayList, initContext);
    }

    /**
     * This method is static, so it belongs to no instance and passes null as the handle.
     */
    public static boolean VelteriaLibsLoader(Context mcontext)
    {
        return nativeVelteriaLibsLoader(null, mcontext);
    }
	
	/**
	 * Returns nothing, so the caller sees no outcome from the return value; the int and the oh
	 * object go to native unchanged.
	 */
	public void VTTUpdateDB(int updateInfo, oh velteriaUpdateDB)
	{
		nativeVTTUpdateDB(handle, updateInfo, velteriaUpdateDB);
		 
	}
	/**
	 * Stops by job id, while StopThreadOnPause below takes no id and sends only the handle.
	 */
	public void StopThread(String jobId)
	{
		nativeStopThread(handle, jobId);
	}
	public void StopThreadOnPause()
	{
		nativeStopThreadOnPause(handle);
	}
	private native void nativeStopThread(Object ctx, String jobId); 
	private native void nativeStopThreadOnPause(Object ctx);
	private native void nativeVTTUpdateDB(Object ctx,int updateInfo, oh velteriaUpdateDB);
	
    /**
     * Package-private, unlike the public methods around it, so only classes in com.velteria.audio
     * can call it.
     */
    int getUsageMinutes(double audioLength)
    {
        return nativegetUsageMinutes(handle, audioLength);
    }
    native private int nativegetUsageMinutes(Object ctx, double audioLength);
    
    /**
     * Returns native's boolean for this job id and audio path; deleteJobId takes the same kind of
     * pair but returns nothing.
     */
    public boolean addJobId(String jobId, String audioPath)
    {
        return nativeaddJobId(handle, jobId, audioPath);
    }
    native private boolean nativeaddJobId(Object ctx, String jobId, String audioPath);
    
    /**
     * Takes no id, unlike StopThread, so the handle is the only thing telling native which
     * instance is asking.
     */
    public void cancelCurrentConversion()
    {
        nativecancelCurrentConversion(handle);
    }
    native private void nativecancelCurrentConversion(Object ctx);
    
    public void checkBalance(int value, oi velteriaCheckBalance)
    {
        nativecheckBalance(handle, value, velteriaCheckBalance);
    }
    native private void nativecheckBalance(Object ctx, int value, oi velteriaCheckBalance);
    
    /**
     * checkConversionIsRunning, checkVttRunning and isConversionRunning each call a separate
     * native method, and nothing on the Java side ties their answers together.
     */
    public boolean checkConversionIsRunning()
    {
        return nativecheckConversionIsRunning(handle);
    }
    native private boolean nativecheckConversionIsRunning(Object ctx);
    
    public void checkRegistered()
    {
        nativecheckRegistered(handle);
    }
    native private void nativecheckRegistered(Object ctx);
    
    /**
     * A boxed Boolean: if native returns null, a caller that unboxes it, for example in an if
     * condition, throws NullPointerException.
     */
    public Boolean checkStatus()
    {
        return nativecheckStatus(handle);
    }
    native private Boolean nativecheckStatus(Object ctx);
    
    public boolean checkVttRunning()
    {
        return nativecheckVttRunning(handle);
    }
    native private boolean nativecheckVttRunning(Object ctx);
    
    /**
     * This overload takes an id string and returns native's int, while the next one takes an ou in
     * that slot and returns nothing. A bare null second argument matches both and fails to
     * compile, so cast it to pick one.
     */
    public int convertVoiceToText(String audioPath, String idno, boolean splitmode, boolean resultAsPartial)
    {
        return nativeconvertVoiceToText8233(handle, audioPath, idno, splitmode, resultAsPartial);
    }
    native private int nativeconvertVoiceToText8233(Object ctx, String audioPath, 
            String idno, boolean splitmode, boolean resultAsPartial);
    public void convertVoiceToText(String audioPath, ou audioToTextListener, boolean splitmode, boolean resultAsPartial)
    {
        nativeconvertVoiceToText1537(handle, audioPath, audioToTextListener, splitmode, resultAsPartial);
    }
    native private void nativeconvertVoiceToText1537(Object ctx, String audioPath, 
            ou audioToTextListener, boolean splitmode, boolean resultAsPartial);
    public void deleteJobId(String jobId, String path)
    {
        nativedeleteJobId(handle, jobId, path);
    }
    native private void nativedeleteJobId(Object ctx, String jobId, String path);
    public void enableAdvancedVersion(boolean enable)
    {
        nativeenableAdvancedVersion(handle, enable);
    }
    native private void nativeenableAdvancedVersion(Object ctx, boolean enable);
    
    /**
     * The garbage collector calls this on its own thread at a time it chooses. It hands native
     * this instance's handle.
     */
    protected void finalize()
    {
        // If a constructor's native init threw, the garbage collector can still finalize the
        // partly built object, and then handle is passed as null.
        nativefinalize(handle);
    }
    native private void nativefinalize(Object ctx);
    
    /**
     * getActiveConversionFilename and getCurrentConversionFilename further down call separate
     * natives, and nothing in Java links the two.
     */
    public String getActiveConversionFilename()
    {
        return nativegetActiveConversionFilename(handle);
    }
    native private String nativegetActiveConversionFilename(Object ctx);
    
    public String getActiveConversionJobId()
    {
        return nativegetActiveConversionJobId(handle);
    }
    native private String nativegetActiveConversionJobId(Object ctx);
    
    /**
     * Raw ArrayList, like getCompletedConversions, getNuanceLanguages, getPendingConversions and
     * getSupportedLanguges. Elements come back as Object, so callers must cast, and a wrong cast
     * fails only at run time with ClassCastException.
     */
    public ArrayList getCanceledConversions()
    {
        return nativegetCanceledConversions(handle);
    }
    native private ArrayList nativegetCanceledConversions(Object ctx);
    
    public int getCompleteCount()
    {
        return nativegetCompleteCount(handle);
    }
    native private int nativegetCompleteCount(Object ctx);
    
    public ArrayList getCompletedConversions()
    {
        return nativegetCompletedConversions(handle);
    }
    native private ArrayList nativegetCompletedConversions(Object ctx);
    
    public int getConversionStatus(String jobId)
    {
        return nativegetConversionStatus(handle, jobId);
    }
    native private int nativegetConversionStatus(Object ctx, String jobId);
    
    public String getConvertedText(String jobId)
    {
        return nativegetConvertedText(handle, jobId);
    }
    native private String nativegetConvertedText(Object ctx, String jobId);
    
    public String getCurrentConversionFilename()
    {
        return nativegetCurrentConversionFilename(handle);
    }
    native private String nativegetCurrentConversionFilename(Object ctx);
    
    /**
     * Protected, so only subclasses and classes in com.velteria.audio can call it.
     */
    protected String getEmail()
    {
        return nativegetEmail(handle);
    }
    native private String nativegetEmail(Object ctx);
    
    public String getErrorString(int flag)
    {
        return nativegetErrorString(handle, flag);
    }
    native private String nativegetErrorString(Object ctx, int flag);
    
    public String getLastConversionText()
    {
        return nativegetLastConversionText(handle);
    }
    native private String nativegetLastConversionText(Object ctx);
    
    public int getNoofSegments(String jobId)
    {
        return nativegetNoofSegments(handle, jobId);
    }
    native private int nativegetNoofSegments(Object ctx, String jobId);
    
    public ArrayList getNuanceLanguages()
    {
        return nativegetNuanceLanguages(handle);
    }
    native private ArrayList nativegetNuanceLanguages(Object ctx);
    
    public String getPausedConversionJobId()
    {
        return nativegetPausedConversionJobId(handle);
    }
    native private String nativegetPausedConversionJobId(Object ctx);
    
    public ArrayList getPendingConversions()
    {
        return nativegetPendingConversions(handle);
    }
    native private ArrayList nativegetPendingConversions(Object ctx);
    
    public String getPluginName()
    {
        return nativegetPluginName(handle);
    }
    native private String nativegetPluginName(Object ctx);
    
    /**
     * Native builds this array, and nothing in the signature fixes its length or rules out null,
     * so a caller should check both before indexing.
     */
    public float[] getProgress(String jobId)
    {
        return nativegetProgress(handle, jobId);
    }
    native private float[] nativegetProgress(Object ctx, String jobId);
    
    public float getSplitRange()
    {
        return nativegetSplitRange(handle);
    }
    native private float nativegetSplitRange(Object ctx);
    
    public ArrayList getSupportedLanguges()
    {
        return nativegetSupportedLanguges(handle);
    }
    native private ArrayList nativegetSupportedLanguges(Object ctx);
    
    public long getTimeEstimate(long audioFileLength, int noofSegments, int segmentSize, long reservedServerTime)
    {
        return nativegetTimeEstimate(handle, audioFileLength, noofSegments, segmentSize, reservedServerTime);
    }
    native private long nativegetTimeEstimate(Object ctx, long audioFileLength, int noofSegments, int segmentSize, long reservedServerTime);
    
    public long getTimeRemaing(String queueId)
    {
        return nativegetTimeRemaing(handle, queueId);
    }
    native private long nativegetTimeRemaing(Object ctx, String queueId);
    
    /**
     * Like checkStatus, the boxed Boolean can reach the caller as null, and the raw list's element
     * type is unchecked at compile time.
     */
    public Boolean isAppPurchased(ArrayList subscriptiondates)
    {
        return nativeisAppPurchased(handle, subscriptiondates);
    }
    native private Boolean nativeisAppPurchased(Object ctx, ArrayList subscriptionDates);
    
    public boolean isConversionRunning()
    {
        return nativeisConversionRunning(handle);
    }
    native private boolean nativeisConversionRunning(Object ctx);
    
    public boolean isConversionSucceeded(String queueId)
    {
        return nativeisConversionSucceeded(handle, queueId);
    }
    native private boolean nativeisConversionSucceeded(Object ctx, String queueId);
    
    /**
     * Despite its is-prefix it returns void and only hands the flag to native.
     */
    public void isGoogleEnabled(boolean enable)
    {
        nativeisGoogleEnabled(handle, enable);
    }
    native private void nativeisGoogleEnabled(Object ctx, boolean enable);
    
    /**
     * Static, so it sends null as the handle.
     */
    public static boolean isLibraryLoaded(String libName)
    {
        return nativeisLibraryLoaded(null, libName);
    }
    native private static boolean nativeisLibraryLoaded(Object ctx, String libName);
    /**
     * removeConversion and restartConversion below are keyed by a queue id string and return
     * nothing, so a caller learns no outcome from them.
     */
    public void removeConversion(String queueId)
    {
        nativeremoveConversion(handle, queueId);
    }
    native private void nativeremoveConversion(Object ctx, String queueId);
    public void restartConversion(String queueId)
    {
        nativerestartConversion(handle, queueId);
    }
    native private void nativerestartConversion(Object ctx, String queueId);
    public String[] retriveJobId()
    {
        return nativeretriveJobId(handle);
    }
    native private String[] nativeretriveJobId(Object ctx);
    public void setDebug(boolean enable)
    {
        nativesetDebug(handle, enable);
    }
    native private void nativesetDebug(Object ctx, boolean enable);
    public void setMaximumRetryAttempts(int attempts)
    {
        nativesetMaximumRetryAttempts(handle, attempts);
    }
    native private void nativesetMaximumRetryAttempts(Object ctx, int attempts);
    /**
     * Each of the four setOn...Listener methods accepts any Object, so the compiler cannot reject
     * a listener of the wrong type, and any mismatch shows only at run time.
     */
    public void setOnCompletionListener(Object listener)
    {
        nativesetOnCompletionListener(handle, listener);
    }
    native private void nativesetOnCompletionListener(Object ctx, Object listener);
    public void setOnConversionStatusListener(Object listener)
    {
        nativesetOnConversionStatusListener(handle, listener);
    }
    native private void nativesetOnConversionStatusListener(Object ctx, Object listener);
    public void setOnErrorListener(Object listener)
    {
        nativesetOnErrorListener(handle, listener);
    }
    native private void nativesetOnErrorListener(Object ctx, Object listener);
    public void setOnProgressListener(Object listener)
    {
        nativesetOnProgressListener(handle, listener);
    }
    native private void nativesetOnProgressListener(Object ctx, Object listener);
    public void setSplitRange(float minutes)
    {
        nativesetSplitRange(handle, minutes);
    }
    native private void nativesetSplitRange(Object ctx, float minutes);
    public void setTemporaryPath(String path)
    {
        nativesetTemporaryPath(handle, path);
    }
    native private void nativesetTemporaryPath(Object ctx, String path);
    public void updateCompletedSegments()
    {
        nativeupdateCompletedSegments(handle);
    }
    native private void nativeupdateCompletedSegments(Object ctx);
    public void updateFileStatusOnDestroy(String path, int length)
    {
        nativeupdateFileStatusOnDestroy(handle, path, length);
    }
    native private void nativeupdateFileStatusOnDestroy(Object ctx, String path, int length);
    public void updatePurchase()
    {
        nativeupdatePurchase(handle);
    }
    native private void nativeupdatePurchase(Object ctx);
    /**
     * Private, so within Java only this class can call it; the oc it returns comes straight from
     * native.
     */
    private oc validatePermissions()
    {
        return nativevalidatePermissions(handle);
    }
    native private oc nativevalidatePermissions(Object ctx);
    
    /**
     * Static, so it passes null as the handle.
     */
    public static void nativeLoadLibrary(String libraryName)
    {
        // Despite its prefix this is a plain Java method, and the native it calls is
        // nativenativeLoadLibrary.
        nativenativeLoadLibrary(null, libraryName);
    }
    native private static void nativenativeLoadLibrary(Object ctx, String libraryName);
	/**
	 * There is one native init per constructor: nativeinit18 takes the Activity, nativeinit19 the
	 * Context, and nativeinit20 the list and the Context. They are instance natives, so JNI also
	 * gives them the object under construction.
	 */
	private native Object nativeinit18(Activity initActivity);
    private native Object nativeinit19(Context mcontext );
    private native Object nativeinit20(ArrayList mArrayList, Context mcontext );
    /**
     * Through JNI, static natives receive the class rather than an instance, so the null ctx is
     * all they get in place of a handle.
     */
    native private static boolean nativeVelteriaLibsLoader(Object ctx, Context mcontext);
    private native int nativeNativecreateTempFile(Object ctx, String inputpathname,
            String outputfilename, double startpos, double length, int chunkno,
            int samplerate, int nchannels);
    private native double[] nativeNativegetSilenceSplit(Object ctx, String input_file,
            float min_len, int no_of_samples, int nchannels);
    private native String[] nativeNativegetSupportedFormats(Object ctx);
    private native int nativeNativeisCompleted(Object ctx);
    private native void nativeNativelicenseValid(Object ctx, int isValid);
    private native int nativeNativenativeQuit(Object ctx);
    private native int nativeNativenativeReset(Object ctx);
    private native int nativeNativenativeSetup(Object ctx, Object weakThis);
    private native String[] nativeNativesplitFiles(Object ctx, String inputpathname,
            String path, String filename, float minlength, int chunks,
            int timeout);
	private native int nativelaunchConversionTask(Object ctx, String audioPath, String idno, boolean splitmode, boolean resultAsPartial,boolean isSegment);
	private native int nativegetMonthsDifference(Object ctx, Date dat1, Date dat2);

	private native void nativecallOnStatusChange(Object ctx, int value);
	private native void nativecallOnError(Object ctx, oc error, int what, int extra);
	private native void nativecallOnCompletion(Object ctx, int what, int extra);
	private native void nativecallOnBalanceCallback(Object ctx, int type, boolean success, boolean boolIfneeded);
	private native void nativecallOnUpdateCallback(Object ctx, boolean success, int status);
	private native void nativereportError(Object ctx, oc error, int what, int extra);
	private native void nativereportStatus(Object ctx, boolean success, boolean status, oc error, long timeRemain, int failures, int host);
	private static native void nativeloadNativeLibs(Object ctx, Context mcontext);
	private static native void nativepostEventFromNative(Object ctx, Object mediavtt_ref,
            int what, int arg1, int arg2, Object obj);
	private static native int[] native$SWITCH_TABLE$com$velteria$audio$MediaVTT$ErrorCodes(Object ctx);

	/**
	 * weakThis goes to native untouched, and this class keeps no copy of it.
	 */
	private int setup(Object weakThis) {
		return nativeNativenativeSetup(handle, weakThis);
	}

	/**
	 * Takes the same four leading arguments as the int-returning convertVoiceToText, plus
	 * isSegment, and returns native's int.
	 */
	private int launchConversionTask(String audioPath, String idno, boolean splitmode, boolean resultAsPartial, boolean isSegment) {
		return nativelaunchConversionTask(handle, audioPath, idno, splitmode, resultAsPartial, isSegment);
	}

	/**
	 * Static, so it passes null as the handle.
	 */
	private static void loadNativeLibs(Context mcontext) {
		// Since this loader is itself native, it can only run once the library holding it is
		// loaded; the same holds for VelteriaLibsLoader and nativeLoadLibrary.
		nativeloadNativeLibs(null, mcontext);
	}

	/**
	 * Static, so ctx is null; mediavtt_ref, the three ints and obj go to native in the order
	 * given.
	 */
	private static void postEventFromNative(Object mediavtt_ref, int what, int arg1, int arg2, Object obj) {
		nativepostEventFromNative(null, mediavtt_ref, what, arg1, arg2, obj);
	}

	// Lookup table for the error code switch, built in native code
	static int[] errorCodesSwitchTable() {
		// Static, so it passes null as the handle.
		return native$SWITCH_TABLE$com$velteria$audio$MediaVTT$ErrorCodes(null);
	}

	private int isCompleted() {
		return nativeNativeisCompleted(handle);
	}

	/**
	 * quit and reset return native's int unchanged, and nothing in Java reads or interprets it.
	 */
	private int quit() {
		return nativeNativenativeQuit(handle);
	}

	private int reset() {
		return nativeNativenativeReset(handle);
	}

	private String[] convertForSpeechToText(File input) {
		return nativeconvertForSpeechToText(handle, input);
	}
	native private String[] nativeconvertForSpeechToText(Object ctx, File input);
	/**
	 * Takes a File and calls nativegetSilenceSplits. getSilenceSplit further down takes a path
	 * plus length, sample and channel arguments and calls a separate native,
	 * nativeNativegetSilenceSplit.
	 */
	private double[] getSilenceSplits(File wavFile) {
		return nativegetSilenceSplits(handle, wavFile);
	}
	private native double[] nativegetSilenceSplits(Object ctx, File wavFile);
	private String[] getSupportedFormats() {
		return nativeNativegetSupportedFormats(handle);
	}
	private boolean getFLACFile(File file, 
            String audioPath, double timeOffset,double reservedServerTime,
            int samplesPerSec) {
		return nativegetFLACFile(handle, file, audioPath, timeOffset, reservedServerTime, samplesPerSec);
	}
    private boolean checkObjectHasMethod(Object obj, String methodName)
    {
        return nativecheckObjectHasMethod(handle, obj, methodName);
    }
    native private boolean nativecheckObjectHasMethod(Object ctx, Object obj, String methodName);
	private double[] getSilenceSplit(String inputPath, float minLength, int noOfSamples, int nchannels) {
		return nativeNativegetSilenceSplit(handle, inputPath,  minLength,  noOfSamples,  nchannels);
	}

	/**
	 * Arguments fill native's inputpathname, path, filename, minlength, chunks and timeout by
	 * position, and the String[] comes back from native unchanged.
	 */
	private String[] splitFiles(String inputPath,String outputPath,String fileName,float minLength,int chunks,int timeout) {
		return nativeNativesplitFiles(handle, inputPath,outputPath,fileName, minLength, chunks, timeout);
	}

	/**
	 * Takes an int, not a boolean, and passes it on as given.
	 */
	private void licenseValid(int isValid) {
        nativeNativelicenseValid(handle, isValid);
	}
    private native boolean nativegetFLACFile(Object ctx, File file, String audioPath, double timeOffset,double reservedServerTime, int samplesPerSec);
	/**
	 * By position, these fill native's inputpathname, outputfilename, startpos, length, chunkno,
	 * samplerate and nchannels. startPos and length are doubles, and the three after them are
	 * ints.
	 */
	private int createTempFile(String inputFilePath, String outputFilePath, double startPos, double length, int chunkNo, int samplingPerSecond, int nchannels) {
		return nativeNativecreateTempFile(handle, inputFilePath, outputFilePath, startPos, length,  chunkNo,  samplingPerSecond,  nchannels);
	}

	/**
	 * Arguments go by position, not by name: running fills native's success, inout its status, suc
	 * its failures and fail its host, while err and tremain keep their slots.
	 */
	private void reportStatus(boolean running,boolean inout,oc err,long tremain,int suc,int fail) {
        nativereportStatus(handle, running, inout, err, tremain, suc, fail);
	}

	private int getMonthsDifference(Date dat1, Date dat2) {
		return nativegetMonthsDifference(handle, dat1, dat2);
	}

	/**
	 * reportError and callOnErrorListener take the same three arguments but call separate natives,
	 * nativereportError and nativecallOnError.
	 */
	private void reportError(oc error, int what, int extra) {
        nativereportError(handle, error, what, extra);
	}

	private void callOnErrorListener(oc error, int what, int extra) {
		nativecallOnError(handle, error, what, extra);
	}

	private void callOnUpdateCallback(boolean success, int status) {
		nativecallOnUpdateCallback(handle, success, status);
	}

	private void callOnStatusChange(int status) {
		nativecallOnStatusChange(handle, status);
	}

	/**
	 * By position, error fills native's success parameter and timeRemain fills its boolIfneeded.
	 */
	private void callOnBalanceCallback(int type, boolean error, boolean timeRemain) {
		nativecallOnBalanceCallback(handle, type, error, timeRemain);
	}

	private void callOnCompletionListener(int what, int extra) {
		nativecallOnCompletion(handle, what, extra);
	}

    /**
     * Instance fields, not static, so each object carries its own copy, fixed at 0 and 1 before
     * any constructor body runs.
     */
    public final int zeroValue = 0;
    public final int oneValue = 1;
    // This instance's native peer
    private Object handle;
    
    
}
