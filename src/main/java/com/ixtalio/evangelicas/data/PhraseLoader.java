/*
 * On the first call it fills a static list using any Context, and later calls ignore their
 * context. The list is the fixed-size view from Arrays.asList, so add or remove on it throws.
 */
package com.ixtalio.evangelicas.data;

import android.content.Context;

import com.ixtalio.evangelicas.R;

import java.util.Arrays;
import java.util.List;

/**
 * Loads the phrases shipped in R.array.phrases once and keeps them, so every screen indexes the
 * same list in the same order.
 */
public class PhraseLoader {

    private static List<String> phrases;

    public static void loadPhrases(Context context) {
        if (phrases == null) {
            phrases = Arrays.asList(context.getResources().getStringArray(R.array.phrases));
        }
    }

    public static List<String> getPhrases(Context context) {
        loadPhrases(context);
        return phrases;
    }
}
