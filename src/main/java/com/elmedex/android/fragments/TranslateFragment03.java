/*
 * Shows the detail of one word translation and lets the user act on it. OnActCreate reads the word
 * id, history flag and history type from the fragment arguments, binds the views and calls
 * getData, which posts to the server, fills the headline word, the recommended translation and up
 * to two alternatives, and then chains getBaiduBaike to load an HTML snippet into a web view.
 * Several pieces of state are shared: bean holds the last parsed detail and its isCollect drives
 * the star icon, list holds the alternatives handed to the adapter, and type is the language pair
 * sent with every request. Toolbar clicks copy, collect or uncollect, share, open an error report
 * or switch the parent TranslateFragment's page, and tapping an alternative swaps it with the
 * recommended text. A local "change" broadcast, received only between onResume and onPause,
 * reloads the data.
 */
package com.elmedex.android.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elmedex.android.activity.LoginActivity;
import com.elmedex.android.activity.PersonalMessage;
import com.elmedex.android.activity.RecoveryError;
import com.elmedex.android.adapter.OtherExplainAdapter;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.base.BaseFragment;
import com.elmedex.android.bean.OtherExplain;
import com.elmedex.android.bean.WordsDetailBean;
import com.elmedex.android.customView.MyWebView;
import com.elmedex.android.customView.NoScrollListView;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.FastJsonUtils;
import com.elmedex.android.utils.NetworkUtil;
import com.elmedex.android.utils.TranslationTypeUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views register this fragment as their click listener, and the adapter reports row taps back
 * through onClickItem.
 */
public class TranslateFragment03 extends BaseFragment implements OtherExplainAdapter.OnOtherExplainClickListener{

	/**
	 * The single instance handed out by getInstance; OnActCreate reads its arguments from this
	 * instance, so callers must set arguments on it.
	 */
	private static TranslateFragment03 instance = null;
	private ImageView share_icon,recommend_icon,back_last,copy_icon,store_icon;
	private MyWebView baidu_explain;
	private TextView recommend_text,look_more,text_show,text_property,jiucuo,where_text_from;
	private NoScrollListView other_explanslistview;
	private OtherExplainAdapter adapter;
	private ClipData myClip;
	private ClipboardManager myClipboard;
	/**
	 * Set from outside; when true, getData uses historyType as the language pair, and back_last
	 * goes to page 1 and clears it.
	 */
	public boolean flag;
	/**
	 * The language pair key, headline language before the @ and translation language after it,
	 * e.g. "zh@en" shows the Chinese field as the word and the English field as the result.
	 */
	private String type = "zh@en",BaikeUrl,wordsid,isHistory,html,historyType;
	private LinearLayout other;
	private WordsDetailBean bean = new WordsDetailBean();
	private List<OtherExplain> list = new ArrayList<OtherExplain>();
	/**
	 * Each constant keeps its int in value, ranging from 50 for SMALLEST to 200 for LARGEST.
	 */
	public enum TextSize {SMALLEST(50), SMALLER(75), NORMAL(100), LARGER(150), LARGEST(200); int value; TextSize(int value) { this.value = value; }}

	// Some of the possible WebSettings.TextSize values
	public static final WebSettings.TextSize FONT_SIZES[] = new WebSettings.TextSize[] {
		WebSettings.TextSize.SMALLER, WebSettings.TextSize.NORMAL, WebSettings.TextSize.LARGER
	};

	/**
	 * Creates the fragment on the first call and returns the same object on every later call.
	 */
	public static TranslateFragment03 getInstance(){
		if(instance ==null){
			instance = new TranslateFragment03();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_translation_three, null);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// The bundle must hold "wordsid", "isHistory" and "type"; a missing key yields null, and a
		// null bundle would throw on the next line.
		Bundle bundle = TranslateFragment03.getInstance().getArguments();
		wordsid = bundle.getString("wordsid");
		isHistory = bundle.getString("isHistory");
		historyType = bundle.getString("type");
		myClipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		other = (LinearLayout) getView().findViewById(R.id.other_explain_layout);
		text_show = (TextView) getView().findViewById(R.id.text_show);
		text_property = (TextView) getView().findViewById(R.id.text_property);
		recommend_text = (TextView) getView().findViewById(R.id.recommend_text);
		jiucuo = (TextView) getView().findViewById(R.id.jiucuo);
		baidu_explain = (MyWebView) getView().findViewById(R.id.baidu_explain);
		look_more = (TextView) getView().findViewById(R.id.look_more);
		where_text_from = (TextView) getView().findViewById(R.id.where_text_from);
		back_last = (ImageView) getView().findViewById(R.id.back_last);
		recommend_icon = (ImageView) getView().findViewById(R.id.recommend_icon);
		copy_icon = (ImageView) getView().findViewById(R.id.copy_icon);
		store_icon = (ImageView) getView().findViewById(R.id.store_icon);
		share_icon = (ImageView) getView().findViewById(R.id.share_icon);
		back_last.setOnClickListener(this);
		jiucuo.setOnClickListener(this);
		copy_icon.setOnClickListener(this);
		store_icon.setOnClickListener(this);
		share_icon.setOnClickListener(this);
		look_more.setOnClickListener(this);
		text_show.setOnClickListener(this);
		other_explanslistview = (NoScrollListView) getView().findViewById(R.id.other_explanslistview);
		adapter = new OtherExplainAdapter();
		adapter.setOnOtherExplainClickListener(this);
		other_explanslistview.setAdapter(adapter);
		// A fixed label, not taken from the fetched detail.
		text_property.setText("<名>");
		WebSettings webset = baidu_explain.getSettings();
		// Index 0 of FONT_SIZES is SMALLER, so the snippet renders one step below normal size.
		webset.setTextSize(FONT_SIZES[0]);
		// Loading starts only after every view is bound, because the response callbacks write
		// straight into these fields.
		getData();
	}

	@SuppressWarnings("deprecation")
	public void copy(){
		String word = text_show.getText().toString();
		String text = recommend_text.getText().toString();
		// Headline and translation are joined with no separator, e.g. "hello" and "你好" become
		// "hello你好".
		myClip = ClipData.newPlainText("text", word+text);
		myClipboard.setPrimaryClip(myClip);
	}

	@SuppressWarnings("unused")
	public void paste(View view){
		// Reads only the first item of the current clip and puts its text into the headline view.
		ClipData.Item item = myClipboard.getPrimaryClip().getItemAt(0);
		String text = item.getText().toString();
		text_show.setText(text);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.text_show:
			TranslateFragment.getInstance().changeFragment(2);
			break;
		case R.id.back_last:
			// After a return to page 1 the flag is cleared, so the next back press goes to page 2.
			if(flag){
				TranslateFragment.getInstance().changeFragment(1);
				flag = false;
			}else{
				TranslateFragment.getInstance().changeFragment(2);
			}
			break;
		case R.id.jiucuo:
			Intent intent = new Intent(getActivity(), RecoveryError.class);
			intent.putExtra("word",text_show.getText().toString());
			startActivity(intent);
			break;
		case R.id.copy_icon:
			copy();
			showDialog();
			break;
		case R.id.store_icon:
			// An empty login id means no user is signed in; both collect and share stop here and
			// open the login screen.
			if(BaseApplication.getInstance().getLoginUserId().equals("")){
				showToast("您尚未登录,暂无法操作");
				startActivity(LoginActivity.class);
			}else{
				// "1" marks the word as already collected, so the star toggles between removing
				// and adding.
				if(bean.getIsCollect().equals("1")){
					CancleCollection();
				}else{
					GoCollection();
				}
			}
			break;
		case R.id.share_icon:
			if(BaseApplication.getInstance().getLoginUserId().equals("")){
				showToast("您尚未登录,暂无法操作");
				startActivity(LoginActivity.class);
			}else{
				// Sharing also needs company info stored in preferences; without it the user is
				// sent to the profile screen.
				if(BaseApplication.getInstance().getBaseSharePreference().readCompany().equals("")){
					showToast("尚未添加公司信息");
					startActivity(PersonalMessage.class);
				}else{
					// Both texts are URI-encoded so spaces and non-ASCII characters survive as
					// query values of the shared page link.
					final String url = "http://www.wordservice.example/index.php?m=h5.words&wordsName=" +Uri.encode(text_show.getText().toString()) + "&resultName=" + Uri.encode(recommend_text.getText().toString());
					RequestParams params = new RequestParams();
					params.put("type", "share");
					// The share title, description and image path come from a config request, so
					// the share sheet is built only inside its success callback.
					AsyncHttpUtil.post("http://www.wordservice.example/api.php?m=data.config", params, new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							JSONObject obj;
							try {
								obj = new JSONObject(content);
								// The SDK is initialised before the OnekeyShare sheet is created
								// and shown.
								ShareSDK.initSDK(getActivity());
								OnekeyShare oks = new OnekeyShare();
								//关闭sso授权
								oks.disableSSOWhenAuthorize();
								// title标题，微信、QQ和QQ空间等平台使用
								oks.setTitle(obj.getString("shareTitle"));
								// titleUrl QQ和QQ空间跳转链接
								oks.setTitleUrl(url);
								// text是分享文本，所有平台都需要这个字段
								oks.setText(obj.getString("shareDescription"));
								// imageUrl网络图片的url
								oks.setImageUrl("http://www.wordservice.example/" + obj.getString("shareImg"));
								// url微信、微信朋友圈、易信、易信朋友圈等等的网页路径
								// comment是我对这条分享的评论，仅在人人网使用
								oks.setUrl(url);
								// A missing shareTitle, shareDescription or shareImg key throws
								// JSONException, which is caught below, and then no share sheet
								// appears.
								oks.setComment(obj.getString("shareDescription"));
								// site是分享此内容的网站名称，仅在QQ空间、人人网、搜狐微博、腾讯微博使用
								oks.setSite(getString(R.string.app_name));
								// siteUrl是分享此内容的网站地址，仅在QQ空间、搜狐微博、腾讯微博使用
								oks.setSiteUrl(url);
								// 启动分享GUI
								oks.show(getActivity());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
				}
			}
			break;
		case R.id.look_more:
			// BaikeUrl is filled by getBaiduBaike; when it is empty the link view is also hidden
			// there.
			if(!"".equals(BaikeUrl)){
				Intent i = new Intent();
				i.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(BaikeUrl); 
				i.setData(content_url); 
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}

	public void getData(){
		// Either a Wi-Fi or a mobile connection lets the request go ahead.
		if(NetworkUtil.isNetworkAvailable(getActivity()) || NetworkUtil.isMobileAvailable(getActivity())){
			// History entries keep the pair they were saved with when one is given; otherwise the
			// pair is built from the front and back languages stored in preferences.
			if(flag){
				if(!"".equals(historyType) && !(historyType == null)){
					type = historyType;
				}
			}else{
				type = TranslationTypeUtil.GetType(BaseApplication.getInstance().getBaseSharePreference().readFront(), BaseApplication.getInstance().getBaseSharePreference().readBack());
			}
			// The progress dialog is closed in onFinish, which runs after both success and
			// failure.
			showProgressDialog();
			RequestParams params = new RequestParams();
			params.put("wordsid", wordsid);
			params.put("memberid", BaseApplication.getInstance().getLoginUserId());
			params.put("type", type);
			params.put("isHistory", isHistory);
			AsyncHttpUtil.post("http://www.wordservice.example/api.php?m=get.wordsDetail", params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
						// The whole bean is replaced, so isCollect and every field reflect this
						// response only.
						bean = FastJsonUtils.parseObject(content, WordsDetailBean.class);
						// Each branch takes the headline field from the left language, the
						// recommended field and its _1 and _2 alternatives from the right one;
						// empty alternatives are skipped, so the list holds zero to two entries. A
						// type matching no branch leaves the views and list as they were.
						if("zh@en".equals(type)){
							text_show.setText(bean.getZh());
							recommend_text.setText(bean.getEn());
							list.clear();
							if(!"".equals(bean.getEn_1())){
								OtherExplain oe1 = new OtherExplain();
								oe1.setText(bean.getEn_1());
								// Fetched alternatives start unmarked, and each copies the word's
								// collect state.
								oe1.setIsRecomend("0");
								oe1.setIsCollect(bean.getIsCollect());
								list.add(oe1);

							}
							if(!"".equals(bean.getEn_2())){
								OtherExplain oe2 = new OtherExplain();
								oe2.setText(bean.getEn_2());
								oe2.setIsRecomend("0");
								oe2.setIsCollect(bean.getIsCollect());
								list.add(oe2);
							}
							adapter.setData(list);
						}else if(type.equals("zh@jp")){
							text_show.setText(bean.getZh());
							recommend_text.setText(bean.getJp());
							list.clear();
							if(!"".equals(bean.getJp_1())){
								OtherExplain oe1 = new OtherExplain();
								oe1.setText(bean.getJp_1());
								oe1.setIsRecomend("0");
								oe1.setIsCollect(bean.getIsCollect());
								list.add(oe1);

							}
							if(!"".equals(bean.getJp_2())){
								OtherExplain oe2 = new OtherExplain();
								oe2.setText(bean.getJp_2());
								oe2.setIsRecomend("0");
								oe2.setIsCollect(bean.getIsCollect());
								list.add(oe2);
							}
							adapter.setData(list);
						}else if(type.equals("jp@en")){
							text_show.setText(bean.getJp());
							recommend_text.setText(bean.getEn());
							list.clear();
							if(!"".equals(bean.getEn_1())){
								OtherExplain oe1 = new OtherExplain();
								oe1.setText(bean.getEn_1());
								oe1.setIsRecomend("0");
								oe1.setIsCollect(bean.getIsCollect());
								list.add(oe1);

							}
							if(!"".equals(bean.getEn_2())){
								OtherExplain oe2 = new OtherExplain();
								oe2.setText(bean.getEn_2());
								oe2.setIsRecomend("0");
								oe2.setIsCollect(bean.getIsCollect());
								list.add(oe2);
							}
							adapter.setData(list);
						}else if(type.equals("jp@zh")){
							text_show.setText(bean.getJp());
							recommend_text.setText(bean.getZh());
							list.clear();
							if(!"".equals(bean.getZh_1())){
								OtherExplain oe1 = new OtherExplain();
								oe1.setText(bean.getZh_1());
								oe1.setIsRecomend("0");
								oe1.setIsCollect(bean.getIsCollect());
								list.add(oe1);

							}
							if(!"".equals(bean.getZh_2())){
								OtherExplain oe2 = new OtherExplain();
								oe2.setText(bean.getZh_2());
								oe2.setIsRecomend("0");
								oe2.setIsCollect(bean.getIsCollect());
								list.add(oe2);
							}
							adapter.setData(list);
						}else if(type.equals("en@zh")){
							text_show.setText(bean.getEn());
							recommend_text.setText(bean.getZh());
							list.clear();
							if(!"".equals(bean.getZh_1())){
								OtherExplain oe1 = new OtherExplain();
								oe1.setText(bean.getZh_1());
								oe1.setIsRecomend("0");
								oe1.setIsCollect(bean.getIsCollect());
								list.add(oe1);

							}
							if(!"".equals(bean.getZh_2())){
								OtherExplain oe2 = new OtherExplain();
								oe2.setText(bean.getZh_2());
								oe2.setIsRecomend("0");
								oe2.setIsCollect(bean.getIsCollect());
								list.add(oe2);
							}
							adapter.setData(list);
						}else if(type.equals("en@jp")){
							text_show.setText(bean.getEn());
							recommend_text.setText(bean.getJp());
							list.clear();
							if(!"".equals(bean.getJp_1())){
								OtherExplain oe1 = new OtherExplain();
								oe1.setText(bean.getJp_1());
								oe1.setIsRecomend("0");
								oe1.setIsCollect(bean.getIsCollect());
								list.add(oe1);

							}
							if(!"".equals(bean.getJp_2())){
								OtherExplain oe2 = new OtherExplain();
								oe2.setText(bean.getJp_2());
								oe2.setIsRecomend("0");
								oe2.setIsCollect(bean.getIsCollect());
								list.add(oe2);
							}
						}
						// The alternatives section is shown only when at least one entry exists,
						// e.g. both _1 and _2 empty hides it.
						if(list.size() > 0){
							other.setVisibility(View.VISIBLE);
							adapter.setData(list);
						}else{
							other.setVisibility(View.GONE);
						}
						// The star image follows isCollect after every load so it matches the
						// server state.
						if(bean.getIsCollect().equals("1")){
							store_icon.setImageResource(R.drawable.star_selector);
						}else{
							store_icon.setImageResource(R.drawable.ic01);
						}
						// Runs after the bean is replaced so the snippet lookup uses the new
						// Chinese field.
						getBaiduBaike();
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					disProgressDialog();
				}
			});
		}else{
			// With no connection no request is made and the views keep their previous content.
			showToast("您的网络不可用！");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration here pairs with the unregister in onPause, so reloads happen only while the
		// fragment is resumed.
		registerRe();
	}

	/**
	 * One receiver object is reused across every register and unregister cycle.
	 */
	ReCart re = new ReCart();
	private void registerRe() {
		IntentFilter intent = new IntentFilter();
		// Only broadcasts with the "change" action trigger a reload.
		intent.addAction("change");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(re, intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(re);
	}

	/**
	 * 收藏
	 */
	public void GoCollection(){
		// Status "1" adds the word; the word and result names are read from the views, so after a
		// swap in onClickItem the current recommended text is what gets stored.
		if(NetworkUtil.isNetworkAvailable(getActivity()) || NetworkUtil.isMobileAvailable(getActivity())){
			showProgressDialog();
			RequestParams params = new RequestParams();
			params.put("memberid", BaseApplication.getInstance().getLoginUserId());
			params.put("wordsid", wordsid);
			params.put("status", "1");
			params.put("wordsName", text_show.getText().toString());
			params.put("resultName", recommend_text.getText().toString());
			params.put("type", type);
			AsyncHttpUtil.post("http://www.wordservice.example/api.php?m=user.wordCollect", params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					JSONObject obj;
					try {
						obj = new JSONObject(content);
						// errno "0" means success, and only then does the local state flip; the
						// server message is shown either way.
						if(obj.getString("errno").equals("0")){
							store_icon.setImageResource(R.drawable.star_selector);
							bean.setIsCollect("1");
						}
						showToast(obj.getString("errmsg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					disProgressDialog();
				}
			});
		}else{
			showToast("您的网络不可用！");
		}
	}
	/**
	 * 取消收藏
	 */
	public void CancleCollection(){
		if(NetworkUtil.isNetworkAvailable(getActivity()) || NetworkUtil.isMobileAvailable(getActivity())){
			showProgressDialog();
			RequestParams params = new RequestParams();
			params.put("memberid", BaseApplication.getInstance().getLoginUserId());
			params.put("wordsid", wordsid);
			// Status "0" removes the word, and it sends only the ids and the pair, not the texts.
			params.put("status", "0");
			params.put("type", type);
			AsyncHttpUtil.post("http://www.wordservice.example/api.php?m=user.wordCollect", params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					JSONObject obj;
					try {
						obj = new JSONObject(content);
						if(obj.getString("errno").equals("0")){
							bean.setIsCollect("0");
							store_icon.setImageResource(R.drawable.ic01);
						}
						showToast(obj.getString("errmsg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					disProgressDialog();
				}
			});
		}else{
			showToast("您的网络不可用！");
		}
	}

	@Override
	public void onClickItem(int position) {
		// Both branches swap the tapped row's text with the recommended text and write the row's
		// collect state from the bean; they differ only in the flag written to the row, "1" when
		// the icon is showing and "0" when hidden.
		if(recommend_icon.getVisibility() ==  View.VISIBLE){
			String text = list.get(position).getText();
			String recomend = list.get(position).getIsRecomend();
			String collect = list.get(position).getIsCollect();
			list.get(position).setText(recommend_text.getText().toString());
			list.get(position).setIsRecomend("1");
			list.get(position).setIsCollect(bean.getIsCollect());
			recommend_text.setText(text);
			// The icon follows the tapped row's old flag, e.g. with the icon visible a row marked
			// "0" hides it, and tapping the same row, now marked "1", shows it again.
			if(recomend.equals("1")){
				recommend_icon.setVisibility(View.VISIBLE);
			}else{
				recommend_icon.setVisibility(View.GONE);
			}
			// If the row was marked collected, the collect request is sent again so the server
			// stores the newly shown recommended text as the result.
			if(collect.equals("1")){
				GoCollection();
			}
		}else{
			String text = list.get(position).getText();
			String recomend = list.get(position).getIsRecomend();
			String collect = list.get(position).getIsCollect();
			list.get(position).setText(recommend_text.getText().toString());
			list.get(position).setIsRecomend("0");
			list.get(position).setIsCollect(bean.getIsCollect());
			recommend_text.setText(text);
			if(recomend.equals("1")){
				recommend_icon.setVisibility(View.VISIBLE);
			}else{
				recommend_icon.setVisibility(View.GONE);
			}
			if(collect.equals("1")){
				GoCollection();
			}
		}
		// The adapter gets the same list object again after its entries were edited in place.
		adapter.setData(list);
	}

	public void getBaiduBaike(){
		RequestParams params = new RequestParams();
		// The word is sent only when the Chinese field is non-empty and non-null; otherwise the
		// request goes out without it.
		if(!"".equals(bean.getZh()) && !(bean.getZh() ==null)){
			params.put("word", bean.getZh());
		}
		AsyncHttpUtil.post("http://www.wordservice.example/api.php?m=get.baikeWord", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
					JSONObject obj;
					try {
						obj = new JSONObject(content);
						// optString returns an empty string for a missing key, so a response
						// without "url" hides the link and its source label.
						BaikeUrl = obj.optString("url");
						html = obj.optString("html");  
						baidu_explain.getSettings().setDefaultTextEncodingName("UTF-8");
						// The HTML is loaded with no base URL and decoded as UTF-8.
						baidu_explain.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);  
						if("".equals(BaikeUrl)){
							look_more.setVisibility(View.GONE);
							where_text_from.setVisibility(View.GONE);
						}else{
							look_more.setVisibility(View.VISIBLE);
							where_text_from.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * A short confirmation shown after copying; it closes on a touch outside, on back, or by
	 * itself after 1500 ms.
	 */
	private void showDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_layout, null);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view is added at full width and height inside the translucent, untitled
		// dialog.
		dialog.getWindow().addContentView(view, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		dialog.show();
		// The Handler posts to the looper of the calling thread, here the UI thread that handled
		// the click.
		new Handler().postDelayed(new Runnable(){
			public void run(){
				// The check skips dismissing a dialog the user already closed.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		}, 1500);
	}
	
	/**
	 * Any matching broadcast reruns getData with the current word id and flag.
	 */
	public class ReCart extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			getData();
		}
	}
}
