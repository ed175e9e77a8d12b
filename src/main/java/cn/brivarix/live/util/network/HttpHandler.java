/*
 * Acts as the OkHttp callback for one request. It checks the HTTP status, parses the body into a
 * server result and a typed object, and hands the outcome to subclass hooks on the UI thread. The
 * constructor captures the concrete type argument so that parseResult knows what to build. Results
 * go through onSuccessOnUIThread or onFailureOnUIThread, and each runs onFinish after its hook.
 * Outcomes are also reported as action_report_request events.
 */
package cn.brivarix.live.util.network;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.request.NIMWarpper;
import cn.brivarix.live.bean.resp.ErrorType;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.base.BaseResult;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.Logger;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.UnknownHostException;

public abstract class HttpHandler<T> implements Callback {

    protected Class<T> entityClass;

    public static final String TAG = "HttpUtils";

    /**
     * Reads only the immediate generic superclass, so the type argument must be given where
     * HttpHandler is extended directly, as in new HttpHandler<Foo>(){}. A raw subclass has a plain
     * Class as its superclass and falls back to Object.class.
     */
    public HttpHandler() {
        super();
        try {
            Type superclass = getClass().getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                Type[] params = ((ParameterizedType) superclass)
                        .getActualTypeArguments();
                // Example: for HttpHandler<List<Foo>> the argument is a ParameterizedType, not a
                // Class, so this also falls back to Object.class.
                if (params.length > 0 && params[0] instanceof Class) {
                    entityClass = (Class<T>) params[0];
                } else {
                    entityClass = (Class<T>) Object.class;
                }
            } else {
                entityClass = (Class<T>) Object.class;
            }
        } catch (Exception e) {
            e.printStackTrace();
            entityClass = (Class<T>) Object.class;
        }
    }

    public enum ParseType {
        object, array
    }

    protected ParseType mParseType = ParseType.object;
    protected Type mGsonType;
    protected Context mAppContext = MainApplication.get();

    public void onStart() {
    }

    /**
     * Called on the UI thread right after onSuccess or onFailure, and also after the logout path
     * for codes 101 and 114.
     */
    public void onFinish() {
    }

    public abstract void onSuccess(ServerTip errtip, T data);

    /**
     * Runs on the UI thread through onFailureOnUIThread. The default shows the description as a
     * short toast only when ErrorType says the code should be shown, and overriding it replaces
     * the toast.
     */
    public void onFailure(ServerTip errtip) {
        if (ErrorType.isNeedTipToUser(errtip.errno()))
            Toast.makeText(mAppContext, "" + errtip.desc(), Toast.LENGTH_SHORT).show();
    }
    @Override
    public final void onFailure(final Request request, final IOException e) {
        Logger.e(TAG, String.format("onFailed: %s %s", request.httpUrl(), e.getMessage()));

        if (e instanceof UnknownHostException) {
            onFailureOnUIThread(new ServerTip(-4, ""));
            Logger.i("请检查网络～");
        } else {
            onFailureOnUIThread(new ServerTip(-4, ""));
        }
        EventReport.onEvent(mAppContext, "action_report_request", "failure-net-exception");
    }

    @Override
    public final void onResponse(Response response) throws IOException {

        if(response == null){
            return;
        }

        // Only status 200 is parsed. Any other code, including other 2xx codes, becomes errno -2
        // with the code in the message; for example, 500 logs the event failure-net500.
        if (response.code() == 200) {

            HttpUrl url = response.request().httpUrl();
            // The body can be read only once, so it is kept in content for logging, parsing and
            // error messages.
            String content = response.body().string();
            Logger.d(TAG, String.format("onResponse: %s %s", url, content));
            if (!TextUtils.isEmpty(content)){
                parseResult(content);
            } else {
                onFailureOnUIThread(new ServerTip(-2,
                        mAppContext.getString(R.string.brivarix_tips_network_error, response.code())));
                EventReport.onEvent(mAppContext, "action_report_request", "failure-cgi-null");
            }
        } else {
            onFailureOnUIThread(new ServerTip(-2,
                    mAppContext.getString(R.string.brivarix_tips_network_error, response.code())));
            EventReport.onEvent(mAppContext, "action_report_request", "failure-net"+ response.code());
        }
    }

    /**
     * First parses the whole body as BaseResult to read errno and data. A nonzero errno is passed
     * on as the failure tip itself, and the typed object is built only when errno is 0.
     */
    protected void parseResult(String content) {
        try {
            BaseResult result = JsonUtils.parseObject(content, BaseResult.class);
            if (result != null) {
                if (result.errno() == 0) {
                    T token;
                    // Without a data field, the whole body is parsed into entityClass and passed
                    // to onSuccess even if that parse yields null.
                    if(result.data == null){
                        token = JsonUtils.parseObject(content, entityClass);
                        onSuccessOnUIThread(result, token);
                    }else {
                        String json;
                        // When data begins with '[', the whole body is parsed instead, so
                        // entityClass must model the envelope around the array. Otherwise the data
                        // text alone is parsed, and a null result becomes errno -3.
                        if(result.data.startsWith("[")){
                            json = content;
                        }else {
                            json = result.data;
                        }
                        token = JsonUtils.parseObject(json, entityClass);
                        if (token != null){
                            onSuccessOnUIThread(result, token);
                        }else {
                            onFailureOnUIThread(new ServerTip(-3,
                                    mAppContext.getString(R.string.brivarix_tips_json_parse_error, content)));
                        }
                    }
                    // Logged for errno 0 whether or not a -3 failure was posted above.
                    EventReport.onEvent(mAppContext, "action_report_request", "success");
                } else {
                    //服务返回错误码, 直接弹出提示
                    onFailureOnUIThread(result);
                    EventReport.onEvent(mAppContext, "action_report_request", "failure-cgi" + result.errno);
                }
            } else {
                //服务返回数据解析错误, 直接弹出提示
                onFailureOnUIThread(new ServerTip(-3,
                        mAppContext.getString(R.string.brivarix_tips_json_parse_error, content)));
                EventReport.onEvent(mAppContext, "action_report_request", "failure-cgi-parse");
            }
        } catch (Exception e) {
            // Only parsing failures are caught here; onSuccess runs later on the UI thread, so
            // exceptions it throws never reach this block.
            e.printStackTrace();
            onFailureOnUIThread(new ServerTip(-3,
                    mAppContext.getString(R.string.brivarix_tips_json_parse_error, content)));
            EventReport.onEvent(mAppContext, "action_report_request", "failure-cgi-parse");
        }
    }

    private final void onSuccessOnUIThread(final ServerTip errtip, final T data) {
        MainApplication.runUiThread(new Runnable() {
            @Override
            public void run() {
                onSuccess(errtip, data);
                onFinish();
            }
        });
    }

    private final void onFailureOnUIThread(final ServerTip tip) {
        MainApplication.runUiThread(new Runnable() {
            @Override
            public void run() {

                // For these two codes onFailure is skipped, so no toast is shown, but onFinish
                // still runs.
                if (tip.errno == 101
                        || tip.errno == 114) {
                    //需要重新登录, 首先将本地信息清除
                    logout();
                } else
                    onFailure(tip);

                onFinish();
            }
        });
    }

    private void logout(){
        LocalUser.saveOpenId("");
        LocalUser.clear();
        try {
            // Failures from the messaging logout are swallowed so that the caller's onFinish still
            // runs once local data is cleared.
            if (NIMWarpper.hasLogined())
                NIMWarpper.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
