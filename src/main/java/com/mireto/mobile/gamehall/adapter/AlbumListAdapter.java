/*
 * Lists album entries with a picture, title, game count text and summary. Tapping the row body or
 * its button opens TuijianAlbumSubFm for that album, records a page action event and calls
 * IntentUtils.startSubActivity.
 */
package com.mireto.mobile.gamehall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.gamecenter.TuijianAlbumSubFm;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
    private Context mContext;
    private List<GameBeans.SpecialInfo> albumItemList;
    private int sourceNum;

    public AlbumListAdapter(Context context) {
        this.mContext = context;
        albumItemList = new ArrayList<GameBeans.SpecialInfo>();
    }

    public AlbumListAdapter(Context context, int fromNum) {
        this(context);
        sourceNum = fromNum;
    }

    /**
     * Keeps the given list itself and does not call notifyDataSetChanged, so the caller must
     * refresh the view.
     */
    public void setDatas(List<GameBeans.SpecialInfo> albumList) {
        albumItemList = albumList;
    }

    @Override
    public int getCount() {
        return albumItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null; getView reads albums straight from the list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        final GameBeans.SpecialInfo album = albumItemList.get(position);
        if (convertView == null) {
            holder = new Holder();
            // Inflated with a null parent, so the item root's layout parameters are not resolved
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gcenter_album_list_item, null);
            holder.albumIcon = (ImageView) convertView.findViewById(R.id.gcenter_sc_glist_gicon_alb);
            holder.abl_item_lin = (LinearLayout) convertView.findViewById(R.id.abl_item_lin);
            holder.relayout_gcenter_sc_glist_dlbtn = convertView.findViewById(R.id.relayout_gcenter_sc_glist_dlbtn);
            holder.serchinfo = (TextView) convertView.findViewById(R.id.serchinfo);
            holder.albumTitle = (TextView) convertView.findViewById(R.id.gcenter_sc_glist_gname_alb);
            holder.albumDesc = (TextView) convertView.findViewById(R.id.gcenter_sc_glist_gsize_alb);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The icon is tagged with its picture URL before the image loader is asked to draw it.
        holder.albumIcon.setTag(album.getPic_8());
        ImageLoader.getInstance().displayImage(album.getPic_8(), holder.albumIcon, ImageConfig.img_list_item_icon);
        holder.albumTitle.setText(album.getTitle());
        holder.albumDesc.setText(album.getGameTotal());
        // The summary must not be null, since it is trimmed before display.
        holder.serchinfo.setText(album.getSummary().trim());
        // A new listener is built on each bind and captures this position's album, so a recycled
        // row opens the album it currently shows; the row and its button share this listener.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TuijianAlbumSubFm.class);
                intent.putExtra("sid", album.getId());
                intent.putExtra("title", album.getTitle());
                intent.putExtra("fromtag", 10);
                mContext.startActivity(intent);
                PageActionStatistics.getInstance().actionOnEvents(mContext, 3, album.getId(), album.getTitle(),
                        null);
                // The context is cast to Activity here, so the adapter must be built with an
                // Activity context or this tap throws ClassCastException.
                IntentUtils.startSubActivity((Activity) mContext);
            }
        };
        holder.abl_item_lin.setOnClickListener(listener);
        holder.relayout_gcenter_sc_glist_dlbtn.setOnClickListener(listener);
        return convertView;
    }

    class Holder {
        ImageView albumIcon;
        TextView albumTitle;
        TextView albumDesc;
        LinearLayout abl_item_lin;
        View relayout_gcenter_sc_glist_dlbtn;
        TextView serchinfo;
    }

}
