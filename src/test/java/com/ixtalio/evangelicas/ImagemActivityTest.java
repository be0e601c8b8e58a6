/*
 * Robolectric tests of the image editor, run with native graphics so bitmaps are really drawn and
 * compared pixel for pixel with sameAs. Each test opens the screen through the phrase screen's
 * criarImagem on phrase 0 and checks the 1024×1024 preview. The tests cover the default colour and
 * font, text edits, backgrounds from swatches, gallery or camera, text style options, saving a
 * JPEG behind the storage permission, and sharing a PNG through FileProvider. Dialogs are reached
 * as the latest AlertDialog, with the main looper idled after each click.
 */
package com.ixtalio.evangelicas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtalio.evangelicas.data.PhraseLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagemActivityTest {

    /**
     * The extra key the phrase screen uses for the text; building ImagemActivity directly needs
     * the same key.
     */
    private static final String PHRASE_KEY = "com.ixtalio.CadastroActivity.Frase";

    /** Opens the image screen as the phrase screen's criarImagem does, on the first phrase. */
    private static ImagemActivity open() throws Exception {
        // FileProvider keeps its roots for the life of the process, but each test here gets a
        // cache directory of its own: forget the previous test's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it takes reflection with setAccessible, and
        // get(null) because it belongs to the class.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Goes through the phrase screen so the Intent carries exactly the extras criarImagem
        // sets.
        FraseActivity frase = FraseActivityTest.open(0);
        frase.criarImagem(null);
        return Robolectric.buildActivity(ImagemActivity.class,
                shadowOf(frase).getNextStartedActivity()).setup().get();
    }

    private static Bitmap preview(Activity activity) {
        ImageView view = activity.findViewById(R.id.imageView_preview);
        // The cast assumes the preview is set as a BitmapDrawable and throws otherwise.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static AlertDialog latestDialog() {
        // Always the most recently created dialog, so helpers act on whatever opened last, such as
        // the picker after a background choice.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void clickButton(int which) {
        latestDialog().getButton(which).performClick();
        // Idles so work posted by the button's handler is done before the next assertion reads the
        // preview.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps swatch {@code index} of the open colour picker and confirms it. */
    private static void pickColour(int index) {
        ((LinearLayout) shadowOf(latestDialog()).getView()).getChildAt(index).performClick();
        // The positive button passes the tapped swatch's colour to the app through its
        // ColorPickerClickListener.
        clickButton(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void previewDrawsThePhraseOverASolidColourInTheFirstFont() throws Exception {
        ImagemActivity activity = open();
        Bitmap preview = preview(activity);

        assertEquals(1024, preview.getWidth());
        assertEquals(1024, preview.getHeight());
        // The corner pixel shows the background, since the phrase is placed with
        // VerticalAlign.MIDDLE, as the call below repeats.
        assertEquals(0xFF3754FF, preview.getPixel(0, 0));
        Bitmap solid = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        solid.eraseColor(0xFF3754FF);
        // A plain fill that differs from the preview proves some text was painted on it.
        assertFalse(solid.sameAs(preview));
        // Redraws the expected image from the plain fill with the arguments the screen should
        // start with, so any change to the defaults fails here.
        assertTrue(preview.sameAs(activity.drawTextOnBitmap(activity, solid,
                PhraseLoader.getPhrases(activity).get(0), ImagemActivity.VerticalAlign.MIDDLE,
                ImagemActivity.HorizontalAlign.LEFT, 0xFFFFFBF7, 2, "AmaticSC.ttf")));
    }

    @Test
    public void editedTextIsRedrawnOnConfirmAndKeptOnCancel() throws Exception {
        ImagemActivity activity = open();
        Bitmap before = preview(activity);

        activity.openChangeTextDialog(null);
        // The change-text dialog's view is the EditText itself, prefilled with the current phrase.
        EditText editText = (EditText) shadowOf(latestDialog()).getView();
        assertEquals(PhraseLoader.getPhrases(activity).get(0), editText.getText().toString());
        editText.setText("Deus é fiel");
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        // Cancel keeps the old preview even though the field was already edited.
        assertTrue(before.sameAs(preview(activity)));

        activity.openChangeTextDialog(null);
        ((EditText) shadowOf(latestDialog()).getView()).setText("Deus é fiel");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        // The expected image comes from a fresh screen whose Intent carries the new text, so both
        // previews go through the same drawing path.
        ImagemActivity expected = Robolectric.buildActivity(ImagemActivity.class,
                new Intent().putExtra(PHRASE_KEY, "Deus é fiel")).setup().get();
        assertTrue(preview(expected).sameAs(preview(activity)));
    }

    @Test
    public void solidColourBackgroundIsPickedFromTheHueSwatches() throws Exception {
        ImagemActivity activity = open();

        activity.openChangeBackgroundDialog(null);
        // Item 1 of the background menu is the solid-colour choice; the next tests use 0 for the
        // gallery and 2 for the camera.
        shadowOf(latestDialog()).clickOnItem(1);
        // Swatch 4 must come out as Color.GREEN, hue 120. With a hue of i × 360 / density, 4 × 360
        // / d = 120 only for d = 12, so the app must ask for a density of 12.
        pickColour(4);

        assertEquals(Color.GREEN, preview(activity).getPixel(0, 0));
    }

    /** Waits for Picasso's background load to reach the preview. */
    private static void awaitCornerColour(Activity activity, int colour) throws Exception {
        // Allows up to 250 rounds of 100 ms of looper time plus a 20 ms real sleep, about 5 s in
        // all. Picasso decodes on its own threads, which idling the looper alone does not advance.
        for (int i = 0; i < 250 && preview(activity).getPixel(0, 0) != colour; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // If the wait ran out, this reports the colour actually there.
        assertEquals(colour, preview(activity).getPixel(0, 0));
    }

    @Test
    public void photoFromGalleryBecomesTheBackground() throws Exception {
        ImagemActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);

        activity.openChangeBackgroundDialog(null);
        shadowOf(latestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The started Intent wraps the ACTION_PICK one, so it is read from EXTRA_INTENT.
        Intent gallery = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // Both the gallery and camera tests expect request code 42.
        assertEquals(42, pick.requestCode);

        // A 600×300 photo is not square, yet the preview must still come out 1024 square.
        Bitmap photo = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://photos/1");
        // The registered bytes are what the activity's resolver returns when it opens the picked
        // Uri.
        shadowOf(activity.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(png.toByteArray()));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        awaitCornerColour(activity, Color.RED);
        assertEquals(1024, preview(activity).getWidth());
        assertEquals(1024, preview(activity).getHeight());
        Bitmap photoAlone = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        photoAlone.eraseColor(Color.RED);
        // The result must not be pure red, because the phrase is still drawn over the photo.
        assertFalse(photoAlone.sameAs(preview(activity)));
    }

    @Test
    public void fullPhotoFromTheCameraBecomesTheBackground() throws Exception {
        ImagemActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        activity.openChangeBackgroundDialog(null);
        shadowOf(latestDialog()).clickOnItem(2);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(42, capture.requestCode);

        // The camera app writes the photo to the Uri it was handed and returns no Intent.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With a null result Intent, the only way to the photo is the EXTRA_OUTPUT Uri written
        // above.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);

        awaitCornerColour(activity, Color.RED);
    }

    @Test
    public void everyTextStyleOptionRedrawsThePreview() throws Exception {
        ImagemActivity activity = open();
        // Style option, then the choice in its own list: Fonte takes the last of the 16 fonts.
        int[][] choices = {{0, 4}, {1, 15}, {2, 3}, {3, 1}, {4, 0}};
        // Options apply one after another on the same screen, each compared with the preview just
        // before it, so every choice must change the current look.
        for (int[] choice : choices) {
            Bitmap before = preview(activity);
            activity.openChangeTextStyleDialog(null);
            shadowOf(latestDialog()).clickOnItem(choice[0]);
            // Option 0 opens the swatch picker; the others open a plain list.
            if (choice[0] == 0) {
                pickColour(choice[1]);
            } else {
                shadowOf(latestDialog()).clickOnItem(choice[1]);
            }
            assertFalse("option " + choice[0], before.sameAs(preview(activity)));
        }
    }

    @Test
    public void savingAsksForThePermissionFirstThenWritesAJpeg() throws Exception {
        ImagemActivity activity = open();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        File outDir = new File(Environment.getExternalStorageDirectory(), "TopFrases");
        // Denied first, so addImageToGallery must request the permission instead of writing.
        shadowOf(activity.getApplication()).denyPermissions(permission);

        activity.addImageToGallery(null);
        assertArrayEquals(new String[] {permission},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Nothing may be written while the permission is missing.
        assertFalse(outDir.exists());

        // When a rationale is due, the screen shows an explanation dialog and does not request
        // again. The request goes out only from its positive button.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        activity.addImageToGallery(null);
        assertSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());

        // Once the permission is granted, saving happens within the call, so the file exists when
        // it returns.
        shadowOf(activity.getApplication()).grantPermissions(permission);
        activity.addImageToGallery(null);
        // listFiles gives null if the folder was never made, which fails with an exception on
        // length rather than an assertion.
        File[] saved = outDir.listFiles();
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so this checks the format, not just the
        // name.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // The media scanner broadcast must name the saved file's own Uri.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals("Imagem salva na galeria.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesThePreviewAsAPngThroughTheFileProvider() throws Exception {
        ImagemActivity activity = open();

        activity.shareImage(null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A content Uri under the app's FileProvider authority, with read permission granted, lets
        // the receiving app open the image.
        assertEquals("content", uri.getScheme());
        assertEquals("com.ixtalio.evangelicas.fileprovider", uri.getAuthority());
        assertEquals("image/png", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The screen writes the PNG to images/image.png in the cache directory, and the shared Uri
        // must resolve to those same bytes, which is why open clears FileProvider's cached roots.
        byte[] written = Files.readAllBytes(
                new File(activity.getCacheDir(), "images/image.png").toPath());
        try (InputStream shared = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(written, shared.readAllBytes());
        }
    }
}
