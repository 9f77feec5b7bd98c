/*
 * Shows the auto-renewal screen: the back arrow closes it, and the close button opens a
 * confirmation dialog. Both buttons in that dialog only dismiss it, and neither sends a request or
 * changes any stored state.
 */
package com.quavetor.user.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.quavetor.activity.BaseActivity;
import com.quavetor.view.MyDialog;

public class VipAutoRenewal extends BaseActivity {
	
	ImageView title_back;
	
	Button  bt_close;
	
	TextView tv_confirm;
	TextView tv_cancel;
	
	View dialogView;
	MyDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_vip_auto);
		
		title_back = (ImageView) this.findViewById(R.id.title_back);
		title_back.setOnClickListener(new BackOnClickListener());
		
		
		bt_close = (Button) this.findViewById(R.id.bt_close);
		bt_close.setOnClickListener(new CloseOnClickListener());
		
	}

	
	class CloseOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The dialog view and its two text views are inflated again on every tap, so the
			// fields always point at the dialog shown most recently, and the two listeners below
			// dismiss that one.
			dialogView = getLayoutInflater().inflate(R.layout.user_vip_auto_close,null);
			tv_confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
			tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
			dialog = new MyDialog(VipAutoRenewal.this,dialogView, R.style.dialog);
			dialog.show();
			
			tv_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}


}
