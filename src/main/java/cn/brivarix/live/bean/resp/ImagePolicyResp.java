/*
 * Credential fields: access key id, key secret, security token and expiration.
 */
package cn.brivarix.live.bean.resp;

public class ImagePolicyResp {
    public String accesskeyId;
    public String accesskeysecret;
    public String securitytoken;
    public String expiration;
}
