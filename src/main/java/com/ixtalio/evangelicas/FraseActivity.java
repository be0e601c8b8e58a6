/*
 * Shows one phrase at a time from the PhraseLoader list, starting at the index FrasesActivity
 * passes, or 0 if none is passed. index and currentFrase are shared state, so onCreate must set
 * them before any handler runs. The previous and next handlers step through the list with
 * wrap-around and keep currentFrase equal to the shown text. Share, copy and create-image all act
 * on currentFrase.
 */
package com.ixtalio.evangelicas;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixtalio.evangelicas.data.PhraseLoader;

import java.util.List;

public class FraseActivity extends AppCompatActivity {

    public void anterior(View view) {
        // Wraps backward: with 5 phrases, going back from index 0 lands on 4.
        if (index <= 0) {
            index = frases.size() - 1;
        } else {
            index--;
        }
        // Updating currentFrase here keeps share, copy and image in step with the screen.
        currentFrase = frases.get(index);
        ((TextView) findViewById(R.id.fraseTextView)).setText(currentFrase);
    }

    private List<String> frases;
    private int index;
    private String currentFrase;

    public void compartilhar(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, currentFrase);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Enviar Frase"));
    }

    public void copiar(View view) {
        ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        // The phrase serves as both the clip label and its text.
        ClipData clip = ClipData.newPlainText(currentFrase, currentFrase);
        clipboardManager.setPrimaryClip(clip);

        Toast toast = Toast.makeText(getApplicationContext(), "Frase copiada!", Toast.LENGTH_SHORT);
        toast.show();

    }

    public void criarImagem(View view) {

        Intent intent = new Intent (this, ImagemActivity.class);
        // The phrase travels to ImagemActivity under this literal key.
        intent.putExtra("com.ixtalio.CadastroActivity.Frase", currentFrase);

        AdmobUtil app = (AdmobUtil)getApplication();
        // Going through AdmobUtil sets the ad flag on the intent before it is started.
        app.startActivityWithAd(this, intent);
    }


    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frase);

        AdmobUtil app = (AdmobUtil)getApplication();
        // The intent that opened this screen decides the ad. A tap in the phrase list carries the
        // flag, giving a one-in-three chance.
        app.showAdRandomly(getIntent(), 3);

        adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Intent intent = getIntent();
        // The index is the row position tapped in FrasesActivity's list.
        index = intent.getIntExtra(FrasesActivity.FRASE_INDEX_EXTRA, 0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Frases de Fé e Evangélicas");

        frases = PhraseLoader.getPhrases(this);

        // If index falls outside the list, frases.get throws IndexOutOfBoundsException.
        currentFrase = frases.get(index);
        TextView fraseTextView = findViewById(R.id.fraseTextView);
        fraseTextView.setText(currentFrase);

    }

    public void proxima(View view) {

        // Wraps forward: from the last index (size - 1) it returns to 0.
        if (index >= frases.size() - 1) {
            index = 0;
        } else {
            index++;
        }

        currentFrase = frases.get(index);
        TextView fraseTextView = findViewById(R.id.fraseTextView);
        fraseTextView.setText(currentFrase);
    }
}
