/*
 * Shows one POI, taken from the fragment arguments, as a card with photo, name, rating, cost per
 * person and category, and turns taps into navigation. Tapping the card opens the POI's detail web
 * page and finishes the hosting activity. The navigation icon runs whatever listener the host set
 * before the view was created. The helper methods hide the rating and cost views when their text
 * is empty, not numeric, or not above zero.
 */
package com.selrora.tour.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.tour.R;
import com.selrora.tour.bean.base.POI;
import com.selrora.tour.constant.Constants;
import com.selrora.tour.ui.WebViewActivity2;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.UIUtils;

public class POIdetailFragment extends Fragment implements View.OnClickListener{

    private static final String TAG = POIdetailFragment.class.getSimpleName();
    private POI mPoi;
    private View.OnClickListener navigationClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The host must use the same key when it builds the arguments. Without arguments, mPoi
            // stays null and the views keep their layout defaults.
            mPoi = (POI)(bundle.getSerializable("argument_key_fragment_map_poi"));
        }
    }

    /**
     * 添加导航按钮的点击监听器
     * @param onClickListener
     */
    public void addNavigationClickListener(View.OnClickListener onClickListener){
        // The listener is only stored here. onCreateView hands it to the icon, so it has to be set
        // before the view is created; a later call does not reach the existing view.
        navigationClickListener = onClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poidetail, container, false);

        RelativeLayout mLayoutRoot = (RelativeLayout) view.findViewById(R.id.pager_fragment_root);

        ImageView imgIcon = (ImageView) view.findViewById(R.id.pager_fragment_icon);
        ImageView imgRate = (ImageView) view.findViewById(R.id.pager_fragment_rating);
        ImageView imgNavigation = (ImageView) view.findViewById(R.id.fragment2_navigation);

        TextView title = (TextView) view.findViewById(R.id.pager_fragment_title);
        TextView txtRating = (TextView) view.findViewById(R.id.pager_fragment_rating_txt);
        TextView txtCost = (TextView) view.findViewById(R.id.pager_fragment_cost);
        TextView txtCategory = (TextView) view.findViewById(R.id.pager_fragment_category);

        if (mPoi != null) {
            // 加载图片
            ImageLoader.getInstance().displayImage(mPoi.photo, imgIcon, Constants.image_display_options);

            // Concatenating an empty string means a missing name shows as the text null instead of
            // throwing.
            title.setText(mPoi.name + "");
            UIUtils.setRating(imgRate, mPoi.rating);
            setPersonCost(txtCost, mPoi.preson_cost, mPoi.currency);
            setRatingScore(txtRating, mPoi.rating);//无评分时隐藏txtRating
            setCategory(txtCategory, mPoi.category);
        }

        // A tap anywhere on the card goes to onClick, which picks the action by view id.
        mLayoutRoot.setOnClickListener(this);
        //导航按钮
        imgNavigation.setOnClickListener(navigationClickListener);

        return view;
    }

    protected void setRatingScore(TextView ratingScore, String rating){
        if(!TextUtils.isEmpty(rating)){
            try {
                // For example, 4.5 shows as 4.5分 and 0 hides the view. Non-numeric text throws
                // NumberFormatException and is hidden in the catch block.
                if( Float.parseFloat(rating) > 0){
                    ratingScore.setText(rating + "分");
                } else{
                    ratingScore.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ratingScore.setVisibility(View.GONE);
            }
        } else{
            ratingScore.setVisibility(View.GONE);
        }
    }

    protected void setCategory(TextView category, String categoryStr){
        // An empty category leaves whatever text the layout already holds.
        if(!TextUtils.isEmpty(categoryStr)){
            category.setText(categoryStr);
        }
    }

    private void setPersonCost(TextView price, String cost, String currency){
        if(!TextUtils.isEmpty(cost)){
            try {
                if(Float.valueOf(cost) > 0){
                    // For cost 120 and currency ¥, the label reads ¥120/人; the cost string is
                    // shown as received, not the parsed float.
                    price.setText(currency  + cost + "/人");
                }else{
                    price.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                price.setVisibility(View.GONE);
            }
        } else{
            price.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            LogUtils.e(TAG, "onClick");
            switch (v.getId()) {
                case R.id.pager_fragment_root:
                    // mPoi is read without a null check, so this path relies on the arguments
                    // having supplied a POI.
                    String countryEn = mPoi.country;
                    String cityCh = mPoi.city_cn;
                    String cityEn = mPoi.city;
                    String latStr = mPoi.lat;
                    String lngStr = mPoi.lng;

                    String type = mPoi._type;
                    int style = 0;
                    // The type scene is rewritten to scenic, the type string the list screens pass
                    // on. Other known types keep their name, unknown ones get style 0, and a null
                    // _type throws in the String switch.
                    switch(type){
                        case "scene":
                            type = "scenic";// 改变类型
                            style = 3;
                            break;
                        case "restaurant":
                            style = 2;
                            break;
                        case "shop":
                            style = 4;
                            break;
                    }
                    String id = mPoi.id;

                    // getActivity() is used both here and in the finish call that follows, so the
                    // fragment must still be attached when the tap arrives.
                    WebViewActivity2.startAct(getActivity(), countryEn, cityCh, cityEn,
                            latStr, lngStr, style, type, id);

                    //打开详情页后关闭当前页面
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    }
}
