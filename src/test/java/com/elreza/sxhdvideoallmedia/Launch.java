/*
 * Runs the app's launcher screen once under Robolectric so it can be inspected outside a device:
 * it loads optional sample videos into the fake MediaStore, grants storage, starts the launcher
 * and reports the result as text and as a picture.
 */
package com.elreza.sxhdvideoallmedia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.elreza.sxhdvideoallmedia.activity.VideosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Starts the app with Robolectric as its phone: mvn -q test -Dtest=Launch -Dvideos=DIR. Each video file under
 * DIR goes into MediaStore as the media scanner would put it there (one album per folder); then the launcher
 * starts, its text is printed and a picture of its screen is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // Without the property no videos are added and the launcher starts with an empty store.
        if (System.getProperty("videos") != null) {
            List<Path> files;
            try (Stream<Path> walk = Files.walk(Paths.get(System.getProperty("videos")))) {
                files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
            }
            for (Path path : files) {
                // The MIME type is worked out from the file extension alone, so "clip.mp4" counts
                // as a video whatever its bytes are and a file without a known extension is
                // skipped.
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(path.toUri().toString()));
                if (type != null && type.startsWith("video/")) {
                    File folder = path.toAbsolutePath().getParent().toFile();
                    // Hashing the folder path gives every file in the same folder one bucket id,
                    // so each folder shows as one album named after the folder.
                    TestPhone.addVideo(folder.getName(), folder.getPath().hashCode(), path.getFileName().toString(),
                            path.toFile().lastModified(), Files.readAllBytes(path));
                }
            }
        }
        // Storage is granted before launch so the launcher can read MediaStore.
        TestPhone.grantStorage();
        VideosActivity activity = Robolectric.buildActivity(VideosActivity.class).setup().get();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the size of the decor view that setup already laid out, so the picture
        // matches the screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(((TextView) activity.findViewById(R.id.title)).getText());
        // Each album row is printed as its name and count joined by " | ".
        for (String row : TestPhone.rows(activity.findViewById(R.id.rvi_video_album), R.id.atvn_album_name, R.id.count)) {
            System.out.println(row);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
