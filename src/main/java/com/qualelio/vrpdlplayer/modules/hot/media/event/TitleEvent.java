/*
 * Holds one public, reassignable String named token, set through the constructor.
 */
package com.qualelio.vrpdlplayer.modules.hot.media.event;

public class TitleEvent {

    public String token;
    public TitleEvent(String token) {
        this.token = token;
    }
}
