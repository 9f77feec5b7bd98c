/*
 * Hosts the four-tab main screen: a pager over four fragments, radio buttons that jump to a page,
 * and a page listener that swaps the buttons' drawables. On start it logs into the chat SDK with
 * the stored user name and registers a connection listener; that listener, or intent extras, open
 * the conflict and account-removed dialogs, which log out and send the user to Login. The static
 * mainActivity and fragList are shared with the static NewMessageReceiver, and the list order (0
 * seek, 1 chat, 2 explorer, 3 user) is relied on by index and cast throughout.
 */
package com.quavetor.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;
import com.quavetor.activity.BaseActivity;
import com.quavetor.base.BaseFragment;
import com.quavetor.globle.XQApplication;
import com.quavetor.login.Login;
import com.quavetor.main.frag.ChatFragment;
import com.quavetor.main.frag.ExplorerFragment;
import com.quavetor.main.frag.SeekFragment;
import com.quavetor.main.frag.UserFragment;
import com.quavetor.model.UserAgreeListBean;
import com.quavetor.service.AgreeService;
import com.quavetor.user.info.InfoActivity;
import com.quavetor.utils.Player;
import com.quavetor.utils.StringUtils;
import com.quavetor.view.LazyViewPager;
import com.quavetor.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Action string that NewMessageReceiver matches before touching the seek fragment.
	 */
	public static final String NEW_MESSAGE = "com.quavetor.main.newmessage";
	MyViewPager main_vp;
	/**
	 * Set in onCreate, and again in onResume if null; cleared just before each move to Login.
	 */
	public static MainActivity mainActivity;
	private MyFragmentStatePagerAdapter pageradapter;
	RadioButton rbSeek, rbChat, rbExplorer, rbUser;
	protected List<UserAgreeListBean.UserAgree> agreeData;
	/**
	 * Static so the static receiver can reach the fragments; every onCreate replaces it with a new
	 * list.
	 */
	static List<BaseFragment> fragList;
	public static int yyico = 0;
	/**
	 * Set true only after the conflict dialog has been shown.
	 */
	public boolean isConflict = false;
	private SharedPreferences sharedPreferences;
	private android.app.AlertDialog.Builder conflictBuilder;
	private android.app.AlertDialog.Builder accountRemovedBuilder;
	/**
	 * Together with the next flag, stops onNewIntent from opening the same dialog twice; each is
	 * set on entry to its show method and not reset in this class.
	 */
	private boolean isConflictDialogShow;
	private boolean isAccountRemovedDialogShow;
	boolean loginStatus;
	/**
	 * Kept so that onDestroy removes the same instance that initHx added.
	 */
	private MyConnectionListener connectionListener;

	/**
	 * 退出对话框：点击确定后停止播放并退出程序
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button acts; it stops the shared player, resets
			// AgreeService.serint, removes any floating view, then broadcasts EXIT_APP so other
			// activities close too.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				Player player = ExplorerFragment.player;
				if (player != null) {
					player.stop();
					ExplorerFragment.player = null;
				}
				AgreeService.serint = 0;
				WindowManager windowManager = (WindowManager) getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE);
				// The null check skips removeView when no floating view exists, and clearing the
				// field afterwards makes a second exit skip it as well.
				if (AgreeService.floatView != null) {
					windowManager.removeView(AgreeService.floatView);
					((XQApplication) getApplication()).getWindowParams();
					AgreeService.floatView = null;
				}
				Intent exit = new Intent(BaseActivity.EXIT_APP);
				sendBroadcast(exit);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation with either flag in the saved state, the user goes straight to Login
		// before any layout is set; only the account_removed path also logs out.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("account_removed", false)) {
			XQApplication.getInstance().logout(null);
			mainActivity = null;
			finish();
			startActivity(new Intent(this, Login.class));
			return;
		} else if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			mainActivity = null;
			finish();
			startActivity(new Intent(this, Login.class));
			return;
		}
		setContentView(R.layout.main);
		this.sharedPreferences = getSharedPreferences("userlogin", MODE_PRIVATE);
		// The stored chat user name, defaulting to "0"; initHx runs only when StringUtils.isNull
		// reports it as not null.
		String husername = sharedPreferences.getString("husername", "0");
		//若环信账号不为空，则登录环信
		if (!StringUtils.isNull(husername)) {
			initHx(husername);
		}
		main_vp = (MyViewPager) findViewById(R.id.main_vp);
		// Asks the pager to keep up to three pages on either side of the current one, which spans
		// all four tabs.
		main_vp.setOffscreenPageLimit(3);
		mainActivity = this;
		// This order fixes the indices that onClick, onPageSelected, onNewIntent, onActivityResult
		// and the receiver depend on.
		fragList = new ArrayList<BaseFragment>();
		fragList.add(new SeekFragment());
		fragList.add(new ChatFragment());
		fragList.add(new ExplorerFragment());
		fragList.add(new UserFragment());
		pageradapter = new MyFragmentStatePagerAdapter(
				getSupportFragmentManager());
		main_vp.setAdapter(pageradapter);
		main_vp.setOnPageChangeListener(new MyOnPageChangeListener());

		rbSeek = (RadioButton) findViewById(R.id.main_rb_seek);
		rbChat = (RadioButton) findViewById(R.id.main_rb_chat);
		rbExplorer = (RadioButton) findViewById(R.id.main_rb_explorer);
		rbUser = (RadioButton) findViewById(R.id.main_rb_user);
		rbSeek.setOnClickListener(this);
		rbChat.setOnClickListener(this);
		rbExplorer.setOnClickListener(this);
		rbUser.setOnClickListener(this);
		// The "fg" extra picks the starting tab (default 0). Only tab 0 is highlighted here,
		// because the pager already sits on page 0; other values leave the highlight to the page
		// change listener.
		int fg = getIntent().getIntExtra("fg", 0);
		if (fg == 0) {
			RadioButton rb = (RadioButton) findViewById(R.id.main_rb_seek);
			rb.setBackgroundResource(R.drawable.seek02);
		}
		main_vp.setCurrentItem(fg, false);

	}

	/**
	 * Time of the last back press that showed the toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two presses within two seconds exit. For example, a press at 10000 ms sets exitTime;
			// a press at 11500 ms (1500 ms later) exits, while one at 12500 ms (2500 ms later)
			// shows the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				Player player = ExplorerFragment.player ;
				MediaPlayer mPlayer = ExplorerFragment.mPlayer ;
				// The player is stopped only when both static fields are non-null; otherwise both
				// are left as they were.
				if (mPlayer != null && player != null) {
					player.stop();
					ExplorerFragment.player = null ;
					ExplorerFragment.mPlayer = null ;
				}
				// Unlike the dialog listener, this exit path also logs out of the chat SDK.
				EMChatManager.getInstance().logout();	//退出环信
				AgreeService.serint = 0;
				WindowManager windowManager = (WindowManager) getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE);
				if (AgreeService.floatView != null) {
                	windowManager.removeView(AgreeService.floatView);
    				((XQApplication) getApplication()).getWindowParams();
    				AgreeService.floatView = null;
                }
				Intent exit = new Intent(BaseActivity.EXIT_APP);
				sendBroadcast(exit);
				finish();
			}
		} else {
			// Other keys, and back events that are not key-down, go to super; a back key-down
			// always returns true and is consumed.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public void onClick(View v) {
		// Maps each button to page indices 0–3 without smooth scrolling; the highlight change
		// comes from onPageSelected.
		switch (v.getId()) {
		case R.id.main_rb_seek:
			main_vp.setCurrentItem(0, false);
			break;
		case R.id.main_rb_chat:
			main_vp.setCurrentItem(1, false);
			break;
		case R.id.main_rb_explorer:
			main_vp.setCurrentItem(2, false);
			break;
		case R.id.main_rb_user:
			main_vp.setCurrentItem(3, false);
			break;
		default:
			break;
		}
	}

	class MyOnPageChangeListener implements LazyViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// The selected page's button gets its "02" drawable and the other three get "01";
			// positions outside 0–3 leave the backgrounds as they are.
			switch (position) {
			case 0:
				rbSeek.setBackgroundResource(R.drawable.seek02);
				rbChat.setBackgroundResource(R.drawable.chat01);
				rbExplorer.setBackgroundResource(R.drawable.explore01);
				rbUser.setBackgroundResource(R.drawable.user01);
				break;
			case 1:
				rbSeek.setBackgroundResource(R.drawable.seek01);
				rbChat.setBackgroundResource(R.drawable.chat02);
				rbExplorer.setBackgroundResource(R.drawable.explore01);
				rbUser.setBackgroundResource(R.drawable.user01);
				break;
			case 2:
				rbSeek.setBackgroundResource(R.drawable.seek01);
				rbChat.setBackgroundResource(R.drawable.chat01);
				rbExplorer.setBackgroundResource(R.drawable.explore02);
				rbUser.setBackgroundResource(R.drawable.user01);
				break;
			case 3:
				rbSeek.setBackgroundResource(R.drawable.seek01);
				rbChat.setBackgroundResource(R.drawable.chat01);
				rbExplorer.setBackgroundResource(R.drawable.explore01);
				rbUser.setBackgroundResource(R.drawable.user02);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

	int currenttab = -1;

	class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
		public MyFragmentStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragList.get(position);
		}

		@Override
		public int getCount() {
			return fragList.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// Like in Guide, this stores the child count, not the selected page.
			int currentItem = main_vp.getChildCount();
			if (currenttab != currentItem) {
				currenttab = currentItem;
			}
		}
	}

	/**
	 * 环信登录
	 * 
	 * @param husername
	 */
	public void initHx(final String husername) {
		// Login is tried only when the SDK reports no session, using a fixed password; the
		// connection listener below is registered on every call either way.
		if (!EMChat.getInstance().isLoggedIn()) {// 未登陆时重新登录环信，否则不走模块登录
			EMChatManager.getInstance().login(husername, "123456",
					new EMCallBack() {// 回调
						@Override
						public void onSuccess() {
							// The success callback hops to the UI thread before storing the
							// credentials in the application and loading groups and conversations;
							// onError only logs.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									XQApplication.getInstance().setUserName(husername);
				                    XQApplication.getInstance().setPassword("123456");
				                    //获取所有群
				                    EMGroupManager.getInstance().loadAllGroups();
				                    //获取所有聊天记录
				                    EMChatManager.getInstance().loadAllConversations();
				                    Log.i("hx", "登陆聊天服务器成功！");
								}
							});
						}
						@Override
						public void onProgress(int progress, String status) {}
						@Override
						public void onError(int code, String message) {
							Log.i("hx", "登陆聊天服务器失败！");
						}
					});
		}
		//注册一个监听连接状态的listener
		connectionListener = new MyConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
	}

	/**
	 * 新消息接收
	 */
	public static class NewMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Depends on onCreate having filled the static fragList; the instanceof check guards
			// the cast of index 0.
			if (NEW_MESSAGE.equals(intent.getAction())) {
				Fragment f = fragList.get(0);
				if (f instanceof SeekFragment) {
					SeekFragment sf = (SeekFragment) f;
					sf.onNewMessage();
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first so that the getIntent calls below read the new extras.
		setIntent(intent);
		if (intent!=null) {
			int fg = intent.getIntExtra("fg", 0);
			// With fg 3, the chat (index 1) and user (index 3) fragments refresh; the casts depend
			// on the list order.
			if (3 == fg) {
				ChatFragment chatFrag = (ChatFragment) fragList.get(1);
				chatFrag.update();
				UserFragment myFragment = (UserFragment) fragList.get(fg);
				myFragment.update();
			}
		}
		// Conflict is checked before account_removed, so at most one dialog opens per intent.
		if (getIntent().getBooleanExtra("conflict", false)
				&& !isConflictDialogShow) {
			showConflictDialog();
		} else if (getIntent().getBooleanExtra("account_removed", false)
				&& !isAccountRemovedDialogShow) {
			showAccountRemovedDialog();
		}
	}

	private void showConflictDialog() {
		// The guard flag is set and the logout happens before the finishing check, so both take
		// effect even when no dialog is shown.
		isConflictDialogShow = true;
		XQApplication.getInstance().logout(null);
		String st = getResources().getString(R.string.Logoff_notification);
		Log.i("环信退出","环信退出环信退出");
		if (!MainActivity.this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new android.app.AlertDialog.Builder(MainActivity.this);
				conflictBuilder.setTitle(st);
				conflictBuilder.setMessage(R.string.connect_conflict);
				// OK clears the "userlogin" preferences, broadcasts EXIT_APP, finishes, opens
				// Login and drops the builder; the dialog cannot be cancelled, so OK is the only
				// way out.
				conflictBuilder.setPositiveButton(R.string.ok,
				        new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								SharedPreferences sp = MainActivity.this.getSharedPreferences("userlogin", MODE_PRIVATE);
								sp.edit().clear().commit();
								Intent in = new Intent(BaseActivity.EXIT_APP);
								sendBroadcast(in);
								mainActivity = null;
								finish();
								Intent intent = new Intent(MainActivity.this, Login.class);
								startActivity(intent);
								conflictBuilder = null;
							}
						});
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				isConflict = true;
			} catch (Exception e) {
				// Any exception while building or showing the dialog is only logged.
				EMLog.e("tag", "---------color conflictBuilder error" + e.getMessage());
			}
		}
	}
	
	/**
	 * 服务器移除了用户
	 */
	private void showAccountRemovedDialog() {
	    // Same flow as the conflict dialog, but OK neither clears the stored login nor broadcasts
	    // EXIT_APP.
	    isAccountRemovedDialogShow = true;
		XQApplication.getInstance().logout(null);
		String st5 = getResources().getString(R.string.Remove_the_notification);
		if (!MainActivity.this.isFinishing()) {
    		try {
    		    if (accountRemovedBuilder == null)
    		        accountRemovedBuilder = new android.app.AlertDialog.Builder(MainActivity.this);
                    accountRemovedBuilder.setTitle(st5);
                    accountRemovedBuilder.setMessage(R.string.em_user_remove);
                    accountRemovedBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
							    dialog.dismiss();
							    accountRemovedBuilder = null;
							    mainActivity = null;
							    finish();
							    startActivity(new Intent(MainActivity.this, Login.class));
						    }
                    });
                    accountRemovedBuilder.setCancelable(false);
                    accountRemovedBuilder.create().show();
    		} catch (Exception e) {
    			EMLog.e("hhh", "---------color userRemovedBuilder error" + e.getMessage());
    		}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener that initHx registered.
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Restores the static reference only when it is null.
        if (mainActivity == null) {
            mainActivity = this;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 152 with RESULT_OK refreshes the chat and user fragments and skips super; every
		// other result calls super.
		if (resultCode == RESULT_OK && requestCode == 152) {
			ChatFragment chatFrag = (ChatFragment) fragList.get(1);
			chatFrag.update();
			UserFragment myFragment = (UserFragment) fragList.get(3);
			myFragment.update();
		} else {
			if (data != null) {
		    	switch (resultCode) {
				case InfoActivity.RESULT_INFO:
					// Forwards a RESULT_INFO result to each UserFragment in the list, and only
					// when data is non-null.
					for (Fragment f : fragList) {
						if (f instanceof UserFragment) {
							UserFragment userF = (UserFragment) f;
							userF.onResult(requestCode, resultCode, data);
						}
					}
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	public class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			// The callback may arrive off the UI thread, so the dialogs are posted with
			// runOnUiThread; error codes other than the two checked do nothing.
			MainActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (error == -1023) {
						// 显示帐号已经被移除
						showAccountRemovedDialog();
					} else if (error == -1014) {
						// 显示帐号在其他设备登陆dialog
						showConflictDialog();
					}
				}
			});
		}
	}

}
