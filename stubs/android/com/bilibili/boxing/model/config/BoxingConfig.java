// Stand-in for bilibili boxing (not served by any registry here): only the members this app calls.
package com.bilibili.boxing.model.config;

public class BoxingConfig {
    private int maxCount = 9;
    private int cameraRes;

    public BoxingConfig(Mode mode) {
    }

    public BoxingConfig needCamera(int cameraRes) {
        this.cameraRes = cameraRes;
        return this;
    }

    public BoxingConfig withMaxCount(int count) {
        maxCount = count;
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /** The camera tile's icon, 0 when there is no camera tile. */
    public int getCameraRes() {
        return cameraRes;
    }

    public enum Mode {
        MULTI_IMG
    }
}
