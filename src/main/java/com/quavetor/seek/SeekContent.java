/*
 * Shows the chat SDK's conversations as a list and opens ChatActivity for the tapped one. onResume
 * rebuilds the shared conversations list from EMChatManager each time the screen comes back. The
 * adapter draws each row from that list, using the contact's nick or the raw user name, the last
 * message text and time, and an unread badge. Clicks index into the same list, so rows and
 * positions stay in step.
 */
package com.quavetor.seek;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.quavetor.activity.BaseActivity;
import com.quavetor.activity.ChatActivity;
import com.quavetor.domain.User;
import com.quavetor.globle.XQApplication;

/**
 * 消息页：与咨询师的会话列表，点击进入聊天
 */
public class SeekContent extends BaseActivity {
	/**
	 * Snapshot of every conversation, refilled in onResume; the adapter and the click handler both
	 * read it by position.
	 */
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_content);
		findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new ConversationAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes the same list the adapter draws from.
				String username = conversations.get(position).getUserName();
				// The contact may be absent; then only userId and chatType are sent and the name
				// and photo extras are left out.
				User user = XQApplication.hxSDKHelper.getContactList().get(username);
				Intent intent = new Intent(SeekContent.this, ChatActivity.class);
				intent.putExtra("userId", username);
				intent.putExtra("chatType", 1);
				if (user != null) {
					intent.putExtra("zxsName", user.getNick());
					intent.putExtra("otherPhotoUrl", user.getAvatar());
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before refilling so coming back to the screen does not duplicate rows; row order
		// follows the map's values() iteration.
		conversations.clear();
		conversations.addAll(EMChatManager.getInstance().getAllConversations().values());
		adapter.notifyDataSetChanged();
	}

	class ConversationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, otherwise inflates row_chat_history.
			View view = convertView != null ? convertView
					: View.inflate(SeekContent.this, R.layout.row_chat_history, null);
			EMConversation conversation = conversations.get(position);
			// The name falls back to the raw user name when the contact is unknown or has no nick.
			User user = XQApplication.hxSDKHelper.getContactList().get(conversation.getUserName());
			((TextView) view.findViewById(R.id.name)).setText(user != null && user.getNick() != null ? user
					.getNick() : conversation.getUserName());
			// With no last message, text and time are blank; otherwise the time reads month-day
			// hour:minute, e.g. 03-07 14:05.
			EMMessage last = conversation.getLastMessage();
			((TextView) view.findViewById(R.id.message)).setText(last == null ? "" : last.getText());
			((TextView) view.findViewById(R.id.time)).setText(last == null ? "" : new SimpleDateFormat(
					"MM-dd HH:mm", Locale.CHINA).format(new Date(last.getMsgTime())));
			int unread = conversation.getUnreadMsgCount();
			TextView unreadView = (TextView) view.findViewById(R.id.unread_msg_number);
			unreadView.setText(String.valueOf(unread));
			// INVISIBLE rather than GONE keeps the badge's space, so a count of 0 leaves the row
			// layout unchanged.
			unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
			return view;
		}
	}
}
