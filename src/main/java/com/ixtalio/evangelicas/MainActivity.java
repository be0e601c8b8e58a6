/*
 * Home screen that shows a banner ad, loads phrase data, and fills five buttons with distinct
 * random labels drawn from ten app titles, each tied to a store package name. Tapping one of those
 * buttons opens that app's store listing. The categories button opens FrasesActivity through the
 * application's ad helper.
 */
package com.ixtalio.evangelicas;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixtalio.evangelicas.data.PhraseLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * Maps button labels to package names. openApp looks up by the button's text, so every label
     * set on a button must stay a key here.
     */
    private Map<String, String> appPackages;
    private AdView adView;

    // Removes and returns a random entry, so each button gets a different label
    private String pickRandomLabel(List<String> lista) {
        Random generator = new Random();
        // nextInt needs a positive bound, so the list must not be empty. Five picks from ten
        // entries leave five.
        int randomIndex = generator.nextInt(lista.size());
        return lista.remove(randomIndex);
    }

    /**
     * The market scheme opens the installed store app. If no app handles it, startActivity throws
     * and the web listing opens in a browser instead.
     */
    private void openStore(String packageName) {
        String playUrl = "market://details?id=" + packageName;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playUrl));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(webIntent);
        }
    }

    private void setupAppButtons() {
        appPackages = new HashMap<>();
        appPackages.put("Mensagens e Frases de Status", "com.ixtalio.frasesstatus");
        appPackages.put("Legendas e Frases para Fotos", "com.ixtalio.frasesfotos");
        appPackages.put("Mensagens e Frases de Amor", "com.ixtalio.frasesAmor");
        appPackages.put("Melhores Cantadas", "com.ixtalio.cantadas");
        appPackages.put("Frases de Motivação", "com.ixtalio.motivacao");
        appPackages.put("Charadas e Advinhas", "com.ixtalio.charadas");
        appPackages.put("Piadas Engraçadas", "com.ixtalio.piadas");
        appPackages.put("Frases de Indiretas", "com.ixtalio.indiretas");
        appPackages.put("Imagens engraçadas e memes", "com.ixtalio.imagensEngracadas");
        appPackages.put("Imagens para Compartilhar", "com.ixtalio.imagensZap");

        // Copied into a separate list because pickRandomLabel removes entries, and removing from
        // the keySet view would also remove them from the map.
        List<String> labels = new ArrayList<>(appPackages.keySet());

        ((Button) findViewById(R.id.buttonApp1)).setText(pickRandomLabel(labels));
        ((Button) findViewById(R.id.buttonApp2)).setText(pickRandomLabel(labels));
        ((Button) findViewById(R.id.buttonApp3)).setText(pickRandomLabel(labels));
        ((Button) findViewById(R.id.buttonApp4)).setText(pickRandomLabel(labels));
        ((Button) findViewById(R.id.buttonApp5)).setText(pickRandomLabel(labels));
    }

    public void categorias(View v) {
        Intent i = new Intent(this, FrasesActivity.class);
        // getApplication() must return an AdmobUtil, or this cast throws.
        AdmobUtil app = (AdmobUtil) getApplication();
        app.startActivityWithAd(this, i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        PhraseLoader.loadPhrases(this);

        setupAppButtons();
    }

    /**
     * The tapped button's text is the map key that setupAppButtons put there.
     */
    public void openApp(View v) {
        openStore(appPackages.get(((Button) v).getText()));
    }
}
