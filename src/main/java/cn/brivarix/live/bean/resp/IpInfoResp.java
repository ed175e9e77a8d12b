package cn.brivarix.live.bean.resp;

import java.io.Serializable;

/**
 * Reply of the outside IP look-up (NetWorkWarpper.getIpInfo). No caller reads any of its fields,
 * so none are mapped; unknown JSON keys are ignored when it is parsed.
 */
public class IpInfoResp implements Serializable {
}
