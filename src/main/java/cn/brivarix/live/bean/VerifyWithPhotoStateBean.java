/*
 * Wraps one VerifyWithPhotoStateInfoBean, not a collection, in a field named list.
 */
package cn.brivarix.live.bean;

public class VerifyWithPhotoStateBean {
    public VerifyWithPhotoStateInfoBean list;

}
