/*
 * Lets the user type a latitude and longitude to store as the app's simulated location, with both
 * fields prefilled from the pair stored now. Submitting parses both fields, saves them on the App
 * instance, posts a SimulationLocationEvent on the default EventBus and closes the screen. A value
 * that fails to parse keeps the screen open and shows a toast asking the user to retry.
 */
package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.events.SimulationLocationEvent;
import com.selrora.tour.util.T;

import de.greenrobot.event.EventBus;

/**
 * 模拟定位
 */
public class SimulationLocationActivity extends BaseAct {

    TextView mInputLat;                     // 用来输入纬度的
    TextView mInputLng;                     // 用来输入经度的
    TextView mSubmit;                       // 提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation_location);
        mInputLng = (TextView) findViewById(R.id.inputLng);
        mInputLat = (TextView) findViewById(R.id.inputLat);
        mInputLng.setText(""+App.getApp().getSimulationLocationLng());
        mInputLat.setText(""+App.getApp().getSimulationLocationLat());
        mSubmit = (TextView) findViewById(R.id.submitTextView);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Both values are parsed before anything is saved, so one bad field, such as
                    // an empty one, means neither value is stored.
                    Double lat = Double.parseDouble(mInputLat.getText().toString());
                    Double lng = Double.parseDouble(mInputLng.getText().toString());
                    App.getApp().setSimulationLocationLatLng(lat,lng);
                    // The event is posted only after the new pair is stored, so subscribers that
                    // read the App see the updated coordinates.
                    EventBus.getDefault().post(new SimulationLocationEvent());
                    T.showLong(baseContext,"数据保存成功");
                    finish();
                }catch (Exception e){
                    T.showLong(baseContext,"解析失败，请重试！");
                }

            }
        });
        ImageView mBackView = (ImageView) findViewById(R.id.common_back);
        mBackView.setVisibility(View.VISIBLE);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void reLoadData() {

    }

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, SimulationLocationActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);

    }
}
