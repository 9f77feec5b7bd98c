/*
 * Shows a list of endless rows, each a new TextView with the same fixed sentence, using the
 * chat_content layout only for its ListView.
 */
package com.quavetor.chat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.quavetor.activity.BaseActivity;

public class CommentActivity extends BaseActivity {
	
	private ListView chat_lvitm;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chat_content);
		
		chat_lvitm = (ListView) findViewById(R.id.chat_lvitm);
		
		chat_lvitm.setAdapter(new MyAdapter());
	}
	
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The list reports Integer.MAX_VALUE rows; the ListView builds only the visible ones,
			// so scrolling never reaches an end.
			return Integer.MAX_VALUE;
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
			
			// A new view is made on every call and convertView is not reused.
			TextView tv = new TextView(CommentActivity.this);
			
			tv.setText("生活里，有很多转瞬即逝，像在车站的告别，刚刚还相互拥抱，转眼已各自天涯.");
			
			return tv;
		}
		
	}
}
