/*
 * Binds gift packs to list rows showing name, type, remaining count, a bar of the share left, and
 * either a claim button or the claimed code. Whether a gift was claimed is read from a boolean
 * saved under "gift_" plus its id. Codes live in the shared GameHallApplication.giftBeans list,
 * mirrored as JSON under "giftData". Each bind first copies the stored code into the row's bean
 * through refreshGiftData. Tapping claim runs getGiftCode, whose reply updates the bean, the
 * stored list and the flag, then calls notifyDataSetChanged to rebind.
 */
package com.mireto.mobile.gamehall.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.GameHallApplication;
import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.GiftBean;
import com.mireto.mobile.gamehall.bean.ResultBean;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.net.apk.GiftDe;
import com.mireto.mobile.gamehall.network.Nt_HttpUtils;
import com.mireto.mobile.gamehall.ui.dialog.ProgressDialogUtil;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.gamehall.utils.SharedPreferencesUtil;
import com.mireto.mobile.gamehall.utils.ToastUtil;

import java.util.ArrayList;

public class GameListAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference; getCount and getItem read it directly, so changes to
	 * it must be followed by notifyDataSetChanged.
	 */
	private ArrayList<GiftBean> mList;
	private LayoutInflater mInflater; 
	private ImageLoader imageLoader;
	private Context context;
	private SharedPreferencesUtil sharedUtil ;
	
	public GameListAdapter(Context context , ArrayList<GiftBean> list){
		this.context = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		sharedUtil = new SharedPreferencesUtil(context);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
    public Object getItem(int position) {
        return mList.get(position);
    }
     
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ViewHolder itemHolder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_game_gift, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.nameTxt = (TextView)convertView.findViewById(R.id.nameTxt);
			holder.typeTxt = (TextView)convertView.findViewById(R.id.typeTxt);
			holder.reduceTxt = (TextView)convertView.findViewById(R.id.reduceTxt);
			holder.despTxt = (TextView)convertView.findViewById(R.id.despTxt);
			holder.getOverTxt = convertView.findViewById(R.id.getOverTxt);
			holder.getBtnTxt = convertView.findViewById(R.id.getBtnTxt);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
			holder.getOverTxt = convertView.findViewById(R.id.getOverTxt);
			holder.getBtnTxt = convertView.findViewById(R.id.getBtnTxt);
			holder.hasGetTxt = convertView.findViewById(R.id.hasGetTxt);
			holder.codeLayout = convertView.findViewById(R.id.codeLayout);
			holder.validCodeTxt = (TextView)convertView.findViewById(R.id.validCodeTxt);
			holder.copyBtn = (TextView)convertView.findViewById(R.id.copyBtn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final GiftBean bean = mList.get(position);
		// Binding this way puts a code claimed earlier into validCodeTxt, but it also reparses and
		// rewrites the stored JSON on every bind.
		refreshGiftData(bean); //每次更新下
		holder.nameTxt.setText(bean.getCategory_name());
		String type = "";
		// Category "1" is labelled as a mobile game and "2" as a web game; any other id leaves the
		// label empty, so only the sub-name shows, after a space.
		if(bean.getCategory_id().equals("1")){
			type = "手机游戏";
		}else if(bean.getCategory_id().equals("2")){
			type = "网页游戏";
		}
		holder.typeTxt.setText(type + " " + bean.getSub_name());
		imageLoader.displayImage(bean.getRound_pic(), holder.icon, ImageConfig.img_list_item_icon);
		holder.reduceTxt.setText("剩余:" + bean.getNum_have() + "个");
		holder.despTxt.setText(bean.getDetail());
		holder.validCodeTxt.setText(bean.getCode());
		// This final copy of the holder lets the click listeners below reach this row's views.
		itemHolder = holder;
		holder.copyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AndroidUtils.copy(itemHolder.validCodeTxt.getText().toString(), GameListAdapter.this.context);
			}
		});
		// Both counts are parsed as ints, so a value that is not numeric throws
		// NumberFormatException.
		int all = Integer.parseInt(bean.getNum_all());
		int left = Integer.parseInt(bean.getNum_have());
		int value = 0;
		// The bar shows the percentage left, e.g. 30 left of 120 gives 25. When the total is 0 the
		// bar is not set and keeps a recycled row's old progress.
		if(all != 0){
			float f = ((float)left/all) * 100;
			value = (int)f;
			holder.progressBar.setProgress(value);
		}
		holder.getBtnTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is checked again at click time: an already claimed gift just switches
				// to the code view without a request, and otherwise the claim view stays and a
				// code is requested.
				boolean hasGet = sharedUtil.readBool("gift_" + bean.getId(), false);
				if(hasGet){
					itemHolder.getOverTxt.setVisibility(View.GONE);
					itemHolder.getBtnTxt.setVisibility(View.GONE);
					itemHolder.hasGetTxt.setVisibility(View.VISIBLE);
					itemHolder.codeLayout.setVisibility(View.VISIBLE);
					itemHolder.progressBar.setVisibility(View.GONE);
				}else{
					itemHolder.getOverTxt.setVisibility(View.GONE);
					itemHolder.getBtnTxt.setVisibility(View.VISIBLE);
					itemHolder.hasGetTxt.setVisibility(View.GONE);
					itemHolder.codeLayout.setVisibility(View.GONE);
					itemHolder.progressBar.setVisibility(View.VISIBLE);
					getGiftCode(bean);
				}
			}
		});
		boolean hasGet = sharedUtil.readBool("gift_" + bean.getId(), false);
		// A claimed row shows the code and hides the button and bar. An unclaimed row shows the
		// sold-out label when remaining is "0", or the claim button otherwise.
		if(hasGet){
			holder.getOverTxt.setVisibility(View.GONE);
			holder.getBtnTxt.setVisibility(View.GONE);
			holder.hasGetTxt.setVisibility(View.VISIBLE);
			holder.codeLayout.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
		}else {
			if(bean.getNum_have().equals("0")){ //礼包数量为0
				holder.getOverTxt.setVisibility(View.VISIBLE);
				holder.getBtnTxt.setVisibility(View.GONE);
				holder.hasGetTxt.setVisibility(View.GONE);
			}else{
				holder.getOverTxt.setVisibility(View.GONE);
				holder.getBtnTxt.setVisibility(View.VISIBLE);
				holder.hasGetTxt.setVisibility(View.GONE);
			}
			holder.codeLayout.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Assumes the adapter's context is an Activity; when that activity is embedded in
				// a parent, the sub-activity transition is applied to the parent.
				Activity parentActivity = (Activity) context;
				Intent intent = new Intent(context , GiftDetailActivity.class);
				intent.putExtra("giftBean", bean);
				AndroidUtils.startActivity((Activity)context, intent);
				 if(parentActivity.isChild()){
	                 IntentUtils.startSubActivity(parentActivity.getParent());
	             }else{
	                 IntentUtils.startSubActivity(parentActivity);
	             }
			}
		});
		return convertView;
	}
	/**
	 * Cached row views, stored as the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		ImageView icon;
		TextView nameTxt;
		TextView typeTxt;
		TextView reduceTxt;
		TextView despTxt;
		TextView validCodeTxt;
		View getOverTxt;
		View getBtnTxt;
		View hasGetTxt;
		View codeLayout;
		TextView copyBtn;
		ProgressBar progressBar;
	}
	
	
	/**
	 * 从本地保存的数据中取礼包的code
	 * @param giftBean
	 */
	public void refreshGiftData(GiftBean giftBean){
		// Replaces the shared list with whatever is parsed from the stored JSON, then copies the
		// code of the entry with a matching id into giftBean.
		String json = sharedUtil.readStr("giftData", "");
		if(json != null){
			GameHallApplication.giftBeans = (ArrayList<GiftBean>)FastJsonHelper.getListObject(json, GiftBean.class);
		}
		ArrayList<GiftBean> localData = GameHallApplication.giftBeans;
		for(int i=0;i<localData.size();i++){
			GiftBean gb = localData.get(i);
			if(giftBean.getId().equals(gb.getId())){
				giftBean.setCode(gb.getCode());
			}
		}

		// The list is written back unchanged, since the loop only modifies giftBean.
		String jsonstr = FastJsonHelper.createJsonString(localData);
		sharedUtil.saveStr("giftData", jsonstr);
	}
	
	
	/**
	 * 获取礼包的code
	 * @param giftBean
	 */
	public void getGiftCode(final GiftBean giftBean){
		// If GiftDe.checkOk rejects the gift, no request is sent.
		if (!GiftDe.checkOk(context, giftBean)){
            return; 
        }
		RequestParams params = new RequestParams();
		params.put("id", giftBean.getId());
		params.put("dev", AndroidUtils.getIMEI(context));
		// Being offline only shows a toast; the post is still made.
		if(!AndroidUtils.isOnline(context)){
			ToastUtil.showToast("网络连接断开");
		}
		// The dialog opens in onStart and closes in onFinish. onFailure is empty, so a failed
		// request only closes the dialog.
		Nt_HttpUtils.post("https://api.gamehall.example/gift/index.php?m=gift&a=getCode", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				ProgressDialogUtil.showCustomProgressDialog(context, null);
			}

			@Override
			public void onSuccess(int statusCode, String responseStr) {
				ResultBean result =  JSON.parseObject(responseStr,
						ResultBean.class);
				if(result != null){
                    int status = result.getStatus();
                    // Status 1 (claimed now) and 2 (claimed before) both store the code and
                    // remaining count and set the claimed flag. Status 0 (none left) and -6
                    // (failed) only show a toast, and other statuses show nothing, though the rows
                    // are rebound either way.
                    if(status == 1){
                    	// The remaining count is updated only when the server returns len.
                    	if (result.getLen() != null)
                    		giftBean.setNum_have(result.getLen());
        				giftBean.setCode(result.getCode());
        				ToastUtil.showToast("领取成功!");
                    	refreshData(giftBean);
                    	sharedUtil.saveBool("gift_" + giftBean.getId(), true);
                    }else if(status  == 2){ 
                    	if (result.getLen() != null)
                    		giftBean.setNum_have(result.getLen());
        				giftBean.setCode(result.getCode());
               		 	refreshData(giftBean);
            			sharedUtil.saveBool("gift_" + giftBean.getId(), true);
                    	ToastUtil.showToast("您已经领取过该礼包!");
                    }else if(status == 0){
                    	ToastUtil.showToast("礼包数量为0,无法领取!");
                    }else if(status == -6){
                    	ToastUtil.showToast("领取失败!");
                    }
                    notifyDataSetChanged();
                }
			}

			@Override
			public void onFailure(Throwable error, String content) {
			}
			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
			}
			
		});
	}
	
	/**
	 * 刷新下data
	 * @param bean
	 */
	public void refreshData(GiftBean bean){
		// Updates the code and count of the shared list entry with the same id, or appends the
		// bean if none matches. It then saves the whole list under "giftData" for refreshGiftData
		// to read back.
		boolean isContain = false;
		ArrayList<GiftBean> list = GameHallApplication.giftBeans;
		if(list != null && list.size() > 0){
			for (int i=0;i<list.size();i++){
				GiftBean gb = list.get(i);
				if(gb.getId().equals(bean.getId())) {
					gb.setCode(bean.getCode());
					gb.setNum_have(bean.getNum_have());
					isContain = true;
					break;
				}
			}
		}
		if(!isContain){
			GameHallApplication.giftBeans.add(bean);
		}
		String json = FastJsonHelper.createJsonString(GameHallApplication.giftBeans);
		sharedUtil.saveStr("giftData", json);
	}
}
