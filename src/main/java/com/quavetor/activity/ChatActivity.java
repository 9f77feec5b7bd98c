/*
 * Shows one text conversation with the account named by the userId extra and sends new text
 * messages to it. refresh reloads the whole conversation into the messages list, marks it read and
 * scrolls to the last row. It runs on start, after a send succeeds, and through the message
 * listener whenever a message arrives. MessageAdapter draws each message with a sent or received
 * row layout and the matching photo. The listener is added in onCreate and removed in onDestroy.
 */
package com.quavetor.activity;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.quavetor.globle.Contants;

/**
 * 与咨询师的文字聊天（环信单聊）
 */
public class ChatActivity extends BaseActivity {
	/**
	 * Photo values are appended to Contants.PHOTO_URL when drawn: userPhotoUrl is used for sent
	 * rows, otherPhotoUrl for received rows.
	 */
	private String toChatUsername, userPhotoUrl, otherPhotoUrl;
	private EMConversation conversation;
	/**
	 * Snapshot of the conversation that the adapter reads; only refresh changes it.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private BaseAdapter adapter;
	private ListView listView;
	private EditText et_sendmessage;

	/**
	 * The SDK callback is moved to the UI thread because refresh touches the list view and
	 * adapter. No sender filtering happens here, so any message delivered to this listener
	 * triggers a refresh.
	 */
	private final EMMessageListener messageListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(EMMessage message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		userPhotoUrl = getIntent().getStringExtra("userPhotoUrl");
		otherPhotoUrl = getIntent().getStringExtra("otherPhotoUrl");
		String zxsName = getIntent().getStringExtra("zxsName");
		((TextView) findViewById(R.id.name)).setText(zxsName != null ? zxsName : toChatUsername);
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_sendmessage.getText().toString().trim();
				// Blank or whitespace-only input is ignored silently.
				if (TextUtils.isEmpty(text)) {
					return;
				}
				EMChatManager.getInstance().sendTextMessage(toChatUsername, text, new EMCallBack() {
					@Override
					public void onSuccess() {
						// The box is cleared only on success, so text that failed to send stays
						// for a retry.
						et_sendmessage.setText("");
						refresh();
					}

					@Override
					public void onError(int code, String message) {
						Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
			}
		});
		// Registered only after the conversation and adapter exist, since the listener's refresh
		// uses both.
		EMChatManager.getInstance().addMessageListener(messageListener);
		refresh();
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeMessageListener(messageListener);
		super.onDestroy();
	}

	private void refresh() {
		// Marking read on every refresh keeps messages seen on this screen from staying unread.
		conversation.markAllMessagesAsRead();
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, the last one in the conversation.
		listView.setSelection(messages.size() - 1);
	}

	class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make ListView recycle sent rows only into sent rows and received rows
			// only into received rows.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return messages.get(position).direct() == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = messages.get(position);
			boolean sent = message.direct() == EMMessage.Direct.SEND;
			// Reusing convertView is correct only because getItemViewType keeps the two layouts
			// apart.
			View view = convertView != null ? convertView : View.inflate(ChatActivity.this,
					sent ? R.layout.row_sent_message : R.layout.row_received_message, null);
			((TextView) view.findViewById(R.id.tv_chatcontent)).setText(message.getText());
			String photo = sent ? userPhotoUrl : otherPhotoUrl;
			// An empty or null photo value skips loading.
			if (!TextUtils.isEmpty(photo)) {
				imageLoader.displayImage(Contants.PHOTO_URL + photo, (ImageView) view.findViewById(R.id.iv_userhead),
						options);
			}
			return view;
		}
	}
}
