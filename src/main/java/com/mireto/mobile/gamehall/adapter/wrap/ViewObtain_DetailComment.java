/*
 * Builds one comment row showing the commenter's nickname, message and avatar. A new row inflates
 * the layout from the global context and caches its three views in a Tag, and recycled rows reuse
 * that Tag. The avatar is fetched only when SettingsUtil.isShowNotification() returns true.
 */
package com.mireto.mobile.gamehall.adapter.wrap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.comment.Constant;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.utils.SettingsUtil;

public class ViewObtain_DetailComment extends Base_ViewObtain<GameBeans.CommentBean> {

    public ViewObtain_DetailComment(View.OnClickListener mListener) {
        super(mListener);
    }

    @Override
    public View getView(GameBeans.CommentBean bean, int i, View view, ViewGroup viewGroup) {
        Tag tag;
        if (view == null) {
            tag = new Tag();
            // Inflates with a null parent, so the root layout parameters from the XML are not
            // resolved against viewGroup.
            view = LayoutInflater.from(Constant.getGlobeContext()).inflate(R.layout.datafragment_two_adaput_pinglun, null);
            tag.tVname = (TextView) view.findViewById(R.id.tVname);
            tag.tVcontent = (TextView) view.findViewById(R.id.tVcontent);
            tag.imageView = (ImageView) view.findViewById(R.id.imageView1_pinglun);
            view.setTag(tag);
        }
        // Read back on both paths, so new and recycled rows are filled the same way.
        tag = (Tag) view.getTag();
        tag.tVname.setText(bean.getNickname());
        tag.tVcontent.setText(bean.getMessage());
        // The avatar URL is also stored as the image view's tag.
        tag.imageView.setTag(bean.getAvatar());
        // When the setting is off, the loader still runs with img_list_item_icon but is never
        // given the avatar URL.
        if (!SettingsUtil.isShowNotification()) {
            mImageLoader.displayImage("", tag.imageView, ImageConfig.img_list_item_icon);
        } else {
            mImageLoader.displayImage(bean.getAvatar(), tag.imageView, ImageConfig.img_list_item_icon);
        }
        return view;
    }

    private class Tag {
        TextView tVcontent, tVname;
        ImageView imageView;
    }
}
