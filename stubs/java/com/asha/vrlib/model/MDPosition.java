// Stand-in for MD360Player4Android (com.asha.vrlib, not served by any registry): the position and angles of
// an object in the 3D scene.
package com.asha.vrlib.model;

public class MDPosition {

    private float y;
    private float z;
    private float yaw;
    private float angleX;
    private float angleY;

    public static MDPosition newInstance() {
        return new MDPosition();
    }

    public MDPosition setY(float y) {
        this.y = y;
        return this;
    }

    public MDPosition setZ(float z) {
        this.z = z;
        return this;
    }

    public MDPosition setYaw(float yaw) {
        this.yaw = yaw;
        return this;
    }

    public MDPosition setAngleX(float angleX) {
        this.angleX = angleX;
        return this;
    }

    public MDPosition setAngleY(float angleY) {
        this.angleY = angleY;
        return this;
    }
}
