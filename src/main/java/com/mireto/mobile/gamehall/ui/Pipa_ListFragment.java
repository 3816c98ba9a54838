/*
 * Adds nothing to Pipa_BaseFragment and inherits its no-op click handler.
 */
package com.mireto.mobile.gamehall.ui;

public class Pipa_ListFragment extends Pipa_BaseFragment{

}
