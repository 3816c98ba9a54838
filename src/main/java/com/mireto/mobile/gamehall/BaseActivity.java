package com.mireto.mobile.gamehall;

import android.app.Activity;

/**
 * Common base of the app's plain screens (about, feedback, gift pages, push and HTML5 pages).
 */
public class BaseActivity extends Activity {
}
