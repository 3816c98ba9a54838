/*
 * Shows one gift's details and lets the user claim and copy its activation code. The gift comes
 * from the serialized "giftBean" intent extra, or, when that is absent, it is fetched by id and
 * bound on the main thread through handler. Each claim is recorded in SharedPreferences as a
 * boolean "gift_" + id. Codes are kept as a JSON list under "giftData", mirrored in
 * GameHallApplication.giftBeans. getGiftCode posts the claim and parses the reply into resultBean;
 * handler then updates the views, sets the flag and calls refreshData to save the code.
 */
package com.mireto.mobile.gamehall.gift;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.BaseActivity;
import com.mireto.mobile.gamehall.GameHallApplication;
import com.mireto.mobile.gamehall.bean.BeanParent;
import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.GiftBean;
import com.mireto.mobile.gamehall.bean.PushBean;
import com.mireto.mobile.gamehall.bean.ResultBean;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.net.apk.GiftDe;
import com.mireto.mobile.gamehall.network.Nt_HttpClient;
import com.mireto.mobile.gamehall.network.Nt_HttpLinstener;
import com.mireto.mobile.gamehall.network.Nt_HttpUtils;
import com.mireto.mobile.gamehall.ui.dialog.ProgressDialogUtil;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.gamehall.utils.SharedPreferencesUtil;
import com.mireto.mobile.gamehall.utils.ToastUtil;

import java.util.ArrayList;

import org.elrivex.mini.ui.ShareDialog;

/**
 * gift 详情
 */
public class GiftDetailActivity extends BaseActivity {

	private View layout;
	private ImageLoader imageLoader;

	private ImageView icon;
	private TextView nameTxt;
	private TextView subNameTxt;
	private TextView countTxt;
	private TextView validCodeTxt;
	private TextView copyBtn;
	private TextView platformTxt;
	private TextView areaTxt;
	private TextView timeLimitTxt;
	private TextView descTxt;
	private TextView hasTxt;
	private TextView noTxt;
	private TextView shuomingTxt;
	private TextView beizhuTxt;
	private View backLayout;
	private View codeLayout;

	private SharedPreferencesUtil sharedUtil;
	/**
	 * Latest claim reply, written by the HTTP callback in getGiftCode and read by handler message
	 * 1; each new reply overwrites the previous one.
	 */
	private ResultBean resultBean;
	private View leftCodeLayout;
	private TextView hasGoneTxt;

	/**
	 * The gift on screen: null until the intent extra is read or the fetch returns, and set back
	 * to null if reading the intent throws.
	 */
	private GiftBean giftBean = null;

	private View shareView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_detail);
		// View fields stay null until setDataInFo runs, which may be after onCreate returns when
		// the gift has to be fetched.
		initViewAndData();
		// 1:统计推送点击量 2:跳转统计 ==========
		String id = IntentUtils.getJpushMsgId(getIntent());
		if (!TextUtils.isEmpty(id)) {
			AndroidUtils.setPushToUM(id);

		}
	}

	public void initViewAndData() {
		imageLoader = ImageLoader.getInstance();
		sharedUtil = new SharedPreferencesUtil(this);
		try {
			// A gift passed in directly is bound at once; otherwise the id and a live count are
			// read from the intent and the gift is fetched.
			giftBean = (GiftBean) getIntent().getSerializableExtra("giftBean");
			if (giftBean == null) {
				System.out.println();
				String id = IntentUtils.getGiftBean(getIntent());
				final String realnuber = IntentUtils
						.getGiftBeanReallTime(getIntent());
				Nt_HttpClient.requestGiftSinlgeData(new Nt_HttpLinstener() {

					@Override
					public void onResult(BeanParent bean) {
						if (bean.isSucess()) {
							PushBean.pushGift giftInfoBean = (PushBean.pushGift) bean;
							// Only the first entry of the returned info list is used.
							giftBean = giftInfoBean.getData()
									.getInfo().get(0);
							// For category "1" the remaining count is replaced by the live number
							// from the intent, so the claim/gone choice in setDataInFo uses it.
							if (giftBean.getCategory_id().equals("1")) {
								giftBean.setNum_have(realnuber);
							}
							// setDataInFo touches views, so it is posted to handler, which was
							// created with the activity on the main thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									setDataInFo();
								}
							});
						}
					}
				}, id);
			} else {
				setDataInFo();
			}
		} catch (Exception e) {
			// Any exception while reading the intent or starting the request leaves giftBean null,
			// so setDataInFo binds nothing.
			giftBean = null;
		}
	}

	/**
	 * Looks up every view, wires the copy, back and share clicks, then fills the views from
	 * giftBean; the data part is skipped when giftBean is null.
	 */
	private void setDataInFo() {
		icon = (ImageView) findViewById(R.id.icon);
		nameTxt = (TextView) findViewById(R.id.nameTxt);
		subNameTxt = (TextView) findViewById(R.id.subNameTxt);
		countTxt = (TextView) findViewById(R.id.countTxt);
		validCodeTxt = (TextView) findViewById(R.id.validCodeTxt);
		copyBtn = (TextView) findViewById(R.id.copyBtn);

		layout = findViewById(R.id.layout);
		leftCodeLayout = findViewById(R.id.leftCodeLayout);
		hasGoneTxt = (TextView) findViewById(R.id.hasGoneTxt);

		// Copies whatever validCodeTxt currently shows, so it reflects a code set later by
		// handler.
		copyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtils.copy(validCodeTxt.getText().toString(),
						GiftDetailActivity.this);
			}
		});

		platformTxt = (TextView) findViewById(R.id.platformTxt);
		areaTxt = (TextView) findViewById(R.id.areaTxt);
		timeLimitTxt = (TextView) findViewById(R.id.timeLimitTxt);

		shuomingTxt = (TextView) findViewById(R.id.shuomingTxt);
		descTxt = (TextView) findViewById(R.id.descTxt);
		hasTxt = (TextView) findViewById(R.id.hasTxt);
		noTxt = (TextView) findViewById(R.id.noTxt);
		beizhuTxt = (TextView) findViewById(R.id.beizhuTxt);

		backLayout = findViewById(R.id.backLayout);
		codeLayout = findViewById(R.id.codeLayout);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtils.activityFinish(GiftDetailActivity.this);
				IntentUtils.endSubActivity(GiftDetailActivity.this);
			}
		});

		// 初始化分享功能
		shareView = findViewById(R.id.shareView);
		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast depends on whether the category id parses to 1.
				if (1 == Integer.valueOf(giftBean.getCategory_id()))
					ToastUtil.showToast("shou");
				else
					ToastUtil.showToast("yeyou");
				ShareDialog shareUtil = new ShareDialog(GiftDetailActivity.this,
						giftBean.getRound_pic(), giftBean.getDescription(),
						giftBean.getDetail(), "", "", "");
				shareUtil.show();

			}
		});

		if (giftBean != null) {
			// True once this device has claimed the gift, from a handler reply with status 1 or 2.
			boolean flag = sharedUtil.readBool(
					"gift_" + giftBean.getId(), false);

			if (flag) {
				noTxt.setVisibility(View.GONE);
				hasTxt.setVisibility(View.VISIBLE);
				hasGoneTxt.setVisibility(View.GONE);
				codeLayout.setVisibility(View.VISIBLE);
				leftCodeLayout.setVisibility(View.GONE);
			} else {
				// all stays 0 when num_have isn't an integer, so "5" shows the claim button while
				// "abc" or null shows the gone state.
				int all = 0;
				try {
					all = Integer.parseInt(giftBean.getNum_have());
				} catch (Exception e) {

				}
				if (all > 0) {
					noTxt.setVisibility(View.VISIBLE);
					hasTxt.setVisibility(View.GONE);
					codeLayout.setVisibility(View.GONE);
					hasGoneTxt.setVisibility(View.GONE);
				} else {	
					noTxt.setVisibility(View.GONE);
					hasTxt.setVisibility(View.GONE);
					codeLayout.setVisibility(View.GONE);
					hasGoneTxt.setVisibility(View.VISIBLE);
					leftCodeLayout.setVisibility(View.GONE);
				}

			}

			noTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the claim text starts the request; the views change only when
					// handler gets the reply.
					getGiftCode();
				}
			});
			// Runs before validCodeTxt is set, so a code stored earlier under "giftData" replaces
			// the one carried by giftBean.
			refreshGiftData(giftBean);
			imageLoader.displayImage(giftBean.getRound_pic(), icon,
					ImageConfig.img_list_item_icon);

			nameTxt.setText(giftBean.getGame_name().trim());
			subNameTxt.setText(giftBean.getCategory_name().trim());
			countTxt.setText(giftBean.getNum_have() + "/"
					+ giftBean.getNum_all());
			validCodeTxt.setText(giftBean.getCode());

			// product holds up to three CRLF-separated lines: platform, area, time limit; "A\r\nB"
			// sets platform A and area B and leaves the time limit text unchanged.
			String strs[] = giftBean.getProduct().split("\r\n");

			if (strs != null && strs.length > 0) {
				platformTxt.setText(strs[0]);
				if (strs.length > 1) {
					areaTxt.setText(strs[1]);
				}
				if (strs.length > 2) {
					timeLimitTxt.setText(strs[2]);
				}
			}

			descTxt.setText(giftBean.getDetail());
			shuomingTxt.setText(giftBean.getExplain());
			beizhuTxt.setText(AndroidUtils.getGiftDefaultStr());
		}
	}

	/**
	 * Reloads the "giftData" list into GameHallApplication.giftBeans, copies the stored code of
	 * each entry with the same id into bean, then writes the list back.
	 */
	public void refreshGiftData(GiftBean bean) {
		String str = sharedUtil.readStr("giftData", "");
		if (str != null) {
			GameHallApplication.giftBeans = (ArrayList<GiftBean>) FastJsonHelper
					.getListObject(str, GiftBean.class);
		}

		final ArrayList<GiftBean> beans = GameHallApplication.giftBeans;

		// If several entries share the id, the last one's code wins.
		for (int i = 0; i < beans.size(); i++) {
			GiftBean gb = beans.get(i);
			if (bean.getId().equals(gb.getId())) {
				// 更新可用的激活码
				bean.setCode(gb.getCode());
			}
		}

		String json = FastJsonHelper.createJsonString(beans);

		sharedUtil.saveStr("giftData", json);
	}

	/**
	 * Merges giftBean into the shared list: the first entry with the same id gets its code and
	 * count, otherwise giftBean is appended; the whole list is then saved as "giftData".
	 */
	public void refreshData() {
		final ArrayList<GiftBean> beans = GameHallApplication.giftBeans;
		boolean flag = false;
		if (beans != null && beans.size() > 0) {
			for (int i = 0; i < beans.size(); i++) {
				GiftBean gb = beans.get(i);
				if (gb.getId().equals(giftBean.getId())) {
					// 更新可用的激活码
					gb.setCode(giftBean.getCode());
					gb.setNum_have(giftBean.getNum_have());
					flag = true;
					break;
				}
			}
		}
		if (!flag) {
			// 如果数据集中没有的话，则添加
			GameHallApplication.giftBeans.add(giftBean);
		}

		String str = FastJsonHelper.createJsonString(GameHallApplication.giftBeans);

		sharedUtil.saveStr("giftData", str);
	}

	/**
	 * Runs only when GiftDe.checkOk accepts the gift; the request carries the gift id and the
	 * device IMEI.
	 */
	public void getGiftCode() {
		if (GiftDe.checkOk(this, giftBean)) {
			RequestParams params = new RequestParams();
			params.put("id", giftBean.getId());
			params.put("dev", AndroidUtils.getIMEI(this));
			Nt_HttpUtils.post("https://api.gamehall.example/gift/index.php?m=gift&a=getCode",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String responseBody) {
							// Parsing happens in the callback and the view work is handed to
							// handler; a null parse leaves the screen as it was.
							resultBean = JSON.parseObject(responseBody,
									ResultBean.class);
							if (resultBean != null) {
								handler.sendEmptyMessage(1);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {

						}

						@Override
						public void onStart() {
							// The progress dialog spans the request: shown on start, dismissed on
							// finish whether it succeeded or failed.
							ProgressDialogUtil.showCustomProgressDialog(GiftDetailActivity.this, null);
						}

						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
						}
					});
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1, the claim reply, is handled.
			switch (msg.what) {

			case 1:
				if (resultBean != null) {
					int status = resultBean.getStatus();
					switch (status) {
					// Status 1 is a fresh claim, which also swaps codeLayout in for
					// leftCodeLayout; status 2 stores the same data without that swap and adds a
					// toast. Other statuses change nothing.
					case 1:
						// The count text changes only when Len is non-empty and not the text
						// "null", but num_have below takes Len as it is.
						if (resultBean.getLen() != null && !resultBean.getLen().equals("")&&!resultBean.getLen().equalsIgnoreCase("null")) {
							countTxt.setText(resultBean.getLen() + "/"
									+ giftBean.getNum_all());
						}

						codeLayout.setVisibility(View.VISIBLE);
						leftCodeLayout.setVisibility(View.GONE);
						giftBean.setCode(resultBean.getCode());
						giftBean.setNum_have(resultBean.getLen());
						validCodeTxt.setText(resultBean.getCode());
						// The saved flag makes the next visit open in the claimed state.
						sharedUtil.saveBool(
								("gift_" + giftBean.getId()), true);
						noTxt.setVisibility(View.GONE);
						hasTxt.setVisibility(View.VISIBLE);
						hasGoneTxt.setVisibility(View.GONE);
						// Persists the new code and count so refreshGiftData can restore the code
						// later.
						refreshData();
						break;
					case 2:
						if (resultBean.getLen() != null && !resultBean.getLen().equals("")&&!resultBean.getLen().equalsIgnoreCase("null")) {
							countTxt.setText(resultBean.getLen() + "/"
									+ giftBean.getNum_all());
						}
						giftBean.setCode(resultBean.getCode());
						giftBean.setNum_have(resultBean.getLen());
						validCodeTxt.setText(resultBean.getCode());
						sharedUtil.saveBool("gift_" + giftBean.getId(), true);
						noTxt.setVisibility(View.GONE);
						hasTxt.setVisibility(View.VISIBLE);
						hasGoneTxt.setVisibility(View.GONE);
						refreshData();
						ToastUtil.showToast(GiftDetailActivity.this,"您已经领取过该游戏的激活码!");
						break;
						
					}
				}
				break;
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 重写此按钮---使用物理按键返回，结束activity
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			IntentUtils.endSubActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
