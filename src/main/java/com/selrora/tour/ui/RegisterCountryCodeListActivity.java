package com.selrora.tour.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.selrora.tour.R;

import java.util.ArrayList;

/**
 * Country picker for the login, register and password screens. The caller passes the country
 * names and the "Name+Code" lines read from country_cn.plist; the tapped line goes back under
 * "intent_key_register_country_code_info".
 */
public class RegisterCountryCodeListActivity extends BaseAct {

    public static final String INTENT_KEY_COUNTRY_CODE_INFO = "intent_key_register_country_code_info";
    private static final String INTENT_KEY_COUNTRY_CODES = "intent_key_register_country_codes";

    private ArrayList<String> mCountryCodeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_country_code_list);

        ImageView backView = (ImageView) findViewById(R.id.activity_country_code_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The lists are still null or empty when the caller has not finished reading the plist;
        // the list is then empty.
        mCountryCodeList = getIntent().getStringArrayListExtra(INTENT_KEY_COUNTRY_CODES);
        if (mCountryCodeList == null) {
            mCountryCodeList = new ArrayList<String>();
        }
        // Each row reads "Name +Code", e.g. "中国 +86".
        ArrayList<String> rows = new ArrayList<String>();
        for (String line : mCountryCodeList) {
            String[] parts = line.split("\\+");
            rows.add(parts.length >= 2 ? parts[0] + "  +" + parts[1] : line);
        }
        ListView listView = (ListView) findViewById(R.id.activity_country_code_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(INTENT_KEY_COUNTRY_CODE_INFO, mCountryCodeList.get(position));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void reLoadData() {

    }

    public static void startActivityForResult(Activity activity, int requestCode, ArrayList<String> countryNames,
                                              ArrayList<String> countryCodeLines) {
        Intent intent = new Intent(activity, RegisterCountryCodeListActivity.class);
        // Each name is the part of its line before "+", so the lines alone are passed on.
        intent.putStringArrayListExtra(INTENT_KEY_COUNTRY_CODES, countryCodeLines);
        activity.startActivityForResult(intent, requestCode);
    }
}
