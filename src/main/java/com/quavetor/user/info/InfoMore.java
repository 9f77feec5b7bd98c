/*
 * Shows a profile screen of eight multiple-choice questions, loads the user's saved answers from
 * the server, lets the user change each one by picking from a dialog list, and sends all eight
 * back on submit. onCreate fills the title bar, starts the load and wires each question row to
 * WtOnClickListener, which calls init with that question's option array. init builds a dialog
 * whose list uses ItmeAdapter and ItmeOnItemClickListener; both keep that same array, and the
 * array's identity decides which question is being answered. Answers are shared as 1-based option
 * codes in eight string fields, which initData fills, picks overwrite and subData sends.
 */
package com.quavetor.user.info;

import com.quavetor.globle.Contants;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.utils.UserUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class InfoMore extends BaseActivity {

    /**
     * Title bar views, bound in setTitle; the right-hand button is hidden there.
     */
    ImageView title_back;
    TextView title_text;
    Button title_more;
    //个人信息
    String user_birth_area, user_record, user_work,
            user_growing, user_family, levave_family,
            life_status, recent_troubles;
    Button bt_info_submit;
    /**
     * Holds the dialog layout inflated by the latest init call; each call replaces it with a fresh
     * inflation.
     */
    View user_info_more_list;
    /**
     * List inside the current dialog; reassigned on every init call along with the layout.
     */
    ListView lv;
    /**
     * The most recently shown dialog; ItmeOnItemClickListener dismisses whatever this field points
     * to when the tap happens.
     */
    AlertDialog dialog;
    //跳转弹窗控件
    //问题1
    TextView lv_wt1;
    //问题2
    TextView lv_wt2;
    //问题3
    TextView lv_wt3;
    //问题4
    TextView lv_wt4;
    //问题5
    TextView lv_wt5;
    //问题6
    TextView lv_wt6;
    //问题7
    TextView lv_wt7;
    //问题8
    TextView lv_wt8;
    /**
     * Each option array maps list position i to stored code i+1, so the order must match the codes
     * the server stores; reordering or inserting entries changes what saved answers display as.
     * The array objects themselves also serve as keys in init and ItmeOnItemClickListener.
     */
    String[] areaOptions = {"省会城市", "城镇", "农村", "老家在农村,长在城市", "国外", "其它"};
    String[] recordOptions = {"高中及以下", "专科", "本科", "硕士", "博士", "其它"};
    String[] workOptions = {"在校学生", "工作1至5年", "工作5年以上", "其他"};
    String[] growingOptions = {"双亲家庭,由父母带大", "双亲家庭,由父母以外其他长辈带大", "单亲家庭,在父亲或者母亲家长大", "单亲家庭,由父母以外其他长辈带大", "被收养,在养父母家长大", "其他"};
    String[] familyOptions = {"不好", "一般", "较好", "其他"};
    String[] leaveFamilyOptions = {"是", "否", "其他"};
    String[] lifeStatusOptions = {"满意", "还好", "不满意", "其他"};
    String[] troublesOptions = {"工作", "婚恋", "人际关系", "其他"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_more);
        // setContentView must come first so the findViewById calls here and in setTitle find
        // views; initData only starts an asynchronous request, and its handler writes to the lv_wt
        // fields bound further down.
        setTitle();
        initData();
        bt_info_submit = (Button) findViewById(R.id.bt_info_submit);
        bt_info_submit.setOnClickListener(new SubOnClickListener());
        //个人信息设置
        LinearLayout ll_wt1, ll_wt2, ll_wt3, ll_wt4, ll_wt5, ll_wt6, ll_wt7, ll_wt8;
        ll_wt1 = (LinearLayout) findViewById(R.id.ll_wt1);
        ll_wt2 = (LinearLayout) findViewById(R.id.ll_wt2);
        ll_wt3 = (LinearLayout) findViewById(R.id.ll_wt3);
        ll_wt4 = (LinearLayout) findViewById(R.id.ll_wt4);
        ll_wt5 = (LinearLayout) findViewById(R.id.ll_wt5);
        ll_wt6 = (LinearLayout) findViewById(R.id.ll_wt6);
        ll_wt7 = (LinearLayout) findViewById(R.id.ll_wt7);
        ll_wt8 = (LinearLayout) findViewById(R.id.ll_wt8);
        lv_wt1 = (TextView) findViewById(R.id.tv_wt1);
        lv_wt2 = (TextView) findViewById(R.id.tv_wt2);
        lv_wt3 = (TextView) findViewById(R.id.tv_wt3);
        lv_wt4 = (TextView) findViewById(R.id.tv_wt4);
        lv_wt5 = (TextView) findViewById(R.id.tv_wt5);
        lv_wt6 = (TextView) findViewById(R.id.tv_wt6);
        lv_wt7 = (TextView) findViewById(R.id.tv_wt7);
        lv_wt8 = (TextView) findViewById(R.id.tv_wt8);
        // Every row gets its own listener instance, but all share one class that tells the rows
        // apart by the clicked view's id.
        ll_wt1.setOnClickListener(new WtOnClickListener());
        ll_wt2.setOnClickListener(new WtOnClickListener());
        ll_wt3.setOnClickListener(new WtOnClickListener());
        ll_wt4.setOnClickListener(new WtOnClickListener());
        ll_wt5.setOnClickListener(new WtOnClickListener());
        ll_wt6.setOnClickListener(new WtOnClickListener());
        ll_wt7.setOnClickListener(new WtOnClickListener());
        ll_wt8.setOnClickListener(new WtOnClickListener());
    }

    //弹窗监听
    class WtOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            //初始化弹窗
            switch (v.getId()) {
                // An id not listed here opens no dialog.
                case R.id.ll_wt1:
                    init(areaOptions);
                    break;
                case R.id.ll_wt2:
                    init(recordOptions);
                    break;
                case R.id.ll_wt3:
                    init(workOptions);
                    break;
                case R.id.ll_wt4:
                    init(growingOptions);
                    break;
                case R.id.ll_wt5:
                    init(familyOptions);
                    break;
                case R.id.ll_wt6:
                    init(leaveFamilyOptions);
                    break;
                case R.id.ll_wt7:
                    init(lifeStatusOptions);
                    break;
                case R.id.ll_wt8:
                    init(troublesOptions);
                    break;
            }

        }
    }

    //弹窗Adapter
    class ItmeAdapter extends BaseAdapter {

        /**
         * Same array reference that init passed in, not a copy.
         */
        String[] dataStr;

        public ItmeAdapter(String[] str) {

            dataStr = str;
        }

        @Override
        public int getCount() {
            // One list row per option, so a dialog shows between three and six rows for the arrays
            // above.
            return dataStr.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built for each call and convertView is ignored, so rows are never
            // recycled.
            TextView tw = new TextView(InfoMore.this);
            tw.setPadding(25, 20, 25, 20);
            tw.setText(dataStr[position]);
            return tw;
        }
    }

    //弹窗item监听
    class ItmeOnItemClickListener implements AdapterView.OnItemClickListener {

        String[] dataStr;

        public ItmeOnItemClickListener(String[] str) {
            dataStr = str;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Puts a check drawable on the tapped row just before the dialog is dismissed below.
            view.setBackgroundResource(R.drawable.gou);

            String text = dataStr[position];
            // equals on arrays compares references, so a branch matches only when this listener
            // was given that exact field array; an array with equal contents from elsewhere would
            // match no branch and the tap would only dismiss the dialog.
            if (areaOptions.equals(dataStr)) {
                lv_wt1.setText(text);
                // The sum is evaluated left to right, integer addition first and then
                // concatenation, so tapping position 2 stores "3", not "21".
                user_birth_area = position + 1 + "";
            } else if (recordOptions.equals(dataStr)) {
                lv_wt2.setText(text);
                user_record = position + 1 + "";
            } else if (workOptions.equals(dataStr)) {
                lv_wt3.setText(text);
                user_work = position + 1 + "";
            } else if (growingOptions.equals(dataStr)) {
                lv_wt4.setText(text);
                user_growing = position + 1 + "";
            } else if (familyOptions.equals(dataStr)) {
                lv_wt5.setText(text);
                user_family = position + 1 + "";
            } else if (leaveFamilyOptions.equals(dataStr)) {
                lv_wt6.setText(text);
                levave_family = position + 1 + "";
            } else if (lifeStatusOptions.equals(dataStr)) {
                lv_wt7.setText(text);
                life_status = position + 1 + "";
            } else if (troublesOptions.equals(dataStr)) {
                lv_wt8.setText(text);
                recent_troubles = position + 1 + "";
            }

            // Closes the dialog after any tap, whether or not a branch above matched.
            dialog.dismiss();
        }
    }

    /**
     * Builds and shows a new dialog for one question each time a row is tapped, titled by which
     * option array was passed.
     */
    void init(String[] dataStr) {
        user_info_more_list = getLayoutInflater().inflate(R.layout.user_info_more_list, null);
        TextView tv_wt_tit = (TextView) user_info_more_list.findViewById(R.id.tv_wt_tit);
        lv = (ListView) user_info_more_list.findViewById(R.id.lv_info_list);
        lv.setAdapter(new ItmeAdapter(dataStr));
        // Chooses the dialog title by the identity of the passed array, in the same order as the
        // checks in ItmeOnItemClickListener.
        if (areaOptions.equals(dataStr)) {
            tv_wt_tit.setText("出生地");
        } else if (recordOptions.equals(dataStr)) {
            tv_wt_tit.setText("学历");
        } else if (workOptions.equals(dataStr)) {
            tv_wt_tit.setText("工作");
        } else if (growingOptions.equals(dataStr)) {
            tv_wt_tit.setText("成长环境");
        } else if (familyOptions.equals(dataStr)) {
            tv_wt_tit.setText("家庭条件");
        } else if (leaveFamilyOptions.equals(dataStr)) {
            tv_wt_tit.setText("是否离乡");
        } else if (lifeStatusOptions.equals(dataStr)) {
            tv_wt_tit.setText("生活状态");
        } else if (troublesOptions.equals(dataStr)) {
            tv_wt_tit.setText("最近烦恼");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(InfoMore.this);
        builder.setView(user_info_more_list);
        dialog = builder.create();

        dialog.show();
        // The item listener is attached after show(); taps can only arrive later, so it is in
        // place before any selection.
        lv.setOnItemClickListener(new ItmeOnItemClickListener(dataStr));
    }

    //初始化数据
    public void initData() {
        //判断是否存在userid值
        if (UserUtil.checkUserId(InfoMore.this)) {
            // 实例化AsyncHttpClient对象
            AsyncHttpClient client = new AsyncHttpClient();
            // 定义访问接口所需要的参数
            RequestParams params = new RequestParams();
            // 添加请求参数
            params.put("user_id", XQApplication.userid);
            // 连接数据访问的接口
            client.get(Contants.PHOTO_URL + "/Home/XqUserAPI/getUserinfo", params, new JsonHttpResponseHandler() {
                // 获取到网络请求结果，并将结果进行解析
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    String str = response.toString();
                    Log.i("user信息", str + "xoooooooooooooooooooooooooooooooooooooooo");
                    // The handler only acts on status 200 and a server code of "1"; any other
                    // response leaves the fields and row texts unchanged.
                    if (statusCode == 200) {
                        try {
                            // 获取到服务器返回的状态码,根据状态码判断返回结果并做出响应
                            String code = response.get("code").toString();
                            if ("1".equals(code)) {
                                JSONObject jsonObject = response.getJSONObject("data");
                                // JSONObject.get throws when a key is absent, which jumps to the
                                // catch below, leaving earlier fields set and later ones at their
                                // previous values.
                                user_birth_area = jsonObject.get("birth_area").toString();
                                user_record = jsonObject.get("record").toString();
                                user_work = jsonObject.get("work").toString();
                                user_growing = jsonObject.get("growing").toString();
                                user_family = jsonObject.get("family").toString();
                                levave_family = jsonObject.get("levave_family").toString();
                                life_status = jsonObject.get("life_status").toString();
                                recent_troubles = jsonObject.get("recent_troubles").toString();
                                Log.i("请求参数", user_birth_area + user_record + user_growing + user_family + levave_family + life_status + recent_troubles);
                                // parseInt throws NumberFormatException on a non-numeric value
                                // such as an empty string; it is caught below, and since all eight
                                // parses come before any setText, one bad value leaves every row
                                // text unchanged.
                                int int1_area = Integer.parseInt(user_birth_area);
                                int int2_record = Integer.parseInt(user_record);
                                int int3_work = Integer.parseInt(user_work);
                                int int4_growing = Integer.parseInt(user_growing);
                                int int5_family = Integer.parseInt(user_family);
                                int int6_family = Integer.parseInt(levave_family);
                                int int7_status = Integer.parseInt(life_status);
                                int int8_troubles = Integer.parseInt(recent_troubles);
                                // A code of 0 or less leaves the row's default text. Codes are
                                // 1-based: a record of "3" shows recordOptions[2]. A code larger
                                // than the array length throws ArrayIndexOutOfBoundsException,
                                // which is caught, so that row and every row after it keep their
                                // old text.
                                if (int1_area - 1 >= 0) {
                                    lv_wt1.setText(areaOptions[int1_area - 1]);
                                }
                                if (int2_record - 1 >= 0) {
                                    lv_wt2.setText(recordOptions[int2_record - 1]);
                                }
                                if (int3_work - 1 >= 0) {
                                    lv_wt3.setText(workOptions[int3_work - 1]);
                                }
                                if (int4_growing - 1 >= 0) {
                                    lv_wt4.setText(growingOptions[int4_growing - 1]);
                                }
                                if (int5_family - 1 >= 0) {
                                    lv_wt5.setText(familyOptions[int5_family - 1]);
                                }
                                if (int6_family - 1 >= 0) {
                                    lv_wt6.setText(leaveFamilyOptions[int6_family - 1]);
                                }
                                if (int7_status - 1 >= 0) {
                                    lv_wt7.setText(lifeStatusOptions[int7_status - 1]);
                                }
                                if (int8_troubles - 1 >= 0) {
                                    lv_wt8.setText(troublesOptions[int8_troubles - 1]);
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or lookup failure is only printed; the screen stays usable
                            // and the fields keep whatever was assigned before the failure.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    //提交数据
    public void subData() {
        //判断是否存在userid值
        if (UserUtil.checkUserId(InfoMore.this)) {
            // 实例化AsyncHttpClient对象
            AsyncHttpClient client = new AsyncHttpClient();
            // 定义访问接口所需要的参数
            RequestParams params = new RequestParams();
            // 添加请求参数
            params.put("user_id", XQApplication.userid);
            // Sends the current field values: codes from picks made in the dialogs, otherwise the
            // values loaded by initData.
            params.put("birth_area", user_birth_area);
            params.put("record", user_record);
            params.put("work", user_work);
            params.put("growing", user_growing);
            params.put("family", user_family);
            params.put("levave_family", levave_family);
            params.put("life_status", life_status);
            params.put("recent_troubles", recent_troubles);
            // 连接数据访问的接口
            client.get(Contants.PHOTO_URL + "/XqUserAPI/doUserMakeDatum", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // The response is only logged; nothing on screen reflects whether the save
                    // succeeded.
                    super.onSuccess(statusCode, headers, response);
                    String str = response.toString();
                    Log.i("提交返回信息", str + "xoooooooooooooooooooooooooooooooooooooooo");
                }
            });
        }
    }

    class SubOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //提交信息到服务器
            subData();

            // The activity closes right after the asynchronous request is started, without waiting
            // for its response.
            finish();
        }
    }

    public void setTitle() {
        title_back = (ImageView) findViewById(R.id.title_back);
        title_text = (TextView) findViewById(R.id.title_text);
        title_more = (Button) findViewById(R.id.title_more);
        // INVISIBLE rather than GONE keeps the button's space, so the title keeps its place in the
        // bar.
        title_more.setVisibility(View.INVISIBLE);
        title_text.setText("个人资料");
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the screen without calling subData, discarding any picks
                // made since the screen opened.
                finish();
            }
        });
    }

}
