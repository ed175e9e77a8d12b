package com.qualelio.vrpdlplayer.modules.video.player;

import com.asha.vrlib.strategy.projection.AbsProjectionStrategy;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;

/**
 * Projection factory handed to the VR library. The player screens only switch between modes the
 * library itself provides (sphere 201, plane fit 207, plane full 209), so no mode gets a
 * projection of the app's own: null leaves each mode to the library.
 */
public class ProjectionFactory implements IMDProjectionFactory {

    @Override
    public AbsProjectionStrategy createStrategy(int mode) {
        return null;
    }
}
