package com.mireto.mobile.gamehall.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host set-up: replaces Robolectric's TabSpec shadow by an empty one, so the real TabSpec keeps its content. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
