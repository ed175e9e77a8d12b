// Stand-in for MD360Player4Android (com.asha.vrlib, not served by any registry): base of the objects drawn
// into the scene besides the video.
package com.asha.vrlib.plugins;

public abstract class MDAbsPlugin {
}
