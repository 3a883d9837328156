/*
 * Bank list for recharging. onCreate reads callingPid and money from the intent and loads the item
 * names from a string-array resource. It then shows a ListView backed by BankListAdapter, with
 * clicks handled by BankItemClickListener. When a child started with request code 0, 1 or 2
 * returns RESULT_OK, this screen reports RESULT_OK to its own caller and finishes.
 */
package com.gardatec.android.service;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shoumeng_demo.R;

/**
 * 充值的银行列表
 */
public class RechargeActivity extends BaseActivity {
    private ListView listView = null;
    int[] iconResIds={R.drawable.wepay_dialog_mask_bg,R.drawable.wepay_dialog,R.drawable.wepay_dialog_bg};
    String[] itemNames ;
    String callingPid;
    String money;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three request codes are handled the same way; any other result, such as a cancel,
        // leaves the list open.
        switch (requestCode) {
        case 0:
        	if (resultCode == RESULT_OK) {
        		setResult(RESULT_OK);
        		finish();
        	}
            break;
        case 1:
            if (resultCode == RESULT_OK) {
            	setResult(RESULT_OK);
            	finish();
            }
            break;
        case 2:
        	if (resultCode == RESULT_OK) {
        		setResult(RESULT_OK);
        		finish();
        	}
        	break;
        default:
        	break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
        	callingPid = intent.getStringExtra("CallingPid");
        	money = intent.getStringExtra("money");
        }
        // itemNames is loaded before the adapter is created below.
        itemNames = getResources().getStringArray(R.anim.wepay_fade_out);
		
        setContentView(R.layout.wepay_activity_wepay);
        TextView textview = (TextView)findViewById(R.string.wepay_hint_mobile);
        textview.setText(2131099775);
        listView = (ListView)findViewById(R.string.wepay_hint_valid);
        // This activity is passed as both constructor arguments.
        BankListAdapter adapter = new BankListAdapter(this,this);    
        listView.setAdapter(adapter);
        	
        listView.setOnItemClickListener(new BankItemClickListener(this));

    }
    
}
