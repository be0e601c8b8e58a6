/*
 * Robolectric tests of the home screen. launch starts whatever activity the manifest names for
 * launching, so it is tested as it really starts. The tests check for five distinct promotion
 * buttons and an AdmobUtil application. They also check that categorias opens the phrase list with
 * the ad extra, and that a promotion opens its store page, falling back to the web.
 */
package com.ixtalio.evangelicas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final int[] APP_BUTTONS = {R.id.buttonApp1, R.id.buttonApp2, R.id.buttonApp3,
            R.id.buttonApp4, R.id.buttonApp5};

    /** Starts the app as the launcher does: the manifest's launcher activity over AdmobUtil. */
    static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws if the launcher activity is not a MainActivity, so a wrong manifest
        // entry fails here.
        return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(MainActivity.class), launcher).setup().get();
    }

    @Test
    public void startsOnTheHomeScreenWithFiveDifferentPromotions() throws Exception {
        MainActivity activity = launch();

        Set<String> labels = new HashSet<>();
        for (int id : APP_BUTTONS) {
            labels.add(((Button) activity.findViewById(id)).getText().toString());
        }
        // The set drops duplicates, so 5 means no two buttons share a label.
        assertEquals(5, labels.size());
        assertTrue(activity.getApplication() instanceof AdmobUtil);
    }

    @Test
    public void categoriasOpensThePhraseListWithTheAdExtra() throws Exception {
        MainActivity activity = launch();

        activity.categorias(null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrasesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(AdmobUtil.SHOW_AD_EXTRA, false));
    }

    @Test
    public void promotionOpensTheStorePageOfItsApp() throws Exception {
        MainActivity activity = launch();
        Button button = activity.findViewById(R.id.buttonApp3);
        // The store page follows the label: with this text, the click must open
        // com.ixtalio.piadas.
        button.setText("Piadas Engraçadas");

        button.performClick();
        assertEquals(Uri.parse("market://details?id=com.ixtalio.piadas"),
                shadowOf(activity).getNextStartedActivity().getData());

        // With no app for market: links, the web page opens instead.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.ixtalio.piadas");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the https page gets a handler; nothing is registered for market: links.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, web), browser);
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves, which is the failure that must lead to the web page.
        shadowOf(activity.getApplication()).checkActivities(true);

        button.performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }
}
