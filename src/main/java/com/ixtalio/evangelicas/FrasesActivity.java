/*
 * Lists every phrase from PhraseLoader. Tapping a row opens FraseActivity at that position,
 * through AdmobUtil so that screen may show the interstitial. This screen also rolls for an ad
 * against its own launching intent. It sets up a side drawer in which any item click finishes the
 * activity. Back and up presses go to the drawer first and finish the activity only when the
 * drawer does not handle them.
 */
package com.ixtalio.evangelicas;

import lib.ui.drawer.DrawerBuilder;
import lib.ui.drawer.DrawerItemClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixtalio.evangelicas.data.PhraseLoader;

import java.util.List;

public class FrasesActivity extends AppCompatActivity {

    /**
     * FraseActivity reads the tapped position under this key.
     */
    public static String FRASE_INDEX_EXTRA = "FraseIndex";
    public static String CATEGORIA_INDEX_EXTRA = "CategoriaIndex";

    private ArrayAdapter<String> adapter;
    private List<String> frases;
    private AdView adView;

    private void setupDrawer() {

        // Every drawer item click finishes the activity, whatever selectedItemId is.
        DrawerBuilder.create(this)
                .setSelectedItem(0)
                .setItemsHeight(0)
                .setDrawerElevation(1)
                .setCloseOnItemClick(true)
                .setSavedInstanceState(false)
                .setOnItemClickListener(new DrawerItemClickListener() {
                    @Override
                    public void onItemClick(int selectedItemId) {
                        finish();
                    }
                })
                .build();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sending up through onBackPressed gives it the same drawer-first handling as the back
        // key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // When handleBackPress returns true the press is left to the drawer. Otherwise the
        // activity finishes.
        if (!DrawerBuilder.handleBackPress(this)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frases);


        AdmobUtil app = (AdmobUtil)getApplication();
        // The flag is present only if the screen that started this one used startActivityWithAd.
        app.showAdRandomly(getIntent(), 3);

        adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        setupDrawer();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Frases de Fé e Evangélicas");

        ListView listView = findViewById(R.id.listView);

        // FraseActivity loads the list the same way. A row position matches its index there as
        // long as both loads return the same order.
        frases = PhraseLoader.getPhrases(this);
        adapter = new ArrayAdapter<String>(this, R.layout.fragment_main_list_view, frases);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                final Intent intent = new Intent(FrasesActivity.this, FraseActivity.class);
                // The row position is passed as-is and becomes FraseActivity's starting index.
                intent.putExtra(FRASE_INDEX_EXTRA, position);

                AdmobUtil app = (AdmobUtil)getApplication();
                app.startActivityWithAd(FrasesActivity.this, intent);
            }
        });


    }

}
