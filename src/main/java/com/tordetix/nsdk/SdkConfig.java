/*
 * Holds the SDK's parsed configuration as a lazily created singleton. init reads the sdkconf.xml
 * asset once. Component tags go into the PluginRegistry's classNames and other tags with
 * attributes go into params. init then moves the channel ids, sdk version, debug flag and log
 * level out of params, and decodeParams decodes the Base64 keys and unpacks ext. fetchServerUrls
 * then sets fixed test URLs in debug mode, or otherwise starts ServerUrlTask, which fills in the
 * live URLs and retries on failure through initRetryCount.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.tordetix.nsdk.channel.ChannelApi;
import com.tordetix.nsdk.exception.NSdkException;
import com.tordetix.nsdk.tool.AssetReader;
import com.tordetix.nsdk.tool.Base64Codec;
import com.tordetix.nsdk.tool.BaseTask;
import com.tordetix.nsdk.tool.NSdkLogger;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * SDK的基础配置信息，例如渠道参数、各种监听、渠道接口都在这里
 */
final class SdkConfig {

    private static SdkConfig ms_instance;

    /**
     * SDK是否初始化完成
     */
    boolean initialized = false;

    /**
     * 当前内部渠道ID
     */
    String channelId = null;
    /**
     * 当前内部子渠道ID
     */
    String subChannelId = null;

    /**
     * sdkconf.xml中component节点的组件配置
     */
    PluginRegistry registry = null;

    /**
     * SDK的基础参数信息
     */
    Map<String, String> params = null;

    /**
     * 整个SDK的回调
     */
    NSdkListener<String> listener = null;
    /**
     * 整个SDK配置的内部渠道登陆实例
     */
    ChannelApi gameApi = null;
    /**
     * 渠道生命周期转发
     */
    ChannelLifecycle channelLifecycle = null;

    /**
     * 初始化失败之后的重试次数
     */
    int initRetryCount = 0;
    /**
     * 初始化失败之后，最大的重试次数
     */
    private final int retryLimit = 3;

    /**
     * SDKConfig单例入口
     *
     * @return 返回SDkConfig的单例
     */
    static SdkConfig getInstance() {
        if (ms_instance == null) {
            ms_instance = new SdkConfig();
        }
        return ms_instance;
    }

    private SdkConfig() {
        this.registry = PluginRegistry.getInstance();
        this.params = new HashMap<String, String>();
    }

    /**
     * 解析XML文件里面的base64加密的key值
     */
    private void decodeParams() {
        // appid and appkey are stored Base64-encoded. Each is replaced by its decoded text, and if
        // decoding throws, the raw value is put back so the key stays present.
        if (params.containsKey("appid")) {
            String tmp = params.get("appid");
            params.remove("appid");
            try {
                params.put("appid", new String(Base64Codec.decode(tmp)));
            } catch (Exception e) {
                e.printStackTrace();
                params.put("appid", tmp);
            }
        }
        if (params.containsKey("appkey")) {
            String tmp = params.get("appkey");
            params.remove("appkey");
            try {
                params.put("appkey", new String(Base64Codec.decode(tmp)));
            } catch (Exception e) {
                e.printStackTrace();
                params.put("appkey", tmp);
            }
        }
        // The base URL YYURL comes from appinfo.initUrl when that is non-empty, and otherwise from
        // the decoded getUrl parameter.
        if (TextUtils.isEmpty(ApiUrls.appinfo.initUrl)) {
            if (params.containsKey("getUrl")) {
                String tmp = params.get("getUrl");
                params.remove("getUrl");
                try {
                    if (!TextUtils.isEmpty(tmp)) {
                        ApiUrls.YYURL = new String(Base64Codec.decode(tmp));
                    }
                    // getUrl in params is replaced by its decoded text, or put back raw if
                    // decoding throws.
                    params.put("getUrl", new String(Base64Codec.decode(tmp)));

                } catch (Exception e) {
                    e.printStackTrace();
                    params.put("getUrl", tmp);
                }
            }
        } else {
            ApiUrls.YYURL = ApiUrls.appinfo.initUrl;
        }

        // 解析ext字段
        if (!params.containsKey("ext")) {
            return;
        }
        String extStr = params.get("ext");
        String extData;
        if (TextUtils.isEmpty(extStr)) {
            return;
        }
        // If ext fails to decode, a warning is logged and ext stays in params undecoded.
        try {
            extData = new String(Base64Codec.decode(extStr));
        } catch (Exception e) {
            NSdkLogger.getInstance().warn("解析额外字段异常：", e);
            return;
        }
        // The decoded ext holds pipe-separated key:value pairs, and each pair overwrites any
        // same-named key. For example, a:1|b:x:y gives a=1 and b=x:y, because only the first colon
        // splits. Pairs without a colon are skipped.
        String[] fieldDataArr = extData.split("\\|");
        if (fieldDataArr == null) {
            return;
        }
        for (int i = 0; i < fieldDataArr.length; i++) {
            int pos = fieldDataArr[i].indexOf(":");
            if (pos != -1) {
                params.put(fieldDataArr[i].substring(0, pos), fieldDataArr[i].substring(pos + 1));
            }
        }
        params.remove("ext");
    }

    /**
     * 获取SDK所有接口的URL
     *
     * @param activity 当前界面
     */
    public void fetchServerUrls(Activity activity) {

        // The task keeps this config and the activity, so that its onError can call
        // fetchServerUrls again.
        BaseTask getRequestTask = new ServerUrlTask(this, activity, ApiUrls.getRequestUrl(), activity);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameId", ApiUrls.appinfo.appId);
        } catch (JSONException e) {
            NSdkLogger.getInstance().error("getRequestUrl-->转换Json异常：", e);
            return;
        }
        // 判断是否是测试版本，如果是测试版本，走假地址，否走真地址
        if (ApiUrls.isDebug) {
            ApiUrls.vipServerUrl = "https://test-server.example:9010/nwebSea";//测试环境VIP地址：
            ApiUrls.accountServerUrl = "https://test-server.example:9010/nwebSea";//nsaccount 测试环境地址test：
            ApiUrls.updateServerUrl = "https://test-server.example:9010/nwebSea";//服务端升级错误上报接口
            ApiUrls.payServerUrl = "https://test-server.example:9010/npaySea";
        } else {
            // Each call runs the task on a new cached thread pool. The log line runs at once,
            // before the request finishes, so it shows the URLs as they were before this fetch.
            getRequestTask.executeOnExecutor(Executors.newCachedThreadPool(), jsonObject.toString());
            NSdkLogger.getInstance().infoAndRecord("获取NSPayServer地址：" + ApiUrls.payServerUrl + ApiUrls.YYURL);
        }
    }

    /**
     * 初始化SDKConfig的配置信息
     *
     * @param ctx 应用程序的上下文
     * @throws NSdkException SDKConfig初始化异常
     */
    @SuppressWarnings("unchecked")
    void init(Context ctx) throws NSdkException {
        // Once a load has succeeded, later calls return at once without reading params again.
        if (initialized) return;
        try {
            // 加载配置文件
            loadConfigXml(ctx);
            initialized = true;
        } catch (Exception e) {
            // A failed load leaves initialized false, so a later init call tries again. The cause
            // is wrapped in NSdkException and the params steps below are skipped.
            initialized = false;
            throw new NSdkException("channel config init exception:", e);
        }
        // Each known key is moved out of params into its field or into ApiUrls, and a missing key
        // gives an empty string.
        if (params.containsKey("channelid")) {
            channelId = params.get("channelid");
            params.remove("channelid");
        } else {
            channelId = "";
        }
        if (params.containsKey("subchannelid")) {
            subChannelId = params.get("subchannelid");
            params.remove("subchannelid");
        } else {
            subChannelId = "";
        }
        if (params.containsKey("sdkversion")) {
            ApiUrls.sdkversion = params.get("sdkversion");
            params.remove("sdkversion");
        } else {
            ApiUrls.sdkversion = "";
        }
        //初始化debug配置
        ApiUrls.isDebug = Boolean.parseBoolean(params.get("debug"));
        //初始化日志级别配置
        if (params.containsKey("logmodel")) {
            try {
                // A logmodel that is not a number only logs a warning, and the key stays in params
                // because the remove comes after the parse.
                ApiUrls.logLevel = Integer.parseInt(params.get("logmodel"));
                params.remove("logmodel");
            } catch (Exception e) {
                NSdkLogger.getInstance().warn("获取日志级别错误：", e);
            }
        }
        // The debug flag and ids are read before decodeParams merges the ext pairs, so a debug
        // value carried inside ext is not applied to isDebug.
        decodeParams();
    }

    /**
     * 配置渠道接口和SDK回调
     *
     * @param api      渠道接口对象
     * @param lifecycle 渠道生命周期转发
     * @param listener sdk的回调事件
     */
    public void setCallbacks(ChannelApi api, ChannelLifecycle lifecycle, NSdkListener listener) {
        this.listener = listener;
        this.gameApi = api;
        this.channelLifecycle = lifecycle;
    }

    /**
     * 加载assets下面的配置信息
     *
     * @param ctx 应用程序的上下文。
     * @throws Exception 加载配置文件异常。
     */
    void loadConfigXml(Context ctx) throws Exception {
        // The whole asset is read into a string before parsing. A read or parse error escapes as
        // an exception, which init wraps in NSdkException.
        XmlPullParser xmlPullParser = Xml.newPullParser();
        String xml = AssetReader.getInstance().readAsset(ctx, "yynsdk/config/sdkconf.xml");
        xmlPullParser.setInput(new StringReader(xml));
        // 读取事件类型
        int eventType = xmlPullParser.getEventType();
        String tagName = null;
        // 开始解析
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // 开始标签
            if (eventType == XmlPullParser.START_TAG) {
                tagName = xmlPullParser.getName();
                // The configer tag and any tag without attributes are skipped.
                if (!"configer".equals(tagName) && xmlPullParser.getAttributeCount() != 0) {
                    if ("component".equals(tagName)) {
                        // Position decides the mapping, not the attribute name. The first
                        // attribute is the key and the second is the class name, so <component
                        // a="x" b="y"/> maps x to y.
                        registry.classNames.put(xmlPullParser.getAttributeValue(0), xmlPullParser.getAttributeValue(1));
                    } else {
                        // Any other tag stores its first attribute's value under the tag name, so
                        // <debug value="true"/> gives debug=true. A repeated tag overwrites the
                        // earlier value.
                        params.put(tagName, xmlPullParser.getAttributeValue(0));
                    }
                }
            }
            eventType = xmlPullParser.next();
        }
    }
}
