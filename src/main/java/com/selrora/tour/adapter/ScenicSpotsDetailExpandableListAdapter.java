/*
 * Shows bookable offers as an expandable list: each group is a reservation with a title and a
 * starting price, and each child is one bookable entry with a site name and a book button.
 * getGroupView and getChildView reuse inflated rows through holder tags, and they set the group's
 * background, arrow, add icon and price visibility from the list's expanded state. A touch
 * listener on the group container flips those visuals on press before the list itself toggles the
 * group, and the next getGroupView call sets them again from the real expanded state. The book
 * button opens the child's url in WebViewActivity.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.tour.R;
import com.selrora.tour.bean.base.Reservate;
import com.selrora.tour.bean.base.Reservation;
import com.selrora.tour.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ScenicSpotsDetailExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Groups, in display order. Both constructors and initData copy items into this list instead
	 * of keeping the caller's list.
	 */
	private List<Reservation> mData = new ArrayList<Reservation>();
	private Context mContext;
	
	public ScenicSpotsDetailExpandableListAdapter(Context mContext){
		this.mContext = mContext;
	}
	public ScenicSpotsDetailExpandableListAdapter(Context mContext,List<Reservation> mData) {
		this.mContext=mContext;
		if(mData!=null)
			this.mData.addAll(mData);
	}
	
	/**
	 * Appends to the existing groups instead of replacing them. A redraw is triggered even when
	 * the argument is null.
	 */
	public void initData(List<Reservation> mDatas){
		if(mDatas!=null)
			this.mData.addAll(mDatas);
		notifyDataSetChanged();
	}
	
	/* 
	 * 有多少parent(组)
	 */
	@Override
	public int getGroupCount() {
		return mData.size();
	}

	/* 
	 * 某个parent下面有多少个children(子)
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's child list must not be null, because its size is read directly.
		return mData.get(groupPosition).list.size();
	}

	/* 
	 * 获得 某个parent
	 */
	@Override
	public Reservation getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	/* 
	 * 获得 某个parent的某个child
	 */
	@Override
	public Reservate getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).list.get(childPosition);
	}

	/* 
	 * 获得某个parent的id
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/* 
	 * 获得某个parent下某个child的id
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/* 
	 * parent 和child是否拥有稳定的id
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	/*
	 * 获取某个parent显示的view
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {

		GroupHolder holder = null;
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.scenic_detail_group_item, null);
			holder=new GroupHolder();
			holder.add=(ImageView) convertView.findViewById(R.id.scenic_detail_group_item_add);
			holder.name=(TextView) convertView.findViewById(R.id.scenic_detail_group_item_name);
			holder.price=(TextView) convertView.findViewById(R.id.scenic_detail_group_item_price);
			holder.arrow=(ImageView) convertView.findViewById(R.id.scenic_detail_group_item_arrow);
			holder.container=(RelativeLayout) convertView.findViewById(R.id.group_container);
			// The container asks its ancestors not to intercept touch events, so its own touch
			// listener receives the press.
			holder.container.requestDisallowInterceptTouchEvent(true);
			// On ACTION_DOWN, switches the row to the opposite of the state cached in isExplaned,
			// so the arrow, background and price change as soon as the row is pressed. Returning
			// false lets the event continue to the list, which does the real expand or collapse
			// and then calls getGroupView to set the visuals again.
			holder.container.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction()==MotionEvent.ACTION_DOWN) {
						GroupHolder holder = (GroupHolder) v.getTag();
						if (holder.isExplaned) {
							holder.container.setBackgroundResource(R.drawable.white_stroke_bg_cor);
							holder.arrow.setImageResource(R.drawable.arrow_down);
							holder.add.setImageResource(R.drawable.plus);
							holder.price.setVisibility(View.VISIBLE);
							holder.container.getParent().requestLayout();
						}else {
							holder.container.setBackgroundResource(R.drawable.white_stroke_bg_topcorner);
							holder.arrow.setImageResource(R.drawable.arrow_up);
							holder.add.setImageResource(R.drawable.plus_gray);
							holder.price.setVisibility(View.GONE);
							holder.container.getParent().requestLayout();
						}
					}
					return false;
				}
			});
			convertView.setTag(holder);
			// The holder is also tagged on the container, because the touch listener receives the
			// container as v and reads the holder from it.
			holder.container.setTag(holder);
		}else {
			holder=(GroupHolder) convertView.getTag();
		}
		// Runs on every bind, for new and reused rows alike. This caches the state for the touch
		// listener and undoes any visual change the listener made on a press that did not end up
		// toggling the group.
		holder.isExplaned=isExpanded;
		holder.container.setBackgroundResource(isExpanded?R.drawable.white_stroke_bg_topcorner:R.drawable.white_stroke_bg_cor);
		holder.arrow.setImageResource(isExpanded?R.drawable.arrow_up:R.drawable.arrow_down);
		holder.add.setImageResource(isExpanded?R.drawable.plus_gray:R.drawable.plus);
		holder.price.setVisibility(isExpanded?View.GONE:View.VISIBLE);
		Reservation rr = getGroup(groupPosition);
		// The group's starting price appears only while the group is collapsed. When it is
		// expanded, the same price is shown on each child instead.
		holder.price.setText(rr.getStartPrice());
		holder.name.setText(rr.title);
		return convertView;
	}
	
	/* 
	 * 获取parent下某个child显示的view
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.scenic_detail_child_item, null);
			holder=new ChildHolder();
			holder.name=(TextView) convertView.findViewById(R.id.scenic_detail_child_item_name);
			holder.price=(TextView) convertView.findViewById(R.id.scenic_detail_child_item_price);
			holder.book=(Button) convertView.findViewById(R.id.scenic_detail_child_item_book);
			holder.container=(RelativeLayout) convertView.findViewById(R.id.child_container);
			// Saves the layout's own background once at inflation. A row that was last used as a
			// group's last child has its bottom-corner background cleared by restoring this
			// drawable.
			holder.defaultBg=holder.container.getBackground();
			convertView.setTag(holder);
			holder.container.setTag(holder);
		}else {
			holder=(ChildHolder) convertView.getTag();
		}
		// Attached again on every bind, because a reused row may now stand for a different group
		// and child. The final positions captured here decide which child's url opens.
		holder.book.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewActivity.WebViewIntent(mContext, null, ScenicSpotsDetailExpandableListAdapter.this.getChild(groupPosition, childPosition).url);
			}
		});
		// getChild never returns null for a valid position, since it reads straight from the list;
		// the empty-string branch covers only a null element stored in the child list.
		holder.name.setText(getChild(groupPosition, childPosition)!=null?getChild(groupPosition, childPosition ).site:""); 
		holder.price.setText(getGroup(groupPosition ).getStartPrice()); 
		// Only the last child of a group gets rounded bottom corners, which close the box whose
		// top corners the expanded group row draws.
		if (isLastChild) {
			holder.container.setBackgroundResource(R.drawable.white_stroke_bg_bottomcorner); 
		}else {
			holder.container.setBackgroundDrawable(holder.defaultBg);
		}
		return convertView;
	}

	/* 
	 * child是否能选中，即是否有点击反应
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class GroupHolder{
		ImageView add;
		TextView name;
		TextView price;
		ImageView arrow;
		boolean isExplaned=false;
		RelativeLayout container;
	}
	
	class ChildHolder{
		TextView name;
		TextView price;
		Button book;
		RelativeLayout container;
		Drawable defaultBg;
	}
	
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}
	
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

}
