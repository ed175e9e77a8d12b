/*
 * Supplies OSS temporary credentials by fetching an image token response over the network, parsing
 * its data field as an ImagePolicyResp and building a federation token from its key id, secret,
 * security token and expiration.
 */
package cn.brivarix.live.util.oss;

import android.text.TextUtils;
import android.util.Log;

import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ImagePolicyResp;
import cn.brivarix.live.bean.resp.base.BaseResult;
import cn.brivarix.live.util.JsonUtils;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

public class STSGetter extends OSSFederationCredentialProvider {

    @Override
    public OSSFederationToken getFederationToken() {

        // The raw JSON text is parsed in two stages: the outer BaseResult, then its data string.
        String imageToken = NetWorkWarpper.getImageToken();

        BaseResult baseResult = JsonUtils.parseObject(imageToken, BaseResult.class);
        OSSFederationToken token = null;
        try {
            // Empty data returns null at once; any exception while parsing, including a null first
            // parse result, is logged and leaves token null.
            if (TextUtils.isEmpty(baseResult.data)) {
                return null;
            }
            ImagePolicyResp imagePolicyResp = JsonUtils.parseObject(baseResult.data, ImagePolicyResp.class);
            token = new OSSFederationToken(imagePolicyResp.accesskeyId, imagePolicyResp.accesskeysecret, imagePolicyResp.securitytoken, imagePolicyResp.expiration);
        } catch (Exception e){

            Log.e("GetSTSTokenFail",e.toString());
            e.printStackTrace();
        }

        return token;
    }


}
