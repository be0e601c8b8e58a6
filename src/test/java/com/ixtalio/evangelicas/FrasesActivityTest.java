/*
 * Robolectric tests of the phrase list: its rows against PhraseLoader, the tap that opens a
 * phrase, and a side drawer found by its view tag. The helpers act as a user would. open enters
 * from the home screen and idles the main looper. swipeFromLeftEdge sends a down, move and up
 * touch, and pressBack sends a down and up key pair. The drawer's state is read from its
 * visibility, GONE when shut.
 */
package com.ixtalio.evangelicas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalio.evangelicas.data.PhraseLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrasesActivityTest {

    /** Opens the phrase list as the home screen's "categorias" button does. */
    static FrasesActivity open() throws Exception {
        MainActivity home = MainActivityTest.launch();
        home.categorias(null);
        FrasesActivity activity = Robolectric.buildActivity(FrasesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Idles the main looper so runnables posted during setup have run before a test looks at
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView drawer(FrasesActivity activity) {
        // Searches the whole decor view, so the panel is found wherever in the window it was
        // added.
        return (ListView) activity.getWindow().getDecorView().findViewWithTag("lib.ui.drawer.panel");
    }

    private static void swipeFromLeftEdge(FrasesActivity activity) {
        View decor = activity.getWindow().getDecorView();
        // Touches at mid-height, from x 2 at the left edge to x 300, all stamped with one time;
        // for example, on a decor 480 tall, y is 240.
        int y = decor.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, y, 0));
    }

    private static void pressBack(FrasesActivity activity) {
        // Both actions are sent because an activity acts on back when the matching up event
        // arrives after a tracked down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void listsEveryPhraseAndOpensTheTappedOne() throws Exception {
        FrasesActivity activity = open();
        ListView list = activity.findViewById(R.id.listView);
        List<String> phrases = PhraseLoader.getPhrases(activity);

        assertEquals("Frases de Fé e Evangélicas", activity.getTitle().toString());
        assertEquals(phrases.size(), list.getAdapter().getCount());
        assertTrue(phrases.size() > 1);
        // getChildAt(0) returns a row only because setup has already laid out the list.
        assertEquals(phrases.get(0), ((TextView) list.getChildAt(0)).getText().toString());

        shadowOf(list).performItemClick(1);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FraseActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 makes a missing extra fail here instead of passing as row 0.
        assertEquals(1, next.getIntExtra(FrasesActivity.FRASE_INDEX_EXTRA, -1));
        assertTrue(next.getBooleanExtra(AdmobUtil.SHOW_AD_EXTRA, false));
    }

    @Test
    public void drawerOpensFromTheLeftEdgeAndItsItemGoesHome() throws Exception {
        FrasesActivity activity = open();
        ListView drawer = drawer(activity);
        assertEquals(View.GONE, drawer.getVisibility());

        swipeFromLeftEdge(activity);
        // Idles so any work posted by the swipe has run before the drawer's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) drawer.getChildAt(0)).getText().toString());

        shadowOf(drawer).performItemClick(0);
        // Tapping the drawer's first item, the app-name entry, finishes this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAndTheUpArrowCloseAnOpenDrawerFirstThenLeave() throws Exception {
        FrasesActivity activity = open();
        swipeFromLeftEdge(activity);

        pressBack(activity);
        assertEquals(View.GONE, drawer(activity).getVisibility());
        assertFalse(activity.isFinishing());

        swipeFromLeftEdge(activity);
        // Reopens the drawer so the up arrow meets the same open state that back did.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(View.GONE, drawer(activity).getVisibility());
        assertFalse(activity.isFinishing());

        // With the drawer already shut, the same arrow now leaves the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
