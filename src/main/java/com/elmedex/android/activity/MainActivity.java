/*
 * Drives the main translation screen: two bottom tabs show fragments in two frame layouts, and a
 * hold-to-talk button runs speech recognition on a separate speaking page. Pressing the button
 * starts a timer; after 600 ms the handler switches to the speaking page and starts the recognizer
 * in touch mode, and releasing it stops listening, cancels on an upward swipe, or shows a hint for
 * presses under 500 ms. The status field records which page is showing and decides how touches and
 * short presses are handled. Recognizer callbacks then switch the speaking page's sub-layouts, and
 * confirming copies the recognized text into TranslateFragment02's arguments.
 */
package com.elmedex.android.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.speech.VoiceRecognitionService;
import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.fragments.MeFragment;
import com.elmedex.android.fragments.TranslateFragment;
import com.elmedex.android.fragments.TranslateFragment02;
import com.elmedex.android.utils.SystemUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements RecognitionListener {

	/**
	 * Event type that onEvent matches when the recognizer reports an error event.
	 */
	private static final int EVENT_ERROR = 11;
	private RelativeLayout main_activity, speak_activity;
	private LinearLayout speak;
	private ImageView colsed, to_down_icon;
	private RelativeLayout dialog_show;
	/**
	 * Tab buttons in a fixed order: index 0 is the first tab and index 1 the me tab, which matches
	 * the index values that OnViewClick sets.
	 */
	private LinearLayout[] btn;
	private int index;
	/**
	 * Index of the tab button that is currently selected, so that OnViewClick can deselect it
	 * before selecting the new one.
	 */
	private int preIndex = 0;
	private TranslateFragment fragment1;
	private MeFragment fragment2;
	private FrameLayout fl1, fl2;
	private LinearLayout the_listened_layout, the_button_layout, the_show_layout, you_cansay_layout, text_xianshi_layout, the_tishi_layout;
	private Button key_button;
	private TextView the_tishi_text, sure_translation, the_result_text, the_top_title, the_short_msg, the_bottom_hint;
	private SpannableStringBuilder style;
	private RelativeLayout move_up_cancle_layout;
	View speechTips;// 长按按钮时的语音提示
	private Timer timer;
	/**
	 * The declaration sets this field to zero, and no code shown here reads it or writes it again.
	 */
	private int number = 0;
	// 标识按住说中文的页面,1表示main_activity可见,2表示说话页面可见
	private int status = 0;
	private long exitTime;
	/**
	 * Counts handler ticks during a single press; it is reset to zero on the first tick, so only
	 * that first tick opens the speaking page.
	 */
	private int count = 0;
	/**
	 * Press-down and release timestamps in milliseconds; their difference separates a short press
	 * from a hold.
	 */
	private Long startT = 0L;
	private Long endT = 0L;
	/**
	 * Touch coordinates at press-down (x1, y1) and at release (x2, y2), used to detect an upward
	 * swipe that cancels.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	private SpeechRecognizer speechRecognizer;

	// 设置语音识别参数
	public void bindParams(Intent intent) {
		// Puts every recognition extra on the given intent; vad is set to "input" here, so a
		// caller that needs another mode must overwrite it afterwards, as the handler does.
		intent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
		intent.putExtra("sound_end", R.raw.bdspeech_speech_end);
		intent.putExtra("sound_success", R.raw.bdspeech_recognition_success);
		intent.putExtra("sound_error", R.raw.bdspeech_recognition_error);
		intent.putExtra("sound_cancel", R.raw.bdspeech_recognition_cancel);
		intent.putExtra("sample", 16000);
		intent.putExtra("language", "cmn-Hans-CN");
		intent.putExtra("nlu", "enable");
		intent.putExtra("vad", "input");
		int pid = 10063;
		intent.putExtra("prop", pid);
	}

	/**
	 * Runs on the main thread, so the timer's background thread posts messages here instead of
	 * changing views directly.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				count++;
				// Because count goes from 0 to 1 and is reset at once, this branch runs on the
				// first tick; cancelling the timer stops the 1-second repeats within this press.
				if (count == 1) {
					count = 0;
					timer.cancel();
					status = 2;
					speak_activity.setVisibility(View.VISIBLE);
					main_activity.setVisibility(View.GONE);
					// Switches to the first tab before the TranslateFragment page change, so the
					// fragment being changed is the visible one.
					OnViewClick(btn[0]);
					TranslateFragment.getInstance().changeFragment(4);
					speechTips.setVisibility(View.VISIBLE);
					the_listened_layout.setVisibility(View.GONE);
					the_show_layout.setVisibility(View.GONE);
					the_button_layout.setVisibility(View.GONE);
					you_cansay_layout.setVisibility(View.GONE);
					text_xianshi_layout.setVisibility(View.VISIBLE);
					the_tishi_layout.setVisibility(View.VISIBLE);
					the_tishi_text.setText(style);
					the_tishi_text.setMovementMethod(LinkMovementMethod.getInstance());
					the_bottom_hint.setText("松开翻译,上划取消");
					key_button.setAlpha(1.0f);
					// Cancels any session still running before a new one starts, so two listening
					// sessions never overlap.
					speechRecognizer.cancel();
					Intent intent = new Intent();
					bindParams(intent);
					// Overwrites the "input" value that bindParams set, so the end of speech
					// follows the finger lifting, not silence detection.
					intent.putExtra("vad", "touch");
					speechRecognizer.startListening(intent);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public int getLayout() {
		return R.layout.activity_main;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {

		// The speech tip overlay is added on top of the whole layout and stays hidden until a hold
		// begins.
		speechTips = View.inflate(MainActivity.this, R.layout.bd_asr_popup_speech, null);
		speechTips.setVisibility(View.GONE);
		addContentView(speechTips, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		key_button = (Button) findViewById(R.id.key_button);
		main_activity = (RelativeLayout) findViewById(R.id.main_activity);
		speak_activity = (RelativeLayout) findViewById(R.id.speak_activity);
		// 说话的页面先隐藏着
		speak_activity.setVisibility(View.GONE);
		main_activity.setVisibility(View.VISIBLE);

		// Visibility was set just above, so this takes the first branch and status starts at 1.
		if (main_activity.getVisibility() == View.VISIBLE && speak_activity.getVisibility() == View.GONE) {
			status = 1;
		} else if (main_activity.getVisibility() == View.GONE && speak_activity.getVisibility() == View.VISIBLE) {
			status = 2;
		}
		dialog_show = (RelativeLayout) findViewById(R.id.dialog_show);
		speak = (LinearLayout) findViewById(R.id.second_layout);
		// initView must run before beginTransaction, because the transaction uses the fragments
		// and frame layouts that initView assigns.
		initView();
		setOnclick();
		beginTransaction();
		colsed = (ImageView) findViewById(R.id.colse_current);
		to_down_icon = (ImageView) findViewById(R.id.to_down_icon);
		the_listened_layout = (LinearLayout) findViewById(R.id.the_listened_layout);
		the_button_layout = (LinearLayout) findViewById(R.id.the_button_layout);
		the_show_layout = (LinearLayout) findViewById(R.id.the_show_layout);
		you_cansay_layout = (LinearLayout) findViewById(R.id.you_cansay_layout);
		text_xianshi_layout = (LinearLayout) findViewById(R.id.text_xianshi_layout);
		the_tishi_layout = (LinearLayout) findViewById(R.id.the_tishi_layout);
		// 初始状态下显示the_tishi_layout
		the_listened_layout.setVisibility(View.GONE);
		the_show_layout.setVisibility(View.GONE);
		the_button_layout.setVisibility(View.GONE);
		you_cansay_layout.setVisibility(View.GONE);
		text_xianshi_layout.setVisibility(View.VISIBLE);
		the_tishi_layout.setVisibility(View.VISIBLE);

		the_tishi_text = (TextView) findViewById(R.id.the_tishi_text);
		the_result_text = (TextView) findViewById(R.id.the_result_text);
		sure_translation = (TextView) findViewById(R.id.sure_translation);
		the_top_title = (TextView) findViewById(R.id.the_top_title);
		the_short_msg = (TextView) findViewById(R.id.the_short_msg);
		the_bottom_hint = (TextView) findViewById(R.id.the_bottom_hint);

		style = new SpannableStringBuilder("请说中文");
		// Colours characters 2 to 4 (the last two) of the four-character prompt; the builder is
		// kept and set again each time the prompt is reset.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#008cdb")), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		the_tishi_text.setText(style);
		the_tishi_text.setMovementMethod(LinkMovementMethod.getInstance());

		// 初始化语音的
		speechRecognizer = SpeechRecognizer.createSpeechRecognizer(MainActivity.this, new ComponentName(MainActivity.this, VoiceRecognitionService.class));
		speechRecognizer.setRecognitionListener(MainActivity.this);

		// Returns true for every action so the button keeps receiving the move, up and cancel
		// events of the same gesture.
		key_button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					key_button.setSelected(true);
					x1 = event.getX();
					y1 = event.getY();
					startT = System.currentTimeMillis();
					/* 使用计时器 计时 */
					timer = new Timer(true);
					TimerTask task = new TimerTask() {
						public void run() {
							/* 向 handler 发送消息 */
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					};
					/* 0.6秒后执行task，之后每间隔1秒执行 */
					timer.schedule(task, 600, 1000);
					// When a press starts on the speaking page, its prompt goes back to the
					// initial hint before the hold takes effect.
					if (status == 2) {
						the_listened_layout.setVisibility(View.GONE);
						the_show_layout.setVisibility(View.GONE);
						the_button_layout.setVisibility(View.GONE);
						you_cansay_layout.setVisibility(View.GONE);
						text_xianshi_layout.setVisibility(View.VISIBLE);
						the_tishi_layout.setVisibility(View.VISIBLE);
						the_tishi_text.setText(style);
						the_tishi_text.setMovementMethod(LinkMovementMethod.getInstance());
						the_bottom_hint.setText("松开翻译,上划取消");
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					key_button.setSelected(false);
					speechTips.setVisibility(View.GONE);
					timer.cancel();
					speechRecognizer.cancel();
					break;
				case MotionEvent.ACTION_UP:
					key_button.setSelected(false);
					speechTips.setVisibility(View.GONE);
					timer.cancel();
					// Listening stops first; an upward swipe then cancels that same session so it
					// gives no result.
					speechRecognizer.stopListening();
					endT = System.currentTimeMillis();
					x2 = event.getX();
					y2 = event.getY();
					// Y grows downwards, so a finger that moved up gives a positive difference;
					// for example y1 = 400 and y2 = 320 gives 80, which is over 50 and cancels.
					if (y1 - y2 > 50) {
						speechRecognizer.cancel();
						showToast("已取消");
					}
					if (endT != null && endT > 0) {
						// 主页面短按时显示提示,2秒后隐藏
						if (endT - startT < 500 && status == 1) {
							speak_activity.setVisibility(View.GONE);
							main_activity.setVisibility(View.VISIBLE);
							key_button.setAlpha(0.0f);
							status = 1;
							dialog_show.setVisibility(View.VISIBLE);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									dialog_show.setVisibility(View.GONE);
								}
							}, 2000);
							return true;
						}
						// 讲话页面短按时留在讲话页面并显示提示
						else if (endT - startT < 500 && status == 2) {
							key_button.setAlpha(1.0f);
							speak_activity.setVisibility(View.VISIBLE);
							main_activity.setVisibility(View.GONE);
							the_listened_layout.setVisibility(View.GONE);
							the_show_layout.setVisibility(View.VISIBLE);
							the_button_layout.setVisibility(View.GONE);
							you_cansay_layout.setVisibility(View.GONE);
							text_xianshi_layout.setVisibility(View.VISIBLE);
							the_tishi_layout.setVisibility(View.GONE);
							the_bottom_hint.setText("请说中文");
							return true;
						}
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Closing the speaking page goes back to the main page, hides the button by making it
		// transparent and resets status so the next short press is treated as being on the main
		// page.
		colsed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				status = 1;
				speak_activity.setVisibility(View.GONE);
				main_activity.setVisibility(View.VISIBLE);
				key_button.setAlpha(0.0f);
				TranslateFragment.getInstance().changeFragment(1);
			}
		});
		sure_translation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recognized text travels to TranslateFragment02 through its arguments bundle
				// under the key "text", set before the page change and the flag.
				Bundle bundle = new Bundle();
				bundle.putString("text", the_result_text.getText().toString());
				TranslateFragment02.getInstance().setArguments(bundle);
				status = 1;
				speak_activity.setVisibility(View.GONE);
				main_activity.setVisibility(View.VISIBLE);
				key_button.setAlpha(0.0f);
				TranslateFragment.getInstance().changeFragment(2);
				TranslateFragment02.getInstance().flag = true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the recognizer before the activity is torn down.
		speechRecognizer.destroy();
		super.onDestroy();
	}

	@Override
	public void OnViewClick(View v) {
		// Both frames are hidden first; an id that matches neither case leaves both hidden and
		// keeps the previous index.
		fl1.setVisibility(View.GONE);
		fl2.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.index_layout:
			fl1.setVisibility(View.VISIBLE);
			index = 0;
			// 通过广播通知刷新
			Intent intent = new Intent();
			intent.setAction("refresh");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			break;
		case R.id.me_layout:
			fl2.setVisibility(View.VISIBLE);
			index = 1;
			break;
		}
		btn[preIndex].setSelected(false);
		btn[index].setSelected(true);
		preIndex = index;
	}

	private void initView() {
		btn = new LinearLayout[2];
		btn[0] = (LinearLayout) findViewById(R.id.index_layout);
		btn[1] = (LinearLayout) findViewById(R.id.me_layout);
		fl1 = (FrameLayout) findViewById(R.id.main_fl1);
		fl2 = (FrameLayout) findViewById(R.id.main_fl2);
		fragment1 = TranslateFragment.getInstance();
		fragment2 = MeFragment.getInstance();
		btn[0].setSelected(true);
	}

	private void setOnclick() {
		setViewClick(R.id.index_layout);
		setViewClick(R.id.me_layout);
	}

	/**
	 * Adds both fragments once at startup; each stays in its own frame, and switching tabs only
	 * changes frame visibility.
	 */
	private void beginTransaction() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(R.id.main_fl1, fragment1);
		ft.add(R.id.main_fl2, fragment2);
		ft.commit();
		// Leaves only the first tab's frame visible, matching btn[0] being selected in initView.
		fl1.setVisibility(View.GONE);
		fl2.setVisibility(View.GONE);
		fl1.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exitTime starts at 0, so the first back press shows the toast; a second press within
			// 2000 ms calls SystemUtil.exitApp and then falls through to the default handling.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(MainActivity.this, "再按一次,退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
				return true;
			} else {
				SystemUtil.exitApp();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 语音的回调
	 */
	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {

	}

	@Override
	public void onError(int error) {
		// Builds a message for each known error code; only client, no-match, server and
		// speech-timeout errors reset the speaking page to its "you can say" layout.
		StringBuilder sb = new StringBuilder();
		switch (error) {
		case SpeechRecognizer.ERROR_AUDIO:
			sb.append("音频问题");
			break;
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			sb.append("连接超时");
			break;
		case SpeechRecognizer.ERROR_CLIENT:
			sb.append("其它客户端错误");
			the_listened_layout.setVisibility(View.GONE);
			the_show_layout.setVisibility(View.GONE);
			the_button_layout.setVisibility(View.GONE);
			you_cansay_layout.setVisibility(View.VISIBLE);
			text_xianshi_layout.setVisibility(View.VISIBLE);
			the_tishi_layout.setVisibility(View.GONE);
			the_bottom_hint.setText("请说中文");
			break;
		case SpeechRecognizer.ERROR_NETWORK:
			sb.append("网络问题");
			break;
		case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
			sb.append("权限不足");
			break;
		case SpeechRecognizer.ERROR_NO_MATCH:
			sb.append("没有匹配的识别结果");
			the_listened_layout.setVisibility(View.GONE);
			the_show_layout.setVisibility(View.GONE);
			the_button_layout.setVisibility(View.GONE);
			you_cansay_layout.setVisibility(View.VISIBLE);
			text_xianshi_layout.setVisibility(View.VISIBLE);
			the_tishi_layout.setVisibility(View.GONE);
			the_bottom_hint.setText("请说中文");
			break;
		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
			sb.append("引擎忙");
			break;
		case SpeechRecognizer.ERROR_SERVER:
			sb.append("服务端错误");
			the_listened_layout.setVisibility(View.GONE);
			the_show_layout.setVisibility(View.GONE);
			the_button_layout.setVisibility(View.GONE);
			you_cansay_layout.setVisibility(View.VISIBLE);
			text_xianshi_layout.setVisibility(View.VISIBLE);
			the_tishi_layout.setVisibility(View.GONE);
			the_bottom_hint.setText("请说中文");
			break;
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			the_listened_layout.setVisibility(View.GONE);
			the_show_layout.setVisibility(View.GONE);
			the_button_layout.setVisibility(View.GONE);
			you_cansay_layout.setVisibility(View.VISIBLE);
			text_xianshi_layout.setVisibility(View.VISIBLE);
			the_tishi_layout.setVisibility(View.GONE);
			the_bottom_hint.setText("请说中文");
			break;
		}
	}

	@Override
	public void onPartialResults(Bundle partialResults) {

	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		switch (eventType) {
		case EVENT_ERROR:
			// For error events, reads the "reason" entry from the event's bundle as text.
			String reason = "" + params.get("reason");
			break;
		}
	}

	// 这里是主要的答案
	@Override
	public void onResults(Bundle results) {
		// 获取语音识别之后的值
		ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// Shows the recognized text together with the button layout, and sets the bottom hint back
		// to its prompt for a new hold.
		the_listened_layout.setVisibility(View.VISIBLE);
		the_show_layout.setVisibility(View.GONE);
		the_button_layout.setVisibility(View.VISIBLE);
		you_cansay_layout.setVisibility(View.GONE);
		text_xianshi_layout.setVisibility(View.VISIBLE);
		the_tishi_layout.setVisibility(View.GONE);
		the_bottom_hint.setText("按住说中文");
		the_result_text.setText(nbest.get(0));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Calls the me fragment's updata method each time the activity comes back from the stopped
		// state.
		fragment2.updata();
	}
}
