/*
 * Places a voice call to the username extra and shows the counsellor name, the call state and a
 * timer that starts when the call is accepted. If an etime extra is given, a delayed task ends the
 * call at that time; the hang-up button ends it at once. The screen closes itself on disconnect,
 * and closing it cancels the delayed task and ends the call.
 */
package com.quavetor.activity;

import java.util.Date;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Chronometer;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.quavetor.utils.DataCruUtil;

/**
 * 预约时间到时与咨询师的语音通话：显示咨询师、通话状态与时长，可挂断，到预约结束时间（etime）自动结束
 */
public class VoiceCallActivity extends BaseActivity implements EMCallStateChangeListener {
	protected TextView tv_call_state;
	private Chronometer chronometer;
	private final Handler handler = new Handler();
	/**
	 * One shared instance, so removeCallbacks can cancel exactly this pending end.
	 */
	private final Runnable endAtEtime = new Runnable() {
		@Override
		public void run() {
			EMChatManager.getInstance().endCall();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_call);
		((TextView) findViewById(R.id.tv_nick)).setText(getIntent().getStringExtra("zxsName"));
		tv_call_state = (TextView) findViewById(R.id.tv_call_state);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		findViewById(R.id.btn_hangup_call).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EMChatManager.getInstance().endCall();
			}
		});
		String etime = getIntent().getStringExtra("etime");
		if (etime != null) {
			// The delay is the parsed end time minus now, clamped at zero, so an etime already
			// past ends the call on the next message-loop turn.
			handler.postDelayed(endAtEtime, Math.max(0, DataCruUtil.getStringToDate(etime) - new Date().getTime()));
		}
		tv_call_state.setText("正在呼叫...");
		EMChatManager.getInstance().makeVoiceCall(getIntent().getStringExtra("username"), this);
	}

	@Override
	public void onCallStateChanged(CallState state) {
		switch (state) {
		case CONNECTING:
			tv_call_state.setText("正在连接...");
			break;
		case CONNECTED:
			tv_call_state.setText("已连接，等待对方接听...");
			break;
		case ACCEPTED:
			tv_call_state.setText("通话中");
			// The base is set at acceptance, so the timer counts talk time and not ringing time.
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			break;
		case DISCONNNECTED:
			chronometer.stop();
			tv_call_state.setText("通话结束");
			// Cancels the pending etime end so it cannot fire after the call is over.
			handler.removeCallbacks(endAtEtime);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(endAtEtime);
		// Also ends the call when the screen closes for another reason, such as the exit
		// broadcast.
		EMChatManager.getInstance().endCall();
		super.onDestroy();
	}
}
