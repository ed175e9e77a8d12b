// Stand-in for MD360Player4Android (com.asha.vrlib, not served by any registry): makes the director of each
// eye (index 0 and 1).
package com.asha.vrlib;

public abstract class MD360DirectorFactory {

    public abstract MD360Director createDirector(int index);
}
