/*
 * Wraps the app's server API in static helpers. Each call packs its arguments into a fresh
 * HttpParams under the key names the server reads, then hands it to HttpUtils with either an
 * endpoint name or a full URL. Most calls are asynchronous and report back through the caller's
 * HttpHandler, or through nothing at all. getImageToken instead returns what HttpUtils.postSync
 * yields. Probe events and post-feed calls prefix a base URL taken from HttpConfig. The only
 * shared state is emptyHttpHandler, a no-op callback that several fire-and-forget calls use;
 * others pass null instead.
 */
package cn.brivarix.live.bean.request;

import cn.brivarix.live.bean.AnchorLiveInfo;
import cn.brivarix.live.bean.BroadcastConnects;
import cn.brivarix.live.bean.ConnectInfo;
import cn.brivarix.live.bean.GiftConfig;
import cn.brivarix.live.bean.LiveStopInfo;
import cn.brivarix.live.bean.LiveUser;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.NickInfo;
import cn.brivarix.live.bean.RoomInfo;
import cn.brivarix.live.bean.ShareInfo;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.Verify;
import cn.brivarix.live.bean.VerifyWithPhotoStateBean;
import cn.brivarix.live.bean.config.ConfigFromServer;
import cn.brivarix.live.bean.enumerate.LiveShowType;
import cn.brivarix.live.bean.req.BindModBean;
import cn.brivarix.live.bean.req.HeartbeatReq;
import cn.brivarix.live.bean.req.PlayMonitorReq;
import cn.brivarix.live.bean.req.PublishMonitorReq;
import cn.brivarix.live.bean.req.StartLiveReq;
import cn.brivarix.live.bean.resp.AdminResp;
import cn.brivarix.live.bean.resp.AliPayResp;
import cn.brivarix.live.bean.resp.ApplyImageResp;
import cn.brivarix.live.bean.resp.AuthInfoResp;
import cn.brivarix.live.bean.resp.AuthResp;
import cn.brivarix.live.bean.resp.BalanceResp;
import cn.brivarix.live.bean.resp.CashHistroyResp;
import cn.brivarix.live.bean.resp.CashIncomeHistoryResp;
import cn.brivarix.live.bean.resp.CashPreResp;
import cn.brivarix.live.bean.resp.CheckRedPacketResp;
import cn.brivarix.live.bean.resp.Commodity;
import cn.brivarix.live.bean.resp.CommodityTypeResp;
import cn.brivarix.live.bean.resp.ExchangeInfoItem;
import cn.brivarix.live.bean.resp.ExchangeInfoResp;
import cn.brivarix.live.bean.resp.ExchangeReturnInfo;
import cn.brivarix.live.bean.resp.FansResp;
import cn.brivarix.live.bean.resp.FixedMessageResp;
import cn.brivarix.live.bean.resp.FollowFansResp;
import cn.brivarix.live.bean.resp.FreeGiftResp;
import cn.brivarix.live.bean.resp.GiftConfigResp;
import cn.brivarix.live.bean.resp.GiftHisResp;
import cn.brivarix.live.bean.resp.IncomeHistroyResp;
import cn.brivarix.live.bean.resp.IndicatorResp;
import cn.brivarix.live.bean.resp.IpInfoResp;
import cn.brivarix.live.bean.resp.JoinRoomResp;
import cn.brivarix.live.bean.resp.LiveGifTextResp;
import cn.brivarix.live.bean.resp.LivePrecheck;
import cn.brivarix.live.bean.resp.LiveRecvMsg;
import cn.brivarix.live.bean.resp.LiveRoomsResp;
import cn.brivarix.live.bean.resp.LiveTaskResp;
import cn.brivarix.live.bean.resp.MarketResp;
import cn.brivarix.live.bean.resp.MyIncomeResp;
import cn.brivarix.live.bean.resp.PriceEntity;
import cn.brivarix.live.bean.resp.RealNameResp;
import cn.brivarix.live.bean.resp.RechargeInfo;
import cn.brivarix.live.bean.resp.RecommendAnchorsResp;
import cn.brivarix.live.bean.resp.SearchResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.SessionInfoResp;
import cn.brivarix.live.bean.resp.TaskRequestResp;
import cn.brivarix.live.bean.resp.WxPayResp;
import cn.brivarix.live.bean.resp.YuntuPayResp;
import cn.brivarix.live.bean.resp.base.BaseResp;
import cn.brivarix.live.bean.resp.base.BaseResult;
import cn.brivarix.live.bean.resp.base.FollowStatusResp;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.constants.PhoneCodeType;
import cn.brivarix.live.util.FileUtil;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.LiveShare;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.StringUtils;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.Utils;
import cn.brivarix.live.util.network.HttpHandler;
import cn.brivarix.live.util.network.HttpParams;
import cn.brivarix.live.util.network.HttpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state. Apart from the static field emptyHttpHandler, every member is a static
 * method, so callers use the class without constructing it.
 */
public class NetWorkWarpper {

    /**
     * Sends the ordinal of the PhoneCodeType, not its name. Reordering that enum's constants
     * therefore changes the number the server receives; for example, the first constant always
     * goes out as 0.
     */
    public static void getPhoneCode(PhoneCodeType type, String phoneNum, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("type", type.ordinal());
        httpParams.add("phone", phoneNum);
        HttpUtils.post("get_phone_code", httpParams, handler);
    }

    /**
     * Sends the phone, the numeric code and the MD5 digest from Utils.MD5, so pwd never leaves as
     * typed. loginPhone and resetPass hash the same way, and all three must keep doing so to send
     * passwords in one form. The created User arrives in handler.
     */
    public static void register(String phoneNum, int vcode, String pwd, HttpHandler<User> handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("phone", phoneNum);
        httpParams.add("code", vcode);
        httpParams.add("passwd", Utils.MD5(pwd));
        HttpUtils.post("register", httpParams, handler);
    }

    /**
     * Sends the MD5 digest of password under the key password, whereas register and resetPass use
     * the key passwd. It goes through tagPost, so the caller's tag is handed to HttpUtils along
     * with the request.
     */
    public static void loginPhone(String username, String password, Object tag, HttpHandler<User> handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("username", username);
        httpParams.add("password", Utils.MD5(password));
        HttpUtils.tagPost("login", httpParams, tag, handler);
    }

    /**
     * type picks both the endpoint and the fields. With 0, only auth.code is sent. Every non-zero
     * type sends openid, accesstoken and expirein instead. Only 0, 1 and 2 match a case; any other
     * value leaves method at its initial value. auth must be non-null on both branches.
     */
    public static void loginByApp(int type, AuthResp auth, HttpHandler<User> handler) {
        String method = "";
        switch (type) {
            case 0:
                method = "wx_app_login";
                break;
            case 1:
                method = "wb_app_login";
                break;
            case 2:
                method = "qq_app_login";
                break;
        }
        HttpParams httpParams = new HttpParams();
        if (type == 0) {
            httpParams.add("code", auth.code);
        } else {
            httpParams.add("openid", auth.openid);
            httpParams.add("accesstoken", auth.accesstoken);
            httpParams.add("expirein", auth.expirein);
        }
        HttpUtils.post(method, httpParams, handler);
    }

    /**
     * Sends only privdata. Unlike the other login calls, the reply is parsed as Verify rather than
     * User.
     */
    public static void autoLogin(String privdata, HttpHandler<Verify> handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("privdata", privdata);
        HttpUtils.post("auto_login", httpParams, handler);
    }

    /**
     * Resets the password using the phone and the verification code. The new password is hashed
     * with Utils.MD5, exactly as in register.
     */
    public static void resetPass(String phoneNum, int code, String password, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("phone", phoneNum);
        httpParams.add("code", code);
        httpParams.add("passwd", Utils.MD5(password));
        HttpUtils.post("reset_pass", httpParams, handler);
    }

    /**
     * JSONArray.toJSON turns request.goods into a JSON structure, so the list travels as nested
     * JSON rather than as its Java form. cgi_version is pinned to 1 for every call.
     */
    public static void startLive(StartLiveReq request, HttpHandler<AnchorLiveInfo> handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("title", request.title);
        httpParams.add("goods", JSONArray.toJSON(request.goods));
        httpParams.add("location", request.location);
        httpParams.add("push_version", request.push_version);
        httpParams.add("cgi_version", 1);
        HttpUtils.post("start_live", httpParams, handler);
    }

    /**
     * Sends nettype with interface_ver fixed at 1; the server's verdict comes back as
     * LivePrecheck.
     */
    public static void livePrecheck(int nettype, HttpHandler<LivePrecheck> handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("nettype", nettype);
        httpParams.add("interface_ver", 1);
        HttpUtils.post("live_precheck", httpParams, handler);
    }

    /**
     * Ends room rid; the summary comes back as LiveStopInfo.
     */
    public static void stopLive(long rid, HttpHandler<LiveStopInfo> handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("rid", rid);
        HttpUtils.post("stop_live", httpParams, handler);
    }

    /**
     * Joins room rid and reports the caller's location. Like loginPhone, it goes through tagPost,
     * so tag accompanies the request.
     */
    public static void joinRoom(long rid, String location, Object tag, HttpHandler<JoinRoomResp> handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("rid", rid);
        httpParams.add("location", location);
        HttpUtils.tagPost("join_room", httpParams, tag, handler);
    }

    /**
     * Two overloads hit leave_room. This one sends only rid; the next one also sends vnetid and
     * vnettoken.
     */
    public static void leaveRoom(long rid, Object tag, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("rid", rid);
        HttpUtils.tagPost("leave_room", httpParams, tag, handler);
    }

    public static void leaveRoom(String vnetid, String vnetToken, long rid, Object tag, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("rid", rid);
        httpParams.add("vnetid", vnetid);
        httpParams.add("vnettoken", vnetToken);
        HttpUtils.tagPost("leave_room", httpParams, tag, handler);
    }

    /**
     * pauseLive and resumeLive pass a null handler to HttpUtils.post, so no result or error
     * reaches the caller from here.
     */
    public static void pauseLive(long rid) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("rid", rid);
        HttpUtils.post("pause_live", httpParams, null);
    }

    public static void resumeLive(long rid) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("rid", rid);
        HttpUtils.post("resume_live", httpParams, null);
    }

    /**
     * Logs before posting, which makes every room-info request visible in the log. The reply is
     * parsed as RoomInfo.
     */
    public static void getRoomInfo(long rid, HttpHandler<RoomInfo> handler) {
        Logger.i("get room info");
        HttpParams httpParams = new HttpParams();
        httpParams.add("rid", rid);
        HttpUtils.post("get_room_info", httpParams, handler);
    }

    /**
     * Fetches connection details for rid, parsed as ConnectInfo.
     */
    public static void getConnectInfo(long rid, HttpHandler<ConnectInfo> handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("rid", rid);
        HttpUtils.post("get_connect_info", httpParams, handler);
    }

    /**
     * Requests gift items with cgi_version fixed at 1. getGiftInfo further down hits get_gift_conf
     * with no parameters and parses a different bean.
     */
    public static void getGiftItems(HttpHandler<GiftConfig> handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("cgi_version", 1);
        HttpUtils.post("get_gift_items", httpParams, handler);
    }

    /**
     * msgSeq is sent under minseq, the same key that the other paged list calls in this class use.
     */
    public static void getGiftHistory(long rid, long msgSeq, HttpHandler<GiftHisResp> handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("rid", rid);
        httpParams.add("minseq", msgSeq);
        HttpUtils.post("get_gift_history", httpParams, handler);
    }

    public static void getAdmin(long rid, HttpHandler<AdminResp> handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("rid", rid);
        HttpUtils.post("get_admins", httpParams, handler);
    }

    /**
     * Logs the type name and minseq, then sends type as its ordinal. As in getPhoneCode, the order
     * of the LiveShowType constants fixes the value on the wire; for example, the second constant
     * goes out as 1 whatever its name.
     */
    public static void getLiveRooms(LiveShowType type, long minseq, HttpHandler<LiveRoomsResp> handler) {
        Logger.i("HttpUtils", "请求 getLiveRooms: " + type.name() + ", minseq = " + minseq);
        HttpParams httpParams = new HttpParams();
        httpParams.add("minseq", minseq);
        httpParams.add("type", type.ordinal());
        HttpUtils.post("get_live_rooms", httpParams, handler);
    }

    /**
     * Posts an empty HttpParams; the reply is LiveRoomsResp, the same bean getLiveRooms uses.
     */
    public static void getRecommendRooms(HttpHandler<LiveRoomsResp> handler) {
        HttpParams httpParams = new HttpParams();
        HttpUtils.post("get_recom_rooms", httpParams, handler);
    }

    /**
     * Shares get_user_info with getUserInfoPage. The two differ in that this one sends type 0 plus
     * rid and parses LiveUser, while the other sends type 1 without rid and parses User.
     */
    public static void getUserInfoLive(long tuid, long rid, HttpHandler<LiveUser> handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("tuid", tuid);
        httpParams.add("rid", rid);
        httpParams.add("type", 0);
        HttpUtils.post("get_user_info", httpParams, handler);
    }

    /**
     * sig travels under the key content next to msg, so the text and that value arrive in one
     * request.
     */
    public static void sendChat(long rid, String msg, String sig, HttpHandler<BaseResp> handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("rid", rid);
        httpParams.add("msg", msg);
        httpParams.add("content", sig);
        HttpUtils.post("send_chat", httpParams, handler);
    }

    /**
     * type, from and tuid go through unchanged; their meanings are fixed by the callers.
     */
    public static void getShareInfo(int type, int from, long tuid, HttpHandler<ShareInfo> handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("type", type);
        httpParams.add("from", from);
        httpParams.add("tuid", tuid);
        HttpUtils.post("get_share_info", httpParams, handler);
    }

    /**
     * multiClick goes out under the key type. sendPrivateGift below uses another endpoint, with
     * cnt fixed at 1 and type at 0.
     */
    public static void sendGift(long tuid, long gid, int cnt, int multiClick, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("tuid", tuid);
        httpParams.add("gid", gid);
        httpParams.add("cnt", cnt);
        httpParams.add("type", multiClick);
        HttpUtils.post("send_gift", httpParams, handler);
    }

    public static void sendPrivateGift(long tuid, long gid, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("tuid", tuid);
        httpParams.add("gid", gid);
        httpParams.add("cnt", 1);
        httpParams.add("type", 0);
        HttpUtils.post("send_private_gift", httpParams, handler);
    }

    /**
     * Both report overloads post to one endpoint. The longer overload adds type and img to the
     * same tuid.
     */
    public static void report(long tuid, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("tuid", tuid);
        HttpUtils.post("report", httpParams, handler);
    }

    public static void report(long tuid, int type, String img, HttpHandler handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        params.add("type", type);
        params.add("img", img);
        HttpUtils.post("report", params, handler);
    }

    /**
     * disableChat and enableChat send the same rid and tuid pair to opposite endpoints, and
     * setAdmin and removeAdmin do the same.
     */
    public static void disableChat(long rid, long tuid, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("rid", rid);
        httpParams.add("tuid", tuid);
        HttpUtils.post("disable_chat", httpParams, handler);
    }

    public static void enableChat(long rid, long tuid, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("rid", rid);
        httpParams.add("tuid", tuid);
        HttpUtils.post("enable_chat", httpParams, handler);
    }

    public static void setAdmin(long rid, long tuid, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("rid", rid);
        httpParams.add("tuid", tuid);
        HttpUtils.post("set_admin", httpParams, handler);
    }

    public static void removeAdmin(long rid, long tuid, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("rid", rid);
        httpParams.add("tuid", tuid);
        HttpUtils.post("remove_admin", httpParams, handler);
    }

    /**
     * follow and followWithRid post to the same endpoint. followWithRid also sends currentRoomId
     * as rid.
     */
    public static void follow(long tuid, HttpHandler handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        HttpUtils.post("follow", params, handler);
    }

    public static void followWithRid(long tuid, long currentRoomId, HttpHandler handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        params.add("rid", currentRoomId);
        HttpUtils.post("follow", params, handler);
    }

    public static void unfollow(long tuid, HttpHandler handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        HttpUtils.post("unfollow", params, handler);
    }

    /**
     * block and unblock take HttpHandler<Object>, so the reply is not mapped to a specific bean.
     */
    public static void block(long tuid, HttpHandler<Object> handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        HttpUtils.post("block", params, handler);
    }

    public static void unblock(long tuid, HttpHandler<Object> handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        HttpUtils.post("unblock", params, handler);
    }

    public static void getUserFans(long tuid, HttpHandler<FansResp> handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        HttpUtils.post("get_user_fans", params, handler);
    }

    /**
     * get_my_income returns the summary. getMyIncomeDetail below reads get_cashable_records for
     * the same tuid.
     */
    public static void getMyIncome(long tuid, HttpHandler<MyIncomeResp> handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        HttpUtils.post("get_my_income", params, handler);
    }

    public static void getMyIncomeDetail(long tuid, HttpHandler<CashIncomeHistoryResp> handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        HttpUtils.post("get_cashable_records", params, handler);
    }

    /**
     * Income and withdrawal histories both send minseq next to tuid and parse into their own
     * beans.
     */
    public static void getIncomeHistory(long tuid, long minseq, HttpHandler<IncomeHistroyResp> handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        params.add("minseq", minseq);
        HttpUtils.post("get_income_records", params, handler);
    }

    public static void getCashHistory(long tuid, long minseq, HttpHandler<CashHistroyResp> handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        params.add("minseq", minseq);
        HttpUtils.post("get_withdraw_records", params, handler);
    }

    public static void getReChargeInfo(HttpHandler<RechargeInfo> handler) {
        HttpParams params = new HttpParams();
        HttpUtils.post("get_charge_info", params, handler);
    }

    /**
     * Unlike the other minseq calls, this takes minseq as an int; type is forwarded as given.
     */
    public static void getFollowFans(long tuid, int type, int minseq, HttpHandler<FollowFansResp> handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        params.add("type", type);
        params.add("minseq", minseq);
        HttpUtils.post("get_fan_follower", params, handler);
    }

    public static void getRecommendAnchors(HttpHandler<RecommendAnchorsResp> handler) {
        HttpUtils.post("get_recom_anchors", new HttpParams(), handler);
    }

    /**
     * Serialises ids to a JSON string and parses it back with JSON.parseArray, so the tuids value
     * is a JSONArray rather than a raw Java array. The handler is null, so the outcome is not
     * reported.
     */
    public static void batchFollow(Object[] ids) {
        HttpParams params = new HttpParams();
        params.add("tuids", JSON.parseArray(JsonUtils.toJSONString(ids)));
        HttpUtils.post("batch_follow", params, null);
    }

    /**
     * Copies the four BindModBean fields one-to-one into the request. A null bindModBean throws on
     * the first field read, before anything is posted.
     */
    public static void bindModAccount(BindModBean bindModBean, HttpHandler handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", bindModBean.tuid);
        params.add("name", bindModBean.name);
        params.add("account", bindModBean.account);
        params.add("id", bindModBean.id);
        HttpUtils.post("bind_mod_account", params, handler);
    }

    /**
     * withdraw_precheck takes only tuid; cashCommit posts to withdraw with an amount as well.
     */
    public static void cashPrecheck(long tuid, HttpHandler handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        HttpUtils.post("withdraw_precheck", params, handler);
    }

    /**
     * diamonds goes out under the key amount, and the reply is parsed as CashPreResp.
     */
    public static void cashCommit(long tuid, int diamonds, HttpHandler<CashPreResp> handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        params.add("amount", diamonds);
        HttpUtils.post("withdraw", params, handler);
    }

    public static void getCharEffects(HttpHandler<LiveGifTextResp> handler) {
        HttpUtils.post("get_my_char_effects", new HttpParams(), handler);
    }

    /**
     * Sends type 1 and no rid, the counterpart of getUserInfoLive on the same endpoint.
     */
    public static void getUserInfoPage(long tuid, HttpHandler<User> handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        params.add("type", 1);
        HttpUtils.post("get_user_info", params, handler);
    }

    /**
     * All six modify methods post to mod_user_info. Each sends only the fields it names, so for
     * example modifyUserSex leaves head and nickname out of the request. The HttpParams overload
     * lets a caller send any mix it builds.
     */
    public static void modifyUserInfo(String head, String nickName, int sex, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("head", head);
        httpParams.add("nickname", nickName);
        httpParams.add("sex", sex);
        HttpUtils.post("mod_user_info", httpParams, handler);
    }

    public static void modifyUserInfo(HttpParams httpParams, HttpHandler handler) {
        HttpUtils.post("mod_user_info", httpParams, handler);
    }

    public static void modifyUserAvatar(String head, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("head", head);
        HttpUtils.post("mod_user_info", httpParams, handler);
    }

    public static void modifyUserNickName(String nickName, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("nickname", nickName);
        HttpUtils.post("mod_user_info", httpParams, handler);
    }

    public static void modifyUserSignature(String signature, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("signature", signature);
        HttpUtils.post("mod_user_info", httpParams, handler);
    }

    public static void modifyUserSex(int sex, HttpHandler handler) {
        HttpParams httpParams = new HttpParams();
        httpParams.add("sex", sex);
        HttpUtils.post("mod_user_info", httpParams, handler);
    }

    /**
     * The one call here that takes no handler: it returns directly the string that
     * HttpUtils.postSync yields.
     */
    public static String getImageToken() {
        return HttpUtils.postSync("get_image_token", new HttpParams());
    }

    /**
     * size is File.length of the path, which the JDK reports as 0 for a missing file. format is
     * the extension of the file name, as extracted by FileUtil.
     */
    public static void applyImageUpload(String filePath, HttpHandler<ApplyImageResp> handler) {
        long length = new File(filePath).length();
        String extensionName = FileUtil.getExtensionName(FileUtil.getFileName(filePath));
        HttpParams params = new HttpParams();
        params.add("size", length);
        params.add("format", extensionName);
        HttpUtils.post("apply_image_upload", params, handler);
    }

    /**
     * Sends size 501 and format jpg without looking at any file.
     */
    public static void applyImageUpload(HttpHandler<ApplyImageResp> handler) {
        HttpParams params = new HttpParams();
        params.add("size", 501);
        params.add("format", "jpg");
        HttpUtils.post("apply_image_upload", params, handler);
    }

    /**
     * Takes the extension from filePath but sends the fixed size 501 rather than the file's
     * length.
     */
    public static void applyImageUploadWith501Size(String filePath, HttpHandler<ApplyImageResp> handler) {
        File file = new File(filePath);
        String extensionName = FileUtil.getExtensionName(FileUtil.getFileName(filePath));
        HttpParams params = new HttpParams();
        params.add("size", 501);
        params.add("format", extensionName);
        HttpUtils.post("apply_image_upload", params, handler);
    }

    /**
     * Despite the get prefix, this posts msg to feedback; the reply is parsed as LiveRecvMsg.
     */
    public static void getFeedBack(String msg, HttpHandler<LiveRecvMsg> handler) {
        HttpParams params = new HttpParams();
        params.add("msg", msg);
        HttpUtils.post("feedback", params, handler);
    }

    /**
     * wx_pay adds cgi_version 1, whereas getAliPrePay below sends only price and item.
     */
    public static void getPrePay(int price, int itemType, HttpHandler<WxPayResp> handler) {
        HttpParams params = new HttpParams();
        params.add("price", price);
        params.add("item", itemType);
        params.add("cgi_version", 1);
        HttpUtils.post("wx_pay", params, handler);
    }

    public static void getAliPrePay(int price, int itemType, HttpHandler<AliPayResp> handler) {
        HttpParams params = new HttpParams();
        params.add("price", price);
        params.add("item", itemType);
        HttpUtils.post("ali_pay", params, handler);
    }

    public static void logout(long tuid, HttpHandler<BaseResp> handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        HttpUtils.post("logout", params, handler);
    }

    /**
     * Sends the version number the caller holds as curversion; the reply is ConfigFromServer.
     */
    public static void getGlobalConf(long versionNum, HttpHandler<ConfigFromServer> handler) {
        HttpParams params = new HttpParams();
        params.add("curversion", versionNum);
        HttpUtils.post("get_global_conf", params, handler);
    }

    /**
     * JSONArray.toJSON turns the Long array into a JSON array under uids. getSessionInfo and
     * getHeads do the same with lists.
     */
    public static void getNickHead(Long[] idList, HttpHandler<NickInfo> handler) {
        HttpParams params = new HttpParams();
        params.add("uids", JSONArray.toJSON(idList));
        HttpUtils.post("get_nick_head", params, handler);
    }

    /**
     * Unlike the endpoint-name calls, this passes an absolute URL with its own query string to
     * HttpUtils.post and sends no parameters.
     */
    public static void getIpInfo(HttpHandler<IpInfoResp> handler) {
        HttpUtils.post("http://g3.letv.cn/recommend?format=1", new HttpParams(), handler);
    }

    public static void getExchangeInfo(HttpHandler<ExchangeInfoResp> handler) {
        HttpUtils.post("get_exchange_info", new HttpParams(), handler);
    }

    /**
     * Only info.item is sent; the rest of ExchangeInfoItem stays on the client.
     */
    public static void exchange(ExchangeInfoItem info, HttpHandler<ExchangeReturnInfo> handler) {
        HttpParams params = new HttpParams();
        params.add("item", info.item);
        HttpUtils.post("exchange", params, handler);
    }

    /**
     * rate goes through as given, and the reply is read as a plain String.
     */
    public static void getSettlementDetial(int rate, HttpHandler<String> handler) {
        HttpParams params = new HttpParams();
        params.add("rate", rate);
        HttpUtils.post("get_settlement_detail", params, handler);
    }

    public static void getSessionInfo(ArrayList<String> convIds, HttpHandler<SessionInfoResp> handler) {
        HttpParams params = new HttpParams();
        params.add("netids", JSONArray.toJSON(convIds));
        HttpUtils.post("get_session_info", params, handler);
    }

    /**
     * Mirrors a chat line to report_chat. The reply is discarded through emptyHttpHandler.
     */
    public static void syncChatTextToServer(long uid, long rid, String nickname, String message) {
        HttpParams params = new HttpParams();
        params.add("uid", uid);
        params.add("rid", rid);
        params.add("nickname", nickname);
        params.add("message", message);
        HttpUtils.post("report_chat", params, emptyHttpHandler);
    }

    public static void sendBarrage(long rid, String message, HttpHandler<BalanceResp> handler) {
        HttpParams params = new HttpParams();
        params.add("rid", rid);
        params.add("message", message);
        HttpUtils.post("send_barrage", params, handler);
    }

    /**
     * price goes out under diamonds. Only type 2 adds share_cnt and share_dur from times and
     * interval. For example, type 1 with times 3 and interval 10 sends neither, so both arguments
     * are ignored.
     */
    public static void sendLiveRoomRedPacket(long rid, int price, int number, int times, int interval, int type, String message, HttpHandler<BalanceResp> handler) {
        HttpParams params = new HttpParams();
        params.add("rid", rid);
        params.add("diamonds", price);
        params.add("number", number);
        params.add("type", type);
        if (type == 2) {
            params.add("share_cnt", times);
            params.add("share_dur", interval);
        }
        params.add("message", message);
        HttpUtils.post("send_live_redpack", params, handler);
    }

    /**
     * getLiveRoomPacket and grabRedPacket send the same uid and packid pair. packetId is a string,
     * not a number.
     */
    public static void getLiveRoomPacket(long uid, String packetId, HttpHandler<CheckRedPacketResp> handler) {
        HttpParams params = new HttpParams();
        params.add("uid", uid);
        params.add("packid", packetId);
        HttpUtils.post("get_live_redpack_info", params, handler);
    }

    public static void grabRedPacket(long uid, String packetId, HttpHandler<CheckRedPacketResp> handler) {
        HttpParams params = new HttpParams();
        params.add("uid", uid);
        params.add("packid", packetId);
        HttpUtils.post("grab_live_redpack", params, handler);
    }

    /**
     * heartbeat, playMonitor and publishMonitor build their params by reflection. Each field
     * declared on req's runtime class is added under its own name, with its current value.
     * getDeclaredFields skips inherited fields and gives no guaranteed order, and renaming a field
     * renames the key the server receives.
     */
    public static void heartbeat(HeartbeatReq req) {
        // Probe events go to HttpConfig.getUrlProbe() plus the event path, not to the base the
        // endpoint-name calls use.
        String url = HttpConfig.getUrlProbe() + "heartbeat";
        HttpParams params = new HttpParams();
        try {
            java.lang.reflect.Field[] fields = req.getClass().getDeclaredFields();
            for (Field field : fields) {
                // field.get throws IllegalAccessException on a field it cannot read. The catch
                // sits outside the loop, so fields added before the failure are still posted and
                // the remaining ones are dropped.
                params.add(field.getName(), field.get(req));
            }
        } catch (IllegalAccessException e) {
            Logger.e(e);
        }
        HttpUtils.post(url, params, emptyHttpHandler);
    }

    public static void playMonitor(PlayMonitorReq req) {
        // Same reflective packing as heartbeat, posted to play_event with the reply discarded.
        String url = HttpConfig.getUrlProbe() + "play_event";
        HttpParams params = new HttpParams();
        try {
            java.lang.reflect.Field[] fields = req.getClass().getDeclaredFields();
            for (Field field : fields) {
                params.add(field.getName(), field.get(req));
            }
        } catch (IllegalAccessException e) {
            Logger.e(e);
        }
        HttpUtils.post(url, params, emptyHttpHandler);
    }

    public static void publishMonitor(PublishMonitorReq req) {
        // Same reflective packing again, posted to stream_event with the reply discarded.
        String url = HttpConfig.getUrlProbe() + "stream_event";
        HttpParams params = new HttpParams();
        try {
            java.lang.reflect.Field[] fields = req.getClass().getDeclaredFields();
            for (Field field : fields) {
                params.add(field.getName(), field.get(req));
            }
        } catch (IllegalAccessException e) {
            Logger.e(e);
        }
        HttpUtils.post(url, params, emptyHttpHandler);
    }

    /**
     * minSeq and keys go out as minseq and search, parsed into SearchResp.
     */
    public static void searchByKeys(int minSeq, String keys, HttpHandler<SearchResp> handler) {
        HttpParams params = new HttpParams();
        params.add("minseq", minSeq);
        params.add("search", keys);
        HttpUtils.post("search_users", params, handler);
    }

    public static void bindWXAccount(String code, HttpHandler handler) {
        HttpParams params = new HttpParams();
        params.add("code", code);
        HttpUtils.post("bind_wx_account", params, handler);
    }

    /**
     * rid comes from LiveShare's current room rather than from a parameter, and the reply is
     * handled here instead of by a caller's handler.
     */
    public static void addExpAfterShare(int type, long tuid, int place) {
        HttpParams params = new HttpParams();
        params.add("rid", LiveShare.getCuurentRoomId());
        params.add("tuid", tuid);
        params.add("type", type);
        params.add("position", place);
        HttpUtils.post("share", params, new HttpHandler() {
            @Override
            public void onSuccess(ServerTip serverTip, Object data) {
                try {
                    // The reply data is reparsed as JSON. A positive incr, for example 5, shows a
                    // long toast carrying those 5 experience points; otherwise the server's msg is
                    // shown if it is non-empty.
                    JSONObject result = JSONObject.parseObject(data.toString());
                    // getInteger returns an Integer, so a missing incr fails on unboxing. A null
                    // data also fails on toString. Either way, the empty catch below drops the
                    // reply and shows no toast.
                    int addExp = result.getInteger("incr");
                    if (addExp > 0) {
                        ToastUtils.showLong("您分享获得" + addExp + "经验");
                    } else {
                        String str = result.getString("msg");
                        if (!StringUtils.isEmpty(str)) {
                            ToastUtils.showLong(str);
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Failures are ignored, so a share the server rejects shows nothing to the user.
            @Override
            public void onFailure(ServerTip serverTip) {

            }
        });
    }

    /**
     * The caller supplies method as the endpoint name, so one helper serves any login endpoint
     * that needs only openid.
     */
    public static void thirdPaytyLogin(String openid, String method, HttpHandler<User> handler) {
        HttpParams params = new HttpParams();
        params.add("openid", openid);
        HttpUtils.post(method, params, handler);
    }

    /**
     * item, price and openid go to yuntu_pay, and the reply is YuntuPayResp.
     */
    public static void yuntuPay(int itemType, int price, String openid, HttpHandler<YuntuPayResp> handler) {
        HttpParams params = new HttpParams();
        params.add("item", itemType);
        params.add("price", price);
        params.add("openid", openid);
        HttpUtils.post("yuntu_pay", params, handler);
    }

    public static void getIndicatorsData(HttpHandler<IndicatorResp> handler) {
        HttpUtils.post("get_cue_cards", new HttpParams(), handler);
    }

    /**
     * indicatorId goes out as item for rid; the reply is discarded through emptyHttpHandler.
     */
    public static void setIndicator(int indicatorId, long rid) {
        HttpParams params = new HttpParams();
        params.add("item", indicatorId);
        params.add("rid", rid);
        HttpUtils.post("set_cue_card", params, emptyHttpHandler);
    }

    /**
     * Shows a short toast before posting, so it appears whatever the request's outcome. micType is
     * sent as mic_type.
     */
    public static void askConnectMic(long tuid, int micType, HttpHandler handler) {
        ToastUtils.showShort("申请连麦");
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        params.add("mic_type", micType);
        HttpUtils.post("ask_connect_mic", params, handler);
    }

    /**
     * Shows its toast first, then posts tuid with the reply discarded.
     */
    public static void chooseConnectMicUser(long tuid) {
        ToastUtils.showShort("确认连麦");
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        HttpUtils.post("choose_connect_user", params, emptyHttpHandler);
    }

    /**
     * Here the toast comes after the request is handed to HttpUtils. micType goes out under type,
     * unlike askConnectMic's mic_type key.
     */
    public static void cancelConnectMic(int micType, long rid, long tuid) {
        HttpParams params = new HttpParams();
        params.add("type", micType);
        params.add("tuid", tuid);
        params.add("rid", rid);
        HttpUtils.post("cancel_connect_mic", params, emptyHttpHandler);
        ToastUtils.showShort("取消申请连麦");
    }

    public static void getConnectMicList(HttpHandler<BroadcastConnects> handler) {
        HttpParams params = new HttpParams();
        HttpUtils.post("get_connect_list", params, handler);
    }

    /**
     * Shared no-op callback for fire-and-forget calls: both callbacks are empty, so results and
     * failures posted with it are dropped. Because it is a static final field, it is set during
     * class initialisation, before any static method here can run.
     */
    public final static HttpHandler emptyHttpHandler = new HttpHandler() {
        @Override
        public void onSuccess(ServerTip serverTip, Object data) {
        }

        @Override
        public void onFailure(ServerTip serverTip) {

        }
    };

    /**
     * Closes tuid's connection in rid; the reply is discarded.
     */
    public static void closeConnectMicUser(long tuid, long rid) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        params.add("rid", rid);
        HttpUtils.post("close_connect_user", params, emptyHttpHandler);
    }

    /**
     * oritationMode is sent as mode, and the reply is discarded.
     */
    public static void toggleScreen(int oritationMode) {
        HttpParams params = new HttpParams();
        params.add("mode", oritationMode);
        HttpUtils.post("toggle_screen", params, emptyHttpHandler);
    }

    public static void getFollowStatus(long tuid, HttpHandler<FollowStatusResp> handler) {
        HttpParams params = new HttpParams();
        params.add("tuid", tuid);
        HttpUtils.post("follow_status", params, handler);
    }

    public static void getFixedContent(HttpHandler<FixedMessageResp> handler) {
        HttpParams params = new HttpParams();
        HttpUtils.post("constant_content", params, handler);
    }

    public static void getAuthReqInfo(HttpHandler<AuthInfoResp> handler) {
        HttpUtils.post("get_auth_req_info", new HttpParams(), handler);
    }

    /**
     * authCode and userId go out as auth_code and user_id on the default base. realnameAuth
     * further down posts to the post-feed base instead.
     */
    public static void getRealNameAuth(String authCode, String userId, HttpHandler<RealNameResp> handler) {
        HttpParams params = new HttpParams();
        params.add("auth_code", authCode);
        params.add("user_id", userId);
        HttpUtils.post("real_name_auth", params, handler);
    }

    /**
     * love_store needs no parameters. getCommoditiesByType and getMyCommodities send type and gid
     * to their own endpoints.
     */
    public static void getMarketData(HttpHandler<MarketResp> handler) {
        HttpUtils.post("love_store", new HttpParams(), handler);
    }

    public static void getCommoditiesByType(int type, int gid, HttpHandler<CommodityTypeResp> handler) {
        HttpParams params = new HttpParams();
        params.add("type", type);
        params.add("gid", gid);
        HttpUtils.post("get_love_store", params, handler);
    }

    public static void getMyCommodities(int gid, HttpHandler<CommodityTypeResp> handler) {
        HttpParams params = new HttpParams();
        params.add("gid", gid);
        HttpUtils.post("my_love_store", params, handler);
    }

    public static void selectStoreItem(int type, int gid, HttpHandler<BaseResult> handler) {
        HttpParams params = new HttpParams();
        params.add("type", type);
        params.add("gid", gid);
        HttpUtils.post("select_store_item", params, handler);
    }

    /**
     * selectedDuration indexes commodity's price list, and item and price both come from that one
     * entry. For example, index 1 sends the second entry's item and price. tuid is the local
     * user's uid, and cgi_version is fixed at 1.
     */
    public static void marketPayWx(Commodity commodity, int selectedDuration, HttpHandler<WxPayResp> handler) {
        HttpParams params = new HttpParams();
        params.add("gid", commodity.getGid());
        params.add("item", commodity.getPrice().get(selectedDuration).getItem());
        params.add("price", commodity.getPrice().get(selectedDuration).getPrice());
        params.add("type", commodity.getType());
        params.add("tuid", LocalUser.getLocalUser().uid);
        params.add("cgi_version", 1);
        HttpUtils.post("wx_store_pay", params, handler);
    }

    /**
     * Sends the same fields from the same price entry as marketPayWx, but without cgi_version and
     * to ali_store_pay.
     */
    public static void marketPayAli(Commodity commodity, int selectedDuration, HttpHandler<AliPayResp> handler) {
        HttpParams params = new HttpParams();
        params.add("gid", commodity.getGid());
        params.add("item", commodity.getPrice().get(selectedDuration).getItem());
        params.add("price", commodity.getPrice().get(selectedDuration).getPrice());
        params.add("type", commodity.getType());
        params.add("tuid", LocalUser.getLocalUser().uid);
        HttpUtils.post("ali_store_pay", params, handler);
    }
    public static void getGiftInfo(HttpHandler<GiftConfigResp> handler)
    {
        HttpUtils.post("get_gift_conf", new HttpParams(), handler);
    }

    /**
     * Takes no parameters; the reply is FreeGiftResp.
     */
    public static void pickUpFreeDiamonds(HttpHandler<FreeGiftResp> handler)
    {
        HttpUtils.post("pick_up_diamonnds", new HttpParams(), handler);
    }

    /**
     * Post-feed calls build their URL from HttpConfig.getPostMsgUrl() plus a v1/user path, and
     * page with page_num rather than minseq.
     */
    public static void getPosts(long uid, long tuid, int pageNum, HttpHandler handler)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/get_posts";
        HttpParams params = new HttpParams();
        params.add("uid", uid);
        params.add("tuid", tuid);
        params.add("page_num", pageNum);
        HttpUtils.post(url, params, handler);
    }

    /**
     * Post ids are ints in the feed calls, while user ids stay longs.
     */
    public static void deletePost(int pid, HttpHandler<BaseResult> handler)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/delete_posts";
        HttpParams params = new HttpParams();
        params.add("pid", pid);
        HttpUtils.post(url, params, handler);
    }

    /**
     * reportPosts and the first likePosts pass a null handler. The second likePosts overload sends
     * the same request with a handler.
     */
    public static void reportPosts(long uid, int pid, long puid)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/report_posts";
        HttpParams params = new HttpParams();
        params.add("uid", uid);
        params.add("pid", pid);
        params.add("puid", puid);
        HttpUtils.post(url, params, null);
    }

    public static void likePosts(long uid, int pid, long puid)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/like_posts";
        HttpParams params = new HttpParams();
        params.add("uid", uid);
        params.add("pid", pid);
        params.add("puid", puid);
        HttpUtils.post(url, params, null);
    }

    public static void likePosts(long uid, int pid, long puid, HttpHandler handler)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/like_posts";
        HttpParams params = new HttpParams();
        params.add("uid", uid);
        params.add("pid", pid);
        params.add("puid", puid);
        HttpUtils.post(url, params, handler);
    }

    /**
     * pictureUrl is sent under a camel-case key, unlike the snake_case keys used elsewhere.
     */
    public static void createdPosts(long uid, String content, String pictureUrl, String location, HttpHandler handler)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/created_posts";
        HttpParams params = new HttpParams();
        params.add("uid", uid);
        params.add("content",content);
        params.add("pictureUrl", pictureUrl);
        params.add("location", location);
        HttpUtils.post(url, params, handler);
    }

    /**
     * uids are strings here, turned into a JSON array by JSONArray.toJSON.
     */
    public static void getHeads(List<String> uids,  HttpHandler handler)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/get_head";
        HttpParams params = new HttpParams();
        params.add("uids", JSONArray.toJSON(uids));
        HttpUtils.post(url, params, handler);
    }

    /**
     * tuid and type are forwarded as given along with the comment text for pid.
     */
    public static void commentPosts(int pid, String content, long tuid, int type, HttpHandler handler)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/comment_posts";
        HttpParams params = new HttpParams();
        params.add("pid", pid);
        params.add("content", content);
        params.add("tuid", tuid);
        params.add("type", type);
        HttpUtils.post(url, params, handler);
    }

    /**
     * getPostsComments and getPostsLikes both page with page_num for pid and uid.
     */
    public static void getPostsComments(long uid, int pid, int pageNum, HttpHandler handler)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/get_posts_comments";
        HttpParams params = new HttpParams();
        params.add("uid", uid);
        params.add("pid", pid);
        params.add("page_num", pageNum);
        HttpUtils.post(url, params, handler);
    }

    public static void getPostsLikes(long uid, int pid, int pageNum, HttpHandler handler)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/get_posts_likes";
        HttpParams params = new HttpParams();
        params.add("uid", uid);
        params.add("pid", pid);
        params.add("page_num", pageNum);
        HttpUtils.post(url, params, handler);
    }

    /**
     * Two getPostInfo overloads hit the same path; the second adds page_num.
     */
    public static void getPostInfo(long uid, int pid, long tuid, HttpHandler handler)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/get_post_info";
        HttpParams params = new HttpParams();
        params.add("uid", uid);
        params.add("pid", pid);
        params.add("tuid", tuid);
        HttpUtils.post(url, params, handler);
    }

    public static void getPostInfo(long uid, int pid, long tuid, int pageNum, HttpHandler handler)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/get_post_info";
        HttpParams params = new HttpParams();
        params.add("uid", uid);
        params.add("pid", pid);
        params.add("tuid", tuid);
        params.add("page_num", pageNum);
        HttpUtils.post(url, params, handler);
    }

    public static void getSharePostInfo(int pid, long puid, HttpHandler handler)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/get_share_post_info";
        HttpParams params = new HttpParams();
        params.add("pid", pid);
        params.add("puid", puid);
        HttpUtils.post(url, params, handler);
    }

    /**
     * Among the quest calls, accept, cancel and finish send qid, while updateQuest sends an event
     * code under quest_event.
     */
    public static void fetchQuestList(HttpHandler<LiveTaskResp> handler) {
        HttpUtils.post("fetch_quests", new HttpParams(), handler);
    }

    public static void acceptQuest(int questId, HttpHandler<TaskRequestResp> handler) {
        HttpParams params = new HttpParams();
        params.add("qid", questId);
        HttpUtils.post("accept_quest", params, handler);
    }

    public static void cancelQuest(int questId, HttpHandler<TaskRequestResp> handler) {
        HttpParams params = new HttpParams();
        params.add("qid", questId);
        HttpUtils.post("cancel_quest", params, handler);
    }

    public static void updateQuest(int questEvent, HttpHandler<TaskRequestResp> handler) {
        HttpParams params = new HttpParams();
        params.add("quest_event", questEvent);
        HttpUtils.post("updata_quest", params, handler);
    }
    public static void finishQuest(int questId, HttpHandler<TaskRequestResp> handler) {
        HttpParams params = new HttpParams();
        params.add("qid", questId);
        HttpUtils.post("finish_quest", params, handler);
    }

    /**
     * Sends phone and uid to the post-feed base to request a verification code.
     */
    public static void verificationCode(String phone, long uid, HttpHandler handler)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/verification_code";
        HttpParams params = new HttpParams();
        params.add("phone", phone);
        params.add("uid", uid);
        HttpUtils.post(url, params, handler);
    }

    /**
     * Posts the real-name form to the post-feed base. Every value goes out under its own parameter
     * name, with uid as a long and the rest as strings.
     */
    public static void realnameAuth(long uid, String name, String idcard, String phone, String photo, String code, HttpHandler handler)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/realname_auth";
        HttpParams params = new HttpParams();
        params.add("uid", uid);
        params.add("name", name);
        params.add("idcard", idcard);
        params.add("phone", phone);
        params.add("photo", photo);
        params.add("code", code);
        HttpUtils.post(url, params, handler);
    }

    /**
     * Reads the real-name status for uid and parses it as VerifyWithPhotoStateBean.
     */
    public static void getRealauthStatus(long uid, HttpHandler<VerifyWithPhotoStateBean> handler)
    {
        String url =HttpConfig.getPostMsgUrl()+"v1/user/get_realauth_status";
        HttpParams params = new HttpParams();
        params.add("uid", uid);
        HttpUtils.post(url, params, handler);
    }

}
