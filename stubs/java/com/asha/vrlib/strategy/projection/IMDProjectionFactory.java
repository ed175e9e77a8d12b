// Stand-in for MD360Player4Android (com.asha.vrlib, not served by any registry): lets the app supply the
// projection of a mode; null leaves the mode to the library.
package com.asha.vrlib.strategy.projection;

public interface IMDProjectionFactory {

    AbsProjectionStrategy createStrategy(int mode);
}
