// Stand-in for bilibili boxing (not served by any registry here): only the members this app calls.
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.utils.BoxingFileHelper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Grid of the device's images (camera tile first when configured); OK returns the picked paths. */
public class BoxingActivity extends Activity {
    private static final int CAMERA = 1;
    private final ArrayList<String> images = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();
    private int maxCount;
    private int cameraRes;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(Boxing.EXTRA_MAX_COUNT, 9);
        cameraRes = getIntent().getIntExtra(Boxing.EXTRA_CAMERA_RES, 0);
        if (cameraRes != 0) images.add(null);
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) images.add(cursor.getString(0));
        } catch (SecurityException e) {
            // storage permission not granted: only the camera tile is offered
        }
        adapter = new Adapter();
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> pick(images.get(position)));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> finishWith(picked));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(ok);
        setContentView(root);
    }

    private void pick(String path) {
        if (path == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
        } else if (!picked.remove(path) && picked.size() < maxCount) {
            picked.add(path);
        }
        adapter.notifyDataSetChanged();
    }

    private void finishWith(ArrayList<String> paths) {
        if (paths.isEmpty()) return;
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(Boxing.EXTRA_RESULT, paths));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) return;
        // Without EXTRA_OUTPUT the camera app returns only a small thumbnail in the "data" extra,
        // so that thumbnail is what gets saved; boxing hands the camera an output file for the
        // full-size shot.
        Bitmap shot = (Bitmap) data.getExtras().get("data");
        String dir = BoxingFileHelper.getCacheDir(this);
        if (shot == null || dir == null) return;
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>(picked);
        paths.add(file.getAbsolutePath());
        finishWith(paths);
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() / 3;
            ImageView view = convertView != null ? (ImageView) convertView : new ImageView(BoxingActivity.this);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = images.get(position);
            if (path == null) {
                view.setImageResource(cameraRes);
            } else {
                BoxingMediaLoader.getInstance().displayThumbnail(view, path, size, size);
            }
            view.setAlpha(picked.contains(path) ? 0.5f : 1f);
            return view;
        }
    }
}
