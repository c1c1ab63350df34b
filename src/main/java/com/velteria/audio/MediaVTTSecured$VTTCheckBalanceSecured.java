package com.velteria.audio;

import android.os.AsyncTask;

/**
 * As an AsyncTask, doInBackground runs on a worker thread and its Integer result goes to
 * onPostExecute on the main thread. Here, as in MediaVTTSecured, the handle is per instance.
 */
class MediaVTTSecured$VTTCheckBalanceSecured extends AsyncTask<Integer, Integer, Integer>
{
    final MediaVTTSecured outer;
    private Object handle;
    /**
     * outer is kept only on the Java side. Native init sees only owner, and the two need not be
     * the same object.
     */
    public MediaVTTSecured$VTTCheckBalanceSecured(MediaVTTSecured outerInstance, MediaVTTSecured owner)
    {
        outer = outerInstance;
        handle = nativeinit6(owner);
    }
    
    /**
     * Native init receives source, but none of source's Java fields are copied here.
     */
    public MediaVTTSecured$VTTCheckBalanceSecured(MediaVTTSecured outerInstance, MediaVTTSecured owner, MediaVTTSecured$VTTCheckBalanceSecured source)
    {
        outer = outerInstance;
        handle = nativeinit7(owner, source);
    }
    native private Object nativeinit6(MediaVTTSecured owner);
    native private Object nativeinit7(MediaVTTSecured owner, MediaVTTSecured$VTTCheckBalanceSecured source);
    
    @Override               
    protected Integer doInBackground (Integer... param)
    {
        return nativedoInBackground1542(handle, param);
    }
    native private Integer nativedoInBackground1542(Object ctx, Integer ...param);
    
    protected void onPostExecute(Integer result)
    {
        nativeonPostExecute6459(handle, result);
    }
    native private void nativeonPostExecute6459(Object ctx, Integer result);
}
