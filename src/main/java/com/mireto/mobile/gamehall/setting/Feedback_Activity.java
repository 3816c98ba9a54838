/*
 * Feedback screen that posts the user's message and an optional contact, along with device
 * identifiers and version details, to a feedback endpoint. On submit both fields are read and
 * trimmed; a non-empty message is sent through the static request helper, and an empty one only
 * shows a toast. request drives a shared AsyncHttpClient: it passes replies to the listener and
 * can write them to a file cache named after the encoded URL, and on failure it reads that cache
 * before reporting an error. The listener posts its toasts through a Handler and closes the
 * screen.
 */
package com.mireto.mobile.gamehall.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mireto.mobile.gamehall.BaseActivity;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.net.OnRequestListener;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.gamehall.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * 意见反馈模块 
 *
 */
public class Feedback_Activity extends BaseActivity implements View.OnClickListener{
	ImageView search,back;
	RelativeLayout nav_top_download;
	TextView title;
	
	//控件
	Button feedback_commit;
	EditText feedback_edittext_content;
	EditText feedback_edittext_emal;
	//全局变量
	Context context = this;
	/**
	 * Created during field setup on the main thread, so runnables posted to it run on the UI
	 * thread even when the HTTP callback does not.
	 */
	Handler mHandler = new Handler();
	/**
	 * Hold the trimmed text from the most recent submit.
	 */
	String content,address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_acitivity);
		inintview();
	}

	
	/**
	 * Uses the shared top bar for this screen: sets the title and hides the search and download
	 * buttons.
	 */
	private void inintview(){
		search =  (ImageView) findViewById(R.id.search);
		back =   (ImageView) findViewById(R.id.back);
		nav_top_download =  (RelativeLayout) findViewById(R.id.nav_top_download);
		title =  (TextView) findViewById(R.id.title);
		
		feedback_commit = (Button)findViewById(R.id.feedback_commit);
		feedback_edittext_content = (EditText)findViewById(R.id.feedback_edittext_content);
		feedback_edittext_emal = (EditText)findViewById(R.id.feedback_edittext_emal);
		
		feedback_edittext_content.setOnClickListener(this);
		feedback_edittext_emal.setOnClickListener(this);
		back.setOnClickListener(this);
		feedback_commit.setOnClickListener(this);
		
		title.setText("反馈");
		search.setVisibility(View.GONE);
		nav_top_download.setVisibility(View.GONE);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK &&event.getRepeatCount() == 0) {
			finish();
			IntentUtils.endSubActivity(this);		
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back){
					finish();
					IntentUtils.endSubActivity(this);	
		}else if(v.getId()== R.id.feedback_commit){
			
			    // Trimming makes a message of only whitespace count as empty in the check before
			    // sending.
			    content = feedback_edittext_content.getText().toString().trim();
			    address = feedback_edittext_emal.getText().toString().trim();
				String url = "http://api.gamehall.example/feedback/feedback.php";
				 
				if(address == null){
						address = "";
				}
				
				
				RequestParams params = new RequestParams();
				//请求的参数
				params.put("dev", AndroidUtils.getIMEI(this));
				params.put("content", content);
				params.put("type", "2");
				params.put("contact",address);
				params.put("versionname",AndroidUtils.getSystemName());
				params.put("devicename",AndroidUtils.getDeviceName(this));
				params.put("version",AndroidUtils.getVersionName(this));
				if(content !=null && !content.equals("")){
						// isCache is false, so a successful reply is not written to disk, but on
						// failure request still reads any file cached under this URL by another
						// call.
						request(url,params,new OnRequestListener() {
						
						@Override
						public void onRequestFinish(boolean ret, String data) {
							// ret is also true when the network failed and a cached reply was
							// found. In every case the activity then finishes right after the
							// toast is queued, so the screen closes whether the submit worked or
							// not.
							if(ret){
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											//恢复到初始状态
											feedback_edittext_content.setText("");
											feedback_edittext_emal.setText("");
											
											//提示提交成功
											ToastUtil.showToast(context, R.string.commit_sucessful);
										}
									});
							}else{
								mHandler.post(new Runnable() {
									@Override
									public void run() {

										//请求失败
										ToastUtil.showToast(context, R.string.commit_failed);
									}
								});
							}
							
							//结束本页面，完成提交
							finish();
						}
					},"POST", false);
				}else{
					//反馈内容为空
					ToastUtil.showToast(context, R.string.commit_null);
				}
		 }
	}
	
	/**
	 * One static client serves every request from every instance of this class.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();    
	
	/**
	 * 数据请求操作
	 * 
	 * @param requestUrl
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param listener
	 *            请求监听
	 * @param type
	 *            get、post
	 */
	public static void request(final String requestUrl, RequestParams params,
			final OnRequestListener listener, final String type
			, final boolean isCache) {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// A null or empty body does nothing here, so the listener is never called for it.
				if (!(content == null) && !(content.equals(""))) {
					listener.onRequestFinish(true, content);
					
					// Writes only when a cache folder is set and the caller asked for caching. The
					// file name is the whole URL encoded, e.g. "a/b?x" becomes "a%2Fb%3Fx", so the
					// request parameters are not part of the key.
					if(Constant.jsonPath != null && isCache && !TextUtils.isEmpty(content)){
						String path = URLEncoder.encode(requestUrl);
						String jsonCachePath = Constant.jsonPath + path;
						File file = new File(jsonCachePath);
						if(!file.getParentFile().exists()){
							file.getParentFile().mkdirs();
						}
						// Deleting first and then creating the file means the new reply replaces
						// the old content.
						if(file.exists()){
							file.delete();
						}
						try {
							file.createNewFile();
							FileOutputStream fos = new FileOutputStream(file);
							fos.write(content.getBytes());
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				//请求失败时尝试读取缓存
				String path = URLEncoder.encode(requestUrl);
				String jsonCachePath = Constant.jsonPath + path;
				File file = new File(jsonCachePath);
				if(file.exists()){
					try {
						FileInputStream fis = new FileInputStream(file);
						StringBuilder builder = new StringBuilder();
						byte[] buf = new byte[1024];
						int len = 0;
						// Reads the file in 1024-byte chunks and appends each one to the builder
						// until read reports no more bytes.
						while((len=fis.read(buf))>0){
							builder.append(new String(buf,0,len));
						}
						String cacheStr = builder.toString();
						// A cache hit is reported as a success, so the caller cannot tell it apart
						// from a live reply.
						listener.onRequestFinish(true, cacheStr);
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				
				}else{
					// String concatenation turns a null error body into the text "null".
					listener.onRequestFinish(false, content+"");
				}
			}
		};
		// type is compared without regard to case; any value other than get or post sends nothing,
		// and the listener is never called.
		if ("get".equalsIgnoreCase(type)) {
			client.get(requestUrl, params, handler);
		} else if ("post".equalsIgnoreCase(type)) {
			client.post(requestUrl, params, handler);
		}
	}
	
	

}
