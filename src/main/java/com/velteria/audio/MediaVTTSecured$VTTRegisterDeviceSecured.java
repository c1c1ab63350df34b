/*
 * Same shape as the purchase task: strings given to execute reach doInBackground on a worker
 * thread, and its Boolean goes to onPostExecute on the main thread. Each step is forwarded to
 * native with the per-instance handle.
 */
package com.velteria.audio;

import android.os.AsyncTask;

class MediaVTTSecured$VTTRegisterDeviceSecured extends AsyncTask<String, Integer, Boolean>
{
    final MediaVTTSecured outer;
    private Object handle;
    public MediaVTTSecured$VTTRegisterDeviceSecured(MediaVTTSecured outerInstance, MediaVTTSecured owner)
    {
        outer = outerInstance;
        handle = nativeinit15(owner);
    }
    
    /**
     * This constructor also hands native a source task of this type. outer keeps outerInstance,
     * and native receives owner and source instead.
     */
    public MediaVTTSecured$VTTRegisterDeviceSecured(MediaVTTSecured outerInstance, MediaVTTSecured owner, MediaVTTSecured$VTTRegisterDeviceSecured source)
    {
        outer = outerInstance;
        handle = nativeinit16(owner, source);
    }
    native private Object nativeinit15(MediaVTTSecured owner);
    native private Object nativeinit16(MediaVTTSecured owner, MediaVTTSecured$VTTRegisterDeviceSecured source);
    
    protected Boolean doInBackground (String... params)
    {
        return nativedoInBackground9770(handle, params);
    }
    native private Boolean nativedoInBackground9770(Object ctx, String ...params);
    protected void onPostExecute(Boolean result)
    {
        nativeonPostExecute8190(handle, result);
    }
    native private void nativeonPostExecute8190(Object ctx, Boolean result);
}
