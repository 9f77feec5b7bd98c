/*
 * Runs a pull-to-refresh home page with three sections, each filled by its own Volley request and
 * parsed with Gson: a looping, auto-scrolling image banner, a row of up to seven advisor avatars,
 * and a list of hot problems. initView binds the views, sizes the banner and starts all three
 * loads, and a pull-down starts the same three again. Each response stores its parsed model in a
 * field (data and imgList, indexDoctor, rddata), and the click handlers read those fields later,
 * so taps act on the most recently stored data. The banner click handler depends on current, which
 * only the page-change listener set up in lbset writes. Every success and error callback ends the
 * refresh indicator.
 */
package com.quavetor.main.frag;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavetor.base.BaseFragment;
import com.quavetor.chat.ChatContentActivity;
import com.quavetor.explorer.common.ItmeContentActivity;
import com.quavetor.explorer.event.EventContent;
import com.quavetor.explorer.intetest.IntetestActivity;
import com.quavetor.explorer.spectest.Physical;
import com.quavetor.explorer.spectest.SpReportSelect;
import com.quavetor.http.VolleyUtil;
import com.quavetor.model.HotProblemBean;
import com.quavetor.model.IndexDoctor;
import com.quavetor.model.VipImageBean;
import com.quavetor.seek.DoctorInfo;
import com.quavetor.seek.HeadMoreActi;
import com.quavetor.seek.SeekContent;
import com.quavetor.utils.InitIMLUtils;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.UserUtil;
import com.quavetor.view.AutoScrollViewPager;
import com.quavetor.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class SeekFragment extends BaseFragment {

    /**
     * Outer pull-to-refresh container. All three request callbacks call onRefreshComplete on it,
     * so the refresh spinner stops when the first of the three requests finishes, not the last.
     */
    PullToRefreshScrollView scrollView;

    // 轮播图相关
    private DisplayImageOptions options;// 图片显示配置
    private ImageLoader imageLoader;// 图片加载类
    /**
     * Holds the index into data and imgList that onPageSelected derives from the pager position;
     * the banner click handler reads this instead of the tapped page's own position.
     */
    private int current;//记录当前界面，为广告点击做准备

    private int width;//屏幕宽度
    private int height;//屏幕高度

    private ImageView iv_yidong;
    //热点
    private CustomListView lv_rd;
    //顾问
    private HorizontalScrollView hs_zxs;
    //默认头像
    ImageView seek_iv_head;
    ImageView seek_iv_head1;
    ImageView seek_iv_head2;
    ImageView seek_iv_head3;
    ImageView seek_iv_head4;
    ImageView seek_iv_head5;
    ImageView seek_iv_head6;
    ImageView seek_iv_head7;

    //默认昵称
    TextView tv_name1;
    TextView tv_name2;
    TextView tv_name3;
    TextView tv_name4;
    TextView tv_name5;
    TextView tv_name6;
    TextView tv_name7;

    int i = 0;
    /**
     * Advisor list from the last non-empty response, used only while filling the slots; the click
     * listener reads indexDoctor directly.
     */
    List<IndexDoctor.DoctorListInfo> zxsList;
    /**
     * Last parsed advisor response. It stays null until one arrives, and MyOnClickListener uses
     * that to ignore early taps.
     */
    IndexDoctor indexDoctor;
    String[] photoaay;
    /**
     * Read once when the view is built.
     */
    boolean loginStatus;//登录状态
    /**
     * Shared by all avatar taps: MyOnClickListener overwrites it with the tapped advisor's type
     * before putting it in the intent.
     */
    private String zjtype;//用户类型
    /**
     * Its checked state serves as the new-message marker: onNewMessage checks it and a tap
     * unchecks it.
     */
    private CheckBox seek_bt_mess;

    /**
     * Banner entries from the last response that carried a non-null list, parallel by index to
     * imgList; banner clicks read type and linkid from it.
     */
    List<VipImageBean.VipImage> data;
    ImageAdapter imageAdapter;
    LinearLayout banner_point = null;
    private LinearLayout ll_focus_indicator_container = null;
    private AutoScrollViewPager viewpager = null;
    /**
     * Full image URLs built from data; its size sets both the pager page count and the number of
     * dots.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private int preSelImgIndex = 0;
    List<Bitmap> bplist;
    /**
     * 接收新消息
     */
    public static final String NEW_MESSAGE = "com.quavetor.main.seekFragment";

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.frag_seek, null);
        lv_rd = (CustomListView) view.findViewById(R.id.lv_rd);
        loginStatus = UserUtil.LoginStatus(getActivity());

        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.seek_scrollView);
        // A pull starts all three loads again; each section is replaced only when its own response
        // arrives.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initImage();
                initHot();
                initDoctor();
            }
        });
        scrollView.setAlwaysDrawnWithCacheEnabled(false);

        seek_iv_head1 = (ImageView) view.findViewById(R.id.seek_iv_head1);
        seek_iv_head2 = (ImageView) view.findViewById(R.id.seek_iv_head2);
        seek_iv_head3 = (ImageView) view.findViewById(R.id.seek_iv_head3);
        seek_iv_head4 = (ImageView) view.findViewById(R.id.seek_iv_head4);
        seek_iv_head5 = (ImageView) view.findViewById(R.id.seek_iv_head5);
        seek_iv_head6 = (ImageView) view.findViewById(R.id.seek_iv_head6);
        seek_iv_head7 = (ImageView) view.findViewById(R.id.seek_iv_head7);


        tv_name1 = (TextView) view.findViewById(R.id.tv_name1);
        tv_name2 = (TextView) view.findViewById(R.id.tv_name2);
        tv_name3 = (TextView) view.findViewById(R.id.tv_name3);
        tv_name4 = (TextView) view.findViewById(R.id.tv_name4);
        tv_name5 = (TextView) view.findViewById(R.id.tv_name5);
        tv_name6 = (TextView) view.findViewById(R.id.tv_name6);
        tv_name7 = (TextView) view.findViewById(R.id.tv_name7);

        hs_zxs = (HorizontalScrollView) view.findViewById(R.id.hs_zxs);
        iv_yidong = (ImageView) view.findViewById(R.id.iv_yidong);

        seek_bt_mess = (CheckBox) view.findViewById(R.id.seek_bt_mess);

        // Has to run before the loads below, because their callbacks and the banner adapter use
        // imageLoader and options.
        initImageLoad();

        TextView seek_bt_talk = (TextView) view.findViewById(R.id.seek_bt_talk);
        intoIntent(seek_bt_talk, HeadMoreActi.class);

        iv_yidong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves the advisor strip a further 300 pixels horizontally.
                hs_zxs.smoothScrollBy(300, 300);
            }
        });

        // The banner container gets the full screen width and a third of the height; on a
        // 1080x1920 display that is 1080x640.
        WindowManager wm = getActivity().getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        RelativeLayout fl_lbt = (RelativeLayout) view.findViewById(R.id.fl_lbt);

        //设置RelativeLayout的宽高
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height / 3);
        fl_lbt.setLayoutParams(params);

        seek_bt_mess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking first clears the new-message marker that onNewMessage set, before the
                // message screen opens.
                seek_bt_mess.setChecked(false);
                Intent intent = new Intent(getActivity(), SeekContent.class);
                activity.startActivity(intent);
            }
        });

        // Labels are set before the first loads start. The three requests run independently and
        // can finish in any order.
        initPullTo();
        initImage();//轮播图
        initDoctor();//顾问
        initHot();//热点
        return view;
    }


    /**
     * 图片加载第一步
     */
    private void initImageLoad() {
        imageLoader = ImageLoader.getInstance();
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving bitmap memory
        // but dropping alpha. Memory and disk caching let a refresh reuse images that were already
        // downloaded.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 缩放内部采样的类型
                .build();
    }


    @Override
    public void initData(Bundle savedInstanceState) {
    }

    private void initPullTo() {

        // 初始化顶部标签
        ILoadingLayout startLabels = scrollView.getLoadingLayoutProxy(true, false);

        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("每天都是新的一天");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示


        // 初始化底部标签
        ILoadingLayout endLabels = scrollView.getLoadingLayoutProxy(false, true);

        endLabels.setPullLabel("上拉更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("每天都是新的一天");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

        scrollView.setBackgroundColor(Color.parseColor("#EEEEEE")); // 设置下拉刷新的背景颜色

        // These later calls replace the pull, release and refreshing labels set above, so the
        // values here are the ones actually shown.
        scrollView.getLoadingLayoutProxy(false, true)
                .setPullLabel("加载更多..."); // 拉动时
        scrollView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("心期天·不止于心"); // 松开时
        scrollView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("每天都是新的一天"); // 加载时候的描述

        scrollView.getLoadingLayoutProxy(true, false)
                .setPullLabel("加载..."); // 拉动时
        scrollView.getLoadingLayoutProxy(true, false)
                .setReleaseLabel("心期天·不止于心"); // 松开时
        scrollView.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel("每天都是新的一天");
    }


    /**
     * 初始化顾问
     */
    public void initDoctor() {
        // Fetches the advisor list and fills the fixed avatar and name slots. The retry policy
        // gives a 10 second timeout, one retry and a backoff multiplier of 1, so the retry also
        // waits 10 seconds.
        StringRequest request = new StringRequest(
                Contants.PHOTO_URL + "/XqCounselAPI/condisplay",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        scrollView.onRefreshComplete();

                        // An empty body keeps the previous advisors on screen and only shows a
                        // toast. A body whose list parses to null leaves the slots unchanged
                        // without a toast.
                        if (!StringUtils.isNull(response)) {
                            Gson gson = new Gson();
                            indexDoctor = gson.fromJson(response, IndexDoctor.class);
                            zxsList = indexDoctor.zixunshi;
                            if (zxsList != null) {
                                // The nested checks fill slots in order, up to seven. With four
                                // advisors, slots 1 to 4 are filled and slots 5 to 7 keep whatever
                                // they showed before; entries past the seventh are not shown.
                                int num = zxsList.size();
                                if (num >= 1) {
                                    tv_name1.setText(zxsList.get(0).name);
                                    imageLoader.displayImage(Contants.PHOTO_URL + zxsList.get(0).photo, seek_iv_head1, options);
                                    if (num >= 2) {
                                        tv_name2.setText(zxsList.get(1).name);
                                        imageLoader.displayImage(Contants.PHOTO_URL + zxsList.get(1).photo, seek_iv_head2, options);
                                        if (num >= 3) {
                                            tv_name3.setText(zxsList.get(2).name);
                                            imageLoader.displayImage(Contants.PHOTO_URL + zxsList.get(2).photo, seek_iv_head3, options);
                                            if (num >= 4) {
                                                tv_name4.setText(zxsList.get(3).name);
                                                imageLoader.displayImage(Contants.PHOTO_URL + zxsList.get(3).photo, seek_iv_head4, options);
                                                if (num >= 5) {
                                                    tv_name5.setText(zxsList.get(4).name);
                                                    imageLoader.displayImage(Contants.PHOTO_URL + zxsList.get(4).photo, seek_iv_head5, options);
                                                    if (num >= 6) {
                                                        tv_name6.setText(zxsList.get(5).name);
                                                        imageLoader.displayImage(Contants.PHOTO_URL + zxsList.get(5).photo, seek_iv_head6, options);
                                                        if (num >= 7) {
                                                            tv_name7.setText(zxsList.get(6).name);
                                                            imageLoader.displayImage(Contants.PHOTO_URL + zxsList.get(6).photo, seek_iv_head7, options);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        }


                        // Listeners are attached after every successful response, empty ones
                        // included, and each replaces the previous one. Before the first response,
                        // and after errors only, the avatars have none. A separate instance per
                        // view keeps each one's photo and name fields apart.
                        seek_iv_head1.setOnClickListener(new MyOnClickListener());
                        seek_iv_head2.setOnClickListener(new MyOnClickListener());
                        seek_iv_head3.setOnClickListener(new MyOnClickListener());
                        seek_iv_head4.setOnClickListener(new MyOnClickListener());
                        seek_iv_head5.setOnClickListener(new MyOnClickListener());
                        seek_iv_head6.setOnClickListener(new MyOnClickListener());
                        seek_iv_head7.setOnClickListener(new MyOnClickListener());

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        scrollView.onRefreshComplete();

                        // Failures are only logged; the slots keep their previous content.
                        Log.e("reqUrl", "数据访问失败!!!" + error.toString());
                    }
                });

        request.setRetryPolicy(new DefaultRetryPolicy
                (10000, 1, 1.0f));
        VolleyUtil.addRequest(request);
    }

    /**
     * Each advisor slot maps to the same list position used in initDoctor, slot 1 to index 0 and so
     * on.
     */
    class MyOnClickListener implements View.OnClickListener {
        /**
         * Kept as fields rather than locals; every tap that gets past its slot check overwrites
         * both before they are used.
         */
        private String photo = "";
        private String name = "";

        @Override
        public void onClick(View v) {
            // The locals start empty, and the default branch leaves them that way.
            String zxsid = "";
            String husername = "";
            Intent intent = new Intent(getActivity(), DoctorInfo.class);
            // 顾问数据尚未加载成功
            if (indexDoctor == null) {
                return;
            }
            List<IndexDoctor.DoctorListInfo> zixunshi = indexDoctor.zixunshi;
            // Each case ignores a tap on a slot with no entry. Slot n needs a list of at least n
            // items, so slot 3 needs size 3 or more, and a null list ignores every slot.
            switch (v.getId()) {
                case R.id.seek_iv_head1:
                    if (zixunshi == null || zixunshi.size() <= 0) {
                        return;
                    }
                    zxsid = indexDoctor.zixunshi.get(0).id;
                    husername = indexDoctor.zixunshi.get(0).husername;
                    photo = indexDoctor.zixunshi.get(0).photo;
                    name = indexDoctor.zixunshi.get(0).name;
                    zjtype = indexDoctor.zixunshi.get(0).zjtype;
                    break;
                case R.id.seek_iv_head2:
                    if (zixunshi == null || zixunshi.size() <= 1) {
                        return;
                    }
                    zxsid = indexDoctor.zixunshi.get(1).id;
                    husername = indexDoctor.zixunshi.get(1).husername;
                    photo = indexDoctor.zixunshi.get(1).photo;
                    name = indexDoctor.zixunshi.get(1).name;
                    zjtype = indexDoctor.zixunshi.get(1).zjtype;
                    break;
                case R.id.seek_iv_head3:
                    if (zixunshi == null || zixunshi.size() <= 2) {
                        return;
                    }
                    zxsid = indexDoctor.zixunshi.get(2).id;
                    husername = indexDoctor.zixunshi.get(2).husername;
                    photo = indexDoctor.zixunshi.get(2).photo;
                    name = indexDoctor.zixunshi.get(2).name;
                    zjtype = indexDoctor.zixunshi.get(2).zjtype;
                    break;
                case R.id.seek_iv_head4:
                    if (zixunshi == null || zixunshi.size() <= 3) {
                        return;
                    }
                    zxsid = indexDoctor.zixunshi.get(3).id;
                    husername = indexDoctor.zixunshi.get(3).husername;
                    photo = indexDoctor.zixunshi.get(3).photo;
                    name = indexDoctor.zixunshi.get(3).name;
                    zjtype = indexDoctor.zixunshi.get(3).zjtype;
                    break;
                case R.id.seek_iv_head5:
                    if (zixunshi == null || zixunshi.size() <= 4) {
                        return;
                    }
                    zxsid = indexDoctor.zixunshi.get(4).id;
                    husername = indexDoctor.zixunshi.get(4).husername;
                    photo = indexDoctor.zixunshi.get(4).photo;
                    name = indexDoctor.zixunshi.get(4).name;
                    zjtype = indexDoctor.zixunshi.get(4).zjtype;
                    break;
                case R.id.seek_iv_head6:
                    if (zixunshi == null || zixunshi.size() <= 5) {
                        return;
                    }
                    zxsid = indexDoctor.zixunshi.get(5).id;
                    husername = indexDoctor.zixunshi.get(5).husername;
                    photo = indexDoctor.zixunshi.get(5).photo;
                    name = indexDoctor.zixunshi.get(5).name;
                    zjtype = indexDoctor.zixunshi.get(5).zjtype;
                    break;
                case R.id.seek_iv_head7:
                    if (zixunshi == null || zixunshi.size() <= 6) {
                        return;
                    }
                    zxsid = indexDoctor.zixunshi.get(6).id;
                    husername = indexDoctor.zixunshi.get(6).husername;
                    photo = indexDoctor.zixunshi.get(6).photo;
                    name = indexDoctor.zixunshi.get(6).name;
                    zjtype = indexDoctor.zixunshi.get(6).zjtype;
                    break;
                default:
                    break;
            }
            // Any null value from the server cancels the navigation. zjtype is the fragment field,
            // so it keeps the last tapped advisor's type between taps.
            if (zxsid == null || husername == null || photo == null || name == null || zjtype == null)
                return;
            // DoctorInfo receives the advisor's identity, chat user name, photo path, display name
            // and type under these keys.
            intent.putExtra("zxsid", zxsid);
            intent.putExtra("husername", husername);
            intent.putExtra("zxsPhoto", photo);
            intent.putExtra("zxsName", name);
            intent.putExtra("zjtype", zjtype);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Fetches hot problems and installs a new adapter over rddata. Unlike the advisor load, an
     * empty body shows no toast, and the request keeps the default retry policy.
     */
    public void initHot() {
        StringRequest request = new StringRequest(
                Contants.PHOTO_URL + "/XqCounselAPI/hotproblem",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        scrollView.onRefreshComplete();

                        // As with the other two requests, an empty body is not parsed.
                        if (StringUtils.isNull(response)) {
                            return;
                        }
                        String str = response.toString();
                        Gson gson = new Gson();
                        HotProblemBean hotProblemBean = gson.fromJson(str, HotProblemBean.class);
                        // rddata is replaced by whatever the response holds, but a new adapter is
                        // set only when the list is non-null. Each adapter reads rddata when it is
                        // called and keeps no copy of its own.
                        rddata = hotProblemBean.data;
                        if (rddata != null) {
                            lv_rd.setAdapter(new HotAdapter());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        scrollView.onRefreshComplete();
                    }
                }
        );
        VolleyUtil.addRequest(request);
    }

    /**
     * Hot problems from the last response. HotAdapter and its row click handlers read this field
     * at the moment they run.
     */
    List<HotProblemBean.HotProblem> rddata;

    /**
     * Adapter over rddata: count, items and row content all follow whatever the field holds when
     * the list asks.
     */
    class HotAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rddata.size();
        }

        @Override
        public Object getItem(int position) {
            return rddata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows reuse convertView through a ViewHolder stored as its tag, so findViewById runs only
         * when a row view is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.frag_seek_rditme, null);
                vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                vh.tv_title = (TextView) convertView.findViewById(R.id.tv_rd_title);
                vh.iv_icon = (ImageView) convertView.findViewById(R.id.imageView1);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            HotProblemBean.HotProblem hotProblem = rddata.get(position);
            String content = hotProblem.content;
            String photo = hotProblem.photo;
            vh.tv_title.setText(hotProblem.title);
            // Concatenating with an empty string turns a null content into the text "null" instead
            // of throwing.
            vh.tv_content.setText("" + content);
            vh.tv_title.requestFocus();
            vh.tv_title.setFocusable(true);
            vh.tv_title.setFocusableInTouchMode(true);

            /**
             * 热点问题详情
             */
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hotId = rddata.get(position).id;
                    Intent intent = new Intent(getActivity(), ChatContentActivity.class);
                    intent.putExtra("contentid", hotId);
                    getActivity().startActivity(intent);

                }
            });

            // Photo paths from the server are appended to the base URL. The options are built on
            // every bind and show a placeholder while the image loads.
            String photoUrl = Contants.PHOTO_URL + photo;
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = InitIMLUtils.getOptions().showImageOnLoading(R.drawable.ic_icon_pic_default).build();
            imageLoader.displayImage(photoUrl, vh.iv_icon, options);

            return convertView;
        }

        class ViewHolder {
            TextView tv_content;
            TextView tv_title;
            ImageView iv_icon;
        }

    }


    /**
     * Fetches banner entries. lbset rebuilds the pager and dots for every non-empty body, even
     * when the list was null and imgList still holds the previous URLs.
     */
    public void initImage() {
        StringRequest request = new StringRequest(
                Contants.PHOTO_URL + "/XqCounselAPI/rollphoto",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        scrollView.onRefreshComplete();

                        if (!StringUtils.isNull(response)) {
                            Gson gson = new Gson();
                            VipImageBean vipImageBean = gson.fromJson(response, VipImageBean.class);

                            if (vipImageBean.data != null) {
                                data = vipImageBean.data;
                                // data and imgList change only when the list arrives; without it
                                // the old entries and URLs stay and lbset builds the banner from them.
                                imgList.clear();
                                // With 3 entries, imgList becomes three URLs at indices 0 to 2,
                                // matching data by index.
                                for (int i = 0; i < data.size(); i++) {
                                    String url = Contants.PHOTO_URL + data.get(i).photo;
                                    imgList.add(url);
                                }
                            }
                            lbset();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        scrollView.onRefreshComplete();
                    }
                }
        );
        VolleyUtil.addRequest(request);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Rebuilds the banner from imgList with a fresh adapter, auto-scrolls every 5000 ms and jumps
     * to page 1, the first real image, because page 0 is the copy of the last. The page listener
     * is set after that jump, so no callback runs for it. The dot row is rebuilt last, with the
     * first dot enabled.
     */
    public void lbset() {
        viewpager = (AutoScrollViewPager) view.findViewById(R.id.banner_gallery);
        imageAdapter = new ImageAdapter();
        viewpager.setAdapter(imageAdapter);
        viewpager.setFocusable(true);
        viewpager.startAutoScroll();
        viewpager.setInterval(5000);
        viewpager.setCurrentItem(1, false);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Maps the pager position to a list index. With 3 images, positions 1 to 3 give
                // indices 0 to 2. Position 4, the copy of the first, jumps to 1, and position 0,
                // the copy of the last, jumps to 3, both without animation, and that jump fires
                // this callback again to update the dots.
                current = position;
                if (imgList.size() > 0) {
                    if (position > imgList.size()) {
                        viewpager.setCurrentItem(1, false);
                        return;
                    } else if (position < 1) {
                        viewpager.setCurrentItem(imgList.size(), false);
                        return;
                    } else {
                        current = current - 1;
                    }
                }
                // Exactly one dot ends up enabled: all are cleared first, then the one at current
                // is enabled.
                int count = banner_point.getChildCount();
                for (int i = 0; i < count; i++) {
                    banner_point.getChildAt(i).setEnabled(false);
                }
                // A refresh with more images than before selects page 1 before its dots are built.
                if (current < count) {
                    banner_point.getChildAt(current).setEnabled(true);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The dots are recreated from scratch each time so their count matches imgList.
        banner_point = (LinearLayout) view.findViewById(R.id.banner_point);
        if (banner_point.getChildCount() > 0) banner_point.removeAllViews();
        int size = imgList.size();
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(context);
            if (i == 0) {
                iv.setEnabled(true);
            } else {
                iv.setEnabled(false);
            }
            // Five pixels of right padding space the dots apart.
            iv.setPadding(0, 0, 5, 0);
            iv.setImageResource(R.drawable.vp_point_bg);
            banner_point.addView(iv);
        }
    }

    /**
     * Pager adapter over imgList with one extra page at each end, so the banner can loop.
     */
    public class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The pager holds two extra pages around the real images: page 0 repeats the last
            // image and page size+1 repeats the first, so swiping past either end can jump to the
            // matching real page without a visible break. With 3 images there are 5 pages: [img3,
            // img1, img2, img3, img1]. With no image there is no page at all.
            return imgList.isEmpty() ? 0 : imgList.size() + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so the view serves as its own key.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View channelView = LayoutInflater.from(getActivity()).inflate(R.layout.store_view_channel_image, container, false);
            ImageView mImageView = (ImageView) channelView.findViewById(R.id.channel_image);
            final int size = imgList.size();
            // Position 0 shows the last image, position size+1 the first, and every other position
            // shows index position-1; with 3 images, position 2 shows imgList[1].
            if (position == 0) {
                imageLoader.displayImage(imgList.get(size - 1), mImageView, options);
            } else if (position == size + 1) {
                imageLoader.displayImage(imgList.get(0), mImageView, options);
            } else {
                imageLoader.displayImage(imgList.get(position - 1), mImageView, options);
            }
            container.addView(channelView);
            channelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses current, the last selected index, rather than this page's position; the
                    // two agree once the pager has settled on a real page.
                    String type = data.get(current).type;


                    // Type "1" and "2" open a detail screen by linkid. Type "3" picks one of three
                    // screens by linkid "1", "2" or "3", and only when UserUtil.IntoLogin returns
                    // true. A null or empty linkid does nothing.
                    if (type.equals("1")) {
                        String linkid = data.get(current).linkid;
                        //无效链接
                        if (linkid == null || "".equals(linkid)) return;
                        Intent intent = new Intent(getActivity(), ItmeContentActivity.class);
                        intent.putExtra("id", linkid);
                        intent.putExtra("tepy", "个人成长");
                        activity.startActivity(intent);

                    }
                    if (type.equals("2")) {
                        String linkid = data.get(current).linkid;
                        if (linkid == null || "".equals(linkid)) return;
                        Intent intent = new Intent(getActivity(), EventContent.class);
                        intent.putExtra("eventId", linkid);
                        activity.startActivity(intent);
                    }
                    if (type.equals("3")) {
                        String linkid = data.get(current).linkid;
                        if (linkid == null || "".equals(linkid)) return;
                        Intent intent = null;
                        // Any other linkid leaves intent null, so nothing opens.
                        if (UserUtil.IntoLogin(getActivity())) {
                            if (data.get(current).linkid.equals("1")) {
                                intent = new Intent(getActivity(), SpReportSelect.class);
                            } else if (data.get(current).linkid.equals("2")) {
                                intent = new Intent(getActivity(), Physical.class);
                            } else if (data.get(current).linkid.equals("3")) {
                                intent = new Intent(getActivity(), IntetestActivity.class);
                            }
                            if (intent != null) {
                                activity.startActivity(intent);
                            }
                        }
                    }
                }
            });
            return channelView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, keeping the container in step with the
            // pages the pager keeps alive.
            container.removeView((View) object);
        }

    }

    /**
     * 新消息图标
     */
    public void onNewMessage() {
        // The null check covers calls made before initView has bound the button.
        if (seek_bt_mess != null) {
            seek_bt_mess.setChecked(true);
        }
    }
}
