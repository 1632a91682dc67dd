// Stand-in for the uCrop fork bundled with PictureSelector (not served here): writes the cropped image (the whole picture, re-encoded as JPEG, EXIF rotation applied) and returns it; one image or a list.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.CutInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UCropActivity extends Activity {

    /**
     * Finishes inside onCreate with no crop screen, so the result comes back at once. uCrop's
     * activity shows a crop UI and returns only after the user confirms or cancels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            ArrayList<CutInfo> list = intent.getParcelableArrayListExtra(UCrop.EXTRA_CUT_INFO_LIST);
            Intent result = new Intent();
            if (list != null) {
                String dir = intent.getStringExtra(UCrop.EXTRA_OUTPUT_DIR);
                File outDir = dir == null ? getCacheDir() : new File(dir);
                for (CutInfo info : list) {
                    if (info.getMimeType() == null || !info.getMimeType().startsWith("image")) {
                        continue;
                    }
                    File out = new File(outDir, "CROP_" + System.currentTimeMillis() + "_" + info.getId() + ".jpg");
                    crop(toUri(info.getPath()), Uri.fromFile(out));
                    info.setCutPath(out.getAbsolutePath());
                    info.setCut(true);
                }
                result.putParcelableArrayListExtra(UCrop.EXTRA_OUTPUT_URI_LIST, list);
            } else {
                Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
                Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                if (input == null || output == null) {
                    throw new IOException("crop needs an input and an output uri");
                }
                crop(input, output);
                result.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
            }
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private static Uri toUri(String path) {
        return path.startsWith("content://") || path.startsWith("file://") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    private void crop(Uri input, Uri output) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode image " + input);
        }
        int degrees = readDegrees(input);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        File parent = output.getPath() == null ? null : new File(output.getPath()).getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot write " + output);
            }
        }
    }

    private int readDegrees(Uri input) {
        try (InputStream in = getContentResolver().openInputStream(input)) {
            if (in == null) {
                return 0;
            }
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
