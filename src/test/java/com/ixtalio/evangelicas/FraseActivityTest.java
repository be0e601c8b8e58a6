/*
 * Robolectric tests of the single-phrase screen, each opened the way a user reaches it: home, then
 * the phrase list, then a tap on a row. Expected text always comes from PhraseLoader, so the tests
 * hold for any phrase array with enough entries. They cover stepping with wrap-around, sharing
 * through a chooser, copying to the clipboard, the hand-off to the image screen with its ad flag,
 * and the up arrow.
 */
package com.ixtalio.evangelicas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalio.evangelicas.data.PhraseLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FraseActivityTest {

    /** Opens the phrase screen as a tap on row {@code row} of the phrase list does. */
    static FraseActivity open(int row) throws Exception {
        // The row index reaches FraseActivity only through the Intent the list fires on a tap, so
        // the list has to be built and clicked first.
        FrasesActivity list = FrasesActivityTest.open();
        shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(row);
        return Robolectric.buildActivity(FraseActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static String shown(FraseActivity activity) {
        return ((TextView) activity.findViewById(R.id.fraseTextView)).getText().toString();
    }

    @Test
    public void stepsThroughThePhrasesAndWrapsAround() throws Exception {
        FraseActivity activity = open(0);
        List<String> phrases = PhraseLoader.getPhrases(activity);
        assertEquals(phrases.get(0), shown(activity));

        // From index 0, anterior wraps to the last phrase; for example, with 10 phrases it shows
        // index 9, then proxima from 9 returns to 0 and again to 1.
        activity.anterior(null);
        assertEquals(phrases.get(phrases.size() - 1), shown(activity));

        activity.proxima(null);
        assertEquals(phrases.get(0), shown(activity));
        activity.proxima(null);
        assertEquals(phrases.get(1), shown(activity));
    }

    @Test
    public void sharesAndCopiesThePhrase() throws Exception {
        // Row 2 needs at least three phrases in the array.
        FraseActivity activity = open(2);
        String phrase = PhraseLoader.getPhrases(activity).get(2);

        activity.compartilhar(null);
        // compartilhar wraps its ACTION_SEND in a chooser, so the phrase is read from the inner
        // Intent under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(phrase, send.getStringExtra(Intent.EXTRA_TEXT));

        activity.copiar(null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only item 0 of the primary clip is read, so the phrase must be the clip's first item.
        assertEquals(phrase, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Frase copiada!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void criarImagemOpensTheImageScreenWithThePhrase() throws Exception {
        FraseActivity activity = open(1);

        activity.criarImagem(null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PhraseLoader.getPhrases(activity).get(1),
                next.getStringExtra("com.ixtalio.CadastroActivity.Frase"));
        assertTrue(next.getBooleanExtra(AdmobUtil.SHOW_AD_EXTRA, false));
    }

    @Test
    public void upArrowGoesBackToThePhraseList() throws Exception {
        FraseActivity activity = open(1);

        // The support library hands the up arrow to the platform's navigateUpTo, which the host
        // here leaves undone; the arrow is taken, towards the manifest's parent.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(FrasesActivity.class.getName(),
                activity.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
