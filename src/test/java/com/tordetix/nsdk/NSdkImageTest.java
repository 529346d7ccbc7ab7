/*
 * Drives NSdk's image events (pick, upload, camera, crop) through commonEvent inside a Robolectric
 * activity and checks each answer the game's callback gets, plus what reached the shared
 * PlatformServer. setUp resets the process and the login adapter singleton, builds the game
 * activity and inits the SDK against the server, and login() adds a guest user when a test needs
 * one. event() sends an event whose answers land in the parallel lists codes and results in
 * arrival order. heard() then takes them one at a time with the taken cursor, so a test must read
 * answers in the order they arrive.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.lanvelor.fnsdk.core.FNSelMIMEActivity;
import com.tordetix.stub.ImageEndpoints;
import com.tordetix.stub.PlatformServer;
import com.tordetix.stub.WelvarenEndpoints;
import com.tordetix.test.Sdk;
import com.welvaren.base.plugin.base.extension.image.ImagePicker;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

/** NSdk's image events through the channel and the FN layer to welvaren's picker, crop and upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NSdkImageTest {
    /**
     * Shared by every test through PlatformServer.shared(), so its call log also holds calls made
     * by earlier tests; assertions therefore look at the last matching call.
     */
    private PlatformServer server;
    /**
     * Parallel to results: the callback in event() appends to both together, so index i of each
     * belongs to the same answer.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<HashMap> results = new ArrayList<>();
    /**
     * Index of the next answer heard() will check; JUnit builds a new instance per test, so it
     * starts at 0 in each test.
     */
    private int taken;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.shared();
        Sdk.freshProcess();
        // Clears the static sInstance field through reflection, so this test does not pick up the
        // login adapter and its user from a test run earlier in the same JVM.
        Field adapter = BaseLoginAdapterImpl.class.getDeclaredField("sInstance");
        adapter.setAccessible(true);
        adapter.set(null, null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the emulated device a fixed ANDROID_ID before init runs.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-images");
        Sdk.init(game, server.url());
        while (shadowOf(game).getNextStartedActivity() != null) ; // welvaren init's permission request
    }

    /** The player logs in as a guest on the login card (terms ticked). */
    private String login() throws Exception {
        // Only the login callback's codes are kept; the single expected entry is 20, the code
        // every successful login in these tests answers.
        List<Integer> logged = new ArrayList<>();
        NSdk.getInstance().login(game, (code, result) -> logged.add(code));
        ((View) Sdk.field(Sdk.fill("", ""), "tryButton")).performClick();
        Sdk.until(() -> !logged.isEmpty());
        assertEquals(List.of(20), logged);
        // The uid comes from the adapter's user info, which is the id the upload call is later
        // checked against.
        return BaseLoginAdapterImpl.getInstance().getUserInfo().uid;
    }

    /**
     * keyValues alternates key and value, e.g. ("size", "128*128", "type", "1") gives
     * {size=128*128, type=1}; an odd count throws at keyValues[i + 1], and a non-String key throws
     * ClassCastException.
     */
    private void event(CommonEvent event, Object... keyValues) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) params.put((String) keyValues[i], keyValues[i + 1]);
        // Each answer appends its code and its map in one step, keeping the two lists aligned for
        // heard().
        NSdk.getInstance().commonEvent(game, event, params, (code, result) -> {
            codes.add(code);
            results.add(result);
        });
    }

    /** The game's next answer, which must have this code. */
    private HashMap heard(int code) {
        // Reserves the index before waiting, so two calls read answers 0 and 1 in turn even if
        // both have already arrived.
        int next = taken++;
        Sdk.until(() -> codes.size() > next);
        // The result map is the failure message, so a wrong code shows the whole answer.
        assertEquals(String.valueOf(results.get(next)), code, (int) codes.get(next));
        return results.get(next);
    }

    /** A 300 x 200 picture as a camera or gallery would leave it. */
    private static File picture(File file) throws Exception {
        // 300 x 200, neither square nor 96 x 96, so the crop and resize checks below show real
        // work was done.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Creates missing folders such as DCIM/Camera, which the camera test writes into.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; ImageIO and BitmapFactory can both read it back.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void aPickedImageIsCroppedUploadedAndSentToReview() throws Exception {
        // Logging in first gives the upload a uid; without one the upload fails, as the next test
        // shows.
        String uid = login();
        File photo = picture(new File(game.getCacheDir(), "gallery.jpg"));
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves the photo's bytes for this URI, standing where a
        // gallery provider would.
        shadowOf(game.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        // width:height 1:1 sets the crop's aspect, outWidth/outHeight 96 its output size and size
        // 128*128 the uploaded size; note the event's uid "u1" is not the uid the upload uses.
        event(CommonEvent.PICK_IMAGE_EVENT, "gameId", "10001", "gameKey", "example-game-key", "roleId", "r1",
                "serverId", "s1", "uid", "u1", "size", "128*128", "type", "1", "isCompress", "true",
                "width", "1", "height", "1", "outWidth", "96", "outHeight", "96");
        // The SDK answered the event by starting FNSelMIMEActivity for a result; its requestCode
        // is handed back below.
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(FNSelMIMEActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is built from the very intent the SDK sent, so it sees the same extras.
        FNSelMIMEActivity picker = Robolectric.buildActivity(FNSelMIMEActivity.class, pick.intent).setup().get();
        Intent documents = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, documents.getAction());
        // Answering the document picker with the registered URI is what makes the picker finish
        // with its own result.
        shadowOf(picker).receiveResult(documents, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(picker.isFinishing());
        // the game's activity hands the picker's answer on
        NSdk.getInstance().onActivityResult(game, pick.requestCode, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());

        // Code 0 is the success answer; the map carries imagePath, imageUrl, imageId and pid.
        HashMap result = heard(0);
        // Canonical form, because /proc/self/fd links point to canonical paths and a plain string
        // compare would otherwise miss a match.
        String path = new File((String) result.get("imagePath")).getCanonicalPath();
        for (File fd : new File("/proc/self/fd").listFiles()) { // the review's MD5 left the image closed
            try {
                // Each entry of /proc/self/fd is a symbolic link to a file this process holds
                // open; none may be the cropped image.
                assertFalse(path.equals(Files.readSymbolicLink(fd.toPath()).toString()));
            } catch (IOException closedMeanwhile) {
            }
        }
        // The file at imagePath is the crop result, read back with ImageIO.
        BufferedImage cropped = ImageIO.read(new File((String) result.get("imagePath")));
        // 96 x 96 follows from outWidth/outHeight, not from the 300 x 200 source.
        assertEquals(96, cropped.getWidth());
        assertEquals(96, cropped.getHeight());
        String url = (String) result.get("imageUrl");
        assertTrue(url.endsWith("/" + result.get("imageId") + ".jpg"));
        // The server stored the image 128 wide, matching the first number of size "128*128",
        // unlike the 96-wide local crop.
        assertEquals(128, ImageEndpoints.IMAGES.get(url).getWidth());
        // The review record is keyed by the answer's pid and points at the same URL, so the review
        // got the uploaded image.
        assertEquals(url, ImageEndpoints.REVIEWS.get(result.get("pid")));
        List<PlatformServer.Call> uploads = server.calls(WelvarenEndpoints.ROOT + "user/head_image/upload");
        // The last upload carried the logged-in uid, not the "u1" passed in the event.
        assertEquals(uid, uploads.get(uploads.size() - 1).params().get("uid"));
    }

    @Test
    public void uploadFailsWithoutALoginOrAnImageAndWithoutAGameKeyAnswers3() throws Exception {
        String photo = picture(new File(game.getCacheDir(), "head.jpg")).getPath();
        // Sent before any login, so the upload has no user.
        event(CommonEvent.UPLOAD_IMAGE_EVENT, "imagePath", photo, "isCompress", "false", "size", "", "type", "1");
        assertEquals("图片上传失败", heard(1).get("msg")); // the server takes no upload from nobody
        login();
        // Logged in now, but the ".gone" suffix names a file that does not exist, which answers
        // the same failure code 1.
        event(CommonEvent.UPLOAD_IMAGE_EVENT, "imagePath", photo + ".gone", "isCompress", "true", "size", "128*128", "type", "1");
        assertEquals("图片上传失败", heard(1).get("msg"));
        // A real file and a user, but no gameKey among the params: the upload succeeds and the
        // answer is code 3 rather than 0.
        event(CommonEvent.UPLOAD_IMAGE_EVENT, "imagePath", photo, "isCompress", "false", "size", "", "type", "1");
        assertTrue(heard(3).get("imageUrl").toString().startsWith(server.url())); // uploaded, but no game key to send it to review
    }

    @Test
    public void cameraAnswersThePathOfThePictureTaken() throws Exception {
        // The path sits under DCIM/Camera in external storage; picture() makes its folders when
        // the shot is faked below.
        String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/head.jpg";
        event(CommonEvent.CAMERA_EVENT, "outputPath", path, "fileType", "jpg");
        Intent camera = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("com.tordetix.gamesdk.nsdk.fileprovider",
                ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        picture(new File(path)); // the camera app writes the picture, then the game's activity hands on the result
        // No data Intent is passed, so the imagePath in the answer can only come from the
        // outputPath given with the event.
        NSdk.getInstance().onActivityResult(game, ImagePicker.REQUEST_CAMERA, Activity.RESULT_OK, null);
        assertEquals(path, heard(0).get("imagePath"));
    }

    @Test
    public void cropFailsForANonImageAndAZeroAspect() throws Exception {
        // Named .jpg, but it holds plain text, so only decoding can reject it.
        File text = new File(game.getCacheDir(), "note.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        String output = game.getCacheDir() + "/crop/out.jpg";
        // A 1:1 aspect and a 64 x 64 output, so this first failure is caused only by the
        // unreadable input.
        event(CommonEvent.CROP_IMAGE_EVENT, "imagePath", text.getPath(), "outputPath", output,
                "width", "1", "height", "1", "outWidth", "64", "outHeight", "64");
        assertEquals("裁剪图片失败", heard(1).get("msg"));

        // A real picture this time with width 0, a zero aspect ratio, which must fail as well.
        event(CommonEvent.CROP_IMAGE_EVENT, "imagePath", picture(new File(game.getCacheDir(), "p.jpg")).getPath(),
                "outputPath", output, "width", "0", "height", "1", "outWidth", "64", "outHeight", "64");
        assertEquals("裁剪图片失败", heard(1).get("msg"));
        // Neither failed crop left a file at the output path.
        assertFalse(new File(output).exists());
    }
}
