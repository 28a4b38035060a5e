// Stand-in for bilibili boxing (not served by any registry here): only the members this app calls.
package com.bilibili.boxing;

import com.bilibili.boxing.loader.IBoxingCrop;

/** Holds the crop engine; this app's picker config asks for no cropping. */
public class BoxingCrop {
    private static final BoxingCrop INSTANCE = new BoxingCrop();
    private IBoxingCrop crop;

    public static BoxingCrop getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingCrop crop) {
        this.crop = crop;
    }
}
