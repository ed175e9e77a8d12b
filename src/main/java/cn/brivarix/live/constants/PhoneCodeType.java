/*
 * The kinds of request that a phone code is sent for.
 */
package cn.brivarix.live.constants;

public enum PhoneCodeType {
    register,modifyPhone,findpass,verify
}
