/*
 * Listener interface through which the installer reports each state, failure and progress update.
 */
package com.elrofen.install;

public interface OnPipaInstall {

	public void onReportOpert(int type, Object... arg);
}
