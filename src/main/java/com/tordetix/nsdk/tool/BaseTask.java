/*
 * Base for background JSON requests. execute passes the body as its first argument, and no
 * argument means an empty body. doInBackground posts it through HttpClient on a worker thread, and
 * onPostExecute routes the result to the subclass on the main thread.
 */
package com.tordetix.nsdk.tool;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在后台POST一段JSON到url，回到主线程后：HTTP 200且内容是JSON时交给onSuccess，否则（以及onSuccess抛出JSONException时）交给onError
 */
public abstract class BaseTask extends AsyncTask<String, Void, HttpResult> {
    protected final Context context;
    protected final String url;

    public BaseTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        return HttpClient.postJson(url, params.length > 0 ? params[0] : "");
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        // Any code other than 200, including -1 when HttpClient caught an exception, goes to
        // onError with the response body or the exception text.
        if (result.code != 200) {
            onError(result.message);
            return;
        }
        try {
            onSuccess(new JSONObject(result.message));
        } catch (JSONException e) {
            onError(e.getMessage());
        }
    }

    protected abstract void onError(String error);

    protected abstract void onSuccess(JSONObject result) throws JSONException;
}
