/*
 * Order detail screen shown before payment, filled from the gate data stored in the session for
 * callingPid. For an order_type "1" order it hides the fixed summary and builds rows at runtime:
 * for each entry in the gate's order list it adds description, merchant and amount rows plus a
 * divider image, then one total row. For any other order it fills the fixed description, merchant
 * and amount views from the gate. The pay button is wired to DetailPayListener in both cases, and
 * without a session the activity finishes at once.
 */
package com.gardatec.android.service;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shoumeng_demo.R;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.Clpay_Gate;

import java.util.Map;

public class PayCenterDetailActivity extends BaseActivity {

	private boolean isSpecialOrder;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wepay_fragment_result);

        String callingPid = getIntent().getStringExtra("CallingPid");
    	PaySession session = TenpayService.sessions.get(callingPid);
    	if (session == null) {
    		// With no session there is no gate data, so none of the views below are filled.
    		finish();
    	}else {
    		Map<String, String> parameters = TenpayService.requestParams.get(callingPid);
    		if (parameters != null) {
    			String order_type = parameters.get("order_type");
    			if (order_type != null) {
    				// Only an exact "1" turns on the per-order layout.
    				if ("1".equals(order_type)) {
    					isSpecialOrder = true;
    				}
    			}
    		}
	    	// mOrderInfoList from this gate drives the dynamic rows, and its total_fee feeds the
	    	// totals.
	    	Clpay_Gate paydata = session.getGate();
	    	
	        LinearLayout fixedLayout = (LinearLayout)findViewById(2131230855);
	        LinearLayout layout = (LinearLayout)findViewById(2131230854);
	        TextView descText = (TextView)findViewById(R.string.wepay_picker_bank);
	        TextView merchantText = (TextView)findViewById(R.string.wepay_mobile_number_title);
	        TextView amountText = (TextView)findViewById(R.string.wepay_bankcard_title);
	        
	        if (isSpecialOrder) {
				// Swaps the fixed summary for the container that the loop below fills.
				fixedLayout.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				// One params object is shared by every row added to layout: full width, with
				// margins of 10 pixels on top and 5 at the bottom.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		        params.setMargins(0, 10, 0, 5);
				// 动态生成：订单详情
		        String unit = getResources().getString(com.jedigames.p16.shoumeng_juhe2.R.id.getui_notification_L_time);
		        int number = paydata.mOrderInfoList.size();
		        // Each order adds four children to layout (description, merchant, amount and
		        // divider), so two orders add eight children before the total row.
		        for (int i=0; i < number; i++)
		        {
		        	LinearLayout orderId = new LinearLayout(this);
		        	TextView orderIdTitle = new TextView(this);
		        	orderIdTitle.setTextColor(hostContext.getResources().getColor(2131034118));
		        	orderIdTitle.setText(2131099816);
		            TextView orderIdDetail = new TextView(this);
		            // Right-aligned so the value sits opposite its left-hand label.
		            orderIdDetail.setGravity(Gravity.RIGHT);
		            orderIdDetail.setText(paydata.mOrderInfoList.get(i).desc);
		            orderIdDetail.setTextColor(hostContext.getResources().getColor(2131034118));
		            orderId.addView(orderIdTitle, new ViewGroup.LayoutParams(
		                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		            orderId.addView(orderIdDetail, new ViewGroup.LayoutParams(
		                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		            layout.addView(orderId, params);
		            
		            LinearLayout payCompany = new LinearLayout(this);
		            TextView payCompanyTitle = new TextView(this);
		            payCompanyTitle.setTextColor(hostContext.getResources().getColor(2131034118));
		            payCompanyTitle.setText(2131099817);
		            TextView payCompanyDetail = new TextView(this);
		            payCompanyDetail.setGravity(Gravity.RIGHT);
		            payCompanyDetail.setTextColor(hostContext.getResources().getColor(2131034118));
		            payCompanyDetail.setText(paydata.mOrderInfoList.get(i).bargainor_true_name);
		            payCompany.addView(payCompanyTitle, new ViewGroup.LayoutParams(
		                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		            payCompany.addView(payCompanyDetail, new ViewGroup.LayoutParams(
		                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		            layout.addView(payCompany, params);
		            
		            LinearLayout totalFee = new LinearLayout(this);
		            TextView totalFeeTitle = new TextView(this);
		            totalFeeTitle.setText(2131099818);
		            totalFeeTitle.setTextColor(hostContext.getResources().getColor(2131034118));
		            String money = TenpayUtils.toYuan(paydata.mOrderInfoList.get(i).total_fee); 
		            // The font tags colour the amount and the unit differently, and Html.fromHtml
		            // turns them into spans that the SPANNABLE buffer keeps.
		            String fentString = "<font color=\"#DC6C00\">" + money
		            + "</font><font color=\"#0D4C8F\">" + unit + "</font>";
		            TextView totalFeeDetail = new TextView(this);
		            totalFeeDetail.setGravity(Gravity.RIGHT);
		            totalFeeDetail.setText(Html.fromHtml(fentString), TextView.BufferType.SPANNABLE);
		            totalFee.addView(totalFeeTitle, new ViewGroup.LayoutParams(
		                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		            // A weight of 1 lets the amount take up the rest of the row's width.
		            totalFee.addView(totalFeeDetail, new LinearLayout.LayoutParams(
		                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));	            
		            layout.addView(totalFee, params);
		        	
		        	ImageView imageView = new ImageView(this);
			        imageView.setBackgroundResource(R.drawable.wepay_password_icon_show);
			        layout.addView(imageView, params);
			        
		        }

		        // 动态生成：付款总金额
		        LinearLayout payTotal = new LinearLayout(this);
	            TextView payTotalTitle = new TextView(this);
	            payTotalTitle.setText(2131099819);
	            payTotalTitle.setTextColor(hostContext.getResources().getColor(2131034118));
	            // The grand total comes from the gate's own total_fee; it is not summed from the
	            // rows above.
	            String money = TenpayUtils.toYuan(paydata.total_fee); 
	            String fentString = "<font color=\"#DC6C00\">" + money
	            + "</font><font color=\"#0D4C8F\">" + unit + "</font>";
	            TextView payTotalDetail = new TextView(this);
	            payTotalDetail.setGravity(Gravity.RIGHT);
	            payTotalDetail.setText(Html.fromHtml(fentString), TextView.BufferType.SPANNABLE);
	            payTotal.addView(payTotalTitle, new ViewGroup.LayoutParams(
	                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	            payTotal.addView(payTotalDetail, new LinearLayout.LayoutParams(
	                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
	            layout.addView(payTotal, params);
			}else{
				// For a single order the dynamic container is hidden and the fixed views show that
				// order's fields.
				layout.setVisibility(View.GONE);
		        descText.setText(paydata.desc);
		        merchantText.setText(paydata.bargainor_true_name);
		        //付款金额
		        String amount =  TenpayUtils.toYuan(paydata.total_fee);
		        amountText.setText(amount);
			}
	        Button button = (Button) findViewById(2131230849);
	        // Wired in both branches, so the pay action works with either layout.
	        button.setOnClickListener(new DetailPayListener(this));
	        
    	}
    }

}
