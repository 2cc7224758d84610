/*
 * Adapter for a game list with an icon, name, description and one action button per row. For each
 * row it uses PhoneUtil.isanzhuang to test the game's package. The button then reads open or
 * download. Its click starts the package's launch intent or opens download_url in a browser.
 * setData swaps the list without redrawing, so the caller redraws after it; release empties the
 * list and redraws.
 */
package com.zenvono.pay.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.lib.utils.PhoneUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.GameListResponse.Game;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐游戏列表：图标、名称、简介、下载/打开按钮。已安装的游戏直接打开，否则用浏览器下载
 */
public class MoreGameAdapter extends BaseAdapter {

	private Context context;
	private List<Game> list = new ArrayList<>();

	public MoreGameAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Game> list) {
		this.list = list;
	}

	public void release() {
		list = new ArrayList<>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Game getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = AFResourceUtil.inflateViewByXML(context, "item_more_game");
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(AFResourceUtil.getId(context, "iv_game_icon"));
			holder.tvName = (TextView) convertView.findViewById(AFResourceUtil.getId(context, "tv_game_name"));
			holder.tvDesc = (TextView) convertView.findViewById(AFResourceUtil.getId(context, "tv_game_desc"));
			holder.btnAction = (Button) convertView.findViewById(AFResourceUtil.getId(context, "btn_game_action"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Game game = getItem(position);
		holder.tvName.setText(game.name);
		// A size, when present, follows the description after two spaces: desc "RPG" with size
		// "50M" shows "RPG  50M".
		holder.tvDesc.setText(game.size == null ? game.desc : game.desc + "  " + game.size);
		ImageLoader.getInstance(context).displayImage(game.icon, holder.ivIcon);
		// A null package name counts as not installed, so that row offers download.
		final boolean installed = game.package_name != null && PhoneUtil.isanzhuang(context, game.package_name);
		holder.btnAction.setText(ZenvoNoPaySDK.getString(installed ? "af_open_game" : "af_download_game"));
		// A new listener is set on every bind, so a recycled button acts on this row's game rather
		// than the one it showed before.
		holder.btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A package that passes the install check but has no launch intent also falls back
				// to the browser.
				Intent launch = installed ? context.getPackageManager().getLaunchIntentForPackage(game.package_name) : null;
				if (launch != null) {
					context.startActivity(launch);
				} else {
					AppUtil.openBrowser(context, game.download_url);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvDesc;
		Button btnAction;
	}
}
