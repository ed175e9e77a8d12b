/*
 * Carries one ClipVideoBean in a final public field, as an event payload.
 */
package com.qualelio.vrpdlplayer.modules.hot.media.event;

import com.qualelio.vrpdlplayer.modules.video.bean.ClipVideoBean;

public class ClipUpdateEvent {
    public final ClipVideoBean clipVideo;

    public ClipUpdateEvent(ClipVideoBean clipVideo){
        this.clipVideo = clipVideo;
    }
}
