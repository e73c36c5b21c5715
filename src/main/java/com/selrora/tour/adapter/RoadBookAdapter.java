/*
 * Shows groups of photos (Book entries) as list rows ordered newest timestamp first, each with a
 * place name from the app's geohash cache, a date, a key and a wrapping grid of thumbnails. One
 * adapter instance is the click, long-click and check listener for every thumbnail and row, and it
 * tells them apart by the holder object stored in the view's tag. In normal mode a tap opens the
 * image browser and a long press offers delete choices that are posted as EventBus events. In
 * select mode taps toggle a selection of paths capped at 30, and each change posts a
 * SelectImageEvent. The list given to the constructor is used and sorted in place.
 */
package com.selrora.tour.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.bean.SelectImageEvent;
import com.selrora.tour.bean.base.Book;
import com.selrora.tour.bean.base.GeoHashCache;
import com.selrora.tour.events.PhotoDeleteGroupByDateEvent;
import com.selrora.tour.events.PhotoDeleteGroupByFileEvent;
import com.selrora.tour.events.PhotoDeleteOneEvent;
import com.selrora.tour.ui.RoadBookLocalImageBrowserActivity;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.view.AutoSwitchLineLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoadBookAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener ,View.OnClickListener,View.OnLongClickListener{
    
    private Context mContext;
    
    private List<Book> mData;
    /**
     * Holders captured by the latest long press; exactly one is non-null when a delete dialog is
     * shown, and ItemsClickListener reads them to pick the event.
     */
    DataHolder mDataHolder=null;
    ViewHolder mViewHolder=null;
    public boolean mCanSelect;
 public boolean mIsFullAmount = false;
    
    /**
     * Selected file paths in selection order; getSelectedUrls returns this same list, so callers
     * see and can change it.
     */
    public ArrayList<String> mSelectedPaths = new ArrayList<String>();
    
    Comparetor  mComparetor = new Comparetor(); 
    
    public RoadBookAdapter(Context context,List<Book> data){
        mContext = context;
        // The caller's list is kept, not copied, so this sort and later merges and clears also
        // change the caller's list.
        mData = data;
        Collections.sort(mData, mComparetor);
    }
    
    class Comparetor implements Comparator<Book> {
    	
    	@Override
    	public int compare(Book lhs, Book rhs) {
	            // Orders by timestamp parsed as a long, larger first; a null on either side
	            // compares equal, and a timestamp that is not a number makes parseLong throw
	            // during the sort.
	            if (lhs != null && rhs != null) {
	                if(Long.parseLong(lhs.timestamp) > Long.parseLong(rhs.timestamp)) {
	            	    return -1;
	                } else if(Long.parseLong(lhs.timestamp) < Long.parseLong(rhs.timestamp)) {
	            	    return 1;
	                }
	            }
		        return 0;
	    	}
    }
    

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Book book = mData.get(position);
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.roadbook_listitem_layout, null);
            holder = new ViewHolder();
            
            holder.address1 = (TextView)convertView.findViewById(R.id.address1);
            holder.address2 = (TextView)convertView.findViewById(R.id.address2);
            holder.date = (TextView)convertView.findViewById(R.id.date);
            holder.bookey = (TextView)convertView.findViewById(R.id.bookey);
            holder.album = (AutoSwitchLineLayout)convertView.findViewById(R.id.album);
            holder.time_f = (ImageView)convertView.findViewById(R.id.t_view);
             
            convertView.setTag(holder);
            // The row gets the long-click listener once, at inflation; its ViewHolder tag is what
            // makes onLongClick offer deleting the whole group.
            convertView.setOnLongClickListener(this);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Address lines start hidden and are shown only for what the cache holds, so a recycled
        // row never keeps the previous book's place. The first geohash is the cache key, and a
        // city without a country shows as the city followed by a space.
        if(book.geohash != null && book.geohash.size() > 0) {
        	 holder.address1.setVisibility(View.GONE);
        	 holder.address2.setVisibility(View.GONE);
        	 if(App.getApp().getGeoCache() != null) {
        		 GeoHashCache cache = (GeoHashCache)App.getApp().getGeoCache().get(book.geohash.get(0));
        		 if(cache != null) {
        			 if(!TextUtils.isEmpty(cache.name)) {
        				 holder.address1.setVisibility(View.VISIBLE);
        				 holder.address1.setText(cache.name);
        			 }
        		    if(!TextUtils.isEmpty(cache.city) || !TextUtils.isEmpty(cache.country)) {
        		    	holder.address2.setVisibility(View.VISIBLE);
        			    holder.address2.setText((cache.city == null ? "" : cache.city) + " " + (cache.country == null ? "" : cache.country));
        		    }
        		 }
        	 }
        	 
        } else {
        	holder.address1.setVisibility(View.GONE);
        	holder.address2.setVisibility(View.GONE);
        }
        
        holder.date.setText(book.getDateString());
        holder.bookey.setText(book.getBookKey());
        
        // Thumbnails are rebuilt on every bind, which also applies the current select mode and
        // selection to each checkbox.
        holder.album.removeAllViews();
        addViews(book.urls, holder.album);
        return convertView;
    }
    
    
    /**重写事件**/
    
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The checkbox tag is the photo's url, set in addViews. At 30 or more selected, the
            // box is unchecked again and the event is flagged as full. An empty url is never
            // added, and a url already selected is not added twice.
            final String url = (String)buttonView.getTag();
            SelectImageEvent event = new SelectImageEvent();
            if(isChecked) {
        	
        	    if(getSelectedUrls().size() >= 30 ) { //若已经大于30控制选中的数量
        		    event.isFull = true;
        		    buttonView.setChecked(false);
        	    } else if(!TextUtils.isEmpty(url)){
        		    if(!mSelectedPaths.contains(url)) {
                            mSelectedPaths.add(url);
                    }
        	    }
            } else {
        	    if(mSelectedPaths.contains(url)) {
        		    mSelectedPaths.remove(url);
        	    }
            }
            
            EventBus.getDefault().post(event);
    }
    
    /**
     * Same bookkeeping for the ImageView check icon that onClick uses; at the cap the icon is made
     * unclickable instead of unchecked. The event is posted on every call, including unchecks and
     * full attempts.
     */
    public void onCheckedChanged(ImageView buttonView, boolean isChecked) {
        final String url = (String)buttonView.getTag();
        SelectImageEvent event = new SelectImageEvent();
        if(isChecked) {
    	
    	    if(getSelectedUrls().size() >= 30 ) { //若已经大于30控制选中的数量
    		    event.isFull = true;
    		    buttonView. setClickable(false);
    	    } else if(!TextUtils.isEmpty(url)){
    		    if(!mSelectedPaths.contains(url)) {
                        mSelectedPaths.add(url);
                }
    	    }
        } else {
    	    if(mSelectedPaths.contains(url)) {
    		    mSelectedPaths.remove(url);
    	    }
        }
        
        EventBus.getDefault().post(event);
}
    
    
    /**
     * Maps the dialog choice to a delete event using the holders saved by the last onLongClick.
     * For a thumbnail, item 0 deletes that one photo and item 1 deletes the group by file. The row
     * dialog has only item 0, which, with no thumbnail holder, deletes the group by the row's key
     * text.
     */
    private class ItemsClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (mDataHolder != null || mViewHolder != null) {


				if (mDataHolder != null && which == 0) {
					
					LogUtils.e("ItemsClickListener", "删除一张图片"
							+ mDataHolder.urls.toString() + " "
							+ mDataHolder.position);
					EventBus.getDefault().post(
							new PhotoDeleteOneEvent(mDataHolder.urls
									.get(mDataHolder.position)));
				} else {
					LogUtils.e("ItemsClickListener", "删除一组图片");
					if(mDataHolder != null) {
						
					        LogUtils.e("ItemsClickListener", mDataHolder.urls.toString() + " "
					        		+ mDataHolder.position);
					        EventBus.getDefault().post(new PhotoDeleteGroupByFileEvent(mDataHolder.urls.get(mDataHolder.position)));
				         
				} else {
					
			                LogUtils.e("ItemsClickListener", mViewHolder.bookey.getText().toString());
				        EventBus.getDefault().post(new PhotoDeleteGroupByDateEvent(mViewHolder.bookey.getText().toString()));
				}
			
			}
		}
    }
    }

    @Override
    public boolean onLongClick(View v) {
	mDataHolder = null;
	mViewHolder = null;
	try {
	    // A cast to the wrong holder type throws, and the swallowed exception leaves that field
	    // null. A null tag leaves both fields null, so the press is not consumed.
	    mDataHolder = (DataHolder) v.getTag();
	} catch (Exception e) {
	}

	try {
	    mViewHolder = (ViewHolder) v.getTag();
	} catch (Exception e1) {
	}

	if (mDataHolder == null && mViewHolder == null) {
	    return false;
	} else if (mDataHolder != null && mViewHolder != null) {
	    return false;
	} else {

	    // In select mode the press is consumed without showing a dialog.
	    if (!mCanSelect) {
		
		if (mDataHolder != null && mDataHolder.urls != null&& mDataHolder.urls.size() > 0) {

		    String[] items = { "删除这张图片", "删除这组图片" };
		    new AlertDialog.Builder(mContext)
			    .setCancelable(true)
			    .setItems(items, new ItemsClickListener())
			    .show();

		} else {
		    
		    String[] items = { "删除这组图片" };
		    new AlertDialog.Builder(mContext)
			    .setCancelable(true)
			    .setItems(items, new ItemsClickListener())
			    .show();
		}
	    }

	    return true;
	}

    }
    
    @Override
    public void onClick(View v) {
            
            DataHolder dataHolder = (DataHolder)v.getTag();
            
            // Only thumbnails get this listener, so the tag is a DataHolder. Outside select mode,
            // a tap opens the browser at this photo's index within its group.
            if(!mCanSelect) {
        	    if(dataHolder != null && dataHolder.urls != null && dataHolder.urls.size() > 0) {       		       
        		       Intent intent = new Intent(mContext,RoadBookLocalImageBrowserActivity.class);
        		       intent.putExtra("photos", dataHolder.urls);
        		       intent.putExtra("position", dataHolder.position);
        		       mContext.startActivity(intent);
        	    }
            } else {
        	    	// Select mode toggles the holder's flag and icon. Turning one on is refused at
        	    	// 30 selected with an explanatory dialog, and the flag stays off. The overload
        	    	// above then updates mSelectedPaths from the checkbox's url tag and posts the
        	    	// event.
        	    	if(dataHolder.isChecked) {
    				    dataHolder.checkBox.setImageResource(R.drawable.check_icon00);
    				    dataHolder.isChecked = false;
    			    } else {
    					if(getSelectedUrls().size() < 30) {
    					    dataHolder.checkBox.setImageResource(R.drawable.check_icon);
         				    dataHolder.isChecked = true;
    					} else  {
    						AlertDialog dialog = new AlertDialog.Builder(mContext)
    						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    							
    							@Override
    							public void onClick(DialogInterface dialog, int which) {
    							}
    						})
    						.setMessage("每次最多打印30张照片，可先取消已选中照片，重新选择")
    						.create();
    						dialog.show();
    					}
    				}
    				
        			onCheckedChanged(dataHolder.checkBox, dataHolder.isChecked);
        	}
    }
    
    public void addViews(List<String> urls,AutoSwitchLineLayout album) {
            if(urls!=null && urls.size()>0){
                   for(String url:urls){
                	RelativeLayout relativeLayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.localphoto_selecteditem_layout,null);      
                	DataHolder holder = new DataHolder();
                	// The cast requires the book's url list to be an ArrayList; the holder shares
                	// that list, so the browser gets every photo of the group.
                	holder.urls = (ArrayList<String>) urls;
                	// indexOf gives the first match, so a repeated url yields the index of its
                	// first copy.
                	holder.position = urls.indexOf(url);
                	SimpleDraweeView draweeView = (SimpleDraweeView)relativeLayout.findViewById(R.id.image);
                	ImageView checkBox = (ImageView)relativeLayout.findViewById(R.id.isselected);
                	holder.checkBox = checkBox;
                	
                	if(mCanSelect) {
                		
                		checkBox.setVisibility(View.VISIBLE);
                		// Selection state is restored from mSelectedPaths, so a rebuilt row keeps
                		// its ticks.
                		if(mSelectedPaths.contains(url)) {
                			checkBox.setImageResource(R.drawable.check_icon);
                			holder.isChecked = true;
                		} else {
                			checkBox.setImageResource(R.drawable.check_icon00);
                		}
                	} else {
                		checkBox.setVisibility(View.GONE);
                	}
                	
                	checkBox.setTag(url);
                	
                	draweeView.setTag(holder);
                	draweeView.setOnClickListener(this);
                	draweeView.setOnLongClickListener(this);
                	
                	Uri uri;
                    if(url.indexOf("/")==0) {
                        uri = Uri.parse("file://" + url);
                    }else {
                        uri = Uri.parse(url);
                    }
                    draweeView.setImageURI(uri);
                    album.addView(relativeLayout);
                   }
            }
    }
    
    class ViewHolder {
        TextView address1;
        TextView address2;
        TextView date;
        TextView bookey;
        AutoSwitchLineLayout album;
        ImageView time_f;
    }
    
    /**重写事件end**/
    
    
    public void addBooks(List<Book> newdata) {
    	    // Books are matched by equals. A new one is appended, and a matching one gets only the
    	    // urls it lacks, in order. The list is then re-sorted newest first and the view
    	    // refreshed.
    	    for(Book book:newdata) {
    	    	 if(!mData.contains(book)) {
    	    		 mData.add(book);
    	    	 } else {
    	    		 int distposition= mData.indexOf(book);
    	    		 Book distbook = mData.get(distposition);
    	    		 for(String url:book.urls) {
    	    			 if(!distbook.urls.contains(url)) {
    	    				 distbook.urls.add(url);
    	    			 }
    	    		 }
    	    	 }
    	    }
    	    Collections.sort(mData, mComparetor);
    	    notifyDataSetChanged();
    }
    
    public void replaceBooks(List<Book> newdata) {
	    // Clearing first means duplicates merge only within newdata itself; because the list is
	    // shared with the constructor's caller, that list is emptied too.
	    mData.clear();
	    for(Book book:newdata) {
	    	 if(!mData.contains(book)) {
	    		 mData.add(book);
	    	 } else {
	    		 int distposition= mData.indexOf(book);
	    		 Book distbook = mData.get(distposition);
	    		 for(String url:book.urls) {
	    			 if(!distbook.urls.contains(url)) {
	    				 distbook.urls.add(url);
	    			 }
	    		 }
	    	 }
	    }
	    Collections.sort(mData, mComparetor);
	    notifyDataSetChanged();
    }
    
    
    public void setCanSelect(boolean isCanSelect) {
            // Refreshing rebuilds every thumbnail, so checkboxes appear or hide at once.
            mCanSelect = isCanSelect;
            notifyDataSetChanged();
    }
    
    public boolean isCanSelect() {
            return mCanSelect ;
    }
    
    
    public void clearSelectedUrls() {
    	// Clears without refreshing, so ticks already drawn stay until the next bind.
    	mSelectedPaths.clear();
    }
    
    public ArrayList<String> getSelectedUrls() {
        return mSelectedPaths;
    }
    
    class DataHolder {
        /**
         * Holds the whole url list of the thumbnail's group, with position as the thumbnail's
         * index in it; isChecked mirrors the icon shown.
         */
        ArrayList<String> urls;
        int position = 0;
        ImageView checkBox;
        boolean isChecked = false;
    }
        

}
