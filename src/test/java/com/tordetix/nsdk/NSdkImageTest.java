package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;

import com.tordetix.nsdk.bean.NSAppInfo;
import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WelvarenEndpoints;
import com.tordetix.test.Sdk;
import com.welvaren.base.plugin.base.extension.image.ImagePicker;
import com.welvaren.plugin.base.init.config.WelvarenPlatConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** NSdk's image events through the channel and the FN layer to welvaren's picker, crop and upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NSdkImageTest {
    private PlatformServer server;
    private final List<Integer> codes = new ArrayList<>();
    private final List<HashMap> results = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        Sdk.freshProcess();
        WelvarenPlatConfig.apiPrefix = server.url() + WelvarenEndpoints.ROOT;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        NSAppInfo info = new NSAppInfo();
        info.appId = "10001";
        info.appKey = "example-app-key";
        info.initUrl = server.url();
        List<Integer> inited = new ArrayList<>();
        NSdk.getInstance().init(game, info, (code, msg) -> inited.add(code));
        Sdk.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Sdk.click(ShadowDialog.getLatestDialog(), "同意"));
        Sdk.until(() -> !inited.isEmpty());
        while (shadowOf(game).getNextStartedActivity() != null) ; // welvaren init's permission request
    }

    private void event(CommonEvent event, Object... keyValues) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) params.put((String) keyValues[i], keyValues[i + 1]);
        NSdk.getInstance().commonEvent(game, event, params, (code, result) -> {
            codes.add(code);
            results.add(result);
        });
    }

    private HashMap heard(int code) {
        Sdk.until(() -> !codes.isEmpty());
        assertEquals(code, (int) codes.get(0));
        return results.get(0);
    }

    /** A 300 x 200 picture as a camera or gallery would leave it. */
    private static File picture(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void cameraAnswersThePathOfThePictureTaken() throws Exception {
        String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/head.jpg";
        event(CommonEvent.CAMERA_EVENT, "outputPath", path, "fileType", "jpg");
        Intent camera = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("com.tordetix.gamesdk.nsdk.fileprovider",
                ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        picture(new File(path)); // the camera app writes the picture, then the game's activity hands on the result
        NSdk.getInstance().onActivityResult(game, ImagePicker.REQUEST_CAMERA, Activity.RESULT_OK, null);
        assertEquals(path, heard(0).get("imagePath"));
    }

    @Test
    public void cropFailsForANonImageAndAZeroAspect() throws Exception {
        File text = new File(game.getCacheDir(), "note.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        String output = game.getCacheDir() + "/crop/out.jpg";
        event(CommonEvent.CROP_IMAGE_EVENT, "imagePath", text.getPath(), "outputPath", output,
                "width", "1", "height", "1", "outWidth", "64", "outHeight", "64");
        assertEquals("裁剪图片失败", heard(1).get("msg"));

        codes.clear();
        event(CommonEvent.CROP_IMAGE_EVENT, "imagePath", picture(new File(game.getCacheDir(), "p.jpg")).getPath(),
                "outputPath", output, "width", "0", "height", "1", "outWidth", "64", "outHeight", "64");
        assertEquals(1, (int) codes.get(0));
        assertTrue(!new File(output).exists());
    }
}
