/*
 * Handles the outcome of a download for a named entry. context and bundle are package fields that
 * must be set before loadSuccess runs. A success for any name other than "base" gets a fixed
 * package name, and its name, domain and default language are added to the bundle before the
 * plugin load starts. A success for "base" only produces log or message output and starts no load,
 * and failures or null entries are only logged.
 */
package com.welvaren.base.plugin.base.update;

import android.content.Context;
import android.os.Bundle;

import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.net.DatEntry;
import com.welvaren.net.Welvaren;
import com.welvaren.utils.Ut;

class PluginDownloadCallback {

    Context context;
    Bundle bundle;

    public void loadSuccess(DatEntry datEntry) {
        if (datEntry != null) {
            Ut.logBaseI("PL xia zai 成功：dl：" + datEntry.getName() + " ok");
            Ut.logBaseI("UpdUtil", "dl " + datEntry.getName() + " ok");
            if (!"base".equals(datEntry.getName())) {
                // Every non-base entry gets the same package name, whatever its own name is.
                String packageName = UpdateConfig.PLUGIN_PACKAGE_NAME;
                datEntry.setDatPackageName(packageName);
                // The same Bundle object is written on each call, so these keys from an earlier
                // entry are overwritten rather than cleared.
                bundle.putString("name", datEntry.getName());
                bundle.putString("domainName", WelvarenLocalConfig.sDomainName);
                String defaultLanguage = LanguageUtil.getDefaultLanguage();
                bundle.putString("defaultLanguage", defaultLanguage);
                Welvaren.getInstance().startLoadPlugin(context, datEntry, bundle);
            } else if ("base".equals(datEntry.getName())) {
                if (Ut.isOpenLog()) {
                    String string = "存在base更新：" + datEntry.getName();
                    Ut.toastMsg(context, string);
                }
                if (datEntry.isUpdateRightNow()) {
                    Ut.logBaseI("UpdUtil", "reload base right now");
                }
            }
        } else {
            Ut.logBaseE("UpdUtil", "dl null");
        }
    }

    public void loadFailure() {
        Ut.logBaseE("UpdUtil", "dl plugin failed");
    }

}
