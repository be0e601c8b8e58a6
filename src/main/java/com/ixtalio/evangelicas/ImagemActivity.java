/*
 * Builds a 1024 by 1024 image with a phrase drawn over a solid colour or a photo, shows it in a
 * preview, and saves it to external storage or shares it. The phrase comes from the starting
 * Intent, and onCreate draws it on the default colour. sourceBitmap holds the current background
 * without text. Each style setter stores its value and calls refreshPreview, which draws the text
 * onto a copy of that background and puts the result in resultBitmap and the preview. Picking a
 * colour, a gallery image or a camera photo replaces sourceBitmap, while saving and sharing both
 * write resultBitmap.
 */
package com.ixtalio.evangelicas;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagemActivity extends AppCompatActivity {

    /**
     * chooseVerticalAlign maps a list position straight into values(), so the entries of
     * R.array.positions must follow the order TOP, MIDDLE, BOTTOM and must not outnumber these
     * values.
     */
    public enum VerticalAlign {
        TOP, MIDDLE, BOTTOM
    }

    /**
     * chooseHorizontalAlign indexes values() by list position, so R.array.horizontalAlign must
     * list its entries in LEFT, CENTER, RIGHT order.
     */
    public enum HorizontalAlign {
        LEFT, CENTER, RIGHT
    }

    private VerticalAlign verticalAlign;
    private HorizontalAlign horizontalAlign;

    private String text;
    /**
     * Background without text that each redraw copies, either a solid colour bitmap or a loaded
     * photo, both canvasSize pixels square.
     */
    private Bitmap sourceBitmap;
    private String fontFile;
    /**
     * Asset names under fonts/, indexed by position in the font dialog, so R.array.font must keep
     * this order. Entry 0 is the font used at start.
     */
    private String[] fontFiles;
    private ImageView previewView;
    private int textColor = 0xFFFFFBF7;
    private int backgroundColor = 0xFF3754FF;
    /**
     * Multiplier on a 12 dp base text size. chooseTextSize passes list position plus 2, so the
     * default of 2 equals the first choice.
     */
    private int textSize = 2;
    /**
     * Pixel inset from the left and right edges, used for both the text origin and the wrap width.
     */
    private int margin = 50;
    /**
     * Latest image with text drawn on it, and the one that is saved and shared.
     */
    private Bitmap resultBitmap;
    /**
     * Side length in pixels of every background bitmap. The text positions are computed against it
     * rather than against the bitmap's own size.
     */
    private final int canvasSize = 1024;
    private Uri imageUri;
    /** Where the camera saves its photo; null once the gallery is chosen. */
    private Uri cameraUri;
    /**
     * Kept in a field because Picasso holds targets only through weak references, so a local
     * target could be collected before the photo arrives.
     */
    private Target imageTarget;
    private AdView adView;

    public ImagemActivity() {
        verticalAlign = VerticalAlign.MIDDLE;
        horizontalAlign = HorizontalAlign.LEFT;
        fontFiles = new String[] {"AmaticSC.ttf", "Cinzel.ttf", "CormorantGaramond.ttf", "CormorantUpright.ttf",
            "DancingScript.ttf", "Dosis.ttf", "IndieFlower.ttf", "KaushanScript.ttf", "Lobster.ttf",
            "Pacifico.ttf", "PatrickHand.ttf", "PermanentMarker.ttf", "Roboto.ttf", "Satisfy.ttf",
            "SedgwickAve.ttf", "ShadowsIntoLight.ttf"};
    }

    /**
     * Replaces the background with a new solid bitmap, which drops any earlier photo, then draws
     * the text on it. The colour is passed in and not stored, but later refreshes keep it because
     * it lives in sourceBitmap.
     */
    private void renderPreview(int backgroundColor, String text) {
        sourceBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        sourceBitmap.eraseColor(backgroundColor);
        resultBitmap = drawTextOnBitmap(this, sourceBitmap, text, verticalAlign, horizontalAlign,
                textColor, textSize, fontFile);
        previewView.setImageBitmap(resultBitmap);
    }

    /**
     * Returns a mutable copy of mBitmap with mText laid out and drawn on it. mBitmap itself is
     * left unchanged, so refreshPreview can redraw from the same background without text piling
     * up. Any exception, such as a font asset that is not found, is caught and the method returns
     * null.
     */
    public Bitmap drawTextOnBitmap(Context mContext, Bitmap mBitmap, String mText, VerticalAlign va,
                                   HorizontalAlign ha, int textColor, int textSizeFactor, String fontFile) {
        try {
            Resources resources = mContext.getResources();
            // Density converts the dp-based text size to pixels.
            float scale = resources.getDisplayMetrics().density;
            Bitmap.Config bitmapConfig = mBitmap.getConfig();
            // set default bitmap config if none
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            mBitmap = mBitmap.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(mBitmap);
            // new anti-aliased Paint
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // text color
            paint.setColor(textColor);
            // text size in pixels
            paint.setTextSize((int) (24 * scale));
            // text shadow
            paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);

            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + fontFile);
            TextPaint textPaint = new TextPaint();
            // The size is 12 dp times the factor. At density 2.0 and factor 3 that gives 12 * 2 *
            // 3 = 72 px.
            textPaint.setTextSize(12*scale*textSizeFactor);
            textPaint.setColor(textColor);
            // The shadow blur grows with the size factor: factor 2 gives a radius of 3, offset 2
            // px right and 2 px down.
            textPaint.setShadowLayer(textSizeFactor + 1, 2f, 2f, Color.BLACK);
            textPaint.setTypeface(font);

            // x is the translation applied before the layout draws. It comes from the horizontal
            // alignment: 50 for LEFT, 512 for CENTER and 974 for RIGHT on the 1024 canvas.
            int x;

            if (ha.equals(HorizontalAlign.LEFT)) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                x = margin;
            } else if (ha.equals(HorizontalAlign.CENTER)) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                x = canvasSize/2;
            } else {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                x = canvasSize - margin;
            }

            // The wrap width is the canvas width minus both margins, which is 924 px on a 1024
            // canvas.
            StaticLayout myStaticLayout = new StaticLayout(mText, textPaint, canvas.getWidth() - 2*margin,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);

            // y is the top of the text block. TOP places it 100 px down. MIDDLE centres the block,
            // so a layout 200 px tall starts at (1024 - 200) / 2 = 412. BOTTOM leaves 100 px below
            // the block, so it starts at 1024 - 200 - 100 = 724.
            int y;

            if (va.equals(VerticalAlign.TOP))
                y = 100;
            else if (va.equals(VerticalAlign.MIDDLE))
                y = (canvasSize - myStaticLayout.getHeight())/2;
            else
                y = canvasSize - myStaticLayout.getHeight() - 100;

            // save and restore wrap the translate, so the canvas origin is back at the corner once
            // drawing is done.
            canvas.save();
            canvas.translate(x, y);
            myStaticLayout.draw(canvas);
            canvas.restore();

        } catch (Exception e) {
            e.printStackTrace();
            mBitmap = null;
        }
        return mBitmap;
    }

    /**
     * Each setter stores its value and redraws at once, so sourceBitmap and previewView must
     * already be set, which onCreate does.
     */
    public void setHorizontalAlign(HorizontalAlign horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
        refreshPreview();
    }

    public void setVerticalAlign(VerticalAlign verticalAlign) {
        this.verticalAlign = verticalAlign;
        refreshPreview();
    }

    public void setText(String text) {
        this.text = text;
        refreshPreview();
    }

    /**
     * Saves resultBitmap as a JPEG in a TopFrases folder on external storage. Without write
     * permission it only asks for the permission, first through an explanation dialog when the
     * platform says one should be shown, and nothing is saved in that call.
     */
    public void addImageToGallery(View v)
    {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                //Explain to the user why we need to write the permission.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Para salvar a imagem é necessário permissão de acesso à galeria de fotos. O acesso será usado somente para salvar a imagem, nenhum dado do seu celular será acessado pelo aplicativo. Negar a permissão impedirá que o aplicativo salve a imagem.");
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.requestPermissions(ImagemActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            } else {

                //Request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
        else //Permission already granted. Save the image
        {
            try {

                File root = Environment.getExternalStorageDirectory();
                File outDir = new File(root.getAbsolutePath() + "/TopFrases");
                outDir.mkdirs();
                // Named by the current time in milliseconds, so saves made in different
                // milliseconds do not overwrite each other.
                String fname = String.format("%d.jpg", System.currentTimeMillis());

                File outFile = new File(outDir, fname);
                FileOutputStream outStream;
                outStream = new FileOutputStream(outFile);
                // Quality 100 is the highest JPEG setting. JPEG has no alpha channel, so any
                // transparency is lost.
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();

                // The scan broadcast makes the media store index the new file, so it shows up in
                // gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(outFile));
                sendBroadcast(intent);
                Toast toast = Toast.makeText(getApplicationContext(), "Imagem salva na galeria.", Toast.LENGTH_SHORT);
                toast.show();

            } catch (IOException e) {
                e.printStackTrace();
                Toast toast = Toast.makeText(getApplicationContext(), "Erro salvando imagem.", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    public void setFontFile(String fontFile) {
        this.fontFile = fontFile;
        refreshPreview();
    }

    /**
     * Rebuilds only the background. backgroundColor is not updated, yet the chosen colour survives
     * later redraws through sourceBitmap.
     */
    public void onBackgroundColorPicked(int color) {
        renderPreview(color, text);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        refreshPreview();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        refreshPreview();
    }

    /**
     * Clearing cameraUri stops onActivityResult from falling back to an old camera photo if a
     * gallery result comes back without a data Uri. Gallery and camera both use request code 42.
     */
    public void pickImageFromGallery() {
        cameraUri = null;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Selecionar imagem"),42);
    }

    public void captureImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an output Uri the camera returns only a thumbnail. It writes the full photo
        // through the FileProvider; Picasso reads it back from the file, which keeps its EXIF
        // rotation, and forgets the previous photo at the same path.
        File photoFile = new File(getCacheDir(), "images/camera.jpg");
        photoFile.getParentFile().mkdirs();
        // cameraUri is the plain file Uri that Picasso loads and that onActivityResult falls back
        // to. The camera app gets a content Uri from the FileProvider instead, whose authority
        // string is the same one shareImage uses.
        cameraUri = Uri.fromFile(photoFile);
        Picasso.with(this).invalidate(cameraUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.ixtalio.evangelicas.fileprovider", photoFile));
        startActivityForResult(intent,42);
    }

    /**
     * The colour is applied only on Ok. Cancelar closes the dialog with no change.
     */
    public void chooseBackgroundColor() {
        ColorPickerDialogBuilder.with(this)
                .setTitle("Selecionar Cor")
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton("Ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        onBackgroundColorPicked(selectedColor);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() { @Override
                public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); } })
                .build()
                .show();
    }

    public void chooseTextColor() {

        ColorPickerDialogBuilder.with(this)
                .setTitle("Selecionar Cor")
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton("Ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        setTextColor(selectedColor);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() { @Override
                public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); } })
                .build()
                .show();
    }

    public void chooseVerticalAlign() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.positions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setVerticalAlign(VerticalAlign.values()[which]);
            }
        });
        builder.show();
    }

    /**
     * Handles both image sources. The image loads asynchronously, is resized and centre-cropped to
     * the canvas square, and becomes the new sourceBitmap, so later style changes redraw on the
     * photo. Other request codes and cancelled picks leave the preview as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        if (requestCode == 42 && resultCode == RESULT_OK) {

            // A gallery result carries a data Uri. The camera returns none, often no Intent at
            // all, and its photo is at cameraUri.
            imageUri = resultIntent != null && resultIntent.getData() != null ? resultIntent.getData() : cameraUri;

            if (imageUri != null) {

                imageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        sourceBitmap = bitmap;
                        resultBitmap = drawTextOnBitmap(ImagemActivity.this, sourceBitmap,
                                text, verticalAlign,
                                horizontalAlign, textColor, textSize, fontFile);
                        previewView.setImageBitmap(resultBitmap);
                    }

                    // A failed load leaves the previous background and preview in place.
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                Picasso.with(previewView.getContext())
                        .load(imageUri).resize(canvasSize,canvasSize).centerCrop()
                        .into(imageTarget);
            }
        }
    }

    /**
     * The phrase extra is read before the first render. previewView and fontFile must be set
     * before renderPreview because drawing uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagem);

        // getApplication() must return an AdmobUtil, or this cast throws.
        AdmobUtil app = (AdmobUtil) getApplication();
        app.showAdRandomly(getIntent(), 1);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Intent i = getIntent();
        text = i.getStringExtra("com.ixtalio.CadastroActivity.Frase");



        previewView = findViewById(R.id.imageView_preview);
        fontFile = fontFiles[0];
        renderPreview(backgroundColor, text);

    }

    /**
     * Choices are matched by their displayed text, so the entries of R.array.background must equal
     * these strings exactly. Any other entry does nothing.
     */
    public void openChangeBackgroundDialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] backgroundOptions = getResources().getStringArray(R.array.background);
        builder.setItems(R.array.background, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (backgroundOptions[which].equals("Imagem")) {
                    pickImageFromGallery();
                } else if (backgroundOptions[which].equals("Cor Sólida")) {
                    chooseBackgroundColor();
                } else if (backgroundOptions[which].equals("Câmera")) {
                    captureImageFromCamera();
                }
            }
        });
        builder.show();
    }

    /**
     * The single-line text box starts with the current phrase. Cancel keeps the phrase, and
     * confirm replaces it and redraws.
     */
    public void openChangeTextDialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setText(text);
        builder.setView(editText);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                setText(editText.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Uses the same text matching as the background dialog: the entries of R.array.textStyle must
     * equal these labels, or the tap does nothing.
     */
    public void openChangeTextStyleDialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] styleOptions = getResources().getStringArray(R.array.textStyle);
        builder.setItems(R.array.textStyle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (styleOptions[which].equals("Cor")) {
                    chooseTextColor();
                } else if (styleOptions[which].equals("Fonte")) {
                    chooseFont();
                } else if (styleOptions[which].equals("Tamanho")) {
                    chooseTextSize();
                } else if (styleOptions[which].equals("Posição Horizontal")) {
                    chooseHorizontalAlign();
                } else if (styleOptions[which].equals("Posição Vertical")) {
                    chooseVerticalAlign();
                }
            }
        });
        builder.show();
    }

    public void chooseHorizontalAlign() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.horizontalAlign, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setHorizontalAlign(HorizontalAlign.values()[which]);
            }
        });
        builder.show();
    }

    /**
     * Position 0 gives factor 2, position 1 gives factor 3, and so on.
     */
    public void chooseTextSize() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.textSize, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setTextSize(which + 2);
            }
        });
        builder.show();
    }

    /**
     * The position indexes fontFiles, so R.array.font must list the fonts in the same order and
     * have at most 16 entries.
     */
    public void chooseFont() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.font, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setFontFile(fontFiles[which]);
            }
        });
        builder.show();
    }

    /**
     * Redraws from sourceBitmap using the current fields. If drawTextOnBitmap fails, resultBitmap
     * becomes null and the preview is cleared.
     */
    public void refreshPreview() {
        resultBitmap = drawTextOnBitmap(this, sourceBitmap, text, verticalAlign, horizontalAlign,
                textColor, textSize, fontFile);
        previewView.setImageBitmap(resultBitmap);
    }

    /**
     * Writes resultBitmap to cache/images/image.png, overwriting the previous share, and offers it
     * through a FileProvider content Uri. The read grant flag lets the receiving app open the
     * file, and the MIME type comes from the provider. A write error is only logged.
     */
    public void shareImage(View v) {
        try {
            File outputDirectory = new File(getCacheDir(), "images");
            outputDirectory.mkdirs();
            FileOutputStream stream = new FileOutputStream(outputDirectory + "/image.png");
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            File imagePath = new File(getCacheDir(), "images");
            Uri newUri = FileProvider.getUriForFile(this, "com.ixtalio.evangelicas.fileprovider", new File(imagePath, "image.png"));
            if (newUri != null) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ContentResolver cR = getContentResolver();
                i.setDataAndType(newUri, cR.getType(newUri));
                i.putExtra(Intent.EXTRA_STREAM, newUri);
                startActivity(Intent.createChooser(i, "Choose an app"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
