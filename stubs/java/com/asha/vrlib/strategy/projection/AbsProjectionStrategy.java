// Stand-in for MD360Player4Android (com.asha.vrlib, not served by any registry): base of a projection (how
// the video is mapped onto the scene).
package com.asha.vrlib.strategy.projection;

public abstract class AbsProjectionStrategy {
}
