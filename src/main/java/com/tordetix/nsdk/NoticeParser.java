/*
 * Parses the privacy-notice reply and, when its status is YHGP_000, fills the SDK's privacy policy
 * repository and the privacy dialog. The buttons, modules and policies arrays are each turned into
 * a list of beans. The title, content and version strings are copied to the repository, and
 * content and version also to sdk.privacyContent and sdk.policyVersion. After filling the dialog
 * it asks the SDK to build the privacy text and check the policies version. Any other status, or
 * any exception while parsing, falls back to checkPermissionTag on the current activity.
 */
package com.tordetix.nsdk;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tordetix.nsdk.privacy.ButtonsBean;
import com.tordetix.nsdk.privacy.ModulesBean;
import com.tordetix.nsdk.privacy.PoliciesBean;
import com.tordetix.nsdk.tool.HttpResult;
import com.tordetix.nsdk.tool.NSdkLogger;

class NoticeParser implements Runnable {
    final DataPrivacyTask controller;
    final HttpResult response;

    NoticeParser(DataPrivacyTask anchor, HttpResult httpResult) {
        controller = anchor;
        response = httpResult;
    }

    @Override
    public void run() {
        try {
            JSONObject payload = new JSONObject(response.message);
            // optString returns an empty string for a missing status, which fails the equals check
            // and takes the fallback branch.
            String state = payload.optString("status");
            if (state.equals("YHGP_000")) {
                String msg = payload.optString("msg");
                String ver = payload.optString("version");
                String title = payload.optString("title");
                String content = payload.optString("content");
                // optInt yields 0 when type is missing.
                int type = payload.optInt("type");
                List<ButtonsBean> buttons = new ArrayList();
                // Button fields use the lenient opt readers, so a missing field becomes false, 0
                // or an empty string. If the buttons array itself is absent, optJSONArray returns
                // null and the call to length() throws into the catch.
                JSONArray buttonsArray = payload.optJSONArray("buttons");
                for (int index = 0; index < buttonsArray.length(); index++) {
                    JSONObject obj = buttonsArray.getJSONObject(index);
                    ButtonsBean button = new ButtonsBean();
                    boolean highLight = obj.optBoolean("highLight");
                    int idx = obj.optInt("index");
                    int buttonType = obj.optInt("type");
                    String name = obj.optString("name");
                    button.setHighLight(highLight);
                    button.setIndex(idx);
                    button.setType(buttonType);
                    button.setName(name);
                    buttons.add(button);
                }
                List<ModulesBean> modules = new ArrayList();
                // Modules and policies use the strict get readers, so a missing array or any
                // missing field throws and sends the whole notice to the checkPermissionTag
                // fallback.
                JSONArray modulesArray = payload.getJSONArray("modules");
                for (int index = 0; index < modulesArray.length(); index++) {
                    JSONObject obj = modulesArray.getJSONObject(index);
                    ModulesBean modulesBeans = new ModulesBean();
                    String partContent = obj.getString("content");
                    String icon = obj.getString("icon");
                    int idx = obj.getInt("index");
                    String name = obj.getString("name");
                    modulesBeans.setContent(partContent);
                    modulesBeans.setIcon(icon);
                    modulesBeans.setIndex(idx);
                    modulesBeans.setName(name);
                    modules.add(modulesBeans);
                }
                List<PoliciesBean> policies = new ArrayList();
                JSONArray ps = payload.getJSONArray("policies");
                for (int index = 0; index < ps.length(); index++) {
                    JSONObject o = ps.getJSONObject(index);
                    PoliciesBean policiesBean = new PoliciesBean();
                    String code = o.getString("code");
                    int id = o.getInt("id");
                    String name = o.getString("name");
                    String url = o.getString("url");
                    String version = o.getString("version");
                    policiesBean.setCode(code);
                    policiesBean.setId(id);
                    policiesBean.setName(name);
                    policiesBean.setUrl(url);
                    policiesBean.setVersion(version);
                    policies.add(policiesBean);
                }
                // The repository is written only after all three lists have parsed, so a failure
                // anywhere above leaves it untouched.
                controller.sdk.privacyPolicyRepository.setStatus(state);
                controller.sdk.privacyPolicyRepository.setMsg(msg);
                controller.sdk.privacyPolicyRepository.setVersion(ver);
                controller.sdk.privacyPolicyRepository.setTitle(title);
                controller.sdk.privacyPolicyRepository.setContent(content);
                controller.sdk.privacyPolicyRepository.setType(type);
                controller.sdk.privacyPolicyRepository.setPolicies(policies);
                controller.sdk.privacyPolicyRepository.setModules(modules);
                controller.sdk.privacyPolicyRepository.setButtons(buttons);
                controller.sdk.privacyContent = content;
                controller.sdk.policyVersion = ver;

                controller.sdk.privacyDialog.setTitleText(title);

                controller.sdk.buildPrivacyText();

                controller.sdk.privacyDialog.setButtons(buttons);
                controller.sdk.privacyDialog.setModules(modules);
                // checkPoliciesVersion receives the application context, not the current activity.
                controller.sdk.checkPoliciesVersion(controller.sdk.appContext);
                SharedPreferences localInfoFileParams = controller.sdk.appContext.getSharedPreferences("versionfile", 0);
                String result = localInfoFileParams.getString("stats", "");
            } else {
                controller.sdk.checkPermissionTag(controller.sdk.currentActivity);
            }
        } catch (Exception e) {
            // The stack is logged through the logger singleton before the same fallback used for a
            // non-success status.
            String stack = NSdk.getExceptionStack(e);
            NSdkLogger.getInstance().error(stack);
            controller.sdk.checkPermissionTag(controller.sdk.currentActivity);
            e.printStackTrace();
        }
    }
}
