/*
 * Hosts a two-page pager: page 0 holds the download-task fragment and page 1 the upgrade-reminder
 * fragment, with a cursor bar that slides under the two tab labels. Tab clicks and swipes change
 * the page unless selection mode is on. Fragments call showBookselfOpera, setSelect, setTaskNum
 * and hideBookselfOpera to swap the top bar into a selection bar. That bar's cancel and delete
 * buttons, and the back key, forward to the registered Nt_OperaI callback. The header update-all
 * button shows only on page 1, and its look follows remindUpgradeFragment.isAllStart.
 */
package com.mireto.mobile.gamehall.manage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.window.ShowdeleteDialog;

import java.util.ArrayList;
import java.util.List;

public class ManageActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Gap in pixels on each side of the cursor image inside one half of the screen width, set in
     * InitImageView.
     */
    private int offset = 0;

    private ImageView imageView;
    private TextView textView1;
    private TextView textView3;
    private View inner_top_nav_updata;
    private View inner_top_nav_task;

    TextView mNavUpdataNum;
    TextView mNavTaskNum;
    private int bmpW;
    /**
     * Page the cursor currently sits under; the next slide animation starts from it.
     */
    private int currIndex = 0;

    NT_ViewPager viewPager;

    String from_pushdate;

    PopupWindow menuWindow;
    View view;
    RemindUpgradeFragment remindUpgradeFragment;
    List<Fragment> list;
    Manergerfragment_adaput adaput;

    /**
     * While true, tab clicks are ignored and pager swiping is disabled through setIsSelect.
     */
    private boolean isSelect = false;

    View mNavLeftView;
    TextView mNumView;
    ViewGroup mOperaView;
    Nt_OperaI mOperaI;
    View mDelView;
    ViewGroup mOperaNomalView;

    /**
     * Callback installed by showBookselfOpera: onCancle is fired by the cancel button and the back
     * key, and onDelete by the delete button, directly or after the confirm dialog.
     */
    public static interface Nt_OperaI {
        public void onCancle();

        public void onDelete();
    }

    /**
     * Shows the selection bar in place of the normal bar and animates the left nav and the delete
     * button in from opposite sides.
     */
    public void showBookselfOpera(Nt_OperaI opera) {
        mOperaI = opera;
        mOperaView.setVisibility(View.VISIBLE);
        mOperaNomalView.setVisibility(View.GONE);
        Animation inr = AnimationUtils.loadAnimation(this, R.anim.trans_out_rtol);
        Animation inl = AnimationUtils.loadAnimation(this, R.anim.trans_out_ltor);
        mNavLeftView.startAnimation(inl);
        mDelView.startAnimation(inr);
    }

    /**
     * Compared with total_TaskNum when delete is pressed, to decide whether a confirmation dialog
     * is needed.
     */
    int total_select_num;

    /**
     * The count is stored only when mNumView exists, so calls made before InitTextView are
     * dropped.
     */
    public void setSelect(int num) {
        if (mNumView != null) {
            mNumView.setText("已选中 " + num + " 个");
            this.total_select_num = num;
        }
    }

    /**
     * Clearing mOperaI makes later cancel, delete and back presses skip the callback.
     */
    public void hideBookselfOpera() {
        mOperaNomalView.setVisibility(View.VISIBLE);
        mOperaView.setVisibility(View.GONE);
        this.mOperaI = null;
    }

    private void InitTextView() {
        mOperaNomalView = (ViewGroup) findViewById(R.id.nt_main_nav_nomal);
        mDelView = findViewById(R.id.nt_main_nav_select_del);
        findViewById(R.id.nt_main_nav_select_cancel).setOnClickListener(this);
        mDelView.setOnClickListener(this);
        mOperaView = (ViewGroup) findViewById(R.id.nt_main_nav_select);
        mNavLeftView = findViewById(R.id.inner_nav_left);
        mNumView = (TextView) findViewById(R.id.nt_main_nav_select_num);

        textView1 = (TextView) findViewById(R.id.text1);
        textView3 = (TextView) findViewById(R.id.text3);

        inner_top_nav_task = findViewById(R.id.inner_top_nav_task);

        // Tab indexes 0 and 1 match the order in which initView adds the fragments to the list.
        inner_top_nav_task.setOnClickListener(new MyOnClickListener(0));
        inner_top_nav_updata = findViewById(R.id.inner_top_nav_updata);
        inner_top_nav_updata.setOnClickListener(new MyOnClickListener(1));
        textView1.setTextColor(getResources().getColor(R.color.color_4AB468));
        mNavUpdataNum = (TextView) findViewById(R.id.inner_nav_top_updata_num);
        mNavTaskNum = (TextView) findViewById(R.id.inner_nav_top_task_num);
    }

    int total_TaskNum;

    /**
     * The task count is also kept so onClick can tell whether every task is selected.
     */
    public void setTaskNum(int num) {
        if (mNavTaskNum != null) {
            mNavTaskNum.setText("" + num);
            total_TaskNum = num;
        }
    }

    /**
     * Unlike setTaskNum, the update count is only displayed, not stored.
     */
    public void setUpdataNum(int num) {
        if (mNavUpdataNum != null) {
            mNavUpdataNum.setText("" + num);
        }
    }

    public void setIsSelect(boolean isSlelect) {
        this.isSelect = isSlelect;
        // Swiping is turned off while selecting, so the selection stays on one page.
        viewPager.setPagingEnabled(!isSlelect);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // 子页面中显示返回按钮
        if (IntentUtils.isSubSearchPage(this.getIntent())) {
            this.findViewById(R.id.back).setVisibility(View.VISIBLE);
        }
        // Read before init(), because initView checks it to choose the opening page.
        from_pushdate = IntentUtils.getManageAcitity(getIntent());

        findViewById(R.id.updata_all_btn).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // InitImageView must run before init(), because MyOnPageChangeListener reads offset and
        // bmpW when it is constructed there.
        InitImageView();
        InitTextView();
        init();

        // The push message id is forwarded only when the intent carries a non-empty one.
        String pushMsg_id = IntentUtils.getJpushMsgId(this.getIntent());
        if (!TextUtils.isEmpty(pushMsg_id)) {
            AndroidUtils.setPushToUM(pushMsg_id);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.nav_sub_itemcursor);
        // bmpW is the pixel width of the decoded cursor bitmap.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.hentiao).getWidth();// 获取图片宽度

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor in its half of the screen; for example, a 1080 px screen and a 100 px
        // bitmap give offset (540 - 100) / 2 = 220.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
        // Width bmpW + 2 * offset is half the screen, up to integer rounding: 100 + 440 = 540 in
        // the example above.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bmpW + offset + offset,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(R.color.color_4AB468);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for the back key in a non-child activity; any other key, or a child
        // activity, returns false without calling super.
        boolean back_security = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isChild()) {
                // The selection callback is cancelled before finishing, so the fragment can leave
                // selection mode.
                if (mOperaI != null) {
                    mOperaI.onCancle();
                }
                finish();
                IntentUtils.endSubActivity(this);
                back_security = true;
            }
        }
        return back_security;
    }

    private void init() {
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.img_more_info, null);

        viewPager = (NT_ViewPager) findViewById(R.id.guidePages);

        list = new ArrayList<Fragment>();
        DownloadRightNowFragment downloadingFragment = new DownloadRightNowFragment(this);
        remindUpgradeFragment = new RemindUpgradeFragment(this);

        list.add(downloadingFragment);
        list.add(remindUpgradeFragment);

        adaput = new Manergerfragment_adaput(getSupportFragmentManager(), list);
        viewPager.setAdapter(adaput);

        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // Opening from the push extra starts the pager on the upgrade page.
        if (!TextUtils.isEmpty(from_pushdate) && from_pushdate.equals("manageActivityPush")) {
            viewPager.setCurrentItem(1);
        }

    }

    @Override
    protected void onResume() {
        // Refreshes the update-all button on each resume, since isAllStart may have changed while
        // paused.
        updataStartAll();

        // Checked on every resume, so an intent flagged for the update page returns to page 1 each
        // time.
        if (IntentUtils.isToUpdataPage(this.getIntent())) {
            viewPager.setCurrentItem(1);
        }

        super.onResume();

        PageActionStatistics.getInstance().actionPageStart("下载");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageActionStatistics.getInstance().actionPageEnd("下载");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * one is the distance between the two tab centres, which is half the screen width (540 px
         * in the InitImageView example).
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                textView1.setTextColor(getResources().getColor(R.color.color_4AB468));
                textView3.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                textView3.setTextColor(getResources().getColor(R.color.color_4AB468));
                textView1.setTextColor(getResources().getColor(R.color.color_333333));
            }

            // Slides from the old page's position to the new one; going from 0 to 1 moves from 0
            // to 540 px. setFillAfter keeps the cursor there because its matrix is never moved.
            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            imageView.startAnimation(animation);

            // The update-all button applies only to the upgrade page, so it is hidden on page 0.
            if (position == 1) {
                findViewById(R.id.updata_all_btn).setVisibility(View.VISIBLE);
            } else
                findViewById(R.id.updata_all_btn).setVisibility(View.GONE);

        }

    }

    /**
     * When all upgrades are running, shows black text on nai4 with the pause-all label. Otherwise
     * it shows white text on the green background with the update-all label. Nothing changes if
     * remindUpgradeFragment or the button is missing.
     */
    public void updataStartAll() {

        if (remindUpgradeFragment != null) {
            if (remindUpgradeFragment.isAllStart) {
                Button btn = ((Button) findViewById(R.id.updata_all_btn));
                if (btn != null) {
                    btn.setTextColor(Color.BLACK);
                    btn.setBackgroundResource(R.drawable.nai4);
                    btn.setText("全部暂停");
                }
            } else {
                Button btn = ((Button) findViewById(R.id.updata_all_btn));
                if (btn != null) {
                    btn.setBackgroundResource(R.drawable.pipadowload_green);
                    btn.setTextColor(Color.WHITE);
                    btn.setText("全部更新");
                }
            }
        }
    }

    // 按钮 action
    // 全部开始 全部暂停
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.updata_all_btn) {
            if (remindUpgradeFragment != null) {
                // startAll comes first so the button refresh reads the fragment's new isAllStart.
                remindUpgradeFragment.startAll();
                updataStartAll();
            }
        } else if (v.getId() == R.id.nt_main_nav_select_cancel) {
            if (mOperaI != null)
                mOperaI.onCancle();
        } else if (v.getId() == R.id.nt_main_nav_select_del) {
            // Deleting every task asks for confirmation first. Only the dialog's delectclik runs
            // onDelete, and delectclik_right does nothing; a partial selection deletes at once.
            if (total_select_num == total_TaskNum) {
                ShowdeleteDialog.showdeletDialog(this, 2, new ShowdeleteDialog.Delectonclik() {

                    @Override
                    public void delectclik() {
                        if (mOperaI != null)
                            mOperaI.onDelete();
                    }

                    @Override
                    public void delectclik_right() {

                    }
                });
            } else {
                if (mOperaI != null)
                    mOperaI.onDelete();
            }
        } else if (v.getId() == R.id.back) {
            // Same exit path as the back key, but without cancelling the selection callback.
            this.finish();
            IntentUtils.endSubActivity(this);
        }
    }

    /**
     * Switches the pager to a fixed page index unless selection mode is on.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            if (!isSelect) {
                ManageActivity.this.viewPager.setCurrentItem(index);
            }

        }

    }
}
