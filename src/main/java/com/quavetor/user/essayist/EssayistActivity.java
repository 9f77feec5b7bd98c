/*
 * Lets the user write a note either as a voice recording or as text with pictures, and switches
 * between the two panels. The result goes to SpeechTitle or TextTitle, after which this screen
 * closes. The record button toggles a MediaRecorder whose non-null value means recording is in
 * progress, and stopping it stores the whole-second length that gates sending. Pictures come back
 * through onActivityResult from the ImageUtils chooser and are copied into app storage. Their
 * paths fill pathlist, which the grid shows with an add tile at the end.
 */
package com.quavetor.user.essayist;

import java.io.File;
import java.util.ArrayList;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.quavetor.activity.BaseActivity;
import com.quavetor.utils.ImageUtils;

/**
 * 写随心记：语音（录音后到SpeechTitle）或图文（文字和最多四张图片，到TextTitle）
 */
public class EssayistActivity extends BaseActivity {
	/**
	 * Grid cell limit, which also caps pictures at four because the add tile disappears once four
	 * are chosen.
	 */
	private static final int MAX_PICTURES = 4;
	/**
	 * Absolute paths of copied pictures in the order added; sent to TextTitle as "pathlist".
	 */
	private final ArrayList<String> pathlist = new ArrayList<String>();
	private View ll_yy, ll_tw;
	private TextView tv_ly_time;
	private EditText et_content;
	private BaseAdapter pictureAdapter;
	/**
	 * Non-null only while recording; both the record and send buttons use it to decide whether to
	 * stop first.
	 */
	private MediaRecorder recorder;
	/**
	 * Latest recording file; each new recording gets a new timestamped name and replaces this
	 * reference.
	 */
	private File recording;
	private long recordStart;
	/**
	 * Length of the last finished recording in whole seconds, truncated.
	 */
	private int seconds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_essayist);
		ll_yy = findViewById(R.id.ll_yy);
		ll_tw = findViewById(R.id.ll_tw);
		tv_ly_time = (TextView) findViewById(R.id.tv_ly_time);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_yy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_yy.setVisibility(View.VISIBLE);
				ll_tw.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.tv_tw).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_tw.setVisibility(View.VISIBLE);
				ll_yy.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.iv_lytp).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recorder == null) {
					startRecording();
				} else {
					stopRecording();
				}
			}
		});
		findViewById(R.id.play).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops a recording that is still running so its length is known before the check
				// below.
				if (recorder != null) {
					stopRecording();
				}
				// A recording under one second counts as none, e.g. 800 ms gives seconds 0 and
				// shows the prompt.
				if (recording == null || seconds < 1) {
					Toast.makeText(EssayistActivity.this, "请先录音", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(EssayistActivity.this, SpeechTitle.class);
				intent.putExtra("lyPath", recording.getAbsolutePath());
				intent.putExtra("time", seconds);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.tv_qr).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_content.getText().toString().trim();
				// Text alone or at least one picture is enough; whitespace-only text counts as
				// empty after trim.
				if (text.isEmpty() && pathlist.isEmpty()) {
					Toast.makeText(EssayistActivity.this, "请输入内容或添加图片", Toast.LENGTH_SHORT).show();
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("pathlist", pathlist);
				Intent intent = new Intent(EssayistActivity.this, TextTitle.class);
				intent.putExtras(bundle);
				intent.putExtra("textContent", text);
				startActivity(intent);
				finish();
			}
		});
		GridView gv_tp = (GridView) findViewById(R.id.gv_tp);
		pictureAdapter = new PictureAdapter();
		gv_tp.setAdapter(pictureAdapter);
		gv_tp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the add tile opens the chooser; it sits at position pathlist.size() and
				// exists only while fewer than four pictures are chosen.
				if (position == pathlist.size()) {
					ImageUtils.pictureDialog(EssayistActivity.this, R.layout.user_essayist_twxz);
				}
			}
		});
	}

	private void startRecording() {
		// Timestamped name in app storage, so successive recordings do not share a file.
		recording = new File(getFilesDir(), "note_" + System.currentTimeMillis() + ".amr");
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recording.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			// Start time comes from elapsedRealtime, which wall-clock changes do not affect.
			recordStart = SystemClock.elapsedRealtime();
			tv_ly_time.setText("正在录音...");
		} catch (Exception e) {
			recorder = null;
			Toast.makeText(this, "无法录音", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecording() {
		recorder.stop();
		recorder.release();
		recorder = null;
		// Integer division truncates, e.g. 2,900 ms gives 2.
		seconds = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
		tv_ly_time.setText(seconds + "\"");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data are ignored.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// Each picture gets its own timestamped file, so later pictures do not overwrite earlier
		// ones.
		File file = new File(getFilesDir(), "note_" + System.currentTimeMillis() + ".jpg");
		try {
			ImageUtils.savePicture(this, requestCode, data, file);
			// The path is added only after the copy succeeds, so a failed save leaves the list
			// unchanged.
			pathlist.add(file.getAbsolutePath());
			pictureAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases a recorder still running when the screen is destroyed, freeing the microphone.
		if (recorder != null) {
			recorder.release();
		}
		super.onDestroy();
	}

	/** 已选图片，未满四张时最后一格为添加 */
	class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// For example, 0 pictures gives 1 cell (the add tile), 3 give 4 cells, and 4 give 4
			// cells with no add tile.
			return Math.min(pathlist.size() + 1, MAX_PICTURES);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : View.inflate(EssayistActivity.this,
					R.layout.user_essayist_tw_itme, null);
			ImageView image = (ImageView) view.findViewById(R.id.item_grida_image);
			// Cells before the end of pathlist show that picture; the last cell past it shows the
			// default add icon.
			if (position < pathlist.size()) {
				image.setImageBitmap(BitmapFactory.decodeFile(pathlist.get(position)));
			} else {
				image.setImageResource(R.drawable.ic_icon_pic_default);
			}
			return view;
		}
	}
}
