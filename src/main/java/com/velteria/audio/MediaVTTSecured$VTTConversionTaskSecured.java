/*
 * Wraps a native conversion worker in a Thread, and each of its methods hands this instance's
 * handle and its own arguments to a native call. Whichever constructor ran fixes the handle.
 * Thread.start() runs run() on a new thread, and run() passes only that handle. The methods with
 * AsyncTask names (execute, getStatus, isCancelled, onPreExecute, onProgressUpdate, onPostExecute)
 * override nothing in Thread, so nothing in the thread machinery calls them. They run only when
 * called directly.
 */
package com.velteria.audio;

import android.os.AsyncTask;

import com.velteria.audio.vtt.VTTSegmentSecured;

/**
 * Each constructor calls a native init at once, so the library holding these natives must already
 * be loaded before one is built, or an UnsatisfiedLinkError is thrown.
 */
class MediaVTTSecured$VTTConversionTaskSecured extends Thread
{
    final MediaVTTSecured outer;
    private Object handle;
    public MediaVTTSecured$VTTConversionTaskSecured(MediaVTTSecured outerInstance, MediaVTTSecured owner)
    {
        outer = outerInstance;
        handle = nativeinit11(owner);
    }
    
    /**
     * outer keeps outerInstance, while native receives owner and the source task of this type, and
     * owner need not be the same object as outerInstance.
     */
    public MediaVTTSecured$VTTConversionTaskSecured(MediaVTTSecured outerInstance, MediaVTTSecured owner, MediaVTTSecured$VTTConversionTaskSecured source)
    {
        outer = outerInstance;
        handle = nativeinit12(owner, source);
    }
    native private Object nativeinit11(MediaVTTSecured owner);
    native private Object nativeinit12(MediaVTTSecured owner, MediaVTTSecured$VTTConversionTaskSecured source);
    
    protected Boolean doBackgroundProcess(String... params)
    {
        return nativedoBackgroundProcess(handle, params);
    }
    public AsyncTask.Status getStatus()
    {
        return nativegetStatus(handle);
    }
    native private AsyncTask.Status nativegetStatus(Object ctx);
    native private Boolean nativedoBackgroundProcess(Object ctx, String ...params);
    /**
     * This is its own method, not Thread.start(): the params go to native with the handle, and
     * nothing in this Java code starts the thread.
     */
    public void execute(String... params)
    {
        nativeexecute(handle, params);
    }
    native private void nativeexecute(Object ctx, String ...params);
    public boolean isCancelled()
    {
        return nativeisCancelled(handle);
    }
    native private boolean nativeisCancelled(Object ctx);
    protected void onPostExecute(Boolean result)
    {
        nativeonPostExecute(handle, result);
    }
    native private void nativeonPostExecute(Object ctx, Boolean result);
    protected void onPreExecute()
    {
        nativeonPreExecute(handle);
    }
    native private void nativeonPreExecute(Object ctx);
    protected void onProgressUpdate(Float... progress)
    {
        nativeonProgressUpdate(handle, progress);
    }
    native private void nativeonProgressUpdate(Object ctx, Float... progress);
    public boolean postDataToGoogle(boolean status, VTTSegmentSecured segment, String thisdeviceMAC){
        return nativepostDataToGoogle(handle, status, segment, thisdeviceMAC);
    }
    native private boolean nativepostDataToGoogle(Object ctx, boolean status, VTTSegmentSecured segment, String thisdeviceMAC);
    public boolean postDataToNuance(boolean usespeechapi, VTTSegmentSecured segment, String thisdeviceMAC)
    {
        return nativepostDataToNuance(handle, usespeechapi, segment, thisdeviceMAC);
    }
    native private boolean nativepostDataToNuance(Object ctx, boolean usespeechapi, VTTSegmentSecured segment, String thisdeviceMAC);
    @Override
    public void run()
    {
        nativerun(handle);
    }
    native private void nativerun(Object ctx);
    
    /**
     * Private, so within Java only code of this class reaches it, and the boolean it returns comes
     * straight from native.
     */
    private boolean postFileToServer(VTTSegmentSecured segment,
                                     String mac)
    {
        return nativepostFileToServer(handle, segment, mac);
    }
    native private boolean nativepostFileToServer(Object ctx, VTTSegmentSecured segment,
                                                  String mac);
}
