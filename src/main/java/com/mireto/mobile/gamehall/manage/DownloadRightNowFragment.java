/*
 * Shows the manage screen's download list: rows for downloads still in progress, read from
 * DownloadRightNowContract, followed by finished games from DownloadSuccessContract whose state,
 * after LoadManager.getItemState, is 5 or 6. bindData rebuilds the adapter from the database on
 * each resume and after deletions, while the failure broadcast and the download listener callbacks
 * redraw or rebuild it. Clicks and long clicks are routed by view id. A long press switches the
 * adapter to multiple choice and hands this fragment to the host activity as the Nt_OperaI
 * callback, whose onDelete and onCancle end that mode. Single deletions keep the chosen game in a
 * field until the confirmation dialog calls back.
 */
package com.mireto.mobile.gamehall.manage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;
import com.mireto.mobile.gamehall.db.DownloadSuccessContract;
import com.mireto.mobile.gamehall.homepagetopcontrol.HomePageTopControl;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.LoadApkManager;
import com.mireto.mobile.gamehall.net.apk.OnDownloadListener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.weight.Listview_top;
import com.mireto.mobile.window.ShowdeleteDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The extra constructor is for creation by the host; when Android recreates the fragment it uses
 * the no-argument one, and getManageActivity then falls back to the attached activity.
 */
@SuppressLint("ValidFragment")
public class DownloadRightNowFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, ManageActivity.Nt_OperaI, DialogInterface.OnClickListener, OnDownloadListener {

    static final String TAG = DownloadRightNowFragment.class.getName();
    private View contentview;
    private ManageActivity manageActivity;
    private DownloadRightNowAdapter mAdapter;
    private ListView downloadList;
    private BroadcastReceiver broadReceiver;
    private View empty;
    /**
     * Finished game picked for deletion, kept here so the dialog callbacks, which run later, can
     * read it.
     */
    GameBeans.BaseGame game_cha;
    /**
     * Unfinished game picked for deletion, read by the dialog callbacks the same way.
     */
    GameBeans.BaseGame game_cha_RightNow;
    /**
     * In-progress downloads; they take adapter positions 0 to list.size() - 1, before the finished
     * games in listgameall.
     */
    List<DownloadItem> list;
    List<GameBeans.BaseGame> games;
    List<GameBeans.BaseGame> listgameall;
    Button popelidke_dolwn;
    /**
     * Created with the fragment, so posted runnables run on the thread that built it, which lets
     * download callbacks touch the views.
     */
    Handler mHandler = new Handler();
    /**
     * Set once the header and footer views are added, so later rebuilds in bindData do not add
     * them again.
     */
    boolean isHasAddHeard = false;


    /**
     * Returns the host cast to ManageActivity and caches it; it stays null while the fragment is
     * detached, which is why setMyNum checks for null.
     */
    public ManageActivity getManageActivity() {
        if (manageActivity == null) {
            manageActivity = (ManageActivity) getActivity();
        }
        return manageActivity;
    }

    public DownloadRightNowFragment() {

    }

    public DownloadRightNowFragment(ManageActivity manageActivity) {
        this.manageActivity = manageActivity;

    }

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; contentview must be found before init, which looks up the
        // list and the empty view inside it.
        View view = inflater.inflate(R.layout.manage_fragment_downloadrightnow, null);
        contentview = view.findViewById(R.id.manage_downloading_out);
        init(view);
        return view;
    }


    /**
     * Passes the number of in-progress downloads to the host, and is skipped when no activity is
     * attached.
     */
    public void setMyNum(int num) {
        if (getManageActivity() != null) {
            getManageActivity().setTaskNum(num);
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0,
     * so 28 pixels.
     */
    public int dip2px(Context context, float dipValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (((dipValue) * scale) + 0.5f);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Restarts an adapter kept from an earlier visit; bindData then reloads the data and,
            // when rows exist, ends it and builds a fresh one.
            mAdapter.onStart();
        }
        bindData();
        // The failure receiver is registered only while the page is visible and is removed again
        // in onPause.
        addReceiver();
        PageActionStatistics.getInstance().actionPageStart("正在下载");
    }

    @Override
    public void onPause() {
        removeReceiver();
        if (mAdapter != null) {
            // A selection left open when the page is hidden is closed, hiding the host's operation
            // bar and leaving multiple-choice mode.
            if (mAdapter.isMultipleChoice()) {
                getManageActivity().hideBookselfOpera();
                onCancle();
            }
            mAdapter.onPause();
        }
        super.onPause();
        PageActionStatistics.getInstance().actionPageEnd("正在下载");
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.onEnd();
        }
        super.onDestroy();
    }

    /**
     * 绑定数据
     */
    void bindData() {
        // Both lists are reloaded from the database on each call, which is how every deletion and
        // state change reaches the screen.
        list = DownloadRightNowContract.qurey();
        games = DownloadSuccessContract.qurey();
        listgameall = new ArrayList<GameBeans.BaseGame>();
        for (int i = 0; i < games.size(); i++) {
            // getItemState refreshes the game's state before it is checked; only finished games
            // whose state is 5 or 6 get a row.
            LoadManager.getItemState(games.get(i));
            if (Integer.valueOf(games.get(i).getState()) == 5) {
                listgameall.add(games.get(i));
            }
            if (Integer.valueOf(games.get(i).getState()) == 6) {
                listgameall.add(games.get(i));
            }
        }
        // Either list alone is enough to show the list: with no downloads but one finished game,
        // the list stays visible.
        if ((list != null && list.size() > 0) || (listgameall != null && listgameall.size() > 0)) {
            empty.setVisibility(View.GONE);
            downloadList.setVisibility(View.VISIBLE);
            if (mAdapter != null) {
                // The old adapter is ended before it is dropped.
                mAdapter.onEnd();
            }
            // The task count covers only in-progress downloads, not finished games.
            setMyNum(list.size());
            mAdapter = new DownloadRightNowAdapter(getActivity(), list, listgameall, this, downloadList);
            // Header and footer are added once per fragment instance, and only while no adapter is
            // set on the list yet.
            if (!isHasAddHeard && getActivity() != null && !getActivity().isFinishing()) {
                if (Listview_top.listviewtop(getActivity()) != null && downloadList.getAdapter() == null) {
                    downloadList.addHeaderView(Listview_top.listviewtop(getActivity()));
                }
                if (Listview_top.listviewtop(getActivity()) != null && downloadList.getAdapter() == null) {
                    downloadList.addFooterView(Listview_top.listviewtop(getActivity()));
                }
                isHasAddHeard = true;
            }
            downloadList.setAdapter(mAdapter);
            mAdapter.onStart();
        } else {
            // In the empty case the adapter is not rebuilt, so mAdapter may still be the previous
            // one or null.
            empty.setVisibility(View.VISIBLE);
            downloadList.setVisibility(View.GONE);
            setMyNum(list.size());
        }

    }

    /**
     * 初始化
     */
    private void init(View view) {
        // The empty view and the list live inside contentview; the button is in the root view.
        empty = contentview.findViewById(R.id.nt_list_empty);
        downloadList = (ListView) contentview.findViewById(R.id.downloadList);
        popelidke_dolwn = (Button) view
                .findViewById(R.id.nt_peple_download);
        popelidke_dolwn.setOnClickListener(this);
    }

    /**
     * 添加广播监听
     */
    public void addReceiver() {
        // The null check keeps the receiver from being registered twice; removeReceiver resets the
        // field so the next onResume registers again.
        if (broadReceiver == null) {
            broadReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any download-failure broadcast just redraws the rows; the adapter reads the
                    // new states itself. With no downloads no adapter was built, so nothing is shown.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            };
            getActivity().registerReceiver(broadReceiver,
                    new IntentFilter("com.mireto.mobile.gamehall_ApkDownFail"));
        }
    }

    /**
     * 移除广播
     */
    public void removeReceiver() {
        if (broadReceiver != null) {
            getActivity().unregisterReceiver(broadReceiver);
            broadReceiver = null;
        }
    }

    /**
     * 设置非选择模式
     */
    void resetMode() {

        // Hides the host's operation bar and clears its select flag; the callers reset the
        // adapter's own mode.
        getManageActivity().hideBookselfOpera();
        getManageActivity().setIsSelect(false);
    }

    @Override
    public void onClick(View v) {

        // 我下载的更多游戏
        if (v.getId() == R.id.nt_peple_download) {
            Intent intent = new Intent(getActivity(),
                    HomePageTopControl.class);
            intent.putExtra("homepage_key",
                    9);
            startActivity(intent);
            IntentUtils.startSubActivity(getActivity());

        }
        // Row taps only toggle selection in multiple-choice mode; download rows carry a Hodler
        // under their id tag and finished rows a Hodler2, whose position is the adapter position.
        if (v.getId() == R.id.content_view) {
            if (this.mAdapter.isMultipleChoice()) {
                DownloadRightNowAdapter.Hodler hodler = (DownloadRightNowAdapter.Hodler) v
                        .getTag(R.id.content_view);
                this.mAdapter.setChecked(hodler.position,
                        !this.mAdapter.getCheck(hodler.position));
                this.mAdapter.notifyDataSetChanged();
                // After each toggle, the host's count is set from the size of the adapter's check
                // states.
                getManageActivity().setSelect(
                        this.mAdapter.getCheckStates().size());
            }
        }
        if (v.getId() == R.id.Lin_my_pop) {
            if (this.mAdapter.isMultipleChoice()) {
                DownloadRightNowAdapter.Hodler2 hodler = (DownloadRightNowAdapter.Hodler2) v
                        .getTag(R.id.Lin_my_pop);
                this.mAdapter.setChecked(hodler.position,
                        !this.mAdapter.getCheck(hodler.position));
                this.mAdapter.notifyDataSetChanged();
                getManageActivity().setSelect(
                        this.mAdapter.getCheckStates().size());
            }
        }

        if (v.getId() == R.id.success_cha) {//删除下载完的游戏

            // The game travels as the view's plain tag; this dialog acts on it only through
            // delectclik.
            game_cha = (GameBeans.BaseGame) v.getTag();
            ShowdeleteDialog.showdeletDialog(getActivity(), 1, new ShowdeleteDialog.Delectonclik() {
                @Override
                public void delectclik_right() {
                }

                @Override
                public void delectclik() {
                    if (game_cha != null) {
                        DownloadSuccessContract.delete(game_cha.getId());
                        DeviceUtils.deleteApk(game_cha);
                        mAdapter.delGame(game_cha);
                        mAdapter.mPool.unRegGame(game_cha);
                        mAdapter.notifyDataSetChanged();

                        // When the last row is gone the empty view replaces the list, since
                        // bindData is not called here.
                        if (mAdapter.getCount() == 0) {
                            empty.setVisibility(View.VISIBLE);
                            downloadList.setVisibility(View.GONE);
                            setMyNum(list.size());
                        }
                    }
                }
            });

        }
        if (v.getId() == R.id.chacha_seucce) {//删除未下载完的游戏
            // Unlike the finished case, this dialog acts only through delectclik_right.
            game_cha_RightNow = (GameBeans.BaseGame) v.getTag();
            ShowdeleteDialog.showdeletDialog(getActivity(), 1, new ShowdeleteDialog.Delectonclik() {
                @Override
                public void delectclik_right() {
                    if (game_cha_RightNow != null) {
                        // The download is stopped before its record and file are removed; bindData
                        // then rebuilds the adapter, so the notify that follows reaches the new
                        // one.
                        LoadManager.stopLoadApk(game_cha_RightNow);
                        DownloadRightNowContract.delete(game_cha_RightNow.getId());
                        DeviceUtils.deleteApk(game_cha_RightNow);
                        mAdapter.delGame(game_cha_RightNow);
                        mAdapter.mPool.unRegGame(game_cha_RightNow);
                        bindData();
                        mAdapter.notifyDataSetChanged();

                    }
                }

                @Override
                public void delectclik() {

                }
            });

        }

        // The version label's text picks the action: 已安装 runs the game, 等待安装 installs it, and any
        // other text does nothing.
        if (v.getId() == R.id.bt_isinstall) {
            DownloadRightNowAdapter.Hodler2 hodler = (DownloadRightNowAdapter.Hodler2) v.getTag(R.id.bt_isinstall);
            GameBeans.BaseGame game = (GameBeans.BaseGame) v.getTag();
            if (hodler.version.getText().equals("已安装")) {
                DeviceUtils.run(game);
            }
            if (hodler.version.getText().equals("等待安装")) {
                DeviceUtils.installGame(getActivity(), game);
            }

        }

        if (v.getId() == R.id.download_button) {
            DeviceUtils.isNetwotEnable_false(getActivity());
            DownloadItem game = (DownloadItem) v.getTag();
            DownloadRightNowAdapter.Hodler holder = (DownloadRightNowAdapter.Hodler) v.getTag(R.layout.manage_fragment_downloadrightnow_item);
            // The button's own text holds the state: the continue label starts the download and
            // turns the button into the waiting label, the waiting label stops it and turns it
            // back, and any other text is ignored.
            if (holder.download_button.getText().equals(getString(R.string.gcenter_str_continue))) {
                LoadManager.loadApk(game.getBaseGame(), getActivity());
                mAdapter.notifyDataSetChanged();
                holder.download_button.setBackgroundResource(R.drawable.nai4);
                holder.download_button.setTextColor(Color.BLACK);
                holder.download_button.setText(R.string.gcenter_str_waiti);
            } else if (holder.download_button.getText().equals(getString(R.string.gcenter_str_waiti))) {
                LoadManager.stopLoadApk(game.getBaseGame());
                mAdapter.notifyDataSetChanged();
                holder.download_button.setBackgroundResource(R.drawable.nai1);
                holder.download_button.setTextColor(Color.WHITE);
                holder.download_button.setText(getString(R.string.gcenter_str_continue));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The first long press on a row opens multiple-choice mode, checks that row, shows the
        // host's operation bar with this fragment as its callback and returns true so the press is
        // consumed.
        if (v.getId() == R.id.content_view) {
            if (!this.mAdapter.isMultipleChoice()) {
                DownloadRightNowAdapter.Hodler hodler = (DownloadRightNowAdapter.Hodler) v
                        .getTag(R.id.content_view);
                this.mAdapter
                        .setChoseMode(DownloadRightNowAdapter.CHOICE_MODE_MULTIPLE);
                getManageActivity().setIsSelect(true);
                this.mAdapter.setChecked(hodler.position,
                        !this.mAdapter.getCheck(hodler.position));
                getManageActivity().showBookselfOpera(this);
                this.mAdapter.notifyDataSetChanged();
                getManageActivity().setSelect(
                        this.mAdapter.getCheckStates().size());
                return true;

            } else {
                // Once in multiple-choice mode, a long press just toggles the row like a tap and
                // returns false.
                DownloadRightNowAdapter.Hodler hodler = (DownloadRightNowAdapter.Hodler) v
                        .getTag(R.id.content_view);
                this.mAdapter.setChecked(hodler.position,
                        !this.mAdapter.getCheck(hodler.position));
                this.mAdapter.notifyDataSetChanged();
                getManageActivity().setSelect(
                        this.mAdapter.getCheckStates().size());
            }

        }
        if (v.getId() == R.id.Lin_my_pop) {
            if (!this.mAdapter.isMultipleChoice()) {
                DownloadRightNowAdapter.Hodler2 hodler = (DownloadRightNowAdapter.Hodler2) v
                        .getTag(R.id.Lin_my_pop);
                this.mAdapter
                        .setChoseMode(DownloadRightNowAdapter.CHOICE_MODE_MULTIPLE);
                getManageActivity().setIsSelect(true);
                this.mAdapter.setChecked(hodler.position,
                        !this.mAdapter.getCheck(hodler.position));
                getManageActivity().showBookselfOpera(this);
                this.mAdapter.notifyDataSetChanged();
                getManageActivity().setSelect(
                        this.mAdapter.getCheckStates().size());
                return true;

            } else {
                DownloadRightNowAdapter.Hodler2 hodler = (DownloadRightNowAdapter.Hodler2) v
                        .getTag(R.id.Lin_my_pop);
                this.mAdapter.setChecked(hodler.position,
                        !this.mAdapter.getCheck(hodler.position));
                this.mAdapter.notifyDataSetChanged();
                getManageActivity().setSelect(
                        this.mAdapter.getCheckStates().size());
            }

        }
        return false;
    }

    @Override
    public void onDelete() {
        // Positions follow the adapter's order, downloads first and then finished games offset by
        // list.size(): with 3 downloads, finished game 1 is checked at position 4.
        for (int i = 0; i < list.size(); i++) {
            if (mAdapter.getCheck(i)) {
                // A checked download is stopped and removed from both tables and from disk, and
                // LoadApkManager is told of the change.
                LoadManager.stopLoadApk(list.get(i).getBaseGame());
                DownloadRightNowContract.delete(list.get(i).getBaseGame().getId());
                DownloadSuccessContract.delete(list.get(i).getBaseGame().getId());
                DeviceUtils.deleteApk(list.get(i).getBaseGame());
                LoadApkManager.publicDownloadChange();
            }
        }
        for (int i = 0; i < listgameall.size(); i++) {
            if (mAdapter.getCheck(list.size() + i)) {
                DownloadSuccessContract.delete(listgameall.get(i).getId());
                DeviceUtils.deleteApk(listgameall.get(i));
            }
        }
        // With the records gone, the adapter drops the checked rows and leaves multiple-choice
        // mode; bindData then reloads everything from the database.
        mAdapter.delSelect();
        mAdapter.setChoseMode(DownloadRightNowAdapter.CHOICE_MODE_NONE);
        resetMode();
        setMyNum(list.size());
        bindData();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancle() {
        // Leaves multiple-choice mode without deleting anything.
        mAdapter.setChoseMode(DownloadRightNowAdapter.CHOICE_MODE_NONE);
        resetMode();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // On the positive button, each stored game that is not null is deleted: the finished one
        // from its table, the unfinished one after its download is stopped.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (game_cha != null) {
                DownloadSuccessContract.delete(game_cha.getId());
                DeviceUtils.deleteApk(game_cha);
                mAdapter.delGame(game_cha);
                mAdapter.mPool.unRegGame(game_cha);
                getManageActivity().showBookselfOpera(this);
                mAdapter.notifyDataSetChanged();
            }
            if (game_cha_RightNow != null) {
                LoadManager.stopLoadApk(game_cha_RightNow);
                DownloadRightNowContract.delete(game_cha_RightNow.getId());
                DeviceUtils.deleteApk(game_cha_RightNow);
                mAdapter.delGame(game_cha_RightNow);
                mAdapter.mPool.unRegGame(game_cha_RightNow);
                getManageActivity().showBookselfOpera(this);
                mAdapter.notifyDataSetChanged();

            }

        }
    }

    @Override
    public void onDownloading(DownloadItem downloadItem) {
        // Only an item whose state string is 5 triggers a rebuild, the same value bindData admits
        // to the finished list; the rebuild is posted to mHandler so it runs on that handler's
        // thread.
        if ("5".equals(downloadItem.getBaseGame().getState())) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    bindData();
                }
            });
        }
    }

    @Override
    public void onHasupdata() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to mHandler; only the rows are redrawn, and the lists are not reloaded.
                mAdapter.notifyDataSetChanged();

            }
        });
    }

}
