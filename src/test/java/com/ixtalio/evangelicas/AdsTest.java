/*
 * Robolectric tests of the ad flow. Each interstitial shown is counted as one log line under the
 * "Ads" tag. A screen reached through AdmobUtil.startActivityWithAd must add one when built, and
 * one started directly adds none. The banner test builds all four screens and requires each adView
 * to have been laid out with a height above zero.
 */
package com.ixtalio.evangelicas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Counts every entry under the tag, so this relies on exactly one log line per interstitial.
     */
    private static int interstitialsShown() {
        return ShadowLog.getLogsForTag("Ads").size();
    }

    @Test
    public void interstitialShowsOnlyOnScreensOpenedWithTheAdAndReloadsAfterClosing() throws Exception {
        MainActivity home = MainActivityTest.launch();
        AdmobUtil app = (AdmobUtil) home.getApplication();
        Intent imagem = new Intent(home, ImagemActivity.class)
                .putExtra("com.ixtalio.CadastroActivity.Frase", "Deus é amor");

        Robolectric.buildActivity(ImagemActivity.class, imagem).setup();
        assertEquals(0, interstitialsShown());

        app.startActivityWithAd(home, imagem);
        // Builds the screen from the Intent that startActivityWithAd really fired, not from
        // imagem, so any extra it adds is present.
        Robolectric.buildActivity(ImagemActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        assertEquals(1, interstitialsShown());

        app.startActivityWithAd(home, imagem);
        Robolectric.buildActivity(ImagemActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void everyScreenShowsABanner() throws Exception {
        FraseActivity frase = FraseActivityTest.open(0);
        // Queues the ImagemActivity Intent, which the array reads back from frase's shadow.
        frase.criarImagem(null);
        Activity[] screens = {MainActivityTest.launch(),
                Robolectric.buildActivity(FrasesActivity.class).setup().get(), frase,
                Robolectric.buildActivity(ImagemActivity.class,
                        shadowOf(frase).getNextStartedActivity()).setup().get()};
        for (Activity screen : screens) {
            assertTrue(screen.getLocalClassName(), screen.findViewById(R.id.adView).getHeight() > 0);
        }
    }
}
