/*
 * Holds one public, reassignable String message set by the constructor.
 */
package com.qualelio.vrpdlplayer.modules.hot.media.event;

public class FavoriteRemoveEvent {
    public String message;

    public FavoriteRemoveEvent(String message) {
        this.message = message;
    }
}
