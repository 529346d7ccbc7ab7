/*
 * Fetches the assistant's notices and customer-service settings from the welvaren server and hands
 * the parsed data to NoticeWebController. Each fetch goes through get, which sends a GET with the
 * common params and passes the reply body, together with a Reply, to JsonHttpClient.parse.
 * Failures at the HTTP level and at the envelope level are only logged, so the player sees nothing
 * when a fetch fails. openCustomerService stores the role in AssistantManager before it fetches,
 * so getUrlParams includes that role from then on. onBindSuccess only clears the stored user's
 * guest flag.
 */
package com.welvaren.plugin.assistant.sdk.assistant.core;

import android.content.Context;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.sdk.assistant.Urls;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.NoticeWebController;
import com.welvaren.plugin.assistant.sdk.assistant.data.Notice;
import com.welvaren.plugin.assistant.sdk.assistant.data.NoticeEntry;
import com.welvaren.plugin.assistant.sdk.assistant.data.NoticeGroup;
import com.welvaren.plugin.assistant.sdk.assistant.data.WebEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.api.JsonHttpClient;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.http.base.message.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the assistant does for the game: the startup notices and the customer-service page, both
 * from the welvaren server, shown by NoticeWebController; and the end of a bind.
 * Replies (JsonHttpClient's envelope): notices {"notices":[{id, type, action, show_count,
 * update_time, start_time, end_time (unix seconds), url}]}; customer service {url, full_screen,
 * width, height, append_params}.
 */
public class AssistantController {

    private static final String TAG = "AssistantController";
    private static final AssistantController INSTANCE = new AssistantController();

    public static AssistantController getInstance() {
        return INSTANCE;
    }

    public void showNotices(final Context context) {
        get(Urls.noticeUrl, new Reply(Urls.noticeUrl) {
            @Override
            public void onSuccess(JSONObject content) {
                NoticeGroup group = new NoticeGroup();
                // optJSONArray gives null when "notices" is missing or is not an array, and the
                // loop test checks for that, so such a reply still shows an empty group.
                JSONArray list = content.optJSONArray("notices");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    Notice notice = new Notice();
                    notice.id = item.optInt("id");
                    notice.showCount = item.optInt("show_count");
                    notice.updateTime = item.optLong("update_time");
                    // The server sends unix seconds and Notice keeps epoch ms: a start_time of 60
                    // becomes 60000. update_time is stored as sent.
                    notice.startTime = item.optLong("start_time") * 1000;
                    notice.endTime = item.optLong("end_time") * 1000;
                    notice.url = item.optString("url");
                    NoticeEntry entry = new NoticeEntry();
                    entry.type = item.optInt("type");
                    entry.action = item.optString("action");
                    entry.data = notice;
                    // Entries are added in the server's array order.
                    group.entries.add(entry);
                }
                NoticeWebController.showNotices(context, group);
            }
        });
    }

    /** The customer-service page in the web dialog, with the role in its URL params. */
    public void openCustomerService(final Context context, String serverId, String roleId) {
        AssistantManager.getInstance().setRole(serverId, roleId);
        get(Urls.customerServiceUrl, new Reply(Urls.customerServiceUrl) {
            @Override
            public void onSuccess(JSONObject content) {
                WebEntry web = new WebEntry();
                web.url = content.optString("url");
                // full_screen, width and height default to 0 when they are missing.
                web.fullScreen = content.optInt("full_screen");
                web.width = content.optInt("width");
                web.height = content.optInt("height");
                // When append_params is missing it defaults to 1, so the URL params are appended
                // unless the server sends 0.
                web.appendParams = content.optInt("append_params", 1);
                NoticeEntry entry = new NoticeEntry();
                // The entry type is fixed to the in-app web type, whatever page the server names.
                entry.type = 3002;
                entry.data = web;
                NoticeWebController.showWebEntry(context, entry);
            }
        });
    }

    /** A bound account is no longer a guest's. */
    public void onBindSuccess() {
        // This changes the shared UserInfo object in place; a later setUser replaces that object
        // and sets temp again.
        AssistantManager.getInstance().getUserInfo().temp = false;
    }

    /** A reply's content; a failed reply is only logged. */
    private abstract static class Reply implements JsonHttpClient.JsonCallback<JSONObject> {
        private final String mUrl;

        Reply(String url) {
            mUrl = url;
        }

        @Override
        public void onFailed(String message, JSONObject response) {
            Ut.logBaseE(TAG, mUrl + ": " + message);
        }

        @Override
        public void onException(Exception e) {
            Ut.logBaseE(TAG, mUrl + ": " + e);
        }
    }

    /** GET with welvaren's common params; a failure is only logged. */
    private static void get(final String url, final Reply onContent) {
        // getCommonParams("") supplies the params that every welvaren request carries.
        HttpRequest request = new HttpRequest.HttpRequestBuilder().url(url).method(HttpRequest.HttpMethod.GET)
                .params(AppInfo.getInstance().getCommonParams("")).build();
        HttpHelper.getInstance().request(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Only a successful HTTP response reaches this point. Whatever parse reports as a
                // failure goes to the Reply's onFailed or onException.
                JsonHttpClient.parse(response.getBody(), onContent);
            }

            @Override
            public void onFailure(HttpError error) {
                // A transport failure never reaches the Reply, so onSuccess does not run and
                // nothing is shown.
                Ut.logBaseE(TAG, url + ": " + error.getMessage());
            }
        });
    }
}
