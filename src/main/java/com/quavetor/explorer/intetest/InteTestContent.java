/*
 * Runs a multiple-choice quiz for the quiz type id passed in the intent. It fetches the questions,
 * shows them one at a time, and adds the point value of each chosen option to a running score.
 * initdata shows the first question and only then attaches the answer listener.
 * MyOnCheckedChangeListener adds the chosen points, then advances index i and loads the next
 * question's texts and point values into the shared fields a1–a4. After the last answer it opens
 * InteTestResult with the total score and finishes.
 */
package com.quavetor.explorer.intetest;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.model.QuestionListBean;
import com.quavetor.utils.LogUtils;
import com.quavetor.utils.StringUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 饶有趣味的测试界面
 */
public class InteTestContent extends BaseActivity {

	ImageView title_back;
	TextView title_text;
	Button title_more;

	RadioGroup rg_intetest;
	TextView tv_wt_title;
	RadioButton rb_a;
	RadioButton rb_b;
	RadioButton rb_c;
	RadioButton rb_d;
	/**
	 * Zero-based index of the question on screen.
	 */
	private int i = 0;
	PopupWindow pw;
	TextView tvTypeTitle;
	TextView bt_cancelShare;
	int width ;
	
	private QuestionListBean.DataEntity.ListEntity question ;
	List<QuestionListBean.DataEntity.ListEntity> data;
	String qwquiztypeid;
	/**
	 * Static field that holds the latest instance, assigned in onCreate.
	 */
	static   InteTestContent inteTestContent;
	/**
	 * Point values, as strings, for options A to D of the question on screen. They are filled from
	 * the first question in initdata and from each next question as it is shown.
	 */
	private String a1;
	private String a2;
	private String a3;
	private String a4;
	/**
	 * Sum of the chosen options' points, passed to the result screen as a string.
	 */
	private int score;
	private TextView textView2;
	private TextView peopleNum;
	String quizid;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_intetest_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		//返回箭头
		title_text = (TextView) findViewById(R.id.title_text);
		//文字标题
		title_more = (Button) findViewById(R.id.title_more);
		//右边图标
		

		title_text.setText("趣味测试");
		title_more.setVisibility(View.INVISIBLE);
		title_back.setOnClickListener(new MyOnClickListener());
		
		
		rg_intetest = (RadioGroup) findViewById(R.id.rg_intetest);
		tv_wt_title = (TextView) findViewById(R.id.tv_wt_title);
		rb_a = (RadioButton) findViewById(R.id.rb_a);
		rb_b = (RadioButton) findViewById(R.id.rb_b);
		rb_c = (RadioButton) findViewById(R.id.rb_c);
		rb_d = (RadioButton) findViewById(R.id.rb_d);
		textView2=(TextView) findViewById(R.id.textView2);
		peopleNum=(TextView)findViewById(R.id.textView2);

		inteTestContent=this;
		qwquiztypeid = getIntent().getStringExtra("qwquiztypeid");
		Log.i("趣味测试类型ID",qwquiztypeid);
		
		initdata();
		
	}

	public void initdata() {
		// Sends a GET request with qwquiztypeid as a query parameter.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("qwquiztypeid", qwquiztypeid);
		asyncHttpClient.get(Contants.PHOTO_URL + "/XqTansuoAPI/qwquiz", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Other status codes and any code other than "1" leave the screen
						// unchanged. Exceptions are only printed.
						if (statusCode == 200) {
							try {
								String code = response.get("code").toString();
								String reponseInfo = response.toString();
								LogUtils.i("趣味测试内容："+reponseInfo);
								if ("1".equals(code)) {
									Gson gson = new Gson();
									QuestionListBean questionListBean = gson
											.fromJson(reponseInfo,
													QuestionListBean.class);
									
									data = questionListBean.data.list;
									if (data!=null&&data.size()>0) {
										 // i is still 0 here, so this is the first question, shown
										 // for example as "1-10." when there are ten questions.
										 question = data.get(i);
										 quizid = question.quizid;
										tv_wt_title.setText("1-"+data.size()+"."
												+question.title);
										rb_a.setText("A  "+question.A);
										rb_b.setText("B  "+question.B);
										rb_c.setText("C  "+question.C);
										rb_d.setText("D  "+question.D);
										a1 = question.A1;
										a2 = question.B1;
										a3 = question.C1;
										a4 = question.D1;
										// The participant count is set once, from the first
										// question.
										textView2.setText("已有"+data.get(i).clicknum+"参加测试");
										// The listener is attached only once data holds at least
										// one question, so onCheckedChanged can read data.size().
										rg_intetest.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
									}else {
										// With no questions, the options are hidden and no
										// listener is attached.
										rg_intetest.setVisibility(View.INVISIBLE);
									}
									
									
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}

				});

	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	
	
	class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener  {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int size = data.size();
			switch (checkedId) {
			case R.id.rb_a:
				
				rb_a.setChecked(false);
				score += Integer.parseInt(a1);
				
				break;
			case R.id.rb_b:
				
				rb_b.setChecked(false);
				score += Integer.parseInt(a2);
				
				break;
			case R.id.rb_c:
				rb_c.setChecked(false);
				// C and D may be absent (their buttons are hidden below), so their points are
				// added only when StringUtils.isNull reports a value. A and B are parsed directly.
				if (!StringUtils.isNull(a3))
				score += Integer.parseInt(a3);
				
				break;
			case R.id.rb_d:
				rb_d.setChecked(false);
				if (!StringUtils.isNull(a4)){
				    score += Integer.parseInt(a4);
					
				}
				
				break;
			default:
				
				
				break;
			}
			// 最后一题答完后跳到结果页
			if (i==size-1) {
				Intent intent = new Intent(InteTestContent.this,InteTestResult.class);
				intent.putExtra("qwquiztypeid",qwquiztypeid);
				intent.putExtra("score",score+"");
				intent.putExtra("quizid",quizid);
				startActivity(intent);
				finish();
			}
			// For example, i goes from 1 to 2, the title reads "3-5.", and a1–a4 now hold question
			// 3's points for the next answer.
			if (i<size-1) {
				i++;
				a1 = data.get(i).A1;
				a2 = data.get(i).B1;
				a3 = data.get(i).C1;
				a4 = data.get(i).D1;
				tv_wt_title.setText((i+1)+"-"+data.size()+"."
						+data.get(i).title);
					rb_a.setText("A  "+data.get(i).A);
					rb_b.setText("B  "+data.get(i).B);
					// An empty C or D hides its button. A later question that has the option shows
					// the button again.
					if (StringUtils.isNull(data.get(i).C)) {
						rb_c.setVisibility(View.GONE);
					}else {
						rb_c.setVisibility(View.VISIBLE);
						rb_c.setText("C  "+data.get(i).C);
					}
					if (StringUtils.isNull(data.get(i).D)) {
						rb_d.setVisibility(View.GONE);
					}else {
						rb_d.setVisibility(View.VISIBLE);
						rb_d.setText("D  "+data.get(i).D);
					}
					
					
			}
		}

	}
}
