/*
 * Turns connectivity-change broadcasts into calls on the Nerwork_Hide_Shwo listener passed to the
 * constructor. When there is an active network that is available it calls Nerwork_Hide, and
 * otherwise it calls Nerwork_Shwo. Broadcasts with any other action are ignored. The
 * ConnectivityManager and NetworkInfo fields are looked up again on each matching broadcast rather
 * than kept from one to the next.
 */
package com.mireto.mobile.gamehall.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class Networklinking_Receiver extends BroadcastReceiver {

	private ConnectivityManager connectivityManager;

	private NetworkInfo info;

	Nerwork_Hide_Shwo nerwork_Hide_Shwo;

	public Networklinking_Receiver(Nerwork_Hide_Shwo nerwork_Hide_Shwo) {
		this.nerwork_Hide_Shwo = nerwork_Hide_Shwo;
	}

	public Networklinking_Receiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction()
				.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			Log.d("mark", "网络状态已经改变");

			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			info = connectivityManager.getActiveNetworkInfo();

			// A null active network is handled the same way as one that is present but
			// unavailable.
			if (info != null && info.isAvailable()) {

				String name = info.getTypeName();

				Log.d("mark", "当前网络名称：" + name);
				Log.d("mark", "有可用网络");

				nerwork_Hide_Shwo.Nerwork_Hide();

			} else {
				Log.d("mark", "没有可用网络");
				nerwork_Hide_Shwo.Nerwork_Shwo();
			}
		}
	}

	public interface Nerwork_Hide_Shwo {

		public void Nerwork_Shwo();

		public void Nerwork_Hide();
	}
}
