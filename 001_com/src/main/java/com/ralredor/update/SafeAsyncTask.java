/*
 * Wraps each AsyncTask callback so that a subclass implements runTask and onResult, plus optional
 * onStart and onProgress hooks, all of which may throw. Any Exception is printed and swallowed
 * instead of reaching the thread. When runTask throws, doInBackground returns null, so onResult
 * still runs and receives null.
 */
package com.ralredor.update;

import android.os.AsyncTask;

/**
 * 
 * 安全AsyncTask
 * 当后台出现异常的时候，错误不会抛出到主线程 防止主线程crash
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	
    protected abstract Result runTask(Params... params) throws Exception;
  
    /**
     * Empty by default, and runs on the main thread before runTask.
     */
    protected void onStart() throws Exception {
    	
    }
  
    protected abstract void onResult(Result result) throws Exception;

    protected void onProgress(Progress... progress) throws Exception {
    	
    }

    @Override 
    protected Result doInBackground(Params... params) {
        try {
            return runTask(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
  
    @Override 
    protected void onPostExecute(Result result) {
        try {
            onResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  
    @Override 
    protected void onPreExecute() {
        try {
            onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  
    @Override 
    protected void onProgressUpdate(Progress... progress) {
        try {
            onProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
