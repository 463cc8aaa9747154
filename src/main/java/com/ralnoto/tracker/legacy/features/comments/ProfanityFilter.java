/*
 * Masks listed words in text. Words from a bundled asset are kept longest first, and censor joins
 * them into one regex alternation. It searches a lowercased copy in which runs of underscores and
 * other non-word characters become spaces, and overwrites the matched positions of the original
 * with the mask character. One instance is shared through a weak reference, and an empty list is
 * reloaded on the next censor call.
 */
package com.ralnoto.tracker.legacy.features.comments;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mitefen.R;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfanityFilter {
    private ProfanityTask task;

    private static class ProfanityTask extends AsyncTask<CharSequence, Void, String> {
        @Override
        protected String doInBackground(CharSequence... charSequences) {
            throw new AbstractMethodError();
        }

    }

    private Set<String> words;
    /**
     * Read once when the class loads, from the first char of a string resource, so the application
     * instance must already exist by then.
     */
    public static final char mask = TrackerApplication.getInstance().getString(R.string.Uc).charAt(0);
    private static WeakReference<ProfanityFilter> instance;

    private ProfanityFilter() {
        init();
    }

    /**
     * The check is repeated under the class lock, so two threads that both find no live instance
     * build only one. After the weakly held filter is collected, the next call builds a new one
     * and reloads the words.
     */
    public static ProfanityFilter getInstance() {
        ProfanityFilter result = instance == null ? null : instance.get();
        if (result == null) {
            synchronized (ProfanityFilter.class) {
                result = instance == null ? null : instance.get();
                if (result == null) {
                    result = new ProfanityFilter();
                    instance = new WeakReference<>(result);
                }
            }
        }
        return result;
    }

    private void loadWords() {
        // longest words first, so longer phrases win in the alternation
        words = new TreeSet<>((a, b) -> {
            if (a.length() == b.length()) {
                return a.compareTo(b);
            } else {
                return b.length() - a.length();
            }
        });

        try {
            InputStream inputStream = TrackerApplication.getInstance().getAssets().open("profanity_combo.txt");
            if (inputStream != null) {
                try {
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Dictionary lines get the same normalization as censored text, and lines
                        // left blank are skipped.
                        line = lowerCaseKeepingLength(line).replaceAll("(_+)|\\W", " ").trim();
                        if (line.length() > 0) {
                            words.add(line);
                        }
                    }
                } finally {
                    inputStream.close();
                }
            } else {
                ErrorReporter.logDebug("filtered words resource not found");
            }
        } catch (IOException e) {
            ErrorReporter.logDebug("error reading filtered words " + e);
        }
    }

    public void clear() {
        // The next censor call sees an empty set and reloads the list from the asset.
        words = Collections.emptySet();
        if (task != null) {
            task.cancel(true);
        }
    }

    public String censor(CharSequence source) {
        long start = System.currentTimeMillis();
        if (words == null || words.isEmpty()) {
            loadWords();
        }
        StringBuilder sb = new StringBuilder(source);
        String cleanText = lowerCaseKeepingLength(source.toString()).replaceAll("(_+)|\\W", " ");
        // Matches are found in cleanText but written into sb, a copy of the original, so the
        // output keeps its own case and punctuation outside the matches.
        Pattern pattern = Pattern.compile("\\b(" + TextUtils.join("|", words) + ")*\\b");
        Matcher matcher = pattern.matcher(cleanText);
        while (matcher.find()) {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();
            for (int i = matchStart; i < matchEnd; i++) {
                sb.setCharAt(i, mask);
            }
        }
        String censoredText = sb.toString();
        ErrorReporter.logWarning("profanity", "End. Dictionary size: " + words.size() +
                ", duration: " + (System.currentTimeMillis() - start));
        return censoredText;
    }

    /**
     * Lowers each char on its own, so the result has exactly as many chars as the input, which a
     * whole-string toLowerCase does not promise in every locale.
     */
    private static String lowerCaseKeepingLength(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    public void init() {
        long start = System.currentTimeMillis();
        loadWords();
        ErrorReporter.logWarning("profanity", "Init: duration: " + (System.currentTimeMillis() - start));
    }
}
