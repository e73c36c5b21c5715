/*
 * Fills a one-section header list with restaurant rows under a header offering the choices
 * food_all, food_ch and food_west. Rows come from mData, and the ViewHolder setters bind each one.
 * A tap on a header choice goes to onClick, which repaints the header, saves the choice in
 * mHeaderSelectedIndex and posts a FoodCategoryEvent on the default EventBus. The header is
 * inflated again on every getSectionHeaderView call, so mHeaderSelectedIndex is the state that
 * initSelectedHeaderViewStatus reads to repaint it. Callers replace, extend or empty the rows with
 * initData, appendData and clear, and each of these calls notifyDataSetChanged.
 */
package com.selrora.tour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.tour.FoodCategoryEvent;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.Restaurant;
import com.selrora.tour.constant.Constants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FoodListAda extends SectionAdapter implements View.OnClickListener{
	/**
	 * Assigned only here, so the null checks in numberOfRows, getRowItem and clear always pass.
	 * Rows stay in insertion order and duplicates are kept.
	 */
	private List<Restaurant> mData = new ArrayList<Restaurant>();
	private Context mContext;
	/**
	 * Holds 0, 1 or 2 for food_all, food_ch or food_west. It is public, so a caller can set it
	 * before the header is next built.
	 */
	public int mHeaderSelectedIndex = 0;

	public FoodListAda(Context context) {
		mContext = context;
	}

	@Override
	public int numberOfSections() {
		// All rows live in section 0, which also owns the single header.
		return 1;
	}

	@Override
	public int numberOfRows(int section) {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public View getRowView(int section, int row, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		// A new view is inflated without a parent and keeps its ViewHolder in its tag, so
		// findViewById runs once per view; a recycled view takes its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.food_act_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.item_main_store_name);
			holder.recommend_menu = (TextView) convertView
					.findViewById(R.id.recommend_menus);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.item_main_store_image);
			holder.category = (TextView) convertView
					.findViewById(R.id.item_main_store_category);
			holder.price = (TextView) convertView
					.findViewById(R.id.item_main_store_price);
			holder.rating_bar = (ImageView) convertView
					.findViewById(R.id.item_main_store_rating);
			holder.recommend_container = convertView
					.findViewById(R.id.item_main_store_recommend_layout);
			holder.neighborhood = (TextView)convertView.findViewById(R.id.item_neighborhood);
			convertView.setTag(holder);
			// Both branches bind in the same way and rewrite every field, so a recycled view drops
			// its earlier row's data. A null entry leaves the view's old content as it was.
			Restaurant restaurant = mData.get(row);
			if (restaurant != null) {
				holder.setName(restaurant.name, restaurant.name_cn);
				holder.setRecommendMenu(restaurant.recommend_menus);
				holder.setCostPerson(restaurant.preson_cost,
						restaurant.currency);
				holder.category.setText(restaurant.category);
				holder.setRating(restaurant.rating);
				holder.neighborhood.setText(restaurant.neighborhood);
				// Universal Image Loader loads the photo into holder.pic with the shared display
				// options, and a new first-display listener is made for each bind.
				ImageLoader.getInstance()
						.displayImage(
								restaurant.photo,
								holder.pic,
								Constants.image_display_options,
								new Constants.AnimateFirstDisplayListener());
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
			Restaurant restaurant = mData.get(row);
			if (restaurant != null) {
				holder.setName(restaurant.name, restaurant.name_cn);
				holder.setRecommendMenu(restaurant.recommend_menus);
				holder.setCostPerson(restaurant.preson_cost,
						restaurant.currency);
				holder.category.setText(restaurant.category);
				holder.setRating(restaurant.rating);
				holder.neighborhood.setText(restaurant.neighborhood);
				ImageLoader.getInstance()
						.displayImage(
								restaurant.photo,
								holder.pic,
								Constants.image_display_options,
								new Constants.AnimateFirstDisplayListener());
			}
		}
		return convertView;
	};

	@Override
	public Object getRowItem(int section, int row) {
		// row must be between 0 and size - 1, or List.get throws IndexOutOfBoundsException.
		return mData == null ? null : mData.get(row);
	}

	@Override
	public int getSectionHeaderItemViewType(int section) {
		return super.getSectionHeaderItemViewType(section);
	}

	// headerView有关
	@Override
	public boolean hasSectionHeaderView(int section) {
		// Every section, which here means only section 0, shows the category header.
		return true;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// convertView is ignored and a new header is inflated each time, so the selection is
		// painted from mHeaderSelectedIndex and not taken from an older view.
		FrameLayout headerView = (FrameLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.food_category_layout, null);
		HeaderViewHolder holder = new HeaderViewHolder();
		holder.food_all = (ImageView) headerView.findViewById(R.id.food_all);
		holder.food_ch = (ImageView) headerView.findViewById(R.id.food_ch);
		holder.food_west = (ImageView) headerView.findViewById(R.id.food_west);
		holder.text_food_all = (TextView) headerView
				.findViewById(R.id.text_food_all);
		holder.text_food_ch = (TextView) headerView
				.findViewById(R.id.text_food_ch);
		holder.text_food_west = (TextView) headerView
				.findViewById(R.id.text_food_west);
		
		holder.food_all_container = headerView.findViewById(R.id.food_all_container);
		holder.food_ch_container = headerView.findViewById(R.id.food_ch_container);
		holder.food_west_container = headerView.findViewById(R.id.food_west_container);
		
		// All three containers share one holder through their tags, so onClick can reach every
		// icon and label from whichever container was tapped.
		holder.food_all_container.setTag(holder);
		holder.food_ch_container.setTag(holder);
		holder.food_west_container.setTag(holder);
		
		holder.food_all_container.setOnClickListener(this);
		holder.food_ch_container.setOnClickListener(this);
		holder.food_west_container.setOnClickListener(this);
		
		// swallows clicks on the header background
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		// Paints the stored choice so that a rebuilt header matches the last tap.
		initSelectedHeaderViewStatus(holder, mHeaderSelectedIndex);
		return headerView;
	}

	/**
	 * Holds the icon, the label and the clickable container for each of the three header choices.
	 */
	class HeaderViewHolder {
		ImageView food_all;
		ImageView food_ch;
		ImageView food_west;
		TextView text_food_all;
		TextView text_food_ch;
		TextView text_food_west;
		View food_all_container;
		View food_ch_container;
		View food_west_container;
	}

	/**
	 * Caches one row's child views. The setters below turn raw Restaurant strings into what the
	 * row displays.
	 */
	class ViewHolder {
		TextView name;
		ImageView pic;
		TextView category;
		TextView recommend_menu;
		TextView price;
		ImageView rating_bar;
		View recommend_container;
		TextView neighborhood;

		/**
		 * starts must parse as a float, or Float.valueOf throws. The value is rounded down to the
		 * nearest half star: 3.7 fails < 3.5 and passes < 4, so it gets stars_3_5. Anything of 5
		 * or more shows stars_5, and negative values show stars_0.
		 */
		public void setRating(String starts) {
			float value = Float.valueOf(starts);
			if (value < 0.5) {
				rating_bar.setImageResource(R.drawable.stars_0);
			} else if (value < 1) {
				rating_bar.setImageResource(R.drawable.stars_0_5);
			} else if (value < 1.5) {
				rating_bar.setImageResource(R.drawable.stars_1);
			} else if (value < 2) {
				rating_bar.setImageResource(R.drawable.stars_1_5);
			} else if (value < 2.5) {
				rating_bar.setImageResource(R.drawable.stars_2);
			} else if (value < 3) {
				rating_bar.setImageResource(R.drawable.stars_2_5);
			} else if (value < 3.5) {
				rating_bar.setImageResource(R.drawable.stars_3);
			} else if (value < 4) {
				rating_bar.setImageResource(R.drawable.stars_3_5);
			} else if (value < 4.5) {
				rating_bar.setImageResource(R.drawable.stars_4);
			} else if (value < 5) {
				rating_bar.setImageResource(R.drawable.stars_4_5);
			} else {
				rating_bar.setImageResource(R.drawable.stars_5);
			}
		}

		/**
		 * cost must parse as a float. With currency "$" and cost "80", the text is "$80/人". The
		 * original string is shown, so "80.0" stays "80.0". A cost of zero or below hides the
		 * price view.
		 */
		public void setCostPerson(String cost, String currency) {
			if (Float.valueOf(cost) > 0) {
				price.setVisibility(View.VISIBLE);
				price.setText(currency + cost + "/人");
			} else {
				price.setVisibility(View.GONE);
			}
		}

		/**
		 * Each menu name is followed by a space, so {"A", "B"} becomes "A B ". A null or empty
		 * array hides the whole recommend container.
		 */
		public void setRecommendMenu(String[] recommend_menus) {
			if (recommend_menus != null && recommend_menus.length > 0) {
				StringBuilder build = new StringBuilder();
				for (String menu : recommend_menus) {
					build.append(menu + " ");
				}
				recommend_container.setVisibility(View.VISIBLE);
				recommend_menu.setText(build.toString());
			} else {
				recommend_container.setVisibility(View.GONE);
			}
		}

		/**
		 * en_name must not be null, because new StringBuilder(null) throws. For "A" and "B" the
		 * result is "A(B)"; if cn_name is empty, only "A" is shown.
		 */
		public void setName(String en_name, String cn_name) {
			StringBuilder builder = new StringBuilder(en_name);
			if (!TextUtils.isEmpty(cn_name)) {
				builder.append("(" + cn_name + ")");
			}
			name.setText(builder.toString());
		}
	}

	/**
	 * Empties the rows and refreshes the list; the header and mHeaderSelectedIndex are left
	 * unchanged.
	 */
	public void clear() {
		if (mData != null) {
			mData.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * A null list is ignored and the current rows stay. Otherwise the element references are
	 * copied into mData, so later changes to the caller's list do not change the rows.
	 */
	public void initData(List<Restaurant> data) {
		if (data != null) {
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Inserting at index mData.size() adds the new rows after the existing ones, in their given
	 * order.
	 */
	public void appendData(List<Restaurant> data) {
		if (data != null) {
			mData.addAll(mData.size(), data);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		// Only the three header containers use this listener, and each has a HeaderViewHolder in
		// its tag; a view without a tag returns before any event is posted.
		int id = view.getId();
		HeaderViewHolder holder = null;
		if(view.getTag() != null){
			holder = (HeaderViewHolder) view.getTag();
		}
		if(holder == null) return;
		// Each case paints the same state that initSelectedHeaderViewStatus paints for its index,
		// then saves that index.
		switch (id) {
		case R.id.food_all_container:
			holder.food_all.setImageResource(R.drawable.all_food_selected);
			holder.food_ch.setImageResource(R.drawable.food_ch_normal);
			holder.food_west.setImageResource(R.drawable.food_west_normal);
			holder.text_food_all.setTextColor(mContext.getResources().getColor(R.color.red));
			holder.text_food_ch.setTextColor(mContext.getResources().getColor(R.color.food_catrgory_color));
			holder.text_food_west.setTextColor(mContext.getResources().getColor(R.color.food_catrgory_color));
			mHeaderSelectedIndex = 0;
			break;
		case R.id.food_ch_container:
			holder.food_all.setImageResource(R.drawable.all_food_normal);
			holder.food_ch.setImageResource(R.drawable.food_ch_selected);
			holder.food_west.setImageResource(R.drawable.food_west_normal);
			holder.text_food_all.setTextColor(mContext.getResources().getColor(R.color.food_catrgory_color));
			holder.text_food_ch.setTextColor(mContext.getResources().getColor(R.color.red));
			holder.text_food_west.setTextColor(mContext.getResources().getColor(R.color.food_catrgory_color));
			mHeaderSelectedIndex = 1;
			break;
		case R.id.food_west_container:
			holder.food_all.setImageResource(R.drawable.all_food_normal);
			holder.food_ch.setImageResource(R.drawable.food_ch_normal);
			holder.food_west.setImageResource(R.drawable.food_west_selected);
			holder.text_food_all.setTextColor(mContext.getResources().getColor(R.color.food_catrgory_color));
			holder.text_food_ch.setTextColor(mContext.getResources().getColor(R.color.food_catrgory_color));
			holder.text_food_west.setTextColor(mContext.getResources().getColor(R.color.red));
			mHeaderSelectedIndex = 2;
			break;

		default:
			break;
		}
		
		// The event carries the index as "0", "1" or "2". It is posted on every tagged click, even
		// when the tapped choice was already selected.
		FoodCategoryEvent event = new FoodCategoryEvent(String.valueOf(mHeaderSelectedIndex));
		EventBus.getDefault().post(event);
	}

	/**
	 * 
	 * @param holder
	 * @param selectedIndex
	 * 此方法在初始化HeaderView的时候用到
	 */
	public void initSelectedHeaderViewStatus(HeaderViewHolder holder, int selectedIndex) {
		// A null holder, or an index outside 0 to 2, leaves the views unchanged. The chosen entry
		// gets its selected drawable and red text; the other two get their normal drawables and
		// food_catrgory_color.
		if (holder != null) {
			switch (selectedIndex) {
			case 0:
				holder.food_all
						.setImageResource(R.drawable.all_food_selected);
				holder.food_ch.setImageResource(R.drawable.food_ch_normal);
				holder.food_west
						.setImageResource(R.drawable.food_west_normal);
				holder.text_food_all.setTextColor(mContext.getResources()
						.getColor(R.color.red));
				holder.text_food_ch.setTextColor(mContext.getResources()
						.getColor(R.color.food_catrgory_color));
				holder.text_food_west.setTextColor(mContext.getResources()
						.getColor(R.color.food_catrgory_color));
				break;
			case 1:
				holder.food_all.setImageResource(R.drawable.all_food_normal);
				holder.food_ch.setImageResource(R.drawable.food_ch_selected);
				holder.food_west.setImageResource(R.drawable.food_west_normal);
				holder.text_food_all.setTextColor(mContext.getResources()
						.getColor(R.color.food_catrgory_color));
				holder.text_food_ch.setTextColor(mContext.getResources()
						.getColor(R.color.red));
				holder.text_food_west.setTextColor(mContext.getResources()
						.getColor(R.color.food_catrgory_color));
				break;
			case 2:
				holder.food_all.setImageResource(R.drawable.all_food_normal);
				holder.food_ch.setImageResource(R.drawable.food_ch_normal);
				holder.food_west
						.setImageResource(R.drawable.food_west_selected);
				holder.text_food_all.setTextColor(mContext.getResources()
						.getColor(R.color.food_catrgory_color));
				holder.text_food_ch.setTextColor(mContext.getResources()
						.getColor(R.color.food_catrgory_color));
				holder.text_food_west.setTextColor(mContext.getResources()
						.getColor(R.color.red));
				break;

			default:
				break;
			}
		}
	}
}
