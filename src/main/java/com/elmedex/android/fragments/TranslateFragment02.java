/*
 * Search-as-you-type page. Each edit stores the trimmed input in text and calls getData, which
 * posts the keyword and the language-pair type, then fills list and shows either the results list
 * or the "no result" view. Answers for older input are dropped. A tap on a result passes its
 * wordsid to TranslateFragment03 and switches pages through TranslateFragment.changeFragment(3).
 * While the page is resumed, a local "change" broadcast re-runs the search with the language pair
 * then stored.
 */
package com.elmedex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmedex.android.activity.AddTranslateActivity;
import com.elmedex.android.adapter.HistoryAdapter;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.base.BaseFragment;
import com.elmedex.android.base.BaseParams;
import com.elmedex.android.bean.TranslationResultBean;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.FastJsonUtils;
import com.elmedex.android.utils.NetworkUtil;
import com.elmedex.android.utils.TranslationTypeUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻译主界面-输入翻译
 */
public class TranslateFragment02 extends BaseFragment implements HistoryAdapter.onMyClickListener {
	/**
	 * One shared instance, so text and flag survive while the page is swapped out and its view is
	 * rebuilt.
	 */
	private static TranslateFragment02 instance = null;
	// 为true时从参数"text"中取出语音识别的文字
	public boolean flag;
	private EditText edit_input;
	private TextView clear_edittext;
	private TextView no_translation_result;
	private ListView search_listview;
	private HistoryAdapter adapter;
	/**
	 * The same list object is handed to the adapter through setList and is cleared and refilled in
	 * place.
	 */
	private List<TranslationResultBean> list = new ArrayList<TranslationResultBean>();
	// 当前输入的文字,切换界面后保留
	private String text = "";
	// 搜索时的语言对
	private String front, back;

	/**
	 * Created lazily; every later call returns the same object.
	 */
	public static TranslateFragment02 getInstance() {
		if (instance == null) {
			instance = new TranslateFragment02();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_translation_second, null);
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// getView() is available here because OnActCreate runs from onActivityCreated, after
		// onCreateView.
		edit_input = (EditText) getView().findViewById(R.id.edit_input);
		// 文字保存在text中,不让界面重建时恢复旧的文字
		edit_input.setSaveEnabled(false);
		clear_edittext = (TextView) getView().findViewById(R.id.clear_edittext);
		no_translation_result = (TextView) getView().findViewById(R.id.no_translation_result);
		search_listview = (ListView) getView().findViewById(R.id.search_listview);
		clear_edittext.setOnClickListener(this);
		no_translation_result.setOnClickListener(this);

		adapter = new HistoryAdapter();
		adapter.setonMyClickListener(this);
		search_listview.setAdapter(adapter);

		// 输入即搜索
		edit_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every change, including the setText calls in this class, so each of them
				// also triggers a search.
				text = s.toString();
				getData();
			}
		});

		// 语音识别的结果
		if (flag) {
			// Reset so the recognised text from the arguments is used once; later rebuilds show
			// the saved text instead.
			flag = false;
			text = getArguments().getString("text");
		}
		// The watcher is already attached, so this triggers getData at once: restored or spoken
		// text is searched immediately, while empty text only hides both views.
		edit_input.setText(text);
		// Puts the cursor at the end of the restored text.
		edit_input.setSelection(edit_input.getText().length());
		edit_input.requestFocus();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		// 取消,返回翻译历史记录
		case R.id.clear_edittext:
			// The watcher turns this into getData on empty text, which clears the results before
			// the page switches back to page 1.
			edit_input.setText("");
			TranslateFragment.getInstance().changeFragment(1);
			break;
		// 没有翻译结果,去添加翻译
		case R.id.no_translation_result:
			Intent intent = new Intent(getActivity(), AddTranslateActivity.class);
			// Passes the untrimmed input to the add-translation screen.
			intent.putExtra("text", text);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 按当前语言对搜索输入的文字
	 */
	public void getData() {
		// Whitespace-only input counts as empty: the list is cleared, both views are hidden, and
		// no request is sent.
		if (text.trim().equals("")) {
			list.clear();
			adapter.notifyDataSetChanged();
			search_listview.setVisibility(View.GONE);
			no_translation_result.setVisibility(View.GONE);
			return;
		}
		// The search goes ahead if either check passes; when offline, it shows a toast and leaves
		// the previous results on screen.
		if (!NetworkUtil.isNetworkAvailable(getActivity())
				&& !NetworkUtil.isMobileAvailable(getActivity())) {
			showToast("您的网络不可用！");
			return;
		}
		// Captured for the callback's staleness check, and trimmed, so "  abc " and "abc" send the
		// same keyword.
		final String keyword = text.trim();
		// Read from preferences on every search and kept in fields, so itemClick builds its type
		// from the pair of the latest request.
		front = BaseApplication.getInstance().getBaseSharePreference().readFront();
		back = BaseApplication.getInstance().getBaseSharePreference().readBack();
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		// For example, 中文 and 英文 give "zh@en".
		params.put("type", TranslationTypeUtil.GetType(front, back));
		AsyncHttpUtil.post(BaseParams.BaseUrl + BaseParams.getTransData, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// 只显示当前输入的结果, 较早输入的应答来迟时不再覆盖
						if (!keyword.equals(text.trim())) {
							// For example, typing "ab" then "abc": if the answer for "ab" arrives
							// after the input became "abc", it is ignored. After the input is
							// cleared, every pending answer is ignored, because its keyword is
							// non-empty.
							return;
						}
						// Null when the content is not a JSON array, which is then shown as no
						// result.
						List<TranslationResultBean> list2 = FastJsonUtils
								.getObjectsList(content, TranslationResultBean.class);
						list.clear();
						if (list2 != null) {
							list.addAll(list2);
						}
						// 高亮输入的文字
						adapter.setString(keyword, front, back);
						// setString runs first, so the adapter already has the keyword and pair
						// when the rows are redrawn.
						adapter.setList(list);
						if (list.size() > 0) {
							search_listview.setVisibility(View.VISIBLE);
							no_translation_result.setVisibility(View.GONE);
						} else {
							search_listview.setVisibility(View.GONE);
							no_translation_result.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	public void itemClick(int position) {
		// 跳转到详情页面
		Bundle bundle = new Bundle();
		// position indexes the same list the adapter shows.
		bundle.putString("wordsid", list.get(position).getId());
		bundle.putString("type", TranslationTypeUtil.GetType(front, back));
		bundle.putString("isHistory", "1");
		TranslateFragment03.getInstance().flag = false;
		TranslateFragment03.getInstance().setArguments(bundle);
		TranslateFragment.getInstance().changeFragment(3);
	}

	@Override
	public void collectClick(int position) {
		// 收藏区域在此列表中隐藏
	}

	@Override
	public void itemLongClick(int position) {
		// 搜索结果没有长按操作
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on each resume and unregistered on each pause, so language changes made while
		// the page is paused do not reach it.
		registerRe();
	}

	// 语言切换的广播
	ReCart re = new ReCart();

	private void registerRe() {
		IntentFilter intent = new IntentFilter();
		// Any local broadcast with the action "change" re-runs the search.
		intent.addAction("change");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(re, intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(re);
	}

	public class ReCart extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-reads the language pair from preferences inside getData, so the current input is
			// searched again with the new pair.
			getData();
		}
	}
}
