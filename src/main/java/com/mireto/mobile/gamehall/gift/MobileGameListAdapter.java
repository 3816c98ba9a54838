/*
 * Lists gifts that can still be claimed. Each row shows the remaining count, a progress bar of the
 * stock left, and one of three states: sold out, claim button, or already claimed. The state comes
 * from Num_have and the saved boolean "gift_<id>", which getGiftCode sets to true after the server
 * confirms a claim. getGiftCode also copies the server's remaining count into the bean and calls
 * notifyDataSetChanged, so getView redraws the row in its new state.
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
import com.mireto.mobile.gamehall.bean.GiftBean;
import com.mireto.mobile.gamehall.bean.ResultBean;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.network.Nt_HttpUtils;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.SharedPreferencesUtil;
import com.mireto.mobile.gamehall.utils.ToastUtil;

import java.util.ArrayList;

public class MobileGameListAdapter extends BaseAdapter {

	private ArrayList<GiftBean> mList;
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private SharedPreferencesUtil sharedUtil;
	
	public MobileGameListAdapter(Context context,ArrayList<GiftBean> mList){
		this.context=context;
		this.mList=mList;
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
		
		if(convertView==null){
			holder=new ViewHolder();
			convertView =mInflater.inflate(R.layout.item_game_gift,null);
			holder.icon=(ImageView) convertView.findViewById(R.id.icon);
			holder.nameTxt=(TextView) convertView.findViewById(R.id.nameTxt);
			holder.typeTxt=(TextView) convertView.findViewById(R.id.typeTxt);
			holder.reduceTxt=(TextView) convertView.findViewById(R.id.reduceTxt);
			holder.despTxt=(TextView) convertView.findViewById(R.id.despTxt);
			
			holder.getOverTxt=convertView.findViewById(R.id.getOverTxt);
			holder.getBtnTxt=convertView.findViewById(R.id.getBtnTxt);
			
			holder.progressBar=(ProgressBar) convertView.findViewById(R.id.progressBar);
			
			holder.getOverTxt=convertView.findViewById(R.id.getOverTxt);
			holder.getBtnTxt=convertView.findViewById(R.id.getBtnTxt);
			
			holder.hasGetTxt=convertView.findViewById(R.id.hasGetTxt);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		final GiftBean bean=mList.get(position);
		holder.nameTxt.setText(bean.getGame_name());
		String type="";
		if(bean.getCategory_id().equals("1")){
			type="手机游戏";
		}else if(bean.getCategory_id().equals("2")){
			type="网页游戏";
		}
		// Unlike the claimed list there is no "类型:" prefix; categories "1" and "2" map to the two
		// labels, and any other id gives just a space and the sub name.
		holder.typeTxt.setText(type+" "+bean.getSub_name());
		imageLoader.displayImage(bean.getRound_pic(), holder.icon, ImageConfig.img_list_item_icon);
		holder.reduceTxt.setText("剩余:"+bean.getNum_have()+"个");
		holder.despTxt.setText(bean.getDetail());
		
		// Num_all and Num_have must be integer strings or parseInt throws. For example, 30 left of
		// 120 gives 30*100/120 = 25 percent, with integer division rounding down. When Num_all is
		// 0 the division is skipped and the bar is not updated.
		int sum=Integer.parseInt(bean.getNum_all());
		if(sum!=0){
			int percent=Integer.parseInt(bean.getNum_have())*100/sum;
			holder.progressBar.setProgress(percent);
		}
		// Final copy of holder so the anonymous listener can reach this row's views.
		final ViewHolder finalHolder = holder;
		holder.getBtnTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read at click time, so a claim recorded since the last bind shows
				// the claimed label instead of sending another request.
				boolean flag=sharedUtil.readBool("gift_"+bean.getId(), false);
				if(flag){
					finalHolder.getOverTxt.setVisibility(View.GONE);
					finalHolder.getBtnTxt.setVisibility(View.GONE);
					finalHolder.hasGetTxt.setVisibility(View.VISIBLE);
				}else{		
					finalHolder.getOverTxt.setVisibility(View.GONE);
					finalHolder.getBtnTxt.setVisibility(View.VISIBLE);
					finalHolder.hasGetTxt.setVisibility(View.GONE);
					getGiftCode(bean);
				}

			}
		});
		
		// A zero stock shows only the sold-out label whatever the flag says; otherwise the saved
		// flag chooses between the claimed label and the claim button.
		if(bean.getNum_have().equals("0")){
			holder.getOverTxt.setVisibility(View.VISIBLE);
			holder.getBtnTxt.setVisibility(View.GONE);
			holder.hasGetTxt.setVisibility(View.GONE);
		}else{
			boolean flag=sharedUtil.readBool("gift_"+bean.getId(), false);
			if(flag){
				holder.getOverTxt.setVisibility(View.GONE);
				holder.getBtnTxt.setVisibility(View.GONE);
				holder.hasGetTxt.setVisibility(View.VISIBLE);
			}else{
				holder.getOverTxt.setVisibility(View.GONE);
				holder.getBtnTxt.setVisibility(View.VISIBLE);
				holder.hasGetTxt.setVisibility(View.GONE);
			}
		}
		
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
	
	//领取礼包
	public void getGiftCode(final GiftBean giftBean){
		RequestParams params=new RequestParams();
		params.put("id", giftBean.getId());
		params.put("dev", AndroidUtils.getIMEI(context));
		Nt_HttpUtils.post("https://api.gamehall.example/gift/index.php?m=gift&a=getCode",params,new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String responseBody) {
				ResultBean resultBean=JSON.parseObject(responseBody,ResultBean.class);
				if(resultBean!=null){
					int status=resultBean.getStatus();
					if(status==1){
						if(resultBean.getLen()!=null)
							giftBean.setNum_have(resultBean.getLen());
						ToastUtil.showToast("领取成功!");
						sharedUtil.saveBool("gift_"+giftBean.getId(), true);
					}else if(status==2){
						ToastUtil.showToast("您已经领取过该礼包!");
					}else if(status==0){
						ToastUtil.showToast("礼包数量为0,无法领取!");
					}else if(status==-6){
						ToastUtil.showToast("领取失败!");
					}
					// The redraw picks up the new Num_have and flag, so a freshly claimed row
					// switches to the claimed label.
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
	private class ViewHolder{
		ImageView icon;
		TextView nameTxt,typeTxt,reduceTxt,despTxt;
		View getOverTxt,getBtnTxt,hasGetTxt;
		ProgressBar progressBar;
	}
}
