/*
 * Runs as an AsyncTask: the strings given to execute reach doInBackground on a worker thread, and
 * the Boolean it returns reaches onPostExecute on the main thread. Both steps forward to native
 * along with the handle set by the constructor.
 */
package com.velteria.audio;

import android.os.AsyncTask;

class MediaVTTSecured$VTTPurchaseSecured extends AsyncTask<String, Integer, Boolean>
{
    final MediaVTTSecured outer;
    private Object handle;
    public MediaVTTSecured$VTTPurchaseSecured(MediaVTTSecured outerInstance, MediaVTTSecured owner)
    {
        outer = outerInstance;
        handle = nativeinit13(owner);
    }
    
    public MediaVTTSecured$VTTPurchaseSecured(MediaVTTSecured outerInstance, MediaVTTSecured owner, MediaVTTSecured$VTTPurchaseSecured source)
    {
        outer = outerInstance;
        handle = nativeinit14(owner, source);
    }
    native private Object nativeinit13(MediaVTTSecured owner);
    native private Object nativeinit14(MediaVTTSecured owner, MediaVTTSecured$VTTPurchaseSecured source);
    
    protected Boolean doInBackground (String... params)
    {
        return nativedoInBackground5015(handle, params);
    }
    native private Boolean nativedoInBackground5015(Object ctx, String ...params);
    /**
     * The result is a boxed Boolean, so a null from the background step arrives here unchanged and
     * would throw NullPointerException if unboxed.
     */
    protected void onPostExecute(Boolean result)
    {
        nativeonPostExecute5610(handle, result);
    }
    native private void nativeonPostExecute5610(Object ctx, Boolean result);
}
