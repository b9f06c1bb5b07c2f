/*
 * Shared numbers and keys for the game: coin amounts for the start, hints and rewards, counts
 * named for rating and splash ads, the letter pool size, the countdown length and the asset
 * picture folder.
 */
package com.fenvinix.hadslogo.util;

public class Constants {
    public static final int RATE_COUNT = 3;
    public static final int DEFAULT_COIN = 40;
    public static final int LETTERS_SIZE = 16;
    public static final int HINT_COIN = 10;
    public static final int REWARD_COIN_SPLASH = 5;
    public static final int REWARD_COIN_VIDEO = 10;
    public static final int SPLASH_AD_COUNT = 2;
    public static final int SPLASH_AD_COUNT_LIST = 1;
    /**
     * In milliseconds, as CountDownTimer expects: 60000 ms is one minute.
     */
    public static final long COUNTDOWN_INITIAL_TIME = 60000;
    public static final String LEVEL = "level";
    public static final String GAME = "game";
    /**
     * File URL prefix for files under the app's assets/picture folder; a file name is appended to
     * it.
     */
    public static final String ASSET_PICTURE_DIR = "file:///android_asset/picture/";
}
