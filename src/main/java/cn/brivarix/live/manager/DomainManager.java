/*
 * Keeps two host lists used to rewrite and classify image URLs: a map from a host string to its
 * replacement, and a list of image hosts whose URLs may take size suffixes. The constructor seeds
 * the image list with a built-in default host, then applies both lists from values saved through
 * SPConfigUtil. initBackDominInfo fetches fresh JSON asynchronously with OkHttp, saves and applies
 * each part the reply contains, and reloads the saved copies when the request fails. replaceUrl
 * and needAppendParams read the result; the callback updates the collections off the caller's
 * thread.
 */
package cn.brivarix.live.manager;

import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.SPConfigUtil;
import cn.brivarix.live.util.StringUtils;
import cn.brivarix.live.util.Utils;
import cn.brivarix.live.util.network.HttpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 管理备用域名和图片专用域名;<br/>
 * <p>
 * 向服务器请求域名备份信息:<br/>
 * 域名备份：域名映射表 key：多余的非主域名（主域名在这里无效）<br/>
 * value：替换成的有效域名
 */
public class DomainManager {

    /**
     * 图片专用域名列表
     */
    private List<String> imageDomains = new ArrayList<>();

    /**
     * 备用域名映射表
     */
    private HashMap<String, String> domainMap = new HashMap<>();

    /**
     * 单例模式
     */
    private static DomainManager instance;

    public static DomainManager getInstance() {
        if (instance == null) {
            instance = new DomainManager();
        }
        return instance;
    }

    private DomainManager() {
        imageDomains.add("static.live.example");
        loadBackupDomainConfig();
        loadImageDomainConfig();
    }

    /**
     * 请求服务器，获得备份域名　和　图片域名
     */
    public void initBackDominInfo() {
        String configUrl = buildConfigUrl();

        Request request = new Request.Builder()
                .url(configUrl)
                .get()
                .build();

        Call call = HttpUtils.getClient().newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                // 获取失败，加载本地保存的信息
                loadBackupDomainConfig();
                loadImageDomainConfig();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only a 200 reply with a body is parsed; any other reply, like a network failure,
                // falls back to the saved configuration.
                if (response != null && response.code() == 200 && response.body() != null) {
                    String data = response.body().string();
                    Logger.i("TAG", "onresponse:" + data);
                    JSONObject jsonObject;
                    try {
                        // Unparseable text leaves jsonObject null, so nothing is saved or applied
                        // and the current lists stay as they are.
                        jsonObject = JSON.parseObject(data);
                    } catch (Exception converException) {
                        if (HttpConfig.DEV_MODEL) {
                            converException.printStackTrace();
                        }
                        jsonObject = null;
                    }
                    if (jsonObject != null) {
                        String backup_domin_info = "backupdomin";
                        String image_domin_info = "imagedomin";
                        // The two parts are independent: a reply holding only imagedomin updates
                        // the image hosts and leaves the replacement map untouched.
                        if (jsonObject.containsKey(backup_domin_info)) {
                            String backupDomains = jsonObject.getString(backup_domin_info);
                            // The raw string is saved before it is parsed, so the same text is
                            // replayed whenever loadBackupDomainConfig next runs.
                            SPConfigUtil.save("SP_BACKUP_DOMIN_CONFIG", backupDomains);
                            applyBackupDomains(backupDomains);
                        }

                        if (jsonObject.containsKey(image_domin_info)) {
                            String imageDomins = jsonObject.getString(image_domin_info);
                            // This key, trailing space included, is the one loadImageDomainConfig
                            // reads, so the two must change together.
                            SPConfigUtil.save("SP_IMAGE_DOMIN_CONFIG ", imageDomins);
                            applyImageDomains(imageDomins);
                        }
                    }
                } else {
                    loadBackupDomainConfig();
                    loadImageDomainConfig();
                }
            }
        });
    }

    /**
     * 加载备用域名配置,配置格式：<br>
     * "xxxxx":"yyyyy",<br>
     * "xxxxx":"yyyyy"<br>
     * key：多余的非主域名（主域名在这里无效）<br>
     * value：替换成的有效域名<br>
     */
    private void loadBackupDomainConfig() {
        String data = SPConfigUtil.load("SP_BACKUP_DOMIN_CONFIG");
        if (StringUtils.isNotEmpty(data)) {
            applyBackupDomains(data);
        }
    }

    /**
     * 存储备用域名影射表
     *
     * @param data
     */
    private void applyBackupDomains(String data) {
        if (StringUtils.isEmpty(data)) {
            return;
        }

        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(data);
        } catch (Exception converException) {
            if (HttpConfig.DEV_MODEL) {
                converException.printStackTrace();
            }
            jsonObject = null;
        }

        if (jsonObject != null) {
            if (domainMap == null) {
                domainMap = new HashMap<>();
            }
            // A parsed object replaces the whole map rather than merging: old {a: b} plus new data
            // {"c": "d"} leaves only c → d, and {} empties it.
            domainMap.clear();
            for (String key : jsonObject.keySet()) {
                if (!StringUtils.isEmpty(key) && jsonObject.containsKey(key)) {
                    String newDomain = jsonObject.getString(key);
                    // Empty targets and entries mapping a host to itself are skipped, so every
                    // stored entry changes the URL it matches.
                    if (StringUtils.isNotEmpty(newDomain) && !key.equals(newDomain)) {
                        domainMap.put(key, newDomain);
                    }
                }
            }
        }
    }

    /**
     * 加载图片域名配置,["","","","",""]
     */
    private void loadImageDomainConfig() {
        String data = SPConfigUtil.load("SP_IMAGE_DOMIN_CONFIG ");
        applyImageDomains(data);
    }

    /**
     * 存储图片域名信息
     *
     * @param data
     */
    private void applyImageDomains(String data) {
        if (StringUtils.isEmpty(data)) {
            return;
        }
        JSONArray jsonArray;
        try {
            jsonArray = JSON.parseArray(data);
        } catch (Exception converException) {
            if (HttpConfig.DEV_MODEL) {
                converException.printStackTrace();
            }
            jsonArray = null;
        }
        if (jsonArray != null) {
            if (imageDomains == null) {
                imageDomains = new ArrayList<>();
                imageDomains.add("static.live.example");
            }
            // Hosts are only added: existing ones are never removed, and non-string, empty or
            // repeated entries are skipped. For example, [default] plus ["a", "a", 5] gives
            // [default, "a"].
            for (Object object : jsonArray) {
                if (object instanceof String) {
                    String domain = (String) object;
                    if (StringUtils.isNotEmpty(domain) && !imageDomains.contains(domain)) {
                        imageDomains.add(domain);
                    }
                }
            }
        }
    }

    /**
     * 生成域名配置请求链接
     *
     * @return
     */
    private String buildConfigUrl() {
        // nwtime is the Unix time in seconds; sign is the MD5 of a fixed key string followed by
        // that number, so at 1000 seconds the signed text is the key followed by "1000".
        long nwtime = System.currentTimeMillis() / 1000;
        String version = AppUtils.getVersionName(MainApplication.get());
        String sign = Utils.MD5("YOUR_SIGN_SECRET" + nwtime);
        String configUrl = "http://conf.example/app_conf?nwtime=[nwtime]&sign=[sign]&app=YOUR_APP_ID&version=[version]";
        configUrl = configUrl.replace("[nwtime]", String.valueOf(nwtime));
        // When sign or version comes back empty, its placeholder stays in the URL unchanged.
        if (StringUtils.isNotEmpty(sign)) {
            configUrl = configUrl.replace("[sign]", sign);
        }
        if (StringUtils.isNotEmpty(version)) {
            configUrl = configUrl.replace("[version]", version);
        }
        return configUrl;
    }

    /**
     * 在域名映射表中查找是否存在key,否则返回原链接
     *
     * @param url 待查询链接
     * @return
     */
    public String replaceUrl(String url) {
        if (StringUtils.isEmpty(url) || ((domainMap == null) || (domainMap.size() == 0))) {
            return url;
        }
        Set<String> keys = domainMap.keySet();
        // HashMap order is unspecified, so when several keys occur in the URL, which one wins is
        // not fixed. Only that one key is applied, and String.replace changes all its occurrences;
        // for example, the map {oldhost: newhost} turns "a/oldhost/p.png" into "a/newhost/p.png".
        for (String key : keys) {
            if (!StringUtils.isEmpty(key) && url.contains(key)) {
                String value = domainMap.get(key);
                if (StringUtils.isNotEmpty(value)) {
                    url = url.replace(key, value);
                }
                // The search stops at the first key found even if its value is empty, leaving the
                // URL unchanged.
                break;
            }
        }

        return url;
    }

    /**
     * 在图片域名映射表中是否需要添加请求图片的参数。
     *
     * @param url 待查询链接
     * @return
     */
    public boolean needAppendParams(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if ((imageDomains == null) || (imageDomains.size() == 0)) {
            return url.contains("static.live.example");
        }
        for (String key : imageDomains) {
            // Any substring match counts, so a host string appearing in the path or query also
            // returns true.
            if (!StringUtils.isEmpty(key) && url.contains(key)) {
                return true;
            }
        }
        return false;
    }
}
