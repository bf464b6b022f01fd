/*
 * Feeds a ListView with rows built from menu_list_item, reusing a recycled view when one is passed
 * in and filling its icon, title and optional subtitle by position. The row count comes from the
 * titles alone.
 */
package com.Landaro.RFPManagement.Controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Landaro.RFPManagement.R;

/**
 * Sidebar rows: one per title, with the icon of the same position. Subtitles are shown only when
 * an array is given.
 */
public class MenuListAdapter extends BaseAdapter
{
	private Context mContext;
	private String[] mTitles;
	private String[] mSubtitles;
	private int[] mIcons;

	/**
	 * Keeps the arrays as given; icons, and subtitles when not null, must be at least as long as
	 * titles, since getView indexes all of them with the same position.
	 */
	public MenuListAdapter(Context context, String[] titles, String[] subtitles, int[] icons)
	{
		mContext = context;
		mTitles = titles;
		mSubtitles = subtitles;
		mIcons = icons;
	}

	@Override
	public int getCount()
	{
		return mTitles.length;
	}

	@Override
	public Object getItem(int position)
	{
		return mTitles[position];
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, since rows never move.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup)
	{
		if (view == null)
			view = View.inflate(mContext, R.layout.menu_list_item, null);

		ImageView icon = (ImageView) view.findViewById(R.id.menu_list_item_icon);
		TextView title = (TextView) view.findViewById(R.id.menu_list_item_title);
		TextView subtitle = (TextView) view.findViewById(R.id.menu_list_item_subtitle);

		icon.setImageResource(mIcons[position]);
		title.setText(mTitles[position]);
		// Visibility is set in both branches because a recycled row may still carry another row's
		// state.
		if (mSubtitles != null)
		{
			subtitle.setText(mSubtitles[position]);
			subtitle.setVisibility(View.VISIBLE);
		}
		else
			subtitle.setVisibility(View.GONE);

		return view;
	}
}
