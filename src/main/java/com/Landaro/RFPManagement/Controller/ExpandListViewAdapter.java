/*
 * Feeds an expandable list whose group rows show a contact name with a head image and whose child
 * rows show plain strings. Groups and their children live in two parallel lists filled by addAll,
 * where the group at index i owns the child list at index i. Row views are reused through holder
 * objects kept in each view's tag. Tapping a group's image stores the real bitmap in SingleTon and
 * opens HeadLargeImageView.
 */
package com.Landaro.RFPManagement.Controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Landaro.RFPManagement.Activities.HeadLargeImageView;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ExpandListViewAdapter<T> extends BaseExpandableListAdapter
{
	private final String ContactsName = "CONTACTSNAME";
	private final String ContactsHead = "CONTACTSHEAD";
	/**
	 * Each map holds a name under CONTACTSNAME and an optional Bitmap under CONTACTSHEAD.
	 */
	private List<HashMap<String,Object>> GroupData = new ArrayList<HashMap<String,Object>>();
	/**
	 * Must keep the same length and order as GroupData; otherwise getChildrenCount and getChild
	 * fail for the unmatched group.
	 */
	private List<List<String>> ChildrenData = new ArrayList<List<String>>();
	private Context mContext;
	/**
	 * Overwritten on every getGroupView call and on every image click.
	 */
	private Bitmap HeadIcon;
	/**
	 * Placeholder shown when a group has no head image; it is set by addAll.
	 */
	private Bitmap defaultbitmaphead ;
	class ViewHolder
	{
		TextView textView;
		ImageView imageView ;
	}
	class ViewHolderChild
	{
		TextView textView;
	}
	public ExpandListViewAdapter(Context context)
	{
		mContext = context;
	}
	@Override
	public int getGroupCount() 
	{
		return GroupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{
		return ChildrenData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return GroupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		return ChildrenData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every id is 0 and hasStableIds is false, so the list cannot track rows by id across data
		// changes.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View view,
			ViewGroup viewGroup)
	{
		Context context = viewGroup.getContext();
		ViewHolder holder = null;
		// A reused view already carries its ViewHolder in its tag, so inflation and findViewById
		// happen only for new views.
		if (view == null)
		{
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.extendable_group_items_layout, null);
			holder.textView = (TextView)view.findViewById(R.id.extendable_group_items_TV);
			holder.imageView = (ImageView)view.findViewById(R.id.vendorProfile_headIcon);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)view.getTag();
		}
		HashMap<String,Object> hashMap = GroupData.get(groupPosition);
		String Name = hashMap.get(ContactsName).toString();
		HeadIcon = (Bitmap) hashMap.get(ContactsHead);
		if(HeadIcon == null)
		{
			HeadIcon = defaultbitmaphead;
		}
		holder.imageView.setImageBitmap(HeadIcon);
		holder.textView.setText(Name);
		// The listener is replaced on every bind, so a reused view opens the image of the group it
		// currently shows. It reads the map again at click time and does nothing when the group
		// has no bitmap of its own, so the placeholder is never enlarged.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String,Object> hashMap = GroupData.get(groupPosition);
				HeadIcon = (Bitmap) hashMap.get(ContactsHead);
				if(HeadIcon!=null)
				{
					JumpToLargeImageView(HeadIcon);
				}
			}
		});
		return view;
	}
	private void JumpToLargeImageView(Bitmap HeadIcon)
	{
		// The bitmap is passed through SingleTon rather than through intent extras.
		SingleTon.getInstance().saveHeadBitmap(HeadIcon);
		Intent intent = new Intent(mContext , HeadLargeImageView.class);
		mContext.startActivity(intent);
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup viewGroup)
	{
		ViewHolderChild holder = null;
		if (view == null)
		{
			holder = new ViewHolderChild();
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.extendable_child_items_layout, null);
			holder.textView = (TextView)view.findViewById(R.id.extendable_child_items_TV);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolderChild)view.getTag();
		}
		holder.textView.setText(ChildrenData.get(groupPosition).get(childPosition));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Appends to the existing data instead of replacing it, and each call replaces the default
	 * head; notifyDataSetChanged then redraws the list. The two collections must be the same size
	 * and in matching order.
	 */
	public void addAll(Collection<HashMap<String, Object>> groupdata ,Collection<List<String>> childrendata,Bitmap bitmap)
	{
		GroupData.addAll(groupdata);
		ChildrenData.addAll(childrendata);
		defaultbitmaphead = bitmap;
		notifyDataSetChanged();
	}
}
