/*
 * Runs a multiple-choice questionnaire fetched from the server, one question at a time, and opens
 * PhysicalResult with three summed scores after the last answer. initData loads the question list.
 * The response handler fills in the first question and only then attaches
 * MyOnCheckedChangeListener. Each checked option scores the current question, adds the points to
 * the total named by its typeid, shows the next question and advances the counter i. The listener
 * reads and updates data, i and the score fields held by the activity.
 */
package com.quavetor.explorer.spectest;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.quavetor.activity.BaseActivity;
import com.quavetor.http.VolleyUtil;
import com.quavetor.model.QuizTjContentBaen;
import com.quavetor.utils.StringUtils;

import java.util.List;

public class PhysicalContent extends BaseActivity {
	RadioGroup rg_intetest;// 定义每项的父控件
	// 声明选项控件对象
	RadioButton rb_a, rb_b, rb_c, rb_d;
	TextView tv_title, tv_type;
	/**
	 * Question list from the server; i starts at 1 and always names the question on screen, which
	 * is data.get(i - 1).
	 */
	List<QuizTjContentBaen.TjData> data;
	// 定义全局变量，循环加一
	int i = 1;
	// 定义变量接收选择的答案，JSON数据用
	String xx = "";
	String tp = "";
	String josn = "{\"xuanxiang\":\"" + xx + "\"," + "\"typeid\":" + tp + "}";
	// 获取每个选项的分数
	int score1 = 0;
	/**
	 * score1, score2 and score3 total the points of questions whose typeid is 1, 2 and 3. They
	 * start at 0 and are only sent on once the last question is answered.
	 */
	int score2 = 0;
	int score3 = 0;
	private int textId;
	private TextView textView3;
	/**
	 * Set to the running instance in onCreate, so this static field holds the most recently
	 * created activity.
	 */
	static PhysicalContent physicalContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_sp_report_content);
		physicalContent = this;
		rg_intetest = (RadioGroup) findViewById(R.id.rg_intetest);
		rb_a = (RadioButton) findViewById(R.id.rb_a);
		rb_b = (RadioButton) findViewById(R.id.rb_b);
		rb_c = (RadioButton) findViewById(R.id.rb_c);
		rb_d = (RadioButton) findViewById(R.id.rb_d);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_type = (TextView) findViewById(R.id.tv_type);
		ImageView title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 体检测试
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		// 体检
		TextView textView2 = (TextView) findViewById(R.id.tv_title_top);
		// 参加的测试人数
		textView3 = (TextView) findViewById(R.id.tv_textView2);
		textView1.setText("体检测试");
		textView2.setText("体检");
		initData();
	}

	public void initData() {
		String url = Contants.PHOTO_URL + "/XqTansuoAPI/tjquiz";
		// Shown before the request is queued; every callback path dismisses it.
		waitDialog.show();
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String str) {
						waitDialog.dismiss();
						// When StringUtils.isNull accepts the response, the handler returns early,
						// so no question is shown and no listener is attached.
						if (StringUtils.isNull(str)) {
							return;
						}
						Log.i("体检题目信息", str.toString() + "");
						// 避免出现错误停止运行
						try {
							// 使用GSON解析数据
							Gson gson = new Gson();
							QuizTjContentBaen content = gson.fromJson(
									str.toString(), QuizTjContentBaen.class);
							// 设置总数据源的接口
							data = content.data;
							// With 10 questions the first title reads 1-10. An empty list makes
							// data.get(0) throw; the catch turns that and any parse error into a
							// toast. The listener is then never set, so picking an option does
							// nothing.
							if (data != null) {
								rb_a.setText("A  " + data.get(0).A);
								rb_b.setText("B  " + data.get(0).B);
								rb_c.setText("C  " + data.get(0).C);
								rb_d.setText("D  " + data.get(0).D);
								// 文字赋值
								tv_title.setText("1-" + data.size() + "."
										+ data.get(0).title);
								tv_type.setText(data.get(0).name);
								textView3.setText("已有" + data.get(0).clicknum + "人参加过体验");
								// 设置选择的项的接口
								rg_intetest
										.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
							}
						} catch (Exception e) {
							Toast.makeText(PhysicalContent.this, "获取题目异常", Toast.LENGTH_SHORT)
									.show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						waitDialog.dismiss();
						Toast.makeText(PhysicalContent.this, "网络获取异常", Toast.LENGTH_SHORT)
								.show();
					}
				});
		VolleyUtil.addRequest(request);
	}

	// 处理选项选择：计分并切换到下一题
	class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 获取数据源的长度，来进行判断一共多少题目
			int size = data.size();
			// 获取每题的分数的ID
			QuizTjContentBaen.TjData tjData = data.get(i - 1);
			// A typeid other than 1, 2 or 3 adds the points to no total. For example, typeid 2
			// answered with A raises score2 by 4.
			String typeid = tjData.typeid;

			// 来进行判断点击的按钮，获取分数
			int tem = 0;
			// A checkedId outside the four buttons leaves tem at 0 and xx unchanged, so nothing is
			// added.
			try {
				// A scores 4 down to D scoring 1. Unchecking the button lets the same option be
				// picked again for the next question; the button is still sending its own check,
				// so the uncheck reaches no listener.
				switch (checkedId) {
				// A按钮
				case R.id.rb_a:
					rb_a.setChecked(false);
					xx = "A";
					tem = 4;
					break;
				case R.id.rb_b:
					rb_b.setChecked(false);
					xx = "B";
					tem = 3;
					break;
				case R.id.rb_c:
					rb_c.setChecked(false);
					xx = "C";
					tem = 2;
					break;
				case R.id.rb_d:
					rb_d.setChecked(false);
					xx = "D";
					tem = 1;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 每个分数项加上当前分数
			if ("1".equals(typeid)) {
				score1 = score1 + tem;
			} else if ("2".equals(typeid)) {
				score2 = score2 + tem;
			} else if ("3".equals(typeid)) {
				score3 = score3 + tem;
			}
			// 每点击一次更换文字
			if (i <= size - 1) {
				// Runs while a question remains. With 3 questions, i = 1 shows data.get(1) titled
				// 2-3 and i = 2 shows data.get(2) titled 3-3. At i = 3 this block is skipped and
				// the result screen opens instead.
				rb_a.setText("A  " + data.get(i).A);
				rb_b.setText("B  " + data.get(i).B);
				rb_c.setText("C  " + data.get(i).C);
				rb_d.setText("D  " + data.get(i).D);
				// 文字赋值
				tv_title.setText(i + 1 + "-" + data.size() + "."
						+ data.get(i).title);
				tv_type.setText(data.get(i).name);
			}
			// 最后一道题答完后跳转到结果页
			if (i == size) {
				// The three totals are passed as strings under the keys score1, score2 and score3.
				Intent intent = new Intent(PhysicalContent.this,
						PhysicalResult.class);
				intent.putExtra("score1", score1 + "");
				intent.putExtra("score2", score2 + "");
				intent.putExtra("score3", score3 + "");
				startActivity(intent);
			}
			// Advanced after both checks, so the next check scores the question now on screen.
			i++;
		}
	}
}
