/*
 * Shows three groups of games in one sticky-header list: games with a pending upgrade, games whose
 * upgrade is ignored, and installed games. init hands the three list objects to
 * RemindUpgradeAdapter once. Each onResume posts bindData, which clears and refills those same
 * objects from App_State_info.INSTALL_GAMES and MyGamesContract and reports the upgrade count to
 * ManageActivity. A plain click opens a GameInfoDialog. A long click enters multiple choice and
 * shows the activity's operation bar, which calls back onDelete or onCancle. The per-row popup
 * opens, uninstalls, or toggles the ignore flag of mOperaGame.
 */
package com.mireto.mobile.gamehall.manage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.db.DownloadRightNowContract;
import com.mireto.mobile.gamehall.db.DownloadSuccessContract;
import com.mireto.mobile.gamehall.db.MyGamesContract;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.net.apk.OnDownloadListener;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.weight.Listview_top;
import com.mireto.mobile.window.App_State_info;

import java.util.ArrayList;
import java.util.List;

import org.elrivex.mini.ui.GameInfoDialog;

/**
 * The lint suppression covers the constructor that takes the activity. When the system re-creates
 * the fragment, only the no-argument constructor runs, so onCreate recovers the activity instead.
 */
@SuppressLint("ValidFragment")
public class RemindUpgradeFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener,
        ManageActivity.Nt_OperaI, DialogInterface.OnClickListener, OnDownloadListener {
    /**
     * Null whenever the download-fail receiver is not registered; addReceiver and removeReceiver
     * use that as their registered flag.
     */
    private BroadcastReceiver broadReceiver;
    private RemindUpgradeAdapter mAdapter;
    private StickyListHeadersListView remindList;
    /**
     * The adapter's positions run through upgradeGames, then mIgnore, then installgame, as
     * onDelete computes. With 2 upgrades, 1 ignored and 3 installed, position 3 is installgame[0].
     */
    List<GameBeans.BaseGame> installgame = new ArrayList<GameBeans.BaseGame>();
    List<GameBeans.BaseGame> upgradeGames = new ArrayList<GameBeans.BaseGame>();
    List<GameBeans.BaseGame> mIgnore = new ArrayList<GameBeans.BaseGame>();
    /**
     * Game whose popup menu is open; set by the more_dian_info click and read by the popup item
     * clicks.
     */
    GameBeans.Game mOperaGame = null;
    /**
     * Installed game whose uninstall was started from its row; bindData drops it from
     * INSTALL_GAMES once the package is really gone.
     */
    GameBeans.Game deletGame = null;

    private UninstallReceiver mUninstallReceiver;

    private ManageActivity manageActivity;
    private PopupWindow popupWindow;
    private LinearLayout layout_2;
    boolean isAllStart = false;

    /**
     * Hides the activity's operation bar and clears its selection flag; runs after both a delete
     * and a cancel.
     */
    void resetMode() {
        if (manageActivity != null) {
            manageActivity.hideBookselfOpera();
            manageActivity.setIsSelect(false);
        }
    }

    public RemindUpgradeFragment() {
    }

    public RemindUpgradeFragment(ManageActivity manageActivity) {
        this.manageActivity = manageActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system re-creates the fragment with the no-argument constructor, so the activity
        // is then taken from the attachment.
        if (manageActivity == null) {
            manageActivity = (ManageActivity) getActivity();
        }
        // One receiver per fragment, registered in onResume and unregistered in onPause, so each
        // register is paired with one unregister.
        mUninstallReceiver = new UninstallReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_fragment_remindupgrade, null);
        init(view);
        return view;
    }

    /**
     * Does nothing when no activity is known.
     */
    public void setMyNum(int num) {
        if (manageActivity != null) {
            manageActivity.setUpdataNum(num);
        }
    }

    private void init(View view) {
        remindList = (StickyListHeadersListView) view.findViewById(R.id.remindList);

        mAdapter = new RemindUpgradeAdapter(this);
        mAdapter.setIgnore(mIgnore);
        // The lists go in by reference here; bindData only clears and refills them, so these
        // fields must never be reassigned.
        mAdapter.setData(upgradeGames, installgame, getActivity(), remindList, this);
        // Registers this fragment, which implements OnDownloadListener, with the adapter's mPool.
        mAdapter.mPool.regSelf(this);

        // The header is added only for a live activity with a non-null header view, and before
        // setAdapter is called.
        if (getActivity() != null && !getActivity().isFinishing() && Listview_top.listviewtop(getActivity()) != null)
            remindList.addHeaderView(Listview_top.listviewtop(getActivity()));
        remindList.setAdapter(mAdapter);
    }

    void bindData() {
        // The rebuild holds the adapter's lock. The count and visibility updates after the block
        // run outside it.
        synchronized (mAdapter) {
            installgame.clear();
            upgradeGames.clear();
            mIgnore.clear();

            // deletGame stays set while the package is still installed, for example if the
            // uninstall was cancelled, and is checked again on the next bind.
            if (deletGame != null) {
                if (!DeviceUtils.checkIsInstall(deletGame.getApkpackage())) {
                    App_State_info.INSTALL_GAMES.remove(deletGame);
                    deletGame = null;
                }
            }
            installgame.addAll(App_State_info.INSTALL_GAMES);
            mAdapter.setInstallgames(installgame);

            List<GameBeans.Game> mineGames = MyGamesContract.qurey();
            for (GameBeans.Game game : mineGames) {
                // A game with an update and ignore flag 0 goes to upgradeGames. Ignore flag 1
                // sends it to mIgnore whether or not an update exists. For example, needUpdate
                // false with flag 0 puts the game in neither list.
                boolean isNeedUpdate = DeviceUtils.needUpdate(game);
                if (isNeedUpdate && game.getIgnoreUpdate() == 0) {
                    // State "7" is what showPopupWindow tests before it offers the ignore option.
                    game.setState("7");
                    upgradeGames.add(game);
                } else if (game.getIgnoreUpdate() == 1) {
                    mIgnore.add(game);
                }
            }
        }
        setMyNum(upgradeGames.size());
        // Ignored games alone do not keep the list visible; it is hidden when both upgrades and
        // installs are empty.
        if (upgradeGames.size() > 0 || installgame.size() > 0) {
            remindList.setVisibility(View.VISIBLE);
        } else {
            remindList.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.onStart();
        }
        // Posting defers the rebuild until after onResume returns, on the thread that owns
        // mHandler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                bindData();
            }
        });
        addReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        getActivity().registerReceiver(mUninstallReceiver, filter);
        PageActionStatistics.getInstance().actionPageStart("下载更新");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            if (manageActivity != null) {
                manageActivity.hideBookselfOpera();
            }
            // Leaving the page ends multiple choice, so a selection never survives a pause.
            onCancle();
            mAdapter.onPause();
        }
        removeReceiver();
        getActivity().unregisterReceiver(mUninstallReceiver);
        PageActionStatistics.getInstance().actionPageEnd("下载更新");
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.onEnd();
        }
        super.onDestroy();
    }

    public void addReceiver() {
        if (broadReceiver == null) {
            broadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A failed download only needs the rows redrawn; the lists are not rebuilt.
                    mAdapter.notifyDataSetChanged();
                }
            };
            getActivity().registerReceiver(broadReceiver, new IntentFilter("com.mireto.mobile.gamehall_ApkDownFail"));
        }
    }

    public void removeReceiver() {
        if (broadReceiver != null) {
            getActivity().unregisterReceiver(broadReceiver);
            // Clearing the field lets the next addReceiver register a fresh receiver.
            broadReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {

        // In multiple choice the row's Holder, stored under the remin_content key, gives the
        // position to toggle. Otherwise the view's default tag holds the game for the dialog.
        if (v.getId() == R.id.remin_content) {
            if (mAdapter.isMultipleChoice()) {
                RemindUpgradeAdapter.Holder tag = (RemindUpgradeAdapter.Holder) v.getTag(R.id.remin_content);
                mAdapter.setChecked(tag.position, !mAdapter.getCheck(tag.position));
                mAdapter.notifyDataSetChanged();
                // The activity shows the number of checked entries, taken from the adapter's check
                // states.
                manageActivity.setSelect(mAdapter.getCheckStates().size());
            } else {
                GameBeans.Game tag = (GameBeans.Game) v.getTag();
                GameInfoDialog dialog = new GameInfoDialog(this.getActivity(), tag, mAdapter.mPool);
                dialog.show();
            }
        } else if (v.getId() == R.id.manage_bolow_lin) {
            if (mAdapter.isMultipleChoice()) {
                RemindUpgradeAdapter.HolderDownload tag = (RemindUpgradeAdapter.HolderDownload) v.getTag(R.id.manage_bolow_lin);
                mAdapter.setChecked(tag.position, !mAdapter.getCheck(tag.position));
                mAdapter.notifyDataSetChanged();
                manageActivity.setSelect(mAdapter.getCheckStates().size());
            } else {
                GameBeans.Game tag = (GameBeans.Game) v.getTag();
                GameInfoDialog dialog = new GameInfoDialog(this.getActivity(), tag, mAdapter.mPool);
                dialog.show();
            }
        } else if (v.getId() == R.id.more_dian_info) {// 选择操作
            // The popup is offered only outside multiple choice.
            if (!mAdapter.isMultipleChoice()) {
                mOperaGame = (GameBeans.Game) v.getTag();
                showPopupWindow(v);

            }
        } else if (v.getId() == R.id.nt_updta_item_open) {// 打开应用
            // Each popup item acts on mOperaGame and then closes the popup.
            if (mOperaGame != null) {
                DeviceUtils.run(mOperaGame);
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (v.getId() == R.id.nt_updta_item_uninstall) {// 卸载应用
            if (mOperaGame != null) {
                DeviceUtils.uninstallGame(mOperaGame);
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (v.getId() == R.id.nt_updta_item_ingone) {// 忽略升级或取消忽略
            // The flag is flipped and persisted, updating an existing record or inserting a new
            // one. The game then moves between upgradeGames and mIgnore without a full rebind. The
            // add happens only when remove found the game, so no duplicate is made. Ignoring also
            // stops its download.
            if (mOperaGame != null) {
                if (mOperaGame.getIgnoreUpdate() == 0) {
                    mOperaGame.setIgnoreUpdate(1);
                    if (MyGamesContract.query(mOperaGame.getId()) != null) {
                        MyGamesContract.update(mOperaGame);
                    } else {
                        MyGamesContract.insert(mOperaGame);
                    }
                    if (upgradeGames.remove(mOperaGame)) {
                        mIgnore.add(mOperaGame);
                    }
                    LoadManager.stopLoadApk(mOperaGame);
                } else {
                    mOperaGame.setIgnoreUpdate(0);
                    if (MyGamesContract.query(mOperaGame.getId()) != null) {
                        MyGamesContract.update(mOperaGame);
                    } else {
                        MyGamesContract.insert(mOperaGame);
                    }
                    if (mIgnore.remove(mOperaGame)) {
                        upgradeGames.add(mOperaGame);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (v.getId() == R.id.up_progress_my) {// 卸载已经安装的游戏
            // Keeping the game here lets the next bindData remove it from INSTALL_GAMES after the
            // uninstall completes.
            deletGame = (GameBeans.Game) v.getTag();
            if (deletGame != null) {
                DeviceUtils.uninstallGame(deletGame);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /**
     * Walks the three lists in the adapter's order, offsetting each check position by the sizes of
     * the earlier lists. Upgrades stop their download and clear both download tables, the APK and
     * the game record. Ignored games skip the download steps. Installed games also start an
     * uninstall. The lists themselves are rebuilt on the next bindData.
     */
    @Override
    public void onDelete() {
        for (int i = 0; i < upgradeGames.size(); i++) {
            if (mAdapter.getCheck(i)) {
                LoadManager.stopLoadApk(upgradeGames.get(i));
                DownloadRightNowContract.delete(upgradeGames.get(i).getId());
                DownloadSuccessContract.delete(upgradeGames.get(i).getId());
                DeviceUtils.deleteApk(upgradeGames.get(i));
                MyGamesContract.delete(upgradeGames.get(i).getId());
            }
        }

        for (int i = 0; i < mIgnore.size(); i++) {
            // With 2 upgrades, mIgnore[1] is checked at position 3.
            if (mAdapter.getCheck(upgradeGames.size() + i)) {
                DownloadSuccessContract.delete(mIgnore.get(i).getId());
                DeviceUtils.deleteApk(mIgnore.get(i));
                MyGamesContract.delete(mIgnore.get(i).getId());
            }
        }
        for (int i = 0; i < installgame.size(); i++) {
            if (mAdapter.getCheck(upgradeGames.size() + i + mIgnore.size())) {
                DownloadSuccessContract.delete(installgame.get(i).getId());
                DeviceUtils.deleteApk(installgame.get(i));
                DeviceUtils.uninstallGame(installgame.get(i));
            }
        }

        mAdapter.onDelete();
        mAdapter.notifyDataSetChanged();
        // CHOICE_MODE_NONE leaves multiple choice; onCancle sets the same mode, so a delete and a
        // cancel end in the same state.
        mAdapter.setChoseMode(RemindUpgradeAdapter.CHOICE_MODE_NONE);
        resetMode();
        setMyNum(upgradeGames.size());
    }

    @Override
    public void onCancle() {
        mAdapter.setChoseMode(RemindUpgradeAdapter.CHOICE_MODE_NONE);
        resetMode();
    }

    /**
     * The first long click enters multiple choice, marks the activity as selecting, toggles the
     * pressed row and shows the operation bar with this fragment as its callback. Only that path
     * returns true; inside multiple choice the row is toggled and the method returns false.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.remin_content) {
            if (!mAdapter.isMultipleChoice()) {
                RemindUpgradeAdapter.Holder tag = (RemindUpgradeAdapter.Holder) v.getTag(R.id.remin_content);
                mAdapter.setChoseMode(RemindUpgradeAdapter.CHOICE_MODE_MULTIPLE);
                manageActivity.setIsSelect(true);
                mAdapter.setChecked(tag.position, !mAdapter.getCheck(tag.position));
                manageActivity.showBookselfOpera(this);
                mAdapter.notifyDataSetChanged();
                manageActivity.setSelect(mAdapter.getCheckStates().size());
                return true;
            } else {
                RemindUpgradeAdapter.Holder tag = (RemindUpgradeAdapter.Holder) v.getTag(R.id.remin_content);
                mAdapter.setChecked(tag.position, !mAdapter.getCheck(tag.position));
                mAdapter.notifyDataSetChanged();
                manageActivity.setSelect(mAdapter.getCheckStates().size());
            }
        }
        if (v.getId() == R.id.manage_bolow_lin) {
            if (!mAdapter.isMultipleChoice()) {
                RemindUpgradeAdapter.HolderDownload tag = (RemindUpgradeAdapter.HolderDownload) v.getTag(R.id.manage_bolow_lin);
                mAdapter.setChoseMode(RemindUpgradeAdapter.CHOICE_MODE_MULTIPLE);
                manageActivity.setIsSelect(true);
                mAdapter.setChecked(tag.position, !mAdapter.getCheck(tag.position));
                manageActivity.showBookselfOpera(this);
                mAdapter.notifyDataSetChanged();
                manageActivity.setSelect(mAdapter.getCheckStates().size());
                return true;
            } else {
                RemindUpgradeAdapter.HolderDownload tag = (RemindUpgradeAdapter.HolderDownload) v.getTag(R.id.manage_bolow_lin);
                mAdapter.setChecked(tag.position, !mAdapter.getCheck(tag.position));
                mAdapter.notifyDataSetChanged();
                manageActivity.setSelect(mAdapter.getCheckStates().size());
            }
        }
        return false;
    }

    /**
     * The popup is built once. Every call first makes all items visible again, because an earlier
     * call may have hidden some. State "7" picks the ignore label from the flag. State "6" leaves
     * only the open item. mOperaGame must be set before the call.
     */
    public void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        if (popupWindow == null) {
            layout_2 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.nt_updata_item_dot3_dialog,
                    null);
            popupWindow = new PopupWindow(layout_2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            layout_2.findViewById(R.id.nt_updta_item_open).setOnClickListener(this);
            layout_2.findViewById(R.id.nt_updta_item_uninstall).setOnClickListener(this);
            layout_2.findViewById(R.id.nt_updta_item_ingone).setOnClickListener(this);
            // Measuring with a 0 spec means unspecified, giving the popup's natural size for the
            // placement below.
            layout_2.measure(0, 0);
        }

        layout_2.findViewById(R.id.nt_updta_item_open).setVisibility(View.VISIBLE);
        layout_2.findViewById(R.id.nt_updta_item_uninstall).setVisibility(View.VISIBLE);
        layout_2.findViewById(R.id.nt_updta_item_ingone).setVisibility(View.VISIBLE);
        layout_2.findViewById(R.id.nt_updta_item_open_line).setVisibility(View.VISIBLE);
        layout_2.findViewById(R.id.nt_updta_item_uninstall_baseline).setVisibility(View.VISIBLE);
        if ("7".equals(mOperaGame.getState())) {
            if (mOperaGame.getIgnoreUpdate() == 0) {
                ((TextView) layout_2.findViewById(R.id.nt_updta_item_ingone)).setText("忽略升级");
            } else {
                ((TextView) layout_2.findViewById(R.id.nt_updta_item_ingone)).setText("取消忽略");
            }
        } else if ("6".equals(mOperaGame.getState())) {
            layout_2.findViewById(R.id.nt_updta_item_uninstall).setVisibility(View.GONE);
            layout_2.findViewById(R.id.nt_updta_item_ingone).setVisibility(View.GONE);
            layout_2.findViewById(R.id.nt_updta_item_open_line).setVisibility(View.GONE);
            layout_2.findViewById(R.id.nt_updta_item_uninstall_baseline).setVisibility(View.GONE);

        }
        int[] location = new int[2];
        int[] xy = new int[2];
        view.getLocationOnScreen(location);

        // upper half of the screen: show below the anchor, otherwise above it
        if (location[1] < Constant.screenH / 2) {
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight());
        } else {
            view.getLocationOnScreen(location);
            // The popup is centred horizontally on the anchor and its bottom edge meets the
            // anchor's top. For an anchor at (100,1500) with width 60 and a popup 300 high, it
            // opens at (130,1200).
            xy[0] = location[0] + view.getWidth() / 2;
            xy[1] = location[1];

            layout_2.measure(0, 0);
            popupWindow.update();

            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, xy[0], xy[1] - layout_2.getMeasuredHeight());
        }

    }

    private class UninstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Flips the flag, then lets the adapter report the resulting state. Without an adapter the
     * flip alone is returned.
     */
    public boolean startAll() {
        isAllStart = !isAllStart;
        if (mAdapter != null) {
            isAllStart = mAdapter.startAllDownload(isAllStart);
        }
        return isAllStart;
    }

    public boolean isAllStart() {
        return isAllStart;
    }

    @Override
    public void onDownloading(DownloadItem item) {

    }

    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    Handler mHandler = new Handler();

    @Override
    public void onHasupdata() {
        // Posting makes the refresh run on the handler's thread, whatever thread calls this
        // method.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
