/*
 * Holds helpers shared across screens: connectivity and screen-size queries, a short message,
 * intents that leave the app, and building a puzzle's letter pool. Only getDeviceWidth is static.
 * The others need an instance, and getRandomLetters draws both its filler letters and its shuffle
 * from that instance's own Random.
 */
package com.fenvinix.hadslogo.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Utils {
    /**
     * Letters the pool is topped up with.
     */
    private static final String PERSIAN_ALPHABET = "ابپتثجچحخدذرزژسشصضطظعغفقکگلمنوهی";
    /**
     * Used for both the filler picks and the shuffle in getRandomLetters.
     */
    private Random random = new Random();

    public boolean isConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null active network counts as offline rather than being dereferenced.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showSnackBar(View view, int stringRes, Context context) {
        Snackbar.make(view, context.getString(stringRes), Snackbar.LENGTH_SHORT).show();
    }

    public void openAppInPlayStore(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public void openPrivacyURL(String url, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * All the given letters plus random Persian letters up to Constants.LETTERS_SIZE, shuffled. More
     * letters than that are all kept.
     */
    public char[] getRandomLetters(char[] letters) {
        List<Character> pool = new ArrayList<>();
        for (char letter : letters) {
            pool.add(letter);
        }
        // Topping up stops at LETTERS_SIZE. If that were 16, a three-letter answer would get 13
        // random letters and a twenty-letter input none.
        while (pool.size() < Constants.LETTERS_SIZE) {
            // Each filler is drawn uniformly and independently, so it may repeat an answer letter
            // or another filler.
            pool.add(PERSIAN_ALPHABET.charAt(random.nextInt(PERSIAN_ALPHABET.length())));
        }
        // Shuffling after the top-up mixes the answer letters among the fillers, so their
        // positions do not follow the answer's order.
        Collections.shuffle(pool, random);

        char[] result = new char[pool.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = pool.get(i);
        }
        return result;
    }
}
