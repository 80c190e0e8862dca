/*
 * Shows one image file, named by the imagepath extra, with pinch and pan zoom from
 * PhotoViewAttacher, and deletes that file when the user presses back. `Path` links the two steps:
 * it stays empty unless a non-empty path arrives, so back deletes only a file that was passed in.
 * Any exception is swallowed and leaves the image view blank.
 */
package com.altarel.pay.realpay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DisplayImage extends AppCompatActivity {

    private PhotoViewAttacher photoViewAttacher;
    private ImageView imageViewxx;
    private String Path = "";
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_image);
        imageViewxx = findViewById(R.id.imageViewxx);
        try {
            String imagepath = getIntent().getStringExtra("imagepath");
            // A missing extra makes this call throw, which the catch below absorbs, leaving `Path`
            // empty.
            if (!imagepath.equalsIgnoreCase("")) {
                Path = imagepath;
                File file = new File(Path);
                if (file.exists()) {
                    Bitmap bmpimg = BitmapFactory.decodeFile(file.getAbsolutePath(), new BitmapFactory.Options());
                    imageViewxx.setImageBitmap(bmpimg);
                    // The attacher wraps the view after the bitmap is set, and `update` makes the
                    // zoom start from the loaded image.
                    photoViewAttacher = new PhotoViewAttacher(imageViewxx);
                    photoViewAttacher.update();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // the displayed image is temporary; remove it on leaving
            if (!Path.equalsIgnoreCase("")) {
                File file = new File(Path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {

        }
        finish();
    }
}
