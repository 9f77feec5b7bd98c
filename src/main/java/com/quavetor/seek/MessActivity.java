/*
 * Shows a list of twenty identical rows inflated from seek_message, with no data bound to them.
 * Tapping any row opens SeekContent without passing which row was tapped, and the back image
 * returns to MainActivity instead of just finishing.
 */
package com.quavetor.seek;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.brimeno.quavetor.R;

import com.quavetor.activity.BaseActivity;
import com.quavetor.main.MainActivity;

public class MessActivity extends BaseActivity {

    /**
     *消息
     */
    ListView lv_seek_messlist;
    ImageView title_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seek_mess);
        title_back= (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(new MyOnClickListener());
        lv_seek_messlist= (ListView) findViewById(R.id.lv_seek_messlist);
        lv_seek_messlist.setAdapter(new MyAdapter());
        lv_seek_messlist.setOnItemClickListener(new ListOnItemClickListener());
    }

    /**
     * CLEAR_TOP brings an existing MainActivity in the task to the front by finishing the
     * activities above it, this one included, and NO_ANIMATION suppresses the transition.
     */
    class MyOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Intent intent=new Intent(MessActivity.this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * position and rowId are ignored, so every row leads to the same screen.
     */
    class ListOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            Intent intent=new Intent(MessActivity.this,SeekContent.class);
            startActivity(intent);
        }
    }
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is fixed at 20 and does not depend on any data.
            return 20;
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

            // convertView is never reused, so each bind inflates a new row view.
            View seek_message=getLayoutInflater().inflate(R.layout.seek_message,null);
            return seek_message;
        }
    }
}
