/*
 * About screen with a back button and an underlined site link that opens the site through an
 * ACTION_VIEW intent. Leaving through the back button or the back key finishes the activity and
 * calls IntentUtils.endSubActivity. onDestroy calls endSubActivity again, so on those paths it
 * runs twice.
 */
package com.mireto.mobile.gamehall.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.mobile.gamehall.BaseActivity;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.utils.IntentUtils;

public class AboutUs extends BaseActivity implements View.OnClickListener{
	
	ImageView back;
	TextView main_web;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutusnew);
		
		back=(ImageView)findViewById(R.id.back);

		back.setOnClickListener(this);
		
		main_web=(TextView)findViewById(R.id.main_web);
		main_web.setOnClickListener(this);
		// Html.fromHtml turns the u tag into an underline span, so the text looks like a link,
		// while the click itself is handled in onClick.
		main_web.setText(Html.fromHtml("<u>www.gamehall.example</u>"));
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		IntentUtils.endSubActivity(this);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press acts here; repeat events from a held key fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK &&event.getRepeatCount() == 0) {
			finish();
			IntentUtils.endSubActivity(this);		
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (R.id.back == v.getId()) {
			finish();
			
			IntentUtils.endSubActivity(this);	
		}
		if(R.id.main_web==v.getId()){
			Intent intent=new Intent();
			// Opens the site in whatever app handles http URLs for a VIEW action, usually a
			// browser.
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://www.gamehall.example");
			intent.setData(content_url);
			startActivity(intent);
		}
	}

}
