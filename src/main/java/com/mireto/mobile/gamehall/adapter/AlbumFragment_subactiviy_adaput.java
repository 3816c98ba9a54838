/*
 * Adapter for the games inside an album screen. Each row shows an icon, name, score, category,
 * summary and size, plus a combined progress bar and button whose label follows the game's
 * download state. getView fills rows and calls judgeBottomDLState, which reads progress from the
 * base class's pool. onClick then picks an action by comparing the button's current label with the
 * same string resources, so the labels set when binding act as the state. Scroll events pause
 * FinalBitmap loading and are passed on to the pool, and taps elsewhere on a row open
 * DetailInfoActivity.
 */
package com.mireto.mobile.gamehall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.detail.DetailInfoActivity;
import com.mireto.mobile.gamehall.inter.CustomerScrollListener;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkBaseAdapter;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.utils.CommonUtil;
import com.mireto.mobile.gamehall.utils.DeviceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 专辑页面的子Activity适配器
 * 
 */
public class AlbumFragment_subactiviy_adaput extends LoadApkBaseAdapter implements View.OnClickListener,
        CustomerScrollListener {
    private Context mContext;
    private LoadMoreListView mListView;
    
    static final String TAG = AlbumFragment_subactiviy_adaput.class.getName();
    /**
     * Backing list for getCount, getItem and getView; setDatas replaces it and addDatas appends to
     * it.
     */
    private List<GameBeans.Game> mGames;
    TextView dlInfo;
    ImageLoader mImageLoader;
    // 游戏下载对象

    DownloadItem dlItem;
    Html.ImageGetter iger;
    private FinalBitmap mFinalBitmap;

    /**
     * Registers this adapter as the list's custom scroll listener so that onScrollStateChanged and
     * onScroll receive its scroll events.
     */
    @SuppressLint("SimpleDateFormat")
    public AlbumFragment_subactiviy_adaput(Context context, final LoadMoreListView listView, FinalBitmap fb) {
        mContext = context;
        mGames = new ArrayList<GameBeans.Game>();
        mListView = listView;
        mFinalBitmap = fb;
        mImageLoader = ImageLoader.getInstance();
        mListView.setCustomerScrollListener(this);
    }

    /**
     * The type argument is not used; this simply delegates to the three-argument constructor.
     */
    public AlbumFragment_subactiviy_adaput(Context context, int type, LoadMoreListView listView, FinalBitmap fb) {
        this(context, listView, fb);
    }

    /**
     * Appends to the current list without notifying the list view; callers need
     * notifyDataSetChanged afterwards for the rows to update.
     */
    public void addDatas(List<GameBeans.Game> games) {
        mGames.addAll(games);
    }

    /**
     * Keeps the given list itself rather than a copy, so later addDatas calls append into the
     * caller's list.
     */
    public void setDatas(List<GameBeans.Game> games) {
        this.mGames = games;
    }

    @Override
    public int getCount() {
        return mGames.size();
    }

    @Override
    public Object getItem(int position) {
        return mGames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and findViewById run only for new rows. Recycled rows reuse the Holder stored
        // in the view's tag, and the listener on the button area is attached once, at inflation.
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.albumfragment_subactiviy_adaput, parent, false);
            holder.serch_addinfo = (LinearLayout) convertView.findViewById(R.id.serch_addinfo);
            holder.game_icon = (ImageView) convertView.findViewById(R.id.gcenter_sc_glist_gicon);
            holder.game_name = (TextView) convertView.findViewById(R.id.gcenter_sc_glist_gname);
            // 分数
            holder.gcenter_s_o = (TextView) convertView.findViewById(R.id.gcenter_s);
            holder.serchinfo = (TextView) convertView.findViewById(R.id.serchinfo_sub);
            // 游戏类别
            holder.gcenter_sc_glist_updatetime = (TextView) convertView.findViewById(R.id.type_naitang);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.single_layout);
            holder.game_size = (TextView) convertView.findViewById(R.id.gcenter_sc_glist_gsize);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.progress_and_button_two);
            holder.bottomProgress = (ProgressBar) convertView.findViewById(R.id.gdetail_bottom_dlprogress_two);
            holder.bottomProText = (TextView) convertView.findViewById(R.id.gdetail_bottom_textview_two);
            holder.layout.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        GameBeans.Game game = (GameBeans.Game) getItem(position);
        // Tags are set again on every bind because rows are recycled. The button area carries the
        // current game and its label view, which onClick reads back, along with the holder and the
        // position.
        holder.layout.setTag(R.id.progress_and_button_two, game);
        holder.layout.setTag(R.id.gdetail_bottom_textview_two, holder.bottomProText);
        holder.layout.setTag(R.layout.gcenter_sc_gamelist_item, holder);
        holder.layout.setTag(R.string.gdetail_yang_int, position);
        holder.relativeLayout.setTag(R.id.single_layout, game);
        holder.relativeLayout.setOnClickListener(this);
        holder.bottomProgress.setTag(R.id.gdetail_bottom_dlprogress_two, holder.bottomProgress);
        holder.bottomProText.setTag(R.id.gdetail_bottom_textview_two, holder.bottomProText);
        // Score text is the star value with the score suffix appended.
        holder.gcenter_s_o.setText(new StringBuilder(String.valueOf(game.getStar())).append("分").toString());

        // 游戏类型
        holder.gcenter_sc_glist_updatetime.setText(game.getStypeName());

        holder.game_name.setText(game.getGame_name());
        holder.serch_addinfo.setTag(R.id.single_layout, game);
        holder.serch_addinfo.setOnClickListener(this);
        holder.serch_addinfo.setVisibility(View.VISIBLE);
        holder.serchinfo.setText(game.getSummary());

        // Size comes from CommonUtil.DecimalMethod and is shown with an "M" suffix.
        BigDecimal bd = CommonUtil.DecimalMethod(game);

        holder.game_size.setText(bd + "M");
        mImageLoader.displayImage("", holder.game_icon, ImageConfig.img_list_item_icon);
        mImageLoader.displayImage(game.getRound_pic_b(), holder.game_icon, ImageConfig.img_list_item_icon);
        // Runs on every bind so the button label and bar match the game's current state, even in a
        // recycled row.
        judgeBottomDLState(game, holder, position);
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses while the list is flung or dragged and resumes when it settles; the
        // pool then receives every scroll state.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mFinalBitmap.pauseWork(true);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            mFinalBitmap.pauseWork(true);
        } else {
            mFinalBitmap.pauseWork(false);
        }
        mPool.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
        mPool.onScroll(view, firstVisiableItem, visibleItemCount, totalItemCount);
    }

    // 游戏下载
    public void judgeBottomDLState(GameBeans.Game gameInfo, Holder holder, int position) {
        if ("7".equals(gameInfo.getState())) {
            holder.bottomProgress.setSecondaryProgress(0);
            holder.bottomProgress.setProgress(0);
            holder.bottomProText.setText(this.mContext.getString(R.string.gdetail_update));
        } else if ("6".equals(gameInfo.getState())) {
            holder.bottomProgress.setProgress(0);
            holder.bottomProText.setText(this.mContext.getString(R.string.gdetail_startgame));
        } else if ("5".equals(gameInfo.getState())) {
            holder.bottomProgress.setProgress(0);
            holder.bottomProText.setText(this.mContext.getString(R.string.gdetail_installapk));
        } else if ("4".equals(gameInfo.getState())) {
            holder.bottomProText.setText(this.mContext.getString(R.string.gdetail_continue));
            holder.bottomProgress.setSecondaryProgress(0);
            dlItem = mPool.queryDownloadItem(gameInfo);
            if (dlItem != null) {
                // The fraction is scaled to percent, so 0.6 fills the bar to 60.
                holder.bottomProgress.setProgress((int) (dlItem.getPercentage() * 100));
            }
        } else if ("3".equals(gameInfo.getState())) {
            holder.bottomProgress.setSecondaryProgress(0);
            dlItem = mPool.queryDownloadItem(gameInfo);
            if (dlItem != null) {
                holder.bottomProgress.setProgress((int) (dlItem.getPercentage() * 100));
                float dlprogress = dlItem.getPercentage() * 100;
                // Only a progress in (0, 100] is written as a percent such as "60%".
                if (dlprogress <= 100 && dlprogress > 0) {
                    holder.bottomProText.setText(new StringBuilder(String.valueOf((int) dlprogress)).append("%").toString());
                } else {
                    holder.bottomProText.setText(mContext.getString(R.string.gdetail_dloading));
                }
            }
        } else if ("2".equals(gameInfo.getState())) {
            holder.bottomProgress.setSecondaryProgress(0);
            dlItem = mPool.queryDownloadItem(gameInfo);
            if (dlItem != null) {
                holder.bottomProgress.setProgress((int) (dlItem.getPercentage() * 100));
            }
            holder.bottomProText.setText(this.mContext.getString(R.string.gdetail_waiting));
        } else if ("1".equals(gameInfo.getState())) {
            holder.bottomProgress.setSecondaryProgress(0);
            holder.bottomProgress.setProgress(0);
            holder.bottomProText.setText(this.mContext.getString(R.string.gdetail_click2load));
        }
    }

    @Override
    public void onClick(View v) {
        // The action is chosen by the label text that judgeBottomDLState set from the state.
        // Download and update register the game with the pool and start loading, continue resumes
        // loading, and install and start game hand off to DeviceUtils.
        if (v.getId() == R.id.progress_and_button_two) {
            GameBeans.Game gameInfo = (GameBeans.Game) v.getTag(R.id.progress_and_button_two);
            TextView btnText = (TextView) v.getTag(R.id.gdetail_bottom_textview_two);
            String label = btnText.getText().toString().trim();
            if (label.equals(mContext.getString(R.string.gdetail_click2load))) {
                mPool.regGame(gameInfo);
                LoadManager.loadApk(gameInfo, mContext);
                notifyDataSetChanged();
            } else if (label.equals(mContext.getString(R.string.gdetail_installapk))) {
                DeviceUtils.installGame(mContext, gameInfo);
            } else if (label.equals(mContext.getString(R.string.gdetail_continue))) {
                LoadManager.loadApk(gameInfo, mContext);
                notifyDataSetChanged();
            } else if (label.equals(mContext.getString(R.string.gdetail_startgame))) {
                DeviceUtils.run(gameInfo);
            } else if (label.equals(mContext.getString(R.string.gdetail_update))) {
                mPool.regGame(gameInfo);
                LoadManager.loadApk(gameInfo, mContext);
                notifyDataSetChanged();
            } else {
                LoadManager.stopLoadApk(gameInfo);
                notifyDataSetChanged();
            }
        } else {
            // Both the summary area and the row layout carry the game under the single_layout key,
            // so a tap on either opens the detail screen with the game's id and state.
            GameBeans.Game gameInfo = (GameBeans.Game) v.getTag(R.id.single_layout);
            Intent intent = new Intent(mContext, DetailInfoActivity.class);
            intent.putExtra("id", gameInfo.getId());
            intent.putExtra("state", gameInfo.getState());
            mContext.startActivity(intent);
        }
    }

    /**
     * Caches the row's child views found at inflation so recycled rows skip findViewById.
     */
    class Holder {
        LinearLayout single_conver;
        RelativeLayout slinge_relatace;
        ImageView game_icon;
        ImageButton installBtn, uploadBtn, pauseBtn, runBtn, startBtn, resumeBtn;
        TextView game_name;
        TextView gcenter_s_o, dlInfo;
        TextView gcenter_sc_glist_updatetime;
        ProgressBar bottomProgress;
        TextView bottomProText, game_size;
        LinearLayout serch_addinfo;
        TextView serchinfo;
        RelativeLayout layout, relativeLayout;
        int num;
    }
}
