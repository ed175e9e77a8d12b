/*
 * Task result: status, reward value, type, name and desc.
 */
package cn.brivarix.live.bean.resp;

public class TaskRequestResp {
    public int status;
    public int reward_value;
    public String desc;
    public int reward_type;
    public String reward_name;

}
