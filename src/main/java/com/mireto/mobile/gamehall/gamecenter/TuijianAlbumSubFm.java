/*
 * Builds the single page for one album or topic list. The id and title come either from a
 * push-message JSON payload or from plain intent extras. The origin tag then picks the fragment's
 * request tag and source number: 12 for the album tag, 4 for the topic tag. When a push message id
 * is present it is passed to AndroidUtils.setPushToUM, and the title is bound last.
 */
package com.mireto.mobile.gamehall.gamecenter;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.JPushInfoNew;
import com.mireto.mobile.gamehall.fm.SubActivityFragment;
import com.mireto.mobile.gamehall.fm.SubFragment;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;

import java.util.ArrayList;

public class TuijianAlbumSubFm extends SubActivityFragment {

	public static final String KEY_SID = "sid";
	public static final String KEY_TITLE = "title";
    public static final String KEY_TAG = "fromtag";
	@Override
	public void initFraments(ArrayList<Fragment> listFragments,
			ArrayList<String> tagLists) {
		int fromtag = SubFragment.HTTP_ID_ZHUANTISUB;
		String pushids_title = IntentUtils.getTuijianAlbumSubFm(getIntent());
        String push_id =  IntentUtils.getJpushMsgId(getIntent());
        String title = "";
		String sid = "";
		SubFragment subFm = new SubFragment();
        // A push payload takes priority over the plain extras; on this path fromtag stays 10, the
        // topic list's tag (as AlbumListAdapter passes it).
        if(!TextUtils.isEmpty(pushids_title)){
        	JPushInfoNew.SingZhuantiPush zhuantiPush = FastJsonHelper.getObject(pushids_title, JPushInfoNew.SingZhuantiPush.class);
        	if(zhuantiPush == null){
        		// If the push JSON does not parse, the method returns before anything is added, so
        		// listFragments stays empty and no title is bound.
        		return ;
        	}
        	sid = zhuantiPush.getSid();
        	title = zhuantiPush.getTitle();
        	if(push_id != null){
        		AndroidUtils.setPushToUM(push_id);
        	}
        }else{
        	sid = getIntent().getStringExtra(KEY_SID);
    		title = getIntent().getStringExtra(KEY_TITLE);
    		// When the tag extra is missing it reads as -1, which matches neither branch below, so
    		// the fragment keeps its default tags and source number.
    		fromtag = getIntent().getIntExtra(KEY_TAG, -1);
        }
		if(fromtag == SubFragment.HTTP_ID_ZHUANJISUB){
			subFm.setTags(SubFragment.HTTP_ID_ZHUANJISUB);
			subFm.setSourceNum(12);
		}else if(fromtag == SubFragment.HTTP_ID_ZHUANTISUB){
			subFm.setTags(SubFragment.HTTP_ID_ZHUANTISUB);
			subFm.setSourceNum(4);
		}
		listFragments.add(subFm);
		subFm.setData(sid);
		bindTitle(title);
	}

}
