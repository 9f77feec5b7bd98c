/*
 * Runs a multiple-choice questionnaire: the question numbers arrive in the "typeList" intent
 * extra, initdata fetches the matching questions from the server, and they are shown one at a time
 * with up to four options. The fetched questions go into topicList, and the tap counter i walks
 * through that list. Each tap adds the chosen option's score to result under the question's quizid
 * and then shows the next question. The radio listener is attached only once the first question
 * has loaded. After the last answer, the totals go to SpReportTestResult as a JSON array string.
 */
package com.quavetor.explorer.spectest;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.model.QuizVipBgBaen;
import com.quavetor.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

@TargetApi(9)
public class SpReportContent extends BaseActivity {

    RadioButton rb_a, rb_b, rb_c, rb_d;
    RadioGroup rg_intetest;
    TextView tv_title, tv_type;
    JSONObject resultJson;
    private TextView tv_textView2;
    /**
     * Filled from the first question's option scores when data loads, with an empty score read as
     * 0.
     */
    private int mA1, mA2, mA3, mA4;
    private Integer score;
    /**
     * One-based number of the question being answered: topicList.get(i - 1) is scored and
     * topicList.get(i) is shown next.
     */
    int i = 1;
    /**
     * Question numbers parsed from the intent; entries that were empty strings stay 0.
     */
    int[] tiresult;

    private Map<String, Integer> result = new HashMap<>(); //{"1":4,"2":3}
    private ArrayList<QuizVipBgBaen.DataEntity.ListEntity> topicList = new ArrayList();

    /**
     * Holds the most recently created instance in a static field, reachable from other classes
     * without a reference to the activity.
     */
    static SpReportContent spReportContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explorer_sp_report_content);
        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Saved before any view is looked up, so the static reference exists even if a later step
        // throws.
        spReportContent = this;
        resultJson = new JSONObject();
        rg_intetest = (RadioGroup) findViewById(R.id.rg_intetest);
        rb_a = (RadioButton) findViewById(R.id.rb_a);
        rb_b = (RadioButton) findViewById(R.id.rb_b);
        rb_c = (RadioButton) findViewById(R.id.rb_c);
        rb_d = (RadioButton) findViewById(R.id.rb_d);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_textView2= (TextView) findViewById(R.id.tv_textView2);
        // getExtras() returns null when the intent has no extras at all, so this line expects the
        // caller to supply "typeList".
        ArrayList<String> typeList = getIntent().getExtras().getStringArrayList(
                "typeList");
        tiresult = new int[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            // Blank entries are skipped, not parsed, because parseInt("") would throw; for example
            // ["3","","7"] becomes [3, 0, 7].
            if (!typeList.get(i).equals("")) {
                tiresult[i] = Integer.parseInt(typeList.get(i));
            }
        }
        Log.i("选择的题目编号", Arrays.toString(tiresult) + "xoooooooooooooooooooooooooooooo");
        initdata();

    }

    public void initdata() {
        waitDialog.show() ;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The numbers are sent as Arrays.toString text, e.g. "[3, 0, 7]", not as separate values.
        params.put("tiresult", Arrays.toString(tiresult));
        LogUtils.i("地址：http://203.0.113.7/XqTansuoAPI/zybaogao?tiresult=" + Arrays.toString(tiresult));
        client.get(Contants.PHOTO_URL + "/XqTansuoAPI/zybaogao?tiresult", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                // Hides the wait dialog before the error dialog appears so the two do not stack.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss() ;
                }
                super.onFailure(e, errorResponse);
                final AlertDialog mdialog = new AlertDialog.Builder(SpReportContent.this).create() ;
                mdialog.show() ;
                mdialog.getWindow().setContentView(R.layout.dialog_net_error) ;
                mdialog.getWindow().findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mdialog.dismiss() ;
                    }
                });
                // Retry closes both dialogs and calls initdata again, which shows the wait dialog
                // and sends a new request.
                mdialog.getWindow().findViewById(R.id.tv_dialog_commit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss() ;
                        }
                        if (mdialog != null && mdialog.isShowing()) {
                            mdialog.dismiss() ;
                        }
                        initdata();
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                waitDialog.dismiss();
                try {
                    // Questions are loaded only for HTTP 200 with a response "code" of "1"; any
                    // other reply leaves the screen with no question and no radio listener.
                    if (statusCode == 200) {
                        String code = response.get("code").toString();
                        String strJson = response.toString();
                        if ("1".equals(code)) {
                            Gson gson = new Gson();
                            QuizVipBgBaen quizVipBgBaen = gson.fromJson(strJson, QuizVipBgBaen.class);
                            // Each data entry carries its own question list, and these are
                            // appended in order to form one flat quiz in topicList.
                            int size = quizVipBgBaen.getData().size();
                            for (int i = 0; i < size; i++) {
                                List<QuizVipBgBaen.DataEntity.ListEntity> list = quizVipBgBaen.getData().get(i).getList();
                                topicList.addAll(list);
                            }
                            if (topicList != null) {
                                // An empty score is mapped to "0" first because parseInt("")
                                // throws; a non-numeric score still throws and ends up in the
                                // catch below.
                                mA1 = Integer.parseInt(topicList.get(0).getA1().equals("") ? "0" : topicList.get(0).getA1());
                                mA2 = Integer.parseInt(topicList.get(0).getB1().equals("") ? "0" : topicList.get(0).getB1());
                                mA3 = Integer.parseInt(topicList.get(0).getC1().equals("") ? "0" : topicList.get(0).getC1());
                                mA4 = Integer.parseInt(topicList.get(0).getD1().equals("") ? "0" : topicList.get(0).getD1());
                                // the first question's options go with its title below
                                if (topicList.get(0).getA().equals("") || topicList.get(0).getA().isEmpty()) {
                                    rb_a.setVisibility(View.GONE);
                                } else {
                                    rb_a.setText("A  " + topicList.get(0).getA());
                                }
                                if (topicList.get(0).getB().equals("") || topicList.get(0).getB().isEmpty()) {
                                    rb_b.setVisibility(View.GONE);
                                } else {
                                    rb_b.setText("B  " + topicList.get(0).getB());
                                }
                                if (topicList.get(0).getC().equals("") || topicList.get(0).getC().isEmpty()) {
                                    rb_c.setVisibility(View.GONE);
                                } else {
                                    rb_c.setText("C  " + topicList.get(0).getC());
                                }
                                if (topicList.get(0).getD().equals("") || topicList.get(0).getD().isEmpty()) {
                                    rb_d.setVisibility(View.GONE);
                                } else {
                                    rb_d.setText("D  " + topicList.get(0).getD());
                                }
                                // The title shows position over total, e.g. "1-10.title" for the
                                // first of ten questions.
                                tv_title.setText("1-" + topicList.size() + "." + topicList.get(0).getTitle());
                                tv_type.setText(topicList.get(0).getType());
                                // Attached only after the first question is on screen, so taps
                                // made while loading are not counted.
                                rg_intetest.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
                                tv_textView2.setText("已有" + topicList.get(0).clicknum + "人参加过测试");

                            }

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Scores each tap as the answer to question i, moves the options and title on to question i +
     * 1, and opens the result screen after the last answer.
     */
    @SuppressLint("NewApi")
    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int size = topicList.size();
            // Every question is answered and the report has been opened; later taps change nothing.
            if (i > size) {
                return;
            }
            // Built up only when the last question has been answered.
            StringBuffer sbuffer = new StringBuffer();
            // Scores are keyed by quizid, so questions that share one quizid add up: answers worth
            // 3 and 2 on two questions with quizid "5" give {"5":5}.
            String typeNum = topicList.get(i - 1).getQuizid();
            //定义一个存储每道题目分数的变量
            Integer value = 0;
            //从map集合中取相应题目的分数
            if (result.containsKey(typeNum)) {
                value = result.get(typeNum);
                LogUtils.i("总分：" + value);
            }
            try {
                switch (checkedId) {
                    case R.id.rb_a:
                        //手动点击其他单选按钮的时候，将之前的选中的点击变成默认的
                        rb_a.setChecked(false);
                        value = value + Integer.parseInt(topicList.get(i - 1).getA1());
                        //重新存入这道题目的分数
                        result.put(typeNum, value);
                        break;
                    case R.id.rb_b:
                        rb_b.setChecked(false);
                        value = value + Integer.parseInt(topicList.get(i - 1).getB1());
                        result.put(typeNum, value);
                        break;
                    case R.id.rb_c:
                        rb_c.setChecked(false);
                        value = value + Integer.parseInt(topicList.get(i - 1).getC1());
                        result.put(typeNum, value);
                        break;
                    case R.id.rb_d:
                        rb_d.setChecked(false);
                        value = value + Integer.parseInt(topicList.get(i - 1).getD1());
                        result.put(typeNum, value);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                LogUtils.i("评测结果：" + result.toString());
            }

            // True while a next question exists; with 3 questions this holds for i = 1 and 2.
            if (i <= size - 1) {
                // An option the question lacks is hidden; one it has is shown again.
                if (topicList.get(i).getA().equals("") || topicList.get(i).getA().isEmpty()) {
                    rb_a.setVisibility(View.GONE);
                } else {
                    rb_a.setVisibility(View.VISIBLE);
                    rb_a.setText("A  " + topicList.get(i).getA());
                }
                if (topicList.get(i).getB().equals("") || topicList.get(i).getB().isEmpty()) {
                    rb_b.setVisibility(View.GONE);
                } else {
                    rb_b.setVisibility(View.VISIBLE);
                    rb_b.setText("B  " + topicList.get(i).getB());
                }
                if (topicList.get(i).getC().equals("") || topicList.get(i).getC().isEmpty()) {
                    rb_c.setVisibility(View.GONE);
                } else {
                    rb_c.setVisibility(View.VISIBLE);
                    rb_c.setText("C  " + topicList.get(i).getC());
                }
                if (topicList.get(i).getD().equals("") || topicList.get(i).getD().isEmpty()) {
                    rb_d.setVisibility(View.GONE);
                } else {
                    rb_d.setVisibility(View.VISIBLE);
                    rb_d.setText("D  " + topicList.get(i).getD());
                }
                // Shows i + 1 because i still points at the question just answered until the
                // increment at the end.
                tv_title.setText((i + 1) + "-" + topicList.size() + "." + topicList.get(i).getTitle());
                tv_type.setText(topicList.get(i).getType());
            }
            // Only reached on the answer to the last question, because i equals size only then; i
            // still increments afterwards, so further taps return at the top.
            if (i == size) {
                Intent intent = new Intent(SpReportContent.this, SpReportTestResult.class);
                // JSON array of {"quizid":..,"score":..} entries
                sbuffer.append("[");
                // HashMap gives no fixed key order, and keys are written without quotes, e.g.
                // {"1":4,"2":3} gives [{"quizid":1,"score":4},{"quizid":2,"score":3}] in some
                // order.
                for (String key : result.keySet()) {
                    sbuffer.append("{\"quizid\":" + key + ",\"score\":" + result.get(key) + "}");
                    sbuffer.append(",");
                }
                // Removes the comma after the last entry.
                sbuffer.deleteCharAt(sbuffer.length() - 1);
                sbuffer.append("]");
                // The result screen reads the score array from the "tiresult" extra.
                intent.putExtra("tiresult", sbuffer.toString());
                LogUtils.i("携带答案" + sbuffer.toString());
                startActivity(intent);
            }
            // Runs after every counted tap; after the last answer i becomes size + 1, so the check
            // at the top blocks further scoring.
            i++;

        }
    }

}
