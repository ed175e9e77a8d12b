/*
 * Builds the server addresses the app calls and chooses between test and release hosts with the
 * static DEV_MODEL switch. Most getters read DEV_MODEL on every call, so a change made through
 * setDevModel affects what later calls return, while a few getters return one fixed base in every
 * mode. CGI commands get their URL from getApiUrl(cmd), which sends the chat command to a separate
 * host. Page links are passed through DomainManager's replaceUrl on each request. The Java API
 * helpers format a port number into a test host template.
 */
package cn.brivarix.live.constants;

import android.text.TextUtils;

import cn.brivarix.live.api.LiveConfig;
import cn.brivarix.live.manager.DomainManager;

public class HttpConfig {

    public static final int CGI_VERSION = 1;

    private static final String TEST_URL = "http://test.live.appsite.example/cgi-bin/";

    private static final String CHAT_URL = "http://chat.live.appsite.example/cgi-bin/";

    /**
     * Public and mutable, so either setDevModel or a direct assignment can change it; the getters
     * read it at call time, and values already built keep the mode they were built in.
     */
    public static boolean DEV_MODEL = false;

    /**
     * LiveConfig.rootUrl is read only once, when this class is initialised, so later changes to it
     * reach neither this base nor getApiUrl.
     */
    private static final String API_URL =  "http://" + LiveConfig.rootUrl + "/cgi-bin/";

    //区分发送消息给不同的远程主机
    public static String getApiUrl(String cmd) {
        String url;
        // TextUtils.equals accepts a null cmd, which takes the else branch and appends the text
        // null. For example, in release mode send_chat yields the chat base plus send_chat, while
        // any other command, such as xyz, yields the API base plus xyz; in dev mode both use the
        // test base.
        if (TextUtils.equals(cmd,"send_chat")){
            url = (DEV_MODEL ? getTestUrl(): CHAT_URL) + cmd;
        } else {
            url = (DEV_MODEL ? getTestUrl() : API_URL) + cmd;
        }
        return url;
    }

    public static String getTestUrl() {
        return TEST_URL;
    }
    public static boolean isDevModel() {
        return DEV_MODEL;
    }

    public static void setDevModel(boolean devModel) {
        DEV_MODEL = devModel;
    }


    private static final String POST_MSG_URL = "http://biz.live.appsite.example:9060/";

    private static final String POST_MSG_URL_TEST = "http://203.0.113.10:9060/";

    private static final String URL_AGREEMENT = "http://nh5.appsite.example/wx/app/agreement.html";

    private static final String URL_FAQ = "http://nh5.appsite.example/wx/app/faq.html";

    private static final String URL_PROBE = "http://probe.live.appsite.example/";

    private static final String URL_PROBE_TEST = "http://probe-test.live.appsite.example/";

    private static final String RECHARE_HELP_URL = "http://nh5.appsite.example/wx/live/withdraw/sao2.html";

    /**
     * The HOST_ constants hold bare host names, with no scheme and no trailing slash, unlike the
     * URL constants around them.
     */
    private static final String HOST_API_URL = "api.live.appsite.example";

    private static final String HOST_PROBE_URL = "probe.live.appsite.example";

    private static final String HOST_API_URL_TEST = "test.live.appsite.example";

    private static final String HOST_PROBE_URL_TEST = "probe-test.live.appsite.example";


    /**
     * Always returns the release API base; unlike getApiUrl(cmd), it ignores DEV_MODEL.
     */
    public static String getApiUrl() {
        return API_URL;
    }

    public static String getPostMsgUrlTest() {
        return POST_MSG_URL_TEST;
    }

    /**
     * Built again on each call, so whatever mapping DomainManager holds at that moment applies;
     * the same is true of getUrlFaq and getRechargeHelpUrl.
     */
    public static String getUrlAgreement() {
        return DomainManager.getInstance().replaceUrl(URL_AGREEMENT);
    }

    public static String getUrlFaq() {
        return DomainManager.getInstance().replaceUrl(URL_FAQ);
    }


    public static String getUrlProbe() {
        return DEV_MODEL ? URL_PROBE_TEST: URL_PROBE;
    }

    /**
     * Returns the release chat base even in dev mode, where getApiUrl with send_chat would use the
     * test base.
     */
    public static String getChatUrl() {
        return CHAT_URL;
    }

    public static String getHostApiUrl() {
        return DEV_MODEL ? HOST_API_URL_TEST : HOST_API_URL;
    }

    public static String getHostProbeUrl() {
        return DEV_MODEL ? HOST_PROBE_URL_TEST : HOST_PROBE_URL;
    }

    public static String getPostMsgUrl() {
        return DEV_MODEL ?POST_MSG_URL_TEST: POST_MSG_URL;
    }

    public static String getRechargeHelpUrl() {
        return DomainManager.getInstance().replaceUrl(RECHARE_HELP_URL);
    }

    /**
     * A template with a %d slot for the port; getPayRecordApi and getLoginApi each fill it with
     * their own port number.
     */
    public static final String HOST_JAVA_API_TEST = "http://203.0.113.10:%d/";

    public static final String HOST_JAVA_API = "http://api.external.appsite.example/";

    public static int TIME_INTERVAL_HEARTBEAT = 30;

    /**
     * In dev mode the result is the test template with port 9060 plus api; otherwise it is the
     * same release base that getPostMsgUrl returns, plus api.
     */
    public static String getPayRecordApi(String api){
        String port = String.format(HOST_JAVA_API_TEST, 9060);
        return (HttpConfig.isDevModel() ? port : POST_MSG_URL) + api;
    }

    /**
     * Follows the same pattern, with port 9111 in dev mode and HOST_JAVA_API otherwise, so in
     * release mode login calls go to a different host than pay record calls.
     */
    public static String getLoginApi(String api){
        String port = String.format(HOST_JAVA_API_TEST, 9111);
        return (HttpConfig.isDevModel() ? port : HOST_JAVA_API) + api;
    }
}
