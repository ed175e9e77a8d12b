/*
 * ClipVideoAdapter posts this with enabled true each time it binds a row.
 */
package com.qualelio.vrpdlplayer.modules.hot.media.event;

public class LoadingStateEvent {
    public boolean enabled;
    public LoadingStateEvent(boolean enabled){
        this.enabled = enabled;
    }
}
