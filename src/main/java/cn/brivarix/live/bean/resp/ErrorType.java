package cn.brivarix.live.bean.resp;

/**
 * Error numbers of ServerTip and which of them are worth a toast.
 */
public class ErrorType {

    /** Made locally: the server answered with a code other than 200 or an empty body. */
    public static final int HTTP_ERROR = -2;
    /** Made locally: the reply could not be parsed; its desc holds the raw reply. */
    public static final int PARSE_ERROR = -3;
    /** Made locally: the request failed on the network; its desc is empty. */
    public static final int NET_ERROR = -4;

    /**
     * Server errors (errno &gt; 0) carry a desc written for the user, and so does the local http
     * error. The parse error (raw reply text) and the network error (no text) are not shown.
     */
    public static boolean isNeedTipToUser(int errno) {
        // Example: errno 5 and -2 give true; 0 (success), -3 and -4 give false.
        return errno > 0 || errno == HTTP_ERROR;
    }
}
