/*
 * System liveIncomeChange message carrying income totals and the online count.
 */
package cn.brivarix.live.bean.nim;

/**
 * 直播间收益更新  收益 在线人数 开始结束 等状态
 */
public class NimMsgIncome extends NimMsgSys {
    public int total;    //累积收益
    public int cur;      //当次直播收益
    public int online;   //在线观众人数（包括vip、top用户）
    public long seq;    //seq：服务器自动就计算，无日志也无用

    public NimMsgIncome() {
        super(MsgSys.liveIncomeChange.ordinal());
    }

    @Override
    public int hashCode() {
        String str = "";
        str += total + ":";
        str += cur + ":";
        str += online;
        return str.hashCode();
    }
}
