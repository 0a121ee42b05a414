/*
 * Hold-to-speak screen: a touch listener on the speak icon times each press, and a press released
 * within 500 ms swaps the hint panels for the too-short message. A SpeechRecognizer bound to
 * VoiceRecognitionService is created in OnActCreate with this activity as its listener and is
 * released in onDestroy. The close icon ends the activity through OnViewClick.
 */
package com.elmedex.android.activity;

import android.content.ComponentName;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.speech.VoiceRecognitionService;
import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.fanyi.R;

public class SpeakActivity extends BaseActivity implements RecognitionListener {
    private LinearLayout the_listened_layout, the_button_layout,
            the_show_layout, you_cansay_layout, text_xianshi_layout,
            the_tishi_layout;
    private TextView the_top_title, the_short_msg, the_bottom_hint,
            the_tishi_text, the_result_text;
    private TextView sure_translation, requery_translation;
    private ImageView colsed, to_down_icon, press_speak_icon;
    private SpeechRecognizer speechRecognizer;
    private SpannableStringBuilder style;
    /**
     * Boxed Long so null means no press, or no release of the current press, has been recorded.
     */
    private Long startT, endT;

    @Override
    public int getLayout() {
        return R.layout.speak_activity_layout;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        colsed = (ImageView) findViewById(R.id.colse_current);
        to_down_icon = (ImageView) findViewById(R.id.to_down_icon);
        press_speak_icon = (ImageView) findViewById(R.id.press_speak_icon);
        colsed.setOnClickListener(this);

        the_listened_layout = (LinearLayout) findViewById(R.id.the_listened_layout);
        the_button_layout = (LinearLayout) findViewById(R.id.the_button_layout);
        the_show_layout = (LinearLayout) findViewById(R.id.the_show_layout);
        you_cansay_layout = (LinearLayout) findViewById(R.id.you_cansay_layout);
        text_xianshi_layout = (LinearLayout) findViewById(R.id.text_xianshi_layout);
        the_tishi_layout = (LinearLayout) findViewById(R.id.the_tishi_layout);

        // Initial state: only the text area and the hint block are visible; a press shorter than
        // 500 ms switches to the too-short message panel.
        the_listened_layout.setVisibility(View.GONE);
        the_show_layout.setVisibility(View.GONE);
        the_button_layout.setVisibility(View.GONE);
        you_cansay_layout.setVisibility(View.GONE);
        text_xianshi_layout.setVisibility(View.VISIBLE);
        the_tishi_layout.setVisibility(View.VISIBLE);

        the_tishi_text = (TextView) findViewById(R.id.the_tishi_text);
        the_result_text = (TextView) findViewById(R.id.the_result_text);
        sure_translation = (TextView) findViewById(R.id.sure_translation);
        requery_translation = (TextView) findViewById(R.id.requery_translation);

        the_top_title = (TextView) findViewById(R.id.the_top_title);
        the_short_msg = (TextView) findViewById(R.id.the_short_msg);
        the_bottom_hint = (TextView) findViewById(R.id.the_bottom_hint);
        the_bottom_hint.setText("松开翻译,上划取消");
        style = new SpannableStringBuilder("请说中文");
        // The span runs from index 2 to 4, exclusive at both ends, so the colour covers the last
        // two of the four characters.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#008cdb")), 2,
                4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        the_tishi_text.setText(style);
        the_tishi_text.setMovementMethod(LinkMovementMethod.getInstance());
        sure_translation.setOnClickListener(this);
        requery_translation.setOnClickListener(this);
        // The explicit ComponentName binds the recognizer to VoiceRecognitionService rather than
        // to the system's default recognition service.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this,
                new ComponentName(this, VoiceRecognitionService.class));
        speechRecognizer.setRecognitionListener(this);

        press_speak_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each new press records its start and clears endT, so a release from an
                        // earlier press can never be paired with this one.
                        startT = System.currentTimeMillis();
                        endT = null;
                        showToast("按下down");
                        break;
                    // No break here: the release falls through into the duration check below.
                    case MotionEvent.ACTION_UP:
                        showToast("起来");
                        endT = System.currentTimeMillis();
                    default:
                        // endT is unset from each press until its release
                        if (startT != null && endT != null && (endT - startT) < 500) {
                            the_listened_layout.setVisibility(View.GONE);
                            the_show_layout.setVisibility(View.VISIBLE);
                            the_button_layout.setVisibility(View.GONE);
                            you_cansay_layout.setVisibility(View.GONE);
                            text_xianshi_layout.setVisibility(View.VISIBLE);
                            the_tishi_layout.setVisibility(View.GONE);
                            the_bottom_hint.setText("请说中文");
                        }
                        break;
                }
                // Returning true consumes the DOWN event, which keeps the following MOVE and UP
                // events coming to this listener.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the recognizer before the activity is torn down; one recognizer is created in
        // each OnActCreate.
        speechRecognizer.destroy();
        super.onDestroy();
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            // Only the close icon is matched; clicks from the two translation buttons also arrive
            // here but fall through the switch.
            case R.id.colse_current:
                finish();
                break;
        }
    }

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
    }

    @Override
    public void onResults(Bundle results) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
