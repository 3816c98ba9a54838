/*
 * Drives the download-management list, which has two sections: in-progress downloads first, then
 * finished games that are waiting to install or already installed. Positions below
 * downloadingItems.size() map to DownloadItem rows, and the rest map into downloadingOkItems, so
 * getView, delSelect and the selection helpers all share that offset. A multiple-choice mode keeps
 * a SparseBooleanArray of checked adapter positions, shows a cover over each checked row, and
 * tells the fragment through resetMode once the last check is removed. Scroll events and the
 * initial downloads are passed to the base class's mPool.
 */
package com.mireto.mobile.gamehall.manage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkBaseAdapter;
import com.mireto.mobile.gamehall.net.apk.LoadApkManager;
import com.mireto.mobile.gamehall.utils.DeviceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadRightNowAdapter extends LoadApkBaseAdapter implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    
    static final String TAG = DownloadRightNowAdapter.class.getName();
    
    /**
     * Starts outside multiple choice, so getCheck reports false for every row until setChoseMode
     * switches modes.
     */
    protected int current_mode = CHOICE_MODE_NONE;
    
    public static final int CHOICE_MODE_MULTIPLE = 251658241;
    
    private List<DownloadItem> downloadingItems;
    
    List<GameBeans.BaseGame> downloadingOkItems;
    
    List<GameBeans.Game> games_open;
    
    Context context;
    
    DownloadRightNowFragment downloadRightNowFragment;
    
    String curretPos = null;
    
    ListView mListView;
    
    /**
     * Keys are adapter positions with list header rows already subtracted; only checked positions
     * are stored, because unchecking deletes the key.
     */
    SparseBooleanArray mCheckStates;
    
    DownloadRightNowFragment dlFragment;
    
    LayoutInflater inflater;
    
    public static final int CHOICE_MODE_NONE = 251658242;
    
    static final int TYPE_DOWNLOADING = 0;
    
    static final int TYPE_OPEN = 1;
    
    public synchronized void delSelect() {
        // Only acts in multiple-choice mode. Checked rows are collected first and removed
        // afterwards, because removing inside the index loops would shift later positions away
        // from their check keys.
        if (isMultipleChoice()) {
            List<DownloadItem> temp_top = new ArrayList<DownloadItem>();
            List<GameBeans.BaseGame> temp_bottom = new ArrayList<GameBeans.BaseGame>();
            for (int i = 0; i < downloadingItems.size(); i++) {
                if (getCheck(i)) {
                    temp_top.add(downloadingItems.get(i));
                }
            }
            for (int i = 0; i < downloadingOkItems.size(); i++) {
                // Finished rows are keyed after the downloading section. With 3 downloads,
                // finished index 0 is checked under key 3. The offset is read before any removal,
                // so it still matches the keys the rows were checked under.
                if (getCheck(downloadingItems.size() + i)) {
                    temp_bottom.add(downloadingOkItems.get(i));
                }
            }
            // List.removeAll removes by equals, so every element equal to a selected one leaves
            // the list, not only the selected entry.
            downloadingItems.removeAll(temp_top);
            downloadingOkItems.removeAll(temp_bottom);
            temp_top.clear();
            temp_bottom.clear();
            return;
        }
    }
    
    public synchronized void delGame(GameBeans.BaseGame game) {
        // Compares by reference and stops at the first match, searching in-progress downloads
        // before finished games. The change is published only when something was removed; an
        // unknown game changes nothing.
        for (int i = 0; i < downloadingItems.size(); i++) {
            if (game == downloadingItems.get(i).getBaseGame()) {
                downloadingItems.remove(i);
                LoadApkManager.publicDownloadChange();
                return;
            }
        }
        for (int i = 0; i < downloadingOkItems.size(); i++) {
            if (game == downloadingOkItems.get(i)) {
                downloadingOkItems.remove(i);
                LoadApkManager.publicDownloadChange();
                return;
            }
        }
    }
    
    public DownloadRightNowAdapter(Context context, List<DownloadItem> donwloadItems, List<GameBeans.BaseGame> listgameall,
    DownloadRightNowFragment downloadRightNowFragment, ListView listView) {
        this.context = context;
        this.downloadingItems = donwloadItems;
        this.downloadingOkItems = listgameall;
        this.downloadRightNowFragment = downloadRightNowFragment;
        this.mListView = listView;
        // The adapter listens to its own list's scrolling so it can forward both scroll callbacks
        // to mPool.
        mListView.setOnScrollListener(this);
        this.mCheckStates = new SparseBooleanArray();
        // Registers the fragment and every download present at construction with mPool. Items
        // added to the list later are not registered here.
        mPool.regSelf(downloadRightNowFragment);
        for (int i = 0; i < donwloadItems.size(); i++) {
            mPool.regDownload(donwloadItems.get(i));
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        // With 3 downloads and 2 finished games, positions 0 to 2 are TYPE_DOWNLOADING and
        // positions 3 and 4 are TYPE_OPEN. ListView then recycles a convertView only into a row of
        // the same type, which keeps the holder cast in getView valid.
        return position < downloadingItems.size() ? TYPE_DOWNLOADING : TYPE_OPEN;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    public boolean isMultipleChoice() {
        return current_mode == CHOICE_MODE_MULTIPLE;
    }
    
    public SparseBooleanArray getCheckStates() {
        return mCheckStates;
    }
    
    @Override
    public int getCount() {
        return downloadingItems.size() + downloadingOkItems.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items; callers read the game from the row view's sc_list_game
        // tag that getView sets.
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void setChoseMode(int mode) {
        this.current_mode = mode;
        // Any mode change discards all checks and rebuilds the views, so leaving multiple choice
        // also hides every cover.
        mCheckStates.clear();
        notifyDataSetInvalidated();
    }
    
    public void setChecked(int position, boolean isChecked) {
        if (!isChecked) {
            mCheckStates.delete(position);
            // Removing the last check ends multiple choice on its own and lets the fragment reset
            // its own mode.
            if (mCheckStates.size() == 0) {
                this.setChoseMode(CHOICE_MODE_NONE);
                notifyDataSetInvalidated();
                downloadRightNowFragment.resetMode();
            }
        } else {
            mCheckStates.put(position, isChecked);
        }
    }
    
    public void allCheck() {
        // Marks every position across both sections, from 0 to getCount() - 1.
        for (int i = 0; i < getCount(); i++) {
            mCheckStates.put(i, true);
        }
        notifyDataSetChanged();
    }
    
    public void clearCheck() {
        mCheckStates.clear();
        setChoseMode(CHOICE_MODE_NONE);
        notifyDataSetChanged();
        downloadRightNowFragment.resetMode();
        notifyDataSetChanged();
    }
    
    /**
     * SparseBooleanArray.get returns false for an absent key, so an unchecked row and any row
     * outside multiple choice both read false.
     */
    public boolean getCheck(int position) {
        boolean checked = false;
        if (current_mode == CHOICE_MODE_MULTIPLE) {
            checked = mCheckStates.get(position);
        } else if (current_mode == CHOICE_MODE_NONE) {
            
        }
        return checked;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (current_mode == CHOICE_MODE_MULTIPLE) {
            // ListView positions include header rows and check keys do not. With one header, a tap
            // on list position 4 toggles key 3, the fourth adapter row.
            this.setChecked(position - mListView.getHeaderViewsCount(), !getCheck(position - mListView.getHeaderViewsCount()));
        }
        // Runs in every mode, so a tap outside multiple choice still rebuilds the visible rows.
        notifyDataSetInvalidated();
    }
    
    // Shows or hides the selection cover of a downloading row
    void publicCheckState_one(int position, Hodler tag) {
        if (current_mode == CHOICE_MODE_NONE) {
            tag.mLayoutCover.setVisibility(View.GONE);
        }
        if (current_mode == CHOICE_MODE_MULTIPLE) {
            // A checked row's cover is stretched to the row-height dimension and the screen width.
            // An unchecked row's cover is shrunk to zero size and hidden, so a recycled view never
            // keeps a previous row's cover.
            if (getCheck(position)) {
                tag.view.measure(0, 0);
                tag.mLayoutCover.getLayoutParams().height = context.getResources().getDimensionPixelSize(
                        R.dimen.manage_fragment_list_item_height);
                tag.mLayoutCover.getLayoutParams().width = Constant.screenW;
                tag.mLayoutCover.setVisibility(View.VISIBLE);
            } else {
                tag.mLayoutCover.getLayoutParams().height = 0;
                tag.mLayoutCover.getLayoutParams().width = 0;
                tag.mLayoutCover.setVisibility(View.GONE);
            }
        }
    }
    
    // Shows or hides the selection cover of a finished row
    void publicCheckState_TWO(int position, Hodler2 tag) {
        if (current_mode == CHOICE_MODE_NONE) {
            tag.mLayoutCover.setVisibility(View.GONE);
        }
        if (current_mode == CHOICE_MODE_MULTIPLE) {
            // Same rule as publicCheckState_one, applied to the finished-row holder.
            if (getCheck(position)) {
                tag.layout.measure(0, 0);
                tag.mLayoutCover.getLayoutParams().height = context.getResources().getDimensionPixelSize(
                        R.dimen.manage_fragment_list_item_height);
                tag.mLayoutCover.getLayoutParams().width = Constant.screenW;
                tag.mLayoutCover.setVisibility(View.VISIBLE);
            } else {
                tag.mLayoutCover.getLayoutParams().height = 0;
                tag.mLayoutCover.getLayoutParams().width = 0;
                tag.mLayoutCover.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler tag = null;
        int type = getItemViewType(position);
        if (type == TYPE_DOWNLOADING) {
            DownloadItem item;
            item = downloadingItems.get(position);
            if (convertView == null) {
                // Holders are stored as keyed tags under the layout id, so the plain tag and the
                // sc_list_game key stay free for other values.
                convertView = LayoutInflater.from(context).inflate(R.layout.manage_fragment_downloadrightnow_item, null);
                tag = new Hodler();
                tag.view = convertView.findViewById(R.id.content_view);
                tag.logo = (ImageView) convertView.findViewById(R.id.reale_logo);
                tag.cha = (ImageView) convertView.findViewById(R.id.chacha_seucce);
                tag.name = (TextView) convertView.findViewById(R.id.name);
                tag.tv_proportion = (TextView) convertView.findViewById(R.id.tV_proportion);
                tag.download_button = (Button) convertView.findViewById(R.id.download_button);
                tag.tv_speed = (TextView) convertView.findViewById(R.id.tv_speed);
                tag.download_process = (ProgressBar) convertView.findViewById(R.id.lin_cover);
                tag.mLayoutCover = convertView.findViewById(R.id.nt_list_item_conver_green);
                // The fragment is the click listener for the button and needs the holder, the
                // BaseGame and the DownloadItem. These travel on the button as keyed tags and the
                // plain tag, and they are refreshed on every bind, because a recycled view may now
                // show another item.
                tag.download_button.setTag(R.layout.manage_fragment_downloadrightnow_item, tag);
                // 继续下载点击事件
                tag.download_button.setOnClickListener(downloadRightNowFragment);
                convertView.setOnClickListener(this);
                convertView.setTag(R.layout.manage_fragment_downloadrightnow_item, tag);
            } else {
                tag = (Hodler) convertView.getTag(R.layout.manage_fragment_downloadrightnow_item);
            }
            tag.download_button.setTag(R.id.sc_list_game, item.getBaseGame());
            tag.download_button.setTag(item);
            tag.position = position;
            LoadManager.getItemState(item.getBaseGame());
            convertView.setTag(R.id.sc_list_game, item.getBaseGame());
            // Without a remote picture URL, the icon comes from DeviceUtils.getIcon, with the
            // bundled logo as a last resort. With a URL, ImageLoader loads it into the view.
            if (item.getBaseGame().getRound_pic_b() == null) {
                Drawable drawable = DeviceUtils.getIcon(item.getBaseGame());
                if (drawable != null) {
                    tag.logo.setImageDrawable(drawable);
                } else {
                    tag.logo.setImageResource(R.drawable.ic_7klogo);
                }
            } else {
                ImageLoader.getInstance().displayImage(item.getBaseGame().getRound_pic_b(), tag.logo, ImageConfig.img_list_item_icon);
            }
            tag.name.setText(item.getBaseGame().getGame_name());
            updataDownloadingItemView(tag, item.getBaseGame());
            download_speed_show(tag, item);
            // 长按删除事件
            tag.view.setTag(R.id.content_view, tag);
            tag.view.setOnLongClickListener(downloadRightNowFragment);
            tag.view.setOnClickListener(downloadRightNowFragment);
            // 删除事件
            tag.cha.setOnClickListener(downloadRightNowFragment);
            tag.cha.setTag(item.getBaseGame());
            // Applied last, so the cover reflects the current check state even on a recycled view.
            publicCheckState_one(position, tag);
        } else {
            Hodler2 tag2 = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.manage_fragment_downloadsuccess_item, null);
                tag2 = new Hodler2();
                tag2.layout = (RelativeLayout) convertView.findViewById(R.id.Lin_my_pop);
                tag2.view = convertView;
                tag2.logo = (ImageView) convertView.findViewById(R.id.myilogo);
                tag2.name = (TextView) convertView.findViewById(R.id.name_my);
                tag2.version = (TextView) convertView.findViewById(R.id.version);
                tag2.isInstall_button = (Button) convertView.findViewById(R.id.bt_isinstall);
                convertView.setTag(R.layout.manage_fragment_downloadsuccess_item, tag2);
                tag2.cha = (ImageView) convertView.findViewById(R.id.success_cha);
                tag2.mLayoutCover = convertView.findViewById(R.id.nt_list_item_conver_green);
            } else {
                tag2 = (Hodler2) convertView.getTag(R.layout.manage_fragment_downloadsuccess_item);
            }
            // Subtracts the downloading count to index the finished list. With 3 downloads,
            // position 3 reads downloadingOkItems index 0.
            GameBeans.BaseGame game2 = downloadingOkItems.get(position - downloadingItems.size());
            convertView.setTag(R.id.sc_list_game, game2);
            if (game2.getRound_pic_b() == null) {
                Drawable drawable = DeviceUtils.getIcon(game2);
                if (drawable != null) {
                    tag2.logo.setImageDrawable(drawable);
                } else {
                    tag2.logo.setImageResource(R.drawable.ic_7klogo);
                }
            } else {
                ImageLoader.getInstance().displayImage(game2.getRound_pic_b(), tag2.logo, ImageConfig.img_list_item_icon);
            }
            tag2.name.setText(game2.getGame_name());
            // State "5" shows a waiting-to-install label and a green install button. Any other
            // state is shown as installed, with an open button.
            if (game2.getState().equals("5")) {
                tag2.version.setText("等待安装");
                tag2.isInstall_button.setText("安装");
                tag2.isInstall_button.setTextColor(0xffffffff);
                tag2.isInstall_button.setBackgroundResource(R.drawable.pipadowload_green);
            } else {
                tag2.version.setText("已安装");
                tag2.isInstall_button.setText("打开");
                tag2.isInstall_button.setTextColor(0xff000000);
                tag2.isInstall_button.setBackgroundResource(R.drawable.nai4);
            }
            // The button carries its holder under its own id and the game as the plain tag, for
            // the fragment's click handling.
            tag2.isInstall_button.setTag(R.id.bt_isinstall, tag2);
            tag2.isInstall_button.setTag(game2);
            tag2.isInstall_button.setOnClickListener(downloadRightNowFragment);
            tag2.position = position;
            tag2.layout.setTag(R.id.Lin_my_pop, tag2);
            tag2.cha.setOnClickListener(downloadRightNowFragment);
            tag2.cha.setTag(game2);
            tag2.layout.setOnLongClickListener(downloadRightNowFragment);
            tag2.layout.setOnClickListener(downloadRightNowFragment);
            publicCheckState_TWO(position, tag2);
        }
        return convertView;
    }
    
    void updataDownloadingItemView(Hodler tag, GameBeans.BaseGame item) {
        // Only states "1" to "4" restyle the button. States "5", "6", "7" and any other value
        // leave it exactly as the view last showed it.
        if ("7".equals(item.getState())) {
        } else if ("6".equals(item.getState())) {
        } else if ("5".equals(item.getState())) {
        } else if ("4".equals(item.getState())) {
            // State "4" gets a green button with white continue text.
            tag.download_button.setBackgroundResource(R.drawable.pipadowload_green);
            tag.download_button.setTextColor(0xffffffff);
            tag.download_button.setText(context.getResources().getString(R.string.gcenter_str_continue));
        } else if ("3".equals(item.getState())) {
            // States "3" and "2" share the grey background with black text and differ only in the
            // label string.
            tag.download_button.setBackgroundResource(R.drawable.nai4);
            tag.download_button.setTextColor(0xff000000);
            tag.download_button.setText(R.string.gcenter_str_waiti);
        } else if ("2".equals(item.getState())) {
            tag.download_button.setBackgroundResource(R.drawable.nai4);
            tag.download_button.setTextColor(0xff000000);
            tag.download_button.setText(R.string.gcenter_str_waiting);
        } else if ("1".equals(item.getState())) {
            // State "1" uses the green background like state "4", but with black text.
            tag.download_button.setBackgroundResource(R.drawable.pipadowload_green);
            tag.download_button.setTextColor(0xff000000);
            tag.download_button.setText(R.string.gcenter_str_waiti);
        }
    }
    
    class Hodler2 {
        
        ImageView logo;
        
        TextView name;
        
        TextView version;
        
        Button isInstall_button;
        
        ImageView cha;
        
        View view;
        
        RelativeLayout layout;
        
        int position;
        
        View mLayoutCover;
    }
    
    class Hodler {
        
        View view;
        
        ImageView logo;
        
        ImageView cha;
        
        TextView name;
        
        TextView tv_proportion;
        
        TextView tv_speed;
        
        Button download_button;
        
        ProgressBar download_process;
        
        /**
         * Not read or written anywhere in this adapter.
         */
        int temp;
        
        int position;
        
        View mLayoutCover;
    }
    
    @Override
    public void onClick(View v) {
    }
    
    public static void download_speed_show(Hodler hodler, DownloadItem dlItem) {
        // getPercentage is scaled to 0-100 for the progress bar, so 0.42 becomes 42 after the int
        // cast.
        float dlprogress = dlItem.getPercentage() * 100;
        
        long tota = dlItem.getTotalSize();
        // A total of 10 bytes or less is treated as unknown, and the game's size string is parsed
        // instead. If parsing fails, the original total is kept.
        if (tota <= 10) {
            try {
                tota = Long.valueOf(dlItem.getBaseGame().getSize());
            } catch (Exception e) {
            }
        }
        long load = dlItem.getLoadSize();
        // Bytes received since the previous call, turned into KB. The cast applies before the
        // division. With load 3,145,728 and a tmp size of 2,097,152, this gives 1,048,576 / 1024 =
        // 1024.
        int kb = (int) (load - dlItem.getTmpSize()) / 1024;
        hodler.download_process.setProgress((int) dlprogress);
        // Whole megabytes, truncated; these are used only by the paused text. The two-decimal
        // strings below are used for the running display, so 5,452,595 bytes shows as 5.20 here.
        int load_now = (int) (load / (1024 * 1024));
        int tota_now = (int) (tota / (1024 * 1024));
        DecimalFormat df = new DecimalFormat("0.00");
        String load_now_s = df.format(load / 1048576f);
        String tota_now_s = df.format(tota / 1048576f);
        // Only state "3" shows progress and speed, and only while the progress is above 0 and at
        // most 100.
        if ("3".equals(dlItem.getBaseGame().getState())) {
            if (dlprogress <= 100 && dlprogress > 0) {
                // Below 1000 KB the speed is shown in K/s. From 1000 upward it is divided by 1024
                // and shown in M/s, so 1024 becomes "1.00M/s". A negative difference shows as 0.
                if (kb < 1000) {
                    hodler.tv_proportion.setText(load_now_s + "MB/" + tota_now_s + "MB");
                    if (kb <= 0) {
                        kb = 0;
                    }
                    hodler.tv_speed.setText(kb + "K/s  ");
                } else {
                    hodler.tv_proportion.setText(load_now_s + "MB/" + tota_now_s + "MB");
                    if (kb <= 0) {
                        kb = 0;
                    }
                    double size_to = (kb + 0.0) / 1024;
                    String filesize = df.format(size_to);
                    hodler.tv_speed.setText(filesize + "M/s  ");
                }
            }
            // The baseline moves only in state "3". After a pause or a wait, the first speed is
            // measured from the last running sample.
            dlItem.setTmpSize((int) load);
        } else if ("2".equals(dlItem.getBaseGame().getState())) {
            hodler.tv_speed.setText("");
            hodler.tv_proportion.setText(R.string.gcenter_str_waiting);
        } else if ("4".equals(dlItem.getBaseGame().getState())) {
            // Paused rows put the truncated MB progress in the speed view, and the paused label in
            // the proportion view.
            hodler.tv_speed.setText(load_now + "MB/" + tota_now + "MB");
            hodler.tv_proportion.setText("已暂停");
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Both scroll callbacks are passed unchanged to mPool, which the constructor registered
        // with the fragment and the downloads.
        mPool.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mPool.onScrollStateChanged(view, scrollState);
    }
}
