package com.mireto.mobile.gamehall.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host set-up: replaces Robolectric's TabHost shadow by a plain one, so the real TabHost starts its tabs' activities. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
