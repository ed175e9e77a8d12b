package cn.brivarix.live.gift;

/**
 * Progress of one gift animation: started, could not be played, or finished.
 */
public interface AnimPlayCallback {

    /**
     * GiftAnimQueue moves to the next animation on either onPlayFailed or onAnimPlayEnd.
     */
    void onPlayStarted();

    void onPlayFailed();

    void onAnimPlayEnd();
}
