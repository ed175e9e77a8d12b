/*
 * Pairs an identifier with a user signature for login.
 */
package cn.brivarix.live.bean;

public class QimLoginfo {
	public String identFier;
	public String userSig;
	public QimLoginfo(String identFier, String userSig) {
		this.identFier = identFier;
		this.userSig = userSig;
	}
}
