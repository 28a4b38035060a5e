// Stand-in for bilibili boxing (not served by any registry here): only the members this app calls.
package com.bilibili.boxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import java.util.ArrayList;

public class Boxing {
    public static final String EXTRA_MAX_COUNT = "com.bilibili.boxing.max_count";
    public static final String EXTRA_CAMERA_RES = "com.bilibili.boxing.camera_res";
    public static final String EXTRA_RESULT = "com.bilibili.boxing.result";
    private final BoxingConfig config;
    private Intent intent;

    private Boxing(BoxingConfig config) {
        this.config = config;
    }

    public static Boxing of(BoxingConfig config) {
        return new Boxing(config);
    }

    public Boxing withIntent(Context context, Class<?> picker) {
        intent = new Intent(context, picker)
                .putExtra(EXTRA_MAX_COUNT, config.getMaxCount())
                .putExtra(EXTRA_CAMERA_RES, config.getCameraRes());
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** The picked media of a picker result, or null when there is none. */
    public static ArrayList<BaseMedia> getResult(Intent data) {
        // Reads plain path strings and wraps each one; boxing itself returns the picked media as
        // Parcelable BaseMedia objects with ids, sizes and types.
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT);
        if (paths == null) return null;
        ArrayList<BaseMedia> medias = new ArrayList<>();
        for (String path : paths) medias.add(new BaseMedia(path));
        return medias;
    }
}
