/*
 * Shows the user's claimed gift codes in a list and lets the user copy a code, open its detail
 * screen or delete it. Deletion runs in three steps: the confirm dialog builds a Message carrying
 * the gift, deleteGift posts the delete request, and a successful reply forwards that Message to
 * handler. The handler then drops the row, clears the gift's "gift_<id>" flag and rewrites the
 * copy saved under "giftData" through refreshGiftData. The "gift_<id>" key is the same flag the
 * claim list reads to decide whether a gift counts as taken.
 */
package com.mireto.mobile.gamehall.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.mireto.mobile.gamehall.network.Nt_HttpUtils;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.SharedPreferencesUtil;
import com.mireto.mobile.gamehall.utils.ToastUtil;
import com.mireto.mobile.window.ShowdeleteDialog;

import java.util.ArrayList;

public class GiftListAdapter extends BaseAdapter{

	private ArrayList<GiftBean> mList;
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private SharedPreferencesUtil sharedUtil;
	/**
	 * Optional; when non-null it is told after each confirmed deletion so the host screen can
	 * refresh.
	 */
	private CommonInterface.FreshView callBack;
	
	public GiftListAdapter(Context context,ArrayList<GiftBean> mList,CommonInterface.FreshView callBack){
		this.context=context;
		this.mList=mList;
		this.callBack=callBack;
		mInflater=LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
		sharedUtil=new SharedPreferencesUtil(context);
		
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
	public View getView(int position, View convertView, ViewGroup parent) {
       ViewHolder holder;
		
		// Rows are inflated once and their child views cached in a ViewHolder tag; a recycled
		// convertView reuses that holder, so every field below is set again for each position.
		if(convertView==null){
			holder=new ViewHolder();
			convertView =mInflater.inflate(R.layout.item_gift,null);
			holder.icon=(ImageView) convertView.findViewById(R.id.icon);
			holder.titleTxt=(TextView) convertView.findViewById(R.id.titleTxt);
			holder.typeTxt=(TextView) convertView.findViewById(R.id.typeTxt);
			holder.validCodeTxt=(TextView) convertView.findViewById(R.id.validCodeTxt);
			holder.despTxt=(TextView) convertView.findViewById(R.id.despTxt);
			holder.deleteView =convertView.findViewById(R.id.deleteView);
			holder.copyBtn=(TextView) convertView.findViewById(R.id.copyBtn);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Final so the click listeners below capture this row's bean; the listeners are replaced
		// on each bind, so a recycled row acts on its current gift.
		final GiftBean bean=mList.get(position);
		holder.titleTxt.setText(bean.getGame_name());
		String type="";
		// Category "1" gives 手机游戏 and "2" gives 网页游戏; any other id leaves type empty, so the line
		// reads "类型: " followed by the sub name. Category_id must be non-null or equals throws.
		if(bean.getCategory_id().equals("1")){
			type="手机游戏";
		}else if(bean.getCategory_id().equals("2")){
			type="网页游戏";
		}
		holder.typeTxt.setText("类型:"+type+" "+bean.getSub_name());
		imageLoader.displayImage(bean.getRound_pic(), holder.icon, ImageConfig.img_list_item_icon);
		holder.despTxt.setText(bean.getDetail());
		holder.validCodeTxt.setText(bean.getCode());
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog(bean);
			}
		});
		
		holder.copyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtils.copy(bean.getCode(),context);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到详情页面
				Intent intent=new Intent(context,GiftDetailActivity.class);
				intent.putExtra("giftBean", bean);
				AndroidUtils.startActivity((Activity)context,intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Reloads the saved "giftData" JSON into the shared GameHallApplication.giftBeans list, drops
	 * entries whose id equals the deleted gift's id, and writes the list back, so the stored copy
	 * and the static list agree after a delete.
	 */
	public void refreshGiftData(GiftBean giftBean){
		String giftJson=sharedUtil.readStr("giftData","");
		if(giftJson!=null){
			GameHallApplication.giftBeans=(ArrayList<GiftBean>) FastJsonHelper.getListObject(giftJson, GiftBean.class);
		}
		ArrayList<GiftBean> beans=GameHallApplication.giftBeans;
		for(int i=0;i<beans.size();i++){
			GiftBean gb=beans.get(i);
			if(giftBean.getId().equals(gb.getId())){
				beans.remove(gb);
			}
		}
		String beansJson= FastJsonHelper.createJsonString(beans);
		sharedUtil.saveStr("giftData",beansJson);
	}
	
	//删除一个礼包
	public void deleteGift(GiftBean bean, final Message msg){
		RequestParams params=new RequestParams();
		params.put("id", bean.getId());
		params.put("dev", AndroidUtils.getIMEI(context));
		Nt_HttpUtils.post("https://api.gamehall.example/gift/index.php?m=gift&a=UserOperate&action=delete",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseBody) {
				ResultBean resultBean=JSON.parseObject(responseBody,ResultBean.class);
				// The row goes only once the server has deleted the gift.
				if(resultBean!=null&&resultBean.isSucess()){
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// what 3 matches no case in handler, so a network failure leaves the list and the
				// stored data as they were.
				handler.sendEmptyMessage(3);
			}
		});
	}
	
	/**
	 * Bound to the Looper of the thread that builds the adapter; building it on the UI thread lets
	 * handleMessage update the list views.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bundle bundle=msg.getData();
				GiftBean bean=(GiftBean) bundle.getSerializable("bean");
				  
				// Removes the first list element equal to the bean read from the Bundle, then
				// redraws the list.
				mList.remove(bean);
				
				notifyDataSetChanged();
				
				if(callBack!=null){
					callBack.fresh();
				}
				
				//修改下状态
				sharedUtil.saveBool("gift_"+bean.getId(), false);
				
				//删除本地持久化
				refreshGiftData(bean);
				
				ToastUtil.showToast("删除成功!");
				break;
			default:
				break;
			}
		}
	};
	
	//提示删除框
	public void showDeleteDialog(final GiftBean bean){
		// The 4 is passed straight to ShowdeleteDialog. Only the confirm callback acts, storing
		// the bean under "bean" for handleMessage to read back; the other button leaves the gift
		// alone.
		ShowdeleteDialog.showdeletDialog(context, 4,
				new ShowdeleteDialog.Delectonclik() {

					@Override
					public void delectclik() {
						Bundle bundle=new Bundle();
						bundle.putSerializable("bean", bean);
						
						Message msg=handler.obtainMessage();
						msg.what=1;
						msg.setData(bundle);
						deleteGift(bean, msg);
					}

					@Override
					public void delectclik_right() {
						
					}
		});
	}
	
	
	private class ViewHolder{
		ImageView icon;
		TextView titleTxt,typeTxt,validCodeTxt,despTxt;
		View deleteView;
		TextView copyBtn;
	}
	
}
