/*
 * Fetches the help texts once on creation and fills three labels with the cancelbook, payrule and
 * statement values from the response's data object. The back button closes the screen.
 */
package com.quavetor.user.agree;

import com.quavetor.globle.Contants;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.quavetor.activity.BaseActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AgreeHelp extends BaseActivity {
	ImageView title_back;
	private TextView yyjf;
	private TextView qxyy;
	private TextView yysm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agree_help);
		title_back=(ImageView) findViewById(R.id.title_back);
		qxyy = (TextView) findViewById(R.id.qxyy);
		yyjf = (TextView) findViewById(R.id.yyjf);
		yysm = (TextView) findViewById(R.id.yysm);
		title_back.setOnClickListener(new BackOnClickListener());
		initHelp();
	}

	public void initHelp(){
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Contants.PHOTO_URL + "/XqUserAPI/getHelpInfo", new JsonHttpResponseHandler() {
			// These handler fields hold each string only between reading it and setting its label.
			private String cancelbook;//取消预约
			private String payrule;//预约计费
			private String statement;//预约声明
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Any status other than 200 leaves all three labels as the layout defined them.
				if (statusCode == 200) {
					JSONObject result = null;
					if (response != null) {
						try {
							// getJSONObject and get throw JSONException for a missing key. Labels
							// filled before the failing key keep their new text, and the later
							// ones stay unchanged.
							JSONObject jsonObject = response.getJSONObject("data");
							if(jsonObject != null){
								result = jsonObject;
								cancelbook = result.get("cancelbook").toString();
								qxyy.setText(cancelbook);
								payrule = result.get("payrule").toString();
								yyjf.setText(payrule);
								statement = result.get("statement").toString();
								yysm.setText(statement);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						return;
					}


				}
			}

		});
	}
	class BackOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}

	}
}
