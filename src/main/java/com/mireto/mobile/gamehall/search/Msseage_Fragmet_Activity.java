/*
 * Callback that SearchFragmentBefore uses to pass a tapped hot word to its host, which is
 * SearchActivityNew.
 */
package com.mireto.mobile.gamehall.search;

interface Msseage_Fragmet_Activity {

	public void messageWord(String word);
}
