/*
 * Runs a free self-test quiz. It fetches the question list for a quiz type passed in the starting
 * intent and shows one question at a time with up to four options. It adds up the points of each
 * chosen option and, after the last answer, opens the result screen with the total. onCreate binds
 * the views and calls initdata, whose network callback fills data, shows the first question and
 * only then attaches the answer listener. That listener shares currentIndex, score, scoreA to
 * scoreD and quizid with the callback: each pick adds the current question's points, then loads
 * the next question's text and points.
 */
package com.quavetor.explorer.spectest;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class SptFreeTestContent extends BaseActivity {
    private TextView textView2;
    String name;
    //自测试题 - 列表数据
    List<QuestionListBean.DataEntity.ListEntity> data;
    //自测试题 - 列表子数据 -- 获取问题题目、选项数据
    QuestionListBean.DataEntity.ListEntity question;
    TextView tv_wt_title;
    RadioButton rb_a;
    RadioButton rb_b;
    RadioButton rb_c;
    RadioButton rb_d;
    RadioGroup rg_intetest;
    ImageView title_back;
    //传给结果界面的题目类型ID
    String qwquiztypeid;
    //存放自测试题类型ID
    String zyquiztypeid;
    //用于存放当前数据集合索引
    private int currentIndex = 1;
    //存放用户选择A-D答案后累计的分数
    private int score;
    //存放　A B C D 问题答案的分数值
    private String scoreA, scoreB, scoreC, scoreD;
    //存放试卷ID
    private  String quizid;
    /**
     * Assigned in onCreate, so it refers to the most recently created instance of this screen.
     */
    static SptFreeTestContent sptFreeTestContent ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.explorer_spectest_free_content);
        //拿到控件对象
        TextView tv_type_title = (TextView) findViewById(R.id.tv_type_title);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(new MyOnClickListener());
        rg_intetest = (RadioGroup) findViewById(R.id.rg_intetest);
        tv_wt_title = (TextView) findViewById(R.id.tv_wt_title);
        rb_a = (RadioButton) findViewById(R.id.rb_a);
        rb_b = (RadioButton) findViewById(R.id.rb_b);
        rb_c = (RadioButton) findViewById(R.id.rb_c);
        rb_d = (RadioButton) findViewById(R.id.rb_d);
        textView2 = (TextView)findViewById(R.id.textView2);
        sptFreeTestContent = SptFreeTestContent.this;
        //获取上个界面传过来的数据
        zyquiztypeid = getIntent().getStringExtra("zyquiztypeid");
        //获取上个界面传过来的数据
        name = getIntent().getStringExtra("name");
        //设置标题题目
        tv_type_title.setText(name);
        //初始化数据
        initdata();
    }

    //初始化数据
    public void initdata() {
        // The dialog is dismissed at the start of each shown callback, before any parsing, so it
        // closes even when handling the response later throws.
        waitDialog.show();
        //异步请求 -- 用于请求网络数据
        AsyncHttpClient client = new AsyncHttpClient();
        //请求体 -- 用于请求网络数据
        RequestParams requestParams = new RequestParams();
        //存放请求自测试放数据参数
        requestParams.put("zyquiztypeid", zyquiztypeid);
        // The request is asynchronous: initdata returns at once and the question views stay empty
        // until onSuccess runs; the quiz type id from the intent is sent as the zyquiztypeid query
        // parameter.
        client.get(Contants.PHOTO_URL + "/QuizAPI/zyquizinfo", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                waitDialog.dismiss();
                Toast.makeText(SptFreeTestContent.this, "网络不给力", Toast.LENGTH_SHORT).show();
            }



            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                waitDialog.dismiss();
                try {
                    // Only a 200 status with a code of "1" counts as a usable list; any other code
                    // leaves the layout as it is, with no listener attached.
                    if (statusCode == 200) {
                        String code = response.get("code").toString();
                        String data = response.toString();
                        //输出返回的数据
                        LogUtils.i("免费测试" + data);
                        if ("1".equals(code)) {
                            // The whole response text is mapped onto QuestionListBean, whose
                            // data.list holds the questions in display order.
                            Gson gson = new Gson();
                            //解析JSON字串 -- 将JSON字串转换为JAVA对象
                            QuestionListBean questionListBean = gson.fromJson(data, QuestionListBean.class);
                            //将解析完成的数据存放到集合中
                            SptFreeTestContent.this.data = questionListBean.data.list;
                            // An empty or missing list hides the answer group, because the
                            // listener reads data.size() and needs at least one question.
                            if (SptFreeTestContent.this.data != null && SptFreeTestContent.this.data.size() > 0) {
                                // The first question is shown here, which is why currentIndex
                                // starts at 1. Titles take the form position-total.title, e.g. a
                                // "1-10." prefix for ten questions. A null option text throws at
                                // its equals call, and the catch below then skips the rest of this
                                // setup, including the listener.
                                question = SptFreeTestContent.this.data.get(0);
                                //设置问题
                                tv_wt_title.setText("1-"+SptFreeTestContent.this.data.size()+"."+ question.title);
                                //对本Activity中的quizid赋值
                                quizid = question.quizid;
                                // Only the first question's quizid is kept, and it is what the
                                // result screen receives.
                                LogUtils.i("试卷id:"+quizid);
                                //设置A-D答案
                                if (!question.A.equals("") && !question.A.isEmpty()) {
                                    rb_a.setText("A  " + question.A);
                                } else {
                                    rb_a.setVisibility(View.GONE);
                                }
                                if (!question.B.equals("") && !question.B.isEmpty()) {
                                    rb_b.setText("B  " + question.B);
                                } else {
                                    rb_b.setVisibility(View.GONE);
                                }
                                if (!question.C.equals("") && !question.C.isEmpty()) {
                                    rb_c.setText("C  " + question.C);
                                } else {
                                    rb_c.setVisibility(View.GONE);
                                }
                                if (!question.D.equals("") && !question.D.isEmpty()) {
                                    rb_d.setText("D  " + question.D);
                                } else {
                                    rb_d.setVisibility(View.GONE);
                                }
                                //存放问题答案选项分数
                                scoreA = question.A1;
                                // Points are kept as text and parsed only when an option is
                                // picked, so they must hold integers; Integer.parseInt throws
                                // otherwise inside the listener, which has no catch.
                                scoreB = question.B1;
                                scoreC = question.C1;
                                scoreD = question.D1;
                                //存放点击标题人数数据
                                textView2.setText("已有"+SptFreeTestContent.this.data.get(0).clicknum+"人参加测试");
                                //为每个Group创建监听
                                rg_intetest.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
                            } else {
                                rg_intetest.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A missing code field or an unexpected JSON shape ends up here and is only
                    // printed; whatever was set up before the failure stays on screen.
                    e.printStackTrace();
                }


            }
        });
    }

    //退回对象监听
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Finishing discards the answers and the score gathered so far.
            SptFreeTestContent.this.finish();
        }
    }

    //Rb对象监听
    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        /**
         * Captured once when the listener is built, which happens only after data has been filled
         * with a non-empty list that is not reloaded afterwards.
         */
        int size = data.size();
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The chosen button is unchecked so the next question appears with no selection, and
            // the current question's points for that option are added.
            switch (checkedId) {
                case R.id.rb_a:
                    rb_a.setChecked(false);
                    score += Integer.parseInt(scoreA);
                    break;
                case R.id.rb_b:
                    rb_b.setChecked(false);
                    score += Integer.parseInt(scoreB);
                    break;
                case R.id.rb_c:
                    rb_c.setChecked(false);
                    score += Integer.parseInt(scoreC);
                    break;
                case R.id.rb_d:
                    rb_d.setChecked(false);
                    score += Integer.parseInt(scoreD);
                    break;
            }
            Intent intent = new Intent(SptFreeTestContent.this,SptFreeTestResult.class);
            // currentIndex is the 0-based index of the next question. With three questions, the
            // first pick adds question 0's points and shows question 1 labelled "2-3.", and the
            // second pick shows question 2. On the third pick 3 > 2, so this block is skipped and
            // the currentIndex == size branch below runs.
            if (currentIndex <= size - 1) {
                tv_wt_title.setText((currentIndex + 1)+"-"+data.size()+"."+data.get(currentIndex).title);
                // The next question's points replace the current ones only after the pick above
                // has already used them.
                scoreA = data.get(currentIndex).A1;
                scoreB = data.get(currentIndex).B1;
                scoreC = data.get(currentIndex).C1;
                scoreD = data.get(currentIndex).D1;
                // An option with no text is hidden so that only real choices can be picked; one
                // with text is shown again.
                if (StringUtils.isNull(SptFreeTestContent.this.data.get(currentIndex).A)) {
                    rb_a.setVisibility(View.GONE);
                } else {
                    // Visibility is set back explicitly because an earlier question may have
                    // hidden this button.
                    rb_a.setVisibility(View.VISIBLE);
                    rb_a.setText("A  "+SptFreeTestContent.this.data.get(currentIndex).A);
                }
                if (StringUtils.isNull(SptFreeTestContent.this.data.get(currentIndex).B)) {
                    rb_b.setVisibility(View.GONE);
                } else {
                    rb_b.setVisibility(View.VISIBLE);
                    rb_b.setText("B  "+SptFreeTestContent.this.data.get(currentIndex).B);
                }
                if (StringUtils.isNull(SptFreeTestContent.this.data.get(currentIndex).C)) {
                    rb_c.setVisibility(View.GONE);
                } else {
                    rb_c.setVisibility(View.VISIBLE);
                    rb_c.setText("C  "+SptFreeTestContent.this.data.get(currentIndex).C);
                }
                if (StringUtils.isNull(SptFreeTestContent.this.data.get(currentIndex).D)) {
                    rb_d.setVisibility(View.GONE);
                } else {
                    rb_d.setVisibility(View.VISIBLE);
                    rb_d.setText("D  "+SptFreeTestContent.this.data.get(currentIndex).D);
                }
            }
            // Reached by the pick that answers the last question. The total is sent as text,
            // together with the quiz type id under the key qwquiztypeid and the first question's
            // quizid. With one question, index 1 skips the block above and equals size here.
            if(currentIndex == size){
                intent.putExtra("qwquiztypeid",zyquiztypeid);
                intent.putExtra("score",""+score);
                intent.putExtra("quizid",quizid);
                startActivity(intent);
            }
            // Incrementing after the launch moves currentIndex past size, so further picks on this
            // still-open screen add points but neither show a question nor start the result again.
            currentIndex++;
        }

    }
}
