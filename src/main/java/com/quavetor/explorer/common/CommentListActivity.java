/*
 * Shows the replies to one essay and lets the user post a new reply. onCreate binds the views and
 * reads the intent extras through setPager, then initData fetches the reply list for the essay id.
 * When the response code is "1", initData parses the list with Gson into wzreply and attaches a
 * MyAdapter that reads that shared list. MyTextWatcher copies each edit into commentText. The
 * submit button checks the typed length and posts commentText through sendData; a "1" reply code
 * triggers initData again, so the list reloads with the new reply.
 */
package com.quavetor.explorer.common;

import com.quavetor.globle.Contants;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.model.WengZhangReplyBean;
import com.quavetor.utils.DataCruUtil;
import com.quavetor.utils.UserUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复列表页面
 */
public class CommentListActivity extends BaseActivity {
    Button btnComment;//评论按钮
    EditText etComment;//评论内容
    Button title_more;
    TextView title_text;
    ImageView title_back;
    /**
     * Essay id from the intent, sent as essayid in both the list request and the reply request.
     */
    String id;
    /**
     * Shown as the title-bar text.
     */
    String tepy;
    String photo;
    String title;
    String replynum;
    String resource;
    /**
     * 显示列表
     */
    ListView lvComment;
    /**
     * 评论文章列表
     */
    List<WengZhangReplyBean.ReplyData> wzreply;

    /**
     * 评论文本
     */
    String commentText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explorer_grow_commentlist);
        // Must run before the listener calls below, because it assigns title_back, etComment and
        // btnComment; until then those fields are null.
        setPager();
        //返回按钮监听事件
        title_back.setOnClickListener(new MyOnClickListener());
        //请求数据
        initData();

        etComment.addTextChangedListener(new MyTextWatcher());
        //给评论按钮添加监听事件
        btnComment.setOnClickListener(new SubOnClickListener());
    }


    public void setPager() {
        title_back = (ImageView) findViewById(R.id.title_back);//回退按钮
        title_text = (TextView) findViewById(R.id.title_text);//咨询或文章标题
        title_more = (Button) findViewById(R.id.title_more);//更多
        etComment = (EditText) findViewById(R.id.etComment);//回复评论输入框
        btnComment = (Button) findViewById(R.id.btnComment);//回复评论、提交按钮
        title_more.setVisibility(View.GONE);
        id = getIntent().getStringExtra("id");
        tepy = getIntent().getStringExtra("tepy");
        replynum = getIntent().getStringExtra("replynum");
        resource = getIntent().getStringExtra("resource");
        title = getIntent().getStringExtra("title");
        title_text.setText(tepy);//显示标题
    }

    /**
     * The GET is asynchronous, so wzreply and the adapter are set only when the response arrives.
     * Each call builds a new client and, on success, a new adapter that replaces the previous one.
     */
    public void initData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("essayid", id);
        client.get(Contants.PHOTO_URL + "/XqTansuoAPI/essayreplylist", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The code is read before the status check; a response without a "code" key
                    // throws here, the exception is caught below, and the list stays unchanged.
                    String code = response.get("code").toString();
                    String str = response.toString();
                    if (statusCode == 200) {
                        // Only a code of "1" is treated as success; any other code leaves the
                        // current list as it is.
                        if ("1".equals(code)) {
                            Gson gson = new Gson();
                            WengZhangReplyBean wengZhangReplyBean = gson.fromJson(str, WengZhangReplyBean.class);
                            wzreply = wengZhangReplyBean.data;
                            // A null data field skips the adapter, so getCount is never called on
                            // a null list.
                            if (wzreply != null) {
                                // The ListView is first looked up here, on the first successful
                                // load, rather than in setPager.
                                lvComment = (ListView) findViewById(R.id.lvComment);
                                lvComment.setAdapter(new MyAdapter());
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 文章回复列表adapter
     */
    public class MyAdapter extends BaseAdapter {

        /**
         * The adapter reads the outer wzreply directly, so it reflects whatever list initData
         * stored last.
         */
        @Override
        public int getCount() {
            return wzreply.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row is built
            // from scratch.
            View commView = getLayoutInflater().inflate(R.layout.explorer_grow_commentitme, null);
            TextView content = (TextView) commView.findViewById(R.id.tv_comm_content);//评论内容
            TextView addtime = (TextView) commView.findViewById(R.id.tv_rep_time); //添加时间
            TextView name = (TextView) commView.findViewById(R.id.tv_comm_name); //昵称
            ImageView photo = (ImageView) commView.findViewById(R.id.iv_comm_pt);//头像
            WengZhangReplyBean.ReplyData replyData = wzreply.get(position);
            content.setText(replyData.content);
            String time = DataCruUtil.getTimeDifference(replyData.addtime);
            addtime.setText(time);
            name.setText(replyData.name);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The reply's photo value is appended to PHOTO_URL to form the image address; the
            // local view named photo hides the activity field of the same name.
            imageLoader.displayImage(Contants.PHOTO_URL + replyData.photo, photo);
            return commView;
        }
    }

    class SubOnClickListener implements View.OnClickListener//提交按钮监听事件
    {

        @Override
        public void onClick(View v) {
            //提交按钮
            String text = etComment.getText().toString();
            // The length counts untrimmed text, so 9 letters plus a trailing space gives 10 and
            // passes.
            if (text.length() < 10) {
                Toast.makeText(CommentListActivity.this, "评论不得少于10字", Toast.LENGTH_SHORT).show();
            } else {
                // commentText holds the editor content as last recorded by MyTextWatcher, which is
                // the same text as checked above.
                sendData(commentText);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                        toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        /**
         * A logged-in user is required; otherwise the login screen opens and nothing is sent.
         */
        public void sendData(String content) {
            boolean result = UserUtil.checkUserId(CommentListActivity.this);
            if (result) {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("essayid", id);//文章id
                params.put("userid", XQApplication.userid);//用户id
                params.put("content", content);//评论内容
                // The reply is sent as a GET with essay id, user id and content in the query
                // parameters.
                client.get(Contants.PHOTO_URL + "/XqTansuoAPI/essayreply", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (statusCode == 200) {
                            // The input is cleared on any HTTP 200 response, before the reply code
                            // is checked.
                            etComment.setText("");
                            String coded = null;
                            Log.i("提交文章返回", response.toString());
                            try {
                                coded = response.get("code").toString();
                            } catch (JSONException e) {
                                // fillInStackTrace only refreshes the trace; coded stays null, so
                                // the reload below is skipped.
                                e.fillInStackTrace();
                            }
                            if ("1".equals(coded)) {
                                // Reloads the list so the new reply appears.
                                initData();
                                Log.i("发送文章", "接收成功");
                            }
                        }
                    }
                });
            } else {
                UserUtil.IntoLogin(CommentListActivity.this);
            }
        }
    }

    class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Appending "" turns the Editable into a String; this runs after every edit, keeping
            // commentText in step with the box.
            commentText = s + "";
            commentText.trim();
            // Resets the button label on every edit.
            btnComment.setText("提交");
        }
    }

    /**
     * The back arrow simply closes the activity.
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //返回按钮
            finish();
        }
    }
}
