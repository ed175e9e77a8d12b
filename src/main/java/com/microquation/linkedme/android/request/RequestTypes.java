/*
 * Classifies requests by their concrete class using instanceof checks.
 */
package com.microquation.linkedme.android.request;

public final class RequestTypes {

    public static boolean isCreateUrl(BranchRequest request) {
        return request instanceof CreateUrlRequest;
    }

    public static boolean isRegisterClose(BranchRequest request) {
        return request instanceof RegisterCloseRequest;
    }

    public static boolean isRegisterInstall(BranchRequest request) {
        return request instanceof RegisterInstallRequest;
    }

    public static boolean isRegisterOpen(BranchRequest request) {
        return request instanceof RegisterOpenRequest;
    }

    /**
     * Open and install requests both count; a null request gives false.
     */
    public static boolean isInitSession(BranchRequest request) {
        return isRegisterOpen(request) || isRegisterInstall(request);
    }


}
