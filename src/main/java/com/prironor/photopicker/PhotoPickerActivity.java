/*
 * Lists the device's images in a grid, newest first, optionally led by a camera cell, and returns
 * the one the user taps. onCreate loads the paths once from the media store. The adapter and the
 * click listener then map grid positions to that list, shifting by one when the camera cell is
 * shown. The camera cell launches a camera app to write a new file; that path survives recreation
 * and is returned only after a successful, non-empty capture. Both routes end in returnResult,
 * which finishes the activity.
 */
package com.prironor.photopicker;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择一张照片（相册或拍照）。
 * Extras in: "is_show_camera" (boolean) puts a camera cell first; "select_mode" 0 is single choice,
 * the only mode offered. Result: RESULT_OK with "picker_result", an ArrayList of one file path.
 */
public class PhotoPickerActivity extends AppCompatActivity {
    public static final String EXTRA_SHOW_CAMERA = "is_show_camera";
    public static final String KEY_RESULT = "picker_result";
    private static final int REQUEST_CAMERA = 100;
    private static final String STATE_CAMERA_FILE = "camera_file";

    private final List<String> mPhotos = new ArrayList<>();
    private boolean isShowCamera;
    private String mCameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        if (savedInstanceState != null) {
            // Restores the camera file path, so a result that arrives after recreation still knows
            // which file to check.
            mCameraFile = savedInstanceState.getString(STATE_CAMERA_FILE);
        }
        isShowCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadPhotos();
        GridView gridView = (GridView) findViewById(R.id.gv_photo);
        // The empty label depends only on the photo list, so it can show alongside the camera
        // cell.
        findViewById(R.id.tv_empty).setVisibility(mPhotos.isEmpty() ? View.VISIBLE : View.GONE);
        gridView.setAdapter(new PhotoAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isShowCamera && position == 0) {
                    openCamera();
                } else {
                    // With the camera cell first, grid position 3 is photo index 2.
                    returnResult(mPhotos.get(isShowCamera ? position - 1 : position));
                }
            }
        });
    }

    /**
     * 最新的照片在前；已不存在的文件不列出
     */
    private void loadPhotos() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                // Rows whose path is null or no longer names a file are skipped, so every listed
                // path existed at load time.
                if (path != null && new File(path).isFile()) {
                    mPhotos.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // If no app handles the capture intent or the pictures folder is unavailable, only a toast
        // is shown.
        if (intent.resolveActivity(getPackageManager()) == null || dir == null) {
            Toast.makeText(this, R.string.picker_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        mCameraFile = file.getAbsolutePath();
        // FileProvider builds a content URI the camera app can write to. It needs a provider
        // declared with the package name plus ".provider", and the flags below grant the camera
        // app access to that URI.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mCameraFile != null
                && new File(mCameraFile).length() > 0) {
            returnResult(mCameraFile);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_FILE, mCameraFile);
    }

    private void returnResult(String path) {
        ArrayList<String> result = new ArrayList<>();
        result.add(path);
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPhotos.size() + (isShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return isShowCamera && position == 0 ? null : mPhotos.get(isShowCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled camera cells and photo cells apart, so a convertView
            // always has the layout for its position.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isShowCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            boolean camera = getItemViewType(position) == 0;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        camera ? R.layout.picker_item_camera : R.layout.picker_item_photo, parent, false);
            }
            // 正方形格子
            int width = ((GridView) parent).getColumnWidth();
            // Column width is 0 before the grid's first layout, and then the inflated height is
            // kept.
            if (width > 0) {
                convertView.getLayoutParams().height = width;
            }
            if (camera) {
                return convertView;
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_photo);
            // Glide replaces any earlier load into the same recycled ImageView.
            Glide.with(PhotoPickerActivity.this).load(new File((String) getItem(position))).into(imageView);
            return convertView;
        }
    }
}
