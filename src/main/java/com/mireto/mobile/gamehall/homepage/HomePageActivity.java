/*
 * Home screen that shows five top tabs and, below them, a latest-games fragment placed in
 * homepage_lin. onCreate finds the tab views, adds the fragment on a fresh start, then wires the
 * tabs to onClick. A tab tap builds a ControlBean with a fixed flag, records a statistics event
 * and opens HomePageTopControl with that flag. onResume and onPause bracket each visible period
 * with page start and end statistics under the same page name.
 */
package com.mireto.mobile.gamehall.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.homepagetopcontrol.ControlBean;
import com.mireto.mobile.gamehall.homepagetopcontrol.HomePageTopControl;
import com.mireto.mobile.gamehall.log.Nt_Log;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.utils.IntentUtils;

/**
 * 首页:HomepageActivtity
 * 顶部标签点击后跳转到 HomePageTopControl，下方通过 add 的方式加载最新列表 fragment。
 */

public class HomePageActivity extends FragmentActivity implements android.view.View.OnClickListener {
    public static final int HTTP_ID_NEWSHANGJIA = 1;
    /**
     * Holds the activity itself, used as the Context for statistics events and for the intent
     * built in onClick.
     */
    Context context = this;
    TextView homegame_newest_item; 	//最新
    TextView homegame_nowhot_item;  //最热
    TextView homegame_bibei_item;   //必备
    TextView homegame_ranking_item; //排行
    TextView homegame_gift_item;//公会
    FragmentManager manager;        //管理下层   fragment
    /**
     * Kept from add_data; a FragmentTransaction can be committed only once, so any later change
     * needs a new beginTransaction.
     */
    FragmentTransaction transaction;

    ImageView gift_new; 			 //新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepageactivity);
        Nt_Log.log_I("MainActivity","HomepageActivity--onCreate");
        // Views must be found before binddata runs, since it calls setOnClickListener on these
        // fields.
        inintview();   //控件寻址
        // The fragment is added on the first onCreate only; after re-creation, such as a
        // configuration change, the manager has restored it already.
        if (savedInstanceState == null) {
            add_data();    //添加
        }

        binddata();    //设置点击事件
    }

    @Override
    protected void onResume() {
        super.onResume();
        Nt_Log.log_I("MainActivity","HomepageActivity--onResume");
        // Paired with actionPageEnd in onPause under the same page name, so the two names must
        // change together.
        PageActionStatistics.getInstance().actionPageStart("首页");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Nt_Log.log_I("MainActivity","HomepageActivity--onRestart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Nt_Log.log_I("MainActivity","HomepageActivity--onPause");
        PageActionStatistics.getInstance().actionPageEnd("首页");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Nt_Log.log_I("MainActivity","HomepageActivity--onStop");
    }



    private void inintview() {//找到 控件   并把它赋值给控件，转化
        gift_new=(ImageView)findViewById(R.id.gift_new);  //礼包最新

        homegame_newest_item = (TextView) findViewById(R.id.homegame_newest_item);//主要标签
        homegame_nowhot_item = (TextView) findViewById(R.id.homegame_nowhot_item);
        homegame_bibei_item = (TextView) findViewById(R.id.homegame_bibei_item);
        homegame_ranking_item = (TextView) findViewById(R.id.homegame_ranking_item);
        homegame_gift_item=(TextView) findViewById(R.id.homegame_gift_item);   //礼包地区
    }



    private void add_data(){   //最新的添加fragment (里面装的)
        manager=getSupportFragmentManager();
        transaction=manager.beginTransaction();
        Fragment_NewNow fragment_NewNow=Fragment_NewNow.newInstance();
        fragment_NewNow.setSourceNum(2);
        // The fragment goes into the homepage_lin container under a fixed tag; commit schedules
        // the add rather than running it at once.
        transaction.add(R.id.homepage_lin,fragment_NewNow,"Fragment_NewNow.NewFragment_NewNow");
        transaction.commit();
    }

    private void binddata() {  //设置点击事件
        homegame_newest_item.setOnClickListener(this);
        homegame_nowhot_item.setOnClickListener(this);
        homegame_bibei_item.setOnClickListener(this);
        homegame_ranking_item.setOnClickListener(this);
        homegame_gift_item.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {    //点击事件的处理
        // Stays null for a view id not matched below, and then no activity is started.
        ControlBean controBean = null;
        if (v.getId() == R.id.homegame_newest_item) {
            controBean = new ControlBean();
            controBean.setFlag(0);
            controBean.setTag(homegame_newest_item.getText().toString());
            PageActionStatistics.getInstance().actionOnEvent(context, null, "shouye_zuixin_click");
        } else if (v.getId() == R.id.homegame_nowhot_item) {
            controBean = new ControlBean();
            controBean.setFlag(1);
            controBean.setTag(homegame_nowhot_item.getText().toString());
            PageActionStatistics.getInstance().actionOnEvent(context, null, "shouye_zuire_click");
        } else if (v.getId() == R.id.homegame_bibei_item) {
            controBean = new ControlBean();
            controBean.setFlag(2);
            controBean.setTag(homegame_bibei_item.getText().toString());
            PageActionStatistics.getInstance().actionOnEvent(context, null, "shouye_bibei_click");
        } else if (v.getId() == R.id.homegame_ranking_item) {
            controBean = new ControlBean();
            controBean.setFlag(3);
            controBean.setTag(homegame_ranking_item.getText().toString());
            PageActionStatistics.getInstance().actionOnEvent(context, null, "shouye_rank_click");
        } else if (v.getId() == R.id.homegame_gift_item) {
            controBean = new ControlBean();
            // The gift tab sends flag 5 and sets no tag; flags 0 to 3 belong to the other four
            // tabs.
            controBean.setFlag(5);
            PageActionStatistics.getInstance().actionOnEvent(context, null, "shouye_webgame_click");
        }
        if (controBean != null) {
            Intent intent = new Intent(context, HomePageTopControl.class);
            // Only the flag travels in the intent, under "homepage_key"; for example a ranking tap
            // sends 3. The tag is not put in the intent.
            intent.putExtra("homepage_key", controBean.getFlag());
            startActivity(intent);
            // getParent() returns the hosting activity when this one is embedded in another,
            // otherwise null, and that value is what startSubActivity receives.
            IntentUtils.startSubActivity(getParent());
        }
    }


}
