/*
 * Fills item_userinfo_view rows with a user's name and phone from the nested UserListBean and sets
 * no click handling.
 */
package com.fenrania.dynamic.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.bean.RespUserBean;
import com.fenrania.dynamic.R;

import java.util.List;

/**
 *  用户注册适配器
 */
public class UserInfoWebAdapter extends CommonAdapter<RespUserBean.DataBean.UserListBean> {
    private static final String TAG = UserInfoWebAdapter.class.getSimpleName();

    public UserInfoWebAdapter(Context context, List<RespUserBean.DataBean.UserListBean> datas) {
        super(context, R.layout.item_userinfo_view, datas);
    }

    @Override
    public void convert(ViewHolder holder, RespUserBean.DataBean.UserListBean user) {
        // Both values are set as the bean returns them, without any formatting.
        holder.setText(R.id.tv_userName_itemUserinfo, user.getPilingUserName());
        holder.setText(R.id.tv_userPhone_itemUserinfo, user.getPilingUserPhone());
    }
}
