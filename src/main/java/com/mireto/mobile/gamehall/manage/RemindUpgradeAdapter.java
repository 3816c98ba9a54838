/*
 * Backs a sticky-header list of games split into three consecutive sections: upgradable games,
 * ignored upgrades, then installed games, with flat positions counted in that order. setData,
 * setIgnore and setInstallgames hand in the lists, and getView, the section indexer and the header
 * methods turn a flat position into a section and an index by subtracting the sizes of the earlier
 * lists. One SparseBooleanArray keyed by flat position holds the checked rows in multiple-choice
 * mode; mode changes, checks and deletes all work through it, and the fragment is told when the
 * last check goes away. Clicks on a row's progress area start, stop or install a download through
 * LoadManager and register or unregister the game with the inherited pool, which also receives the
 * list's scroll-state changes.
 */
package com.mireto.mobile.gamehall.manage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans.BaseGame;
import com.mireto.mobile.gamehall.bean.GameBeans.Game;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkBaseAdapter;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用管理游戏ListView的adapter
 */
public class RemindUpgradeAdapter extends LoadApkBaseAdapter implements OnClickListener, OnItemClickListener, StickyListHeadersAdapter, SectionIndexer, OnScrollListener {

    static final String TAG = RemindUpgradeAdapter.class.getName();

    /**
     * Assigned only in setData, yet getView reads it for padding and onClick for drawables, so
     * setData must run before the list draws rows.
     */
    Context context;

    /**
     * Receives row, long-press and menu clicks for both row kinds, and is told to reset its mode
     * when checks are cleared; set in setData, not in the constructor.
     */
    RemindUpgradeFragment remindUpgradeFragment;

    private LayoutInflater inflater;

    /**
     * Flat positions 0 to games.size()-1 are this upgradable section; the list is the caller's own
     * reference, so onDelete's removals change it too.
     */
    private List<BaseGame> games = new ArrayList<BaseGame>();
    /**
     * Last section: a flat position p maps to index p - games.size() - ignoregames.size().
     */
    private List<BaseGame> installgames = new ArrayList<BaseGame>();
    /**
     * Middle section, starting at flat position games.size(); it stays null until setIgnore runs,
     * and getCount, getItemViewType and getView all read its size, so setIgnore must come before
     * the list is shown.
     */
    private List<BaseGame> ignoregames;

    /**
     * Three section titles in section order, rebuilt on each notifyDataSetChanged.
     */
    private String[] mSectionsLetters; // section分割的所有字符
    /**
     * First flat position of each section. Built in the constructor while games is still the empty
     * list, so it reads {0, 0, 0} until the first notifyDataSetChanged after setData refreshes it.
     */
    private int[] mSectionIndices; // section分隔的索引号

    /**
     * Keyed by flat adapter position, not by list index; created in setData, so setChoseMode,
     * setChecked and allCheck need setData first.
     */
    SparseBooleanArray mCheckStates;
    /**
     * getItemViewType returns TYPE_GAMES for both the upgradable and ignored sections and
     * TYPE_INSTALL for the installed section.
     */
    static final int TYPE_INSTALL = 0, TYPE_GAMES = 1, TYPE_NAV = 2;

    public static final int CHOICE_MODE_MULTIPLE = 251658241;
    public static final int CHOICE_MODE_NONE = 251658242;
    /**
     * Starts as CHOICE_MODE_NONE; getCheck, onItemClick, onClick and the row binders branch on it.
     */
    protected int current_mode = CHOICE_MODE_NONE;

    // 仅 CHOICE_MODE_MULTIPLE
    public boolean isMultipleChoice() {
        return current_mode == CHOICE_MODE_MULTIPLE;
    }

    public SparseBooleanArray getCheckStates() {
        return mCheckStates;
    }

    /**
     * Needed for header-count correction in onItemClick and as the Context passed to
     * LoadManager.loadApk.
     */
    ListView mListView;

    /**
     * Keeps only the fragment's inflater; the fragment itself is stored later by setData.
     */
    public RemindUpgradeAdapter(RemindUpgradeFragment mFragment) {
        inflater = LayoutInflater.from(mFragment.getActivity());
        mSectionIndices = getSectionIndices();
        mSectionsLetters = getStartingLetters();
    }

    public void setData(List<BaseGame> upgrade, List<BaseGame> installgames, Context mContext, ListView listView, RemindUpgradeFragment remindUpgradeFragment) {
        context = mContext;
        games = upgrade;
        this.installgames = installgames;
        mListView = listView;
        // The adapter listens to scrolling here so onScrollStateChanged can forward each state to
        // the pool.
        mListView.setOnScrollListener(this);
        // Every setData call starts with a fresh, empty check map, dropping any earlier selection.
        mCheckStates = new SparseBooleanArray();
        this.remindUpgradeFragment = remindUpgradeFragment;
    }

    public void setIgnore(List<BaseGame> ignoreupgrade) {
        ignoregames = ignoreupgrade;
    }

    public void setInstallgames(List<BaseGame> data) {
        installgames = data;
    }

    @Override
    public int getCount() {
    
        // Sum of all three sections; for 3 upgradable, 1 ignored and 2 installed games this is 6.
        return games.size() + installgames.size() + ignoregames.size();
    }
    
    

    @Override
    public Object getItem(int position) {
        // Indexes games directly whatever the position, so it only yields the bound game for
        // positions in the first section.
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 upgradable and 1 ignored: positions 0 to 3 use the upgrade row layout and
        // 4 onward the installed layout.
        if (position < (games.size()) + ignoregames.size()) {
            return TYPE_GAMES;
        }
        return TYPE_INSTALL;
    }

    // 多选时候可能用到
    public void setChoseMode(int mode) {
        current_mode = mode;
        mCheckStates.clear();
        notifyDataSetInvalidated();
    }

    /**
     * Unchecking removes the key rather than storing false, so the map's size counts only checked
     * rows; when that count reaches 0 the fragment resets and the adapter drops back to
     * CHOICE_MODE_NONE.
     */
    public void setChecked(int position, boolean isChecked) {
        if (!isChecked) {
            mCheckStates.delete(position);
            if (mCheckStates.size() == 0) {
                remindUpgradeFragment.resetMode();
                setChoseMode(CHOICE_MODE_NONE);
            }
        } else {
            mCheckStates.put(position, isChecked);
        }
    }

    public void allCheck() {
        // Marks every flat position across all three sections, e.g. 0 to 5 for a count of 6.
        for (int i = 0; i < getCount(); i++) {
            mCheckStates.put(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Clearing leaves multiple choice and tells the fragment to reset its mode, once, whether or
     * not the list has rows.
     */
    public void clearCheck() {

        // Checks are cleared before setChoseMode, which clears them again and invalidates the
        // list.
        mCheckStates.clear();

        setChoseMode(CHOICE_MODE_NONE);

        notifyDataSetChanged();

        remindUpgradeFragment.resetMode();
        notifyDataSetChanged();
    }

    /**
     * Returns false for every position in any mode other than multiple choice, so row binders
     * never draw a cover outside that mode.
     */
    public boolean getCheck(int position) {
        boolean isCheck = false;
        if (current_mode == CHOICE_MODE_MULTIPLE) {
            isCheck = mCheckStates.get(position);
        } else if (current_mode == CHOICE_MODE_NONE) {

        }
        return isCheck;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (current_mode == CHOICE_MODE_MULTIPLE) {
            // The ListView's position includes its header views; subtracting the header count
            // turns it into the adapter position the check map uses, e.g. click position 3 with
            // one header toggles key 2.
            setChecked(position - mListView.getHeaderViewsCount(), !getCheck(position - mListView.getHeaderViewsCount()));
        }
        // Invalidates in every mode, so a click outside multiple choice still rebinds all rows.
        notifyDataSetInvalidated();
    }

    /** 数据装配(公用checked处理) */
    void publicCheckState_one(int position, Holder tag) {
        // Outside multiple choice the green cover is hidden and the row shows its download state
        // instead.
        if (current_mode == CHOICE_MODE_NONE) {
            tag.mLayoutCover.setVisibility(View.GONE);

            BaseGame item;
            // Positions at or past games.size() belong to the ignored section, e.g. with 3
            // upgradable games position 4 reads ignoregames index 1.
            if (position>=games.size()) {
                item = ignoregames.get(position - games.size());
            }else
                item = games.get(position);
            // May be null, so the progress updates below check it before use.
            DownloadItem dlitem = LoadManager.getItemState(item);

            if ("7".equals(item.getState())) {// 拼成本地路径 判断文件存不存在
                tag.mProcess.setVisibility(View.INVISIBLE);
                // The button text set here is replaced by the install text below when the local
                // file exists.
                tag.updata_btn.setText(R.string.gcenter_str_upgrade);
                tag.up_progress.setBackgroundResource(R.drawable.pipadowload_green);
                tag.updata_btn.setTextColor(Color.WHITE);
                File file = new File(item.getLocalPath());
                if (file.exists()) {
                    tag.up_succeed.setText(context.getResources().getString(R.string.up_successful));
                    tag.updata_btn.setText(R.string.gcenter_str_install);
                }
            } else if ("6".equals(item.getState())) {
                // 这里的文字不显示了 在item 布局中

            } else if ("5".equals(item.getState())) {
                tag.mProcess.setVisibility(View.INVISIBLE);
                tag.updata_btn.setText("\u5b89\u88c5\u4e2d");
                tag.up_progress.setBackgroundResource(R.drawable.nai4);
                tag.updata_btn.setTextColor(Color.BLACK);
            } else if ("4".equals(item.getState())) {
                tag.mProcess.setVisibility(View.VISIBLE);
                tag.updata_btn.setText(R.string.gcenter_str_continue);
                tag.up_progress.setBackgroundResource(R.drawable.pipadowload_green_gray);
                tag.updata_btn.setTextColor(Color.WHITE);
            } else if ("3".equals(item.getState())) {
                tag.mProcess.setVisibility(View.VISIBLE);
                tag.updata_btn.setText(R.string.gcenter_str_waiti);
                tag.up_progress.setBackgroundResource(R.drawable.nai4);
                tag.updata_btn.setTextColor(Color.BLACK);
                if (dlitem != null) {
                    // The percentage is scaled by 100 and truncated, so 0.456 becomes 45.6 and the
                    // bar shows 45.
                    float dlprogress = dlitem.getPercentage() * 100;
                    tag.mProcess.setProgress((int) dlprogress);
                }
            } else if ("2".equals(item.getState())) {
                tag.mProcess.setVisibility(View.VISIBLE);
                tag.updata_btn.setText(R.string.gcenter_str_waiting);
                tag.up_progress.setBackgroundResource(R.drawable.nai4);
                tag.updata_btn.setTextColor(Color.BLACK);
                if (dlitem != null) {
                    float dlprogress = dlitem.getPercentage() * 100;
                    tag.mProcess.setProgress((int) dlprogress);
                }
            } else if ("1".equals(item.getState())) {
            }
        }
        // In multiple choice the progress bar is hidden and a checked row gets a cover the size of
        // its content.
        if (current_mode == CHOICE_MODE_MULTIPLE) {
            tag.mProcess.setVisibility(View.INVISIBLE);
            if (getCheck(position)) {
                // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural
                // height, which the cover then copies; its width is the screen width held in
                // Constant.
                tag.remin_content.measure(0, 0);
                int height = tag.remin_content.getMeasuredHeight();
                tag.mLayoutCover.getLayoutParams().height = height;
                tag.mLayoutCover.getLayoutParams().width = Constant.screenW;
                tag.mLayoutCover.setVisibility(View.VISIBLE);
            } else {
                // An unchecked row's cover is shrunk to 0 by 0 as well as hidden, so a recycled
                // view does not keep an earlier row's cover size.
                tag.mLayoutCover.getLayoutParams().height = 0;
                tag.mLayoutCover.getLayoutParams().width = 0;
                tag.mLayoutCover.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same cover logic as publicCheckState_one for installed rows, measuring manage_bolow_lin
     * instead of remin_content; it sets no download state.
     */
    void publicCheckState_TWO(int position, HolderDownload tag) {

        if (current_mode == CHOICE_MODE_NONE) {
            tag.mLayoutCover.setVisibility(View.GONE);
        }

        if (current_mode == CHOICE_MODE_MULTIPLE) {
            // The background is reset only in multiple-choice mode.
            tag.manage_bolow_lin.setBackgroundResource(R.drawable.nt_listview_item_bg_nomal);

            if (getCheck(position)) {
                tag.manage_bolow_lin.measure(0, 0);
                int height = tag.manage_bolow_lin.getMeasuredHeight();
                tag.mLayoutCover.getLayoutParams().height = height;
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

        // Upgradable and ignored rows share the first branch; installed rows take the else branch
        // with a different layout and holder.
        if (getItemViewType(position) == TYPE_GAMES) {
            Holder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.manage_fragment_remindupgrade_item, null);
                holder = new Holder();
                holder.logo = (ImageView) convertView.findViewById(R.id.logo_img);
                holder.up_succeed = (TextView) convertView.findViewById(R.id.up_succeed);
                holder.remin_content = (LinearLayout) convertView.findViewById(R.id.remin_content);
                holder.more_dian_info = (ImageView) convertView.findViewById(R.id.more_dian_info);
                holder.exspall = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.version = (TextView) convertView.findViewById(R.id.version);
                holder.size = (TextView) convertView.findViewById(R.id.size);
                holder.up_progress = (LinearLayout) convertView.findViewById(R.id.up_progress);
                holder.info_more = (TextView) convertView.findViewById(R.id.textView1);
                holder.mLayoutCover = convertView.findViewById(R.id.nt_list_item_conver_green);
                holder.mProcess = (ProgressBar) convertView.findViewById(R.id.updata_process);
                holder.updata_btn = (TextView) convertView.findViewById(R.id.up_progress_tv);
                holder.appsize = (TextView) convertView.findViewById(R.id.tev);
                // Keyed tags need a resource id, so the layout id serves as the key for the
                // holder.
                convertView.setTag(R.layout.manage_fragment_remindupgrade_item, holder);
            } else {
                holder = (Holder) convertView.getTag(R.layout.manage_fragment_remindupgrade_item);
            }
            BaseGame game;
            // Same flat-position split as in publicCheckState_one.
            if (position>=games.size()) {
                game = ignoregames.get(position - games.size());
            }else
                game = games.get(position);
            holder.remin_content.setTag(game);

            // Only the very first row has no top divider padding.
            if (position != 0) {
                convertView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.nt_list_item_dividerheight), 0, 0);
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }

            // The game is stored on the row view under this key and on the progress area under its
            // own id, where onClick reads it back.
            convertView.setTag(R.id.sc_list_game, game);
            holder.up_progress.setTag(R.id.up_progress, game);

            Drawable drawable = DeviceUtils.getIcon(game);
            if (drawable != null) {
                holder.logo.setImageDrawable(drawable);
            } else {
                // Fallback icon when DeviceUtils.getIcon finds none.
                holder.logo.setImageResource(R.drawable.ic_7klogo);
            }

            holder.name.setText(game.getGame_name());
            holder.version.setText(game.getApp_version_name());
            holder.size.setText("\u5f53\u524d:" + game.getNowversion());

            holder.up_progress.setOnClickListener(this);

            // Each bind collapses the summary to one line and resets the toggle tag to "kuozhan",
            // so a recycled row never stays expanded.
            holder.info_more.setMaxLines(1);
            holder.info_more.setTag("kuozhan");
            // The holder is attached to both the summary text and the arrow image so onClick can
            // reach the other view from either one.
            holder.info_more.setTag(R.id.textView1, holder);
            if (game.getSummary() != null) {
                holder.info_more.setText(game.getSummary());
            } else {
                holder.info_more.setText("");
            }

            holder.exspall.setTag(R.id.imageView1, holder);

            holder.info_more.setOnClickListener(this);
            holder.exspall.setOnClickListener(this);

            holder.remin_content.setTag(R.id.remin_content, holder);
            holder.remin_content.setOnClickListener(remindUpgradeFragment);
            holder.remin_content.setOnLongClickListener(remindUpgradeFragment);

            holder.more_dian_info.setOnClickListener(remindUpgradeFragment);

            holder.more_dian_info.setTag(game);

            holder.position = position;

            // Binding ends with the check-state pass, which overrides the cover and progress
            // visibility set up for the current mode.
            publicCheckState_one(position, holder);

        } else {
            HolderDownload holder_download;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.manage_fragment_downloadsuccess_below, null);
                holder_download = new HolderDownload();
                holder_download.logo = (ImageView) convertView.findViewById(R.id.logo_img_my);
                holder_download.name = (TextView) convertView.findViewById(R.id.name_my);
                holder_download.manage_bolow_lin = (LinearLayout) convertView.findViewById(R.id.manage_bolow_lin);
                holder_download.version = (TextView) convertView.findViewById(R.id.version_my);
                holder_download.size = (TextView) convertView.findViewById(R.id.size_my);
                holder_download.up_progress = (LinearLayout) convertView.findViewById(R.id.up_progress_my);
                holder_download.more_dian_info = (ImageView) convertView.findViewById(R.id.more_dian_info);
                holder_download.mLayoutCover = convertView.findViewById(R.id.nt_list_item_conver_green);
                convertView.setTag(R.layout.manage_fragment_downloadsuccess_below, holder_download);
            } else {
                holder_download = (HolderDownload) convertView.getTag(R.layout.manage_fragment_downloadsuccess_below);
            }

            // Top padding is removed only when the position equals games.size().
            if (position == games.size()) {
                convertView.setPadding(0, 0, 0, 0);
            } else {
                convertView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.nt_list_item_dividerheight), 0, 0);
            }

            // Installed index is the position minus both earlier sections, e.g. 3 upgradable and 1
            // ignored make position 5 read index 1.
            BaseGame game = installgames.get(position - games.size() - ignoregames.size());
            holder_download.mLayoutCover.setTag(game);

            convertView.setTag(R.id.sc_list_game, game);
            holder_download.up_progress.setTag(game);
            holder_download.up_progress.setTag(R.id.up_progress_my, game);

            Drawable drawable = DeviceUtils.getIcon(game);
            if (drawable != null) {
                holder_download.logo.setImageDrawable(drawable);
            } else {
                holder_download.logo.setImageResource(R.drawable.ic_7klogo);
            }

            holder_download.name.setText(game.getGame_name());
            holder_download.version.setText(game.getApp_version_name());
            if (TextUtils.isEmpty(game.getSize())) {
                holder_download.size.setText("");
            } else {
                holder_download.size.setText("\u5f53\u524d:" + game.getSize());
            }

            // Installed rows send their progress-area clicks to the fragment, not to this
            // adapter's onClick.
            holder_download.up_progress.setOnClickListener(remindUpgradeFragment);

            // The keyed tag carries the holder while the plain tag carries the game, so the
            // fragment can read either from the same view.
            holder_download.manage_bolow_lin.setTag(R.id.manage_bolow_lin, holder_download);
            holder_download.manage_bolow_lin.setTag(game);
            holder_download.manage_bolow_lin.setOnClickListener(remindUpgradeFragment);

            holder_download.position = position;

            holder_download.manage_bolow_lin.setOnLongClickListener(remindUpgradeFragment);

            holder_download.more_dian_info.setOnClickListener(remindUpgradeFragment);
            holder_download.more_dian_info.setTag(game);

            holder_download.position = position;

            publicCheckState_TWO(position, holder_download);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // All clicks handled here are ignored while in multiple choice.
        if (!isMultipleChoice()) {
            // Tapping the summary or the arrow does the same toggle: "kuozhan" switches to
            // unlimited lines and tag "shoushuo", anything else back to one line and "kuozhan",
            // with the arrow drawable swapped to match.
            if (v.getId() == R.id.textView1) {
                Holder holder = (Holder) v.getTag(R.id.textView1);
                if (holder.info_more.getTag().equals("kuozhan")) {
                    holder.info_more.setMaxLines(Integer.MAX_VALUE);
                    holder.info_more.setTag("shoushuo");
                    holder.exspall.setImageDrawable(context.getResources().getDrawable(R.drawable.shouqi));
                } else {
                    holder.info_more.setMaxLines(1);
                    holder.info_more.setTag("kuozhan");
                    holder.exspall.setImageDrawable(context.getResources().getDrawable(R.drawable.zhankai));
                }
            } else if (v.getId() == R.id.imageView1) {
                Holder holderh = (Holder) v.getTag(R.id.imageView1);
                if (holderh.info_more.getTag().equals("kuozhan")) {

                    holderh.info_more.setMaxLines(Integer.MAX_VALUE);
                    holderh.info_more.setTag("shoushuo");
                    holderh.exspall.setImageDrawable(context.getResources().getDrawable(R.drawable.shouqi));
                } else {
                    holderh.info_more.setMaxLines(1);
                    holderh.info_more.setTag("kuozhan");
                    holderh.exspall.setImageDrawable(context.getResources().getDrawable(R.drawable.zhankai));
                }
            } else if (v.getId() == R.id.up_progress) {
                // Cast to Game, so the game bound to this progress area must be a Game, not just a
                // BaseGame, or this throws ClassCastException.
                Game game = (Game) v.getTag(R.id.up_progress);

                // State "3" stops the download and unregisters the game from the pool; state "4"
                // starts it and registers it; other states except "7" do nothing.
                if ("3".equals(game.getState())) {
                    LoadManager.stopLoadApk(game);
                    mPool.unRegGame(game);
                    notifyDataSetChanged();
                } else if ("4".equals(game.getState())) {
                    LoadManager.loadApk(game, mListView.getContext());
                    mPool.regGame(game);
                    notifyDataSetChanged();
                } else if ("7".equals(game.getState())) {
                    // 拼成本地路径 判断文件存不存在
                    File file = new File(game.getLocalPath());
                    // For state "7" an existing local file is installed directly, while a missing
                    // one is downloaded again and re-registered.
                    if (file.exists()) {
                        DeviceUtils.installGame(context, game);
                    } else {
                        LoadManager.loadApk(game, mListView.getContext());
                        mPool.regGame(game);
                        notifyDataSetChanged();
                    }
                }
            }
        }

    }

    /**
     * Walks only the upgradable section: with allStart true it starts games in state "4" and games
     * in state "7" whose file is gone; with it false it stops games in states "3" and "2". Each
     * started or stopped game is counted.
     */
    public boolean startAllDownload(boolean allStart) {
        int downloading = 0;
        for (int i = 0; i < games.size(); i++) {
            BaseGame item = games.get(i);
            // The returned DownloadItem is discarded; the state checks below read item.getState().
            LoadManager.getItemState(item);
            if ("3".equals(item.getState())) {
                if (!allStart) {
                    LoadManager.stopLoadApk(item);
                    downloading++;
                    mPool.unRegGame(item);
                }
            } else if ("2".equals(item.getState())) {
                if (!allStart) {
                    LoadManager.stopLoadApk(item);
                    downloading++;
                    mPool.unRegGame(item);
                }
            } else if ("4".equals(item.getState())) {
                if (allStart) {
                    LoadManager.loadApk(item, mListView.getContext());
                    downloading++;
                    mPool.regGame(item);
                }
            } else if ("7".equals(item.getState())) {
                File file = new File(item.getLocalPath());
                if (!file.exists() && allStart) {
                    LoadManager.loadApk(item, mListView.getContext());
                    downloading++;
                    mPool.regGame(item);
                }
            }
        }

        // A non-zero count shows the matching started or paused toast and refreshes the rows; a
        // zero count shows a third toast instead.
        if (downloading > 0) {
            if (allStart) {
                ToastUtil.showToast("\u5df2\u5168\u90e8\u5f00\u59cb\u4e0b\u8f7d\u66f4\u65b0");
            } else {
                ToastUtil.showToast("\u5df2\u5168\u90e8\u6682\u505c\u4e0b\u8f7d\u66f4\u65b0");
            }
            notifyDataSetChanged();
        } else {
            ToastUtil.showToast("\u53ef\u66f4\u65b0\u5e94\u7528\u5df2\u5168\u90e8\u4e0b\u8f7d\u5b8c\u6210");
            // When nothing was touched the method returns false, e.g. allStart true with no game
            // in state "4" or missing-file "7" returns false; otherwise it returns allStart
            // unchanged.
            if (allStart) {
                allStart = allStart ? false : true;
            }
        }
    
        return allStart;
    }

    /**
     * View holder for upgradable and ignored rows, kept as a keyed tag on the row view.
     */
    class Holder {
        ImageView logo;
        TextView up_succeed;
        TextView name;
        TextView version;
        TextView size;
        TextView updata_btn;
        LinearLayout up_progress;
        TextView app_sum;
        TextView info_more;
        ImageView exspall;
        LinearLayout remin_content;
        ImageView more_dian_info;
        View mLayoutCover;
        /**
         * Flat position set on each bind.
         */
        int position;
        ProgressBar mProcess;
        TextView appsize;

    }

    /**
     * View holder for installed rows, kept under that layout's id as a keyed tag.
     */
    class HolderDownload {
        ImageView logo;
        TextView name;
        LinearLayout manage_bolow_lin;
        TextView version;
        TextView size;
        LinearLayout up_progress;
        ImageView more_dian_info;
        View mLayoutCover;
        int position;
    }

    private int[] getSectionIndices() {
        // Section starts, e.g. 3 upgradable games give {0, 3, 3}.
        return new int[] { 0, games.size(), games.size() };
    }

    private String[] getStartingLetters() {
        return new String[] { "\u63a8\u8350\u5347\u7ea7", "\u5df2\u5ffd\u7565\u5347\u7ea7", "\u5df2\u5b89\u88c5" };
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped, so section 5 acts as the last one and -1 as the
        // first.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }

        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // With 2 upgradable and 1 ignored game, positions 0 to 1 are section 0, position 2 is
        // section 1 and 3 onward section 2.
        return position < games.size() ? 0 : position < games.size()+ignoregames.size() ? 1 : 2;
    }

    @Override
    public Object[] getSections() {
        return mSectionsLetters;
    }

    @Override
    public long getHeaderId(int position) {
        // The constant is an int literal with its top bit set, so the sum is a negative int
        // widened to long; only the added section number 0, 1 or 2 tells the headers apart.
        return 0xf0f00000 + getSectionForPosition(position);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled header view is reused, and only its title text changes.
            convertView = inflater.inflate(R.layout.nt_listview_item_section, null);
        }
        TextView section = (TextView) convertView.findViewById(R.id.inner_section_title);
        section.setText(mSectionsLetters[getSectionForPosition(position)]);
        return convertView;
    }

    /** 删除逻辑中用到 */
    synchronized public void onDelete() {
        // Does nothing outside multiple choice.
        if (isMultipleChoice()) {
            ArrayList<BaseGame> temp_top = new ArrayList<BaseGame>();
            ArrayList<BaseGame> temp_bottom = new ArrayList<BaseGame>();
            ArrayList<BaseGame> temp_ignored = new ArrayList<BaseGame>();
            int i = 0;
            // Checked items are gathered in three separate passes using the same flat keys as the
            // rows, and removed only afterwards, so the indices stay valid while scanning.
            for (i = 0; i < games.size(); i++) {
                if (getCheck(i)) {
                    temp_top.add(games.get(i));
                }
            }
            for (i = 0; i < ignoregames.size(); i++) {
                if (getCheck(i + games.size())) {
                    temp_ignored.add(ignoregames.get(i));
                }
            }

            for (i = 0; i < installgames.size(); i++) {
                if (getCheck(i + ignoregames.size()+games.size())) {
                    temp_bottom.add(installgames.get(i));
                }
            }
            // removeAll drops every element equal to a collected item; no notification is sent
            // here.
            games.removeAll(temp_top);
            ignoregames.removeAll(temp_ignored);
            installgames.removeAll(temp_bottom);
            temp_top.clear();
            temp_bottom.clear();
            temp_ignored.clear();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Section starts depend on the list sizes, so they are rebuilt before each refresh;
        // without this the indexer would keep the sizes from construction.
        mSectionIndices = getSectionIndices();
        mSectionsLetters = getStartingLetters();
        super.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every scroll-state change is passed on to the inherited pool.
        mPool.onScrollStateChanged(view, scrollState);
    }
}
