/*
 * Receives broadcasts and updates a download indicator image. When the intent's int extra "id"
 * equals 1, it makes the image visible if DownloadRightNowContract.qurey() returns any rows and
 * invisible otherwise. The target image or menu item is supplied by a constructor or setter, and
 * with no image set, onReceive changes nothing on screen.
 */
package com.mireto.mobile.gamehall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.view.MenuItem;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;

public class ManageReceiver extends BroadcastReceiver {
    private ImageView image;
    private MenuItem menu;

    public ManageReceiver() {
        super();
    }

    public ManageReceiver(ImageView down) {
        super();
        image = down;
    }

    public ManageReceiver(MenuItem menu) {
        super();
        this.menu = menu;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menu = menuItem;
    }



    public void setImageView(ImageView imageview) {
        image = imageview;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (image != null) {
            // A missing "id" extra defaults to 0, so only intents that explicitly carry 1 trigger
            // the query.
            int id = intent.getIntExtra("id", 0);
            if (id == 1) {
                if (DownloadRightNowContract.qurey().size() > 0) {
                    image.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the image but keeps its layout space, unlike GONE.
                    image.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (menu != null) {
            int id = intent.getIntExtra("id", 0);
            if (id == 1) {
                DownloadRightNowContract.qurey().size();
            }
        }

    }

}
