/*
 * Renders the user's profile tab: a header that shows either a signed-out prompt or the stored
 * name, phone and avatar, an ad slider, and three entries whose title, description and target come
 * from the ad endpoint. During setup the three entries are first filled from the JSON cached in
 * shared preferences, then two requests to the same endpoint run: one rebuilds the slider, the
 * other refreshes the entries and overwrites the cache. Pull-to-refresh repeats the entry request
 * and, when a login id is set, also reloads the profile details. A local "refresh" broadcast
 * re-applies the header state; its receiver is registered in onResume and unregisters itself after
 * each delivery.
 */
package com.elmedex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.widget.image.RoundImageView;
import com.elmedex.android.activity.AboutActivity;
import com.elmedex.android.activity.AllMenuActivity;
import com.elmedex.android.activity.GuangGaoWbActivity;
import com.elmedex.android.activity.LoginActivity;
import com.elmedex.android.activity.MyCollectActivity;
import com.elmedex.android.activity.OpinionFeedback;
import com.elmedex.android.activity.PersonalMessage;
import com.elmedex.android.adapter.MeMenuAdapter;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.base.BaseFragment;
import com.elmedex.android.bean.AdvertisementBean;
import com.elmedex.android.bean.BaseBean;
import com.elmedex.android.bean.MyinfosBean;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.FastJsonUtils;
import com.elmedex.android.utils.NetworkUtil;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered views share this fragment as their click listener, and OnViewClick tells them apart
 * by view id; slide clicks arrive separately in onSliderClick.
 */
public class MeFragment
        extends
        BaseFragment implements BaseSliderView.OnSliderClickListener
		{
		/**
		 * getInstance creates this on its first call and hands back the same fragment object on
		 * every later call.
		 */
		private static MeFragment instance=null;
	
		private  RoundImageView roundIv ;  
	
		/**
		 * A single receiver object, created with the fragment, is registered again on each resume
		 * and unregistered after each broadcast it handles.
		 */
		private ReCart re=new ReCart();
		
	    private RelativeLayout rl_menumake;
	    private RelativeLayout rl_vi;
	    private RelativeLayout rl_takephoto;
		
		private TextView tv_caimake;
		private TextView tv_myvi;
		private TextView tv_takephoto;
		
		private TextView tv_caiindro;
		private TextView tv_myviindro;
		private TextView tv_takephotoIndro;
		
		/**
		 * The Http, Type and Aid fields of each entry come from items 0, 1 and 2 of the parsed ad
		 * list. They stay null until a list with that many items is parsed, and a click on that
		 * entry then does nothing.
		 */
		private String caiMakeHttp;
		private String myviHttp;
		private String takePhotoHttp;
		
		/**
		 * Type "1" makes a click open the entry by its URL, and type "0" makes it open by its ad
		 * id.
		 */
		private String caiMakeType;
		private String myviType;
		private String takePhotoType;

		private String caiMakeAid;
		private String myviAid;
		private String takePhotoAid;
		
		
		public static MeFragment getInstance(){
			if(instance==null){
				instance=new MeFragment();
			}
			return instance;
		}
    
	    private TextView my_name;
	    private TextView my_phone;//手机号码
	    private RelativeLayout myPerson_message;//个人信息
	    
	    private ImageView to_right_icon;//箭头
	    
	    private RelativeLayout my_collection;
	    private RelativeLayout about_layout;
	    private RelativeLayout my_menu_layout;
	    private RelativeLayout option_back;
	    
	    private TextView login_right_now;
	    
	    private LinearLayout my_menu_list;
	    
	    private SliderLayout slider;//头部滚动图片
	    private List<BaseBean> list = new ArrayList<BaseBean>();
	    private ImageView the_right_icon;//箭头
	    private MeMenuAdapter adapter;
	    private PullToRefreshScrollView scrollView;//下拉
	    private TextView look_more;
	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState){
		// The views are looked up later in OnActCreate through getView(), so they exist only after
		// this layout is returned.
		return inflater.inflate(R.layout.fragment_me, null);
	}


	/**
	 * Ads shown in the slider. Each slide's "position" extra indexes into this list, so it is only
	 * replaced together with a rebuild in setSlider.
	 */
	private List<AdvertisementBean> aList = new ArrayList<AdvertisementBean>();


	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		slider = (SliderLayout) getView().findViewById(R.id.slider_widget);
		the_right_icon = (ImageView) getView().findViewById(R.id.the_right_icon);
		scrollView =(PullToRefreshScrollView) getView().findViewById(R.id.my_scrollView);
		roundIv=(RoundImageView)getView().findViewById(R.id.me_user_pic);
		
		my_name = (TextView) getView().findViewById(R.id.my_name);
		my_phone = (TextView)getView().findViewById(R.id.my_phone);
		
		login_right_now=(TextView)getView().findViewById(R.id.login_right_now);
		
		look_more = (TextView) getView().findViewById(R.id.look_more);
		
		myPerson_message = (RelativeLayout) getView().findViewById(R.id.myPerson_message);
		
		
		my_menu_list = (LinearLayout) getView().findViewById(R.id.my_menu_list);
		
		to_right_icon = (ImageView) getView().findViewById(R.id.to_right_icon);
		
		my_collection = (RelativeLayout) getView().findViewById(R.id.my_collection);
		my_menu_layout = (RelativeLayout) getView().findViewById(R.id.my_menu_layout);
		option_back = (RelativeLayout) getView().findViewById(R.id.option_back);
		about_layout = (RelativeLayout) getView().findViewById(R.id.about_layout);
		
		rl_menumake=(RelativeLayout)getView().findViewById(R.id.rl_mycaimade_fragment);
		rl_vi=(RelativeLayout)getView().findViewById(R.id.rl_mymvi_myfragment);
		rl_takephoto=(RelativeLayout)getView().findViewById(R.id.rl_takePhoto_myfragment);
		
		tv_caimake=(TextView)getView().findViewById(R.id.tv_caimake_myfragment);
		tv_myvi=(TextView)getView().findViewById(R.id.tv_myvi_myfragment);

		tv_caiindro=(TextView)getView().findViewById(R.id.tv_caiindro_myfragment);
		tv_myviindro=(TextView)getView().findViewById(R.id.tv_viindro_myfragment);

		tv_takephoto=(TextView)getView().findViewById(R.id.tv_takePhoto_myfragment);
		tv_takephotoIndro=(TextView)getView().findViewById(R.id.tv_takePhotoindro_myfragment);
		
		// An empty login id is treated as signed out: the name shows the signed-out text, and the
		// phone, arrow and menu list are hidden behind the login prompt.
		if (BaseApplication.getInstance().getLoginUserId().equals("")) {
			my_name.setText("未登录"); 
			my_phone.setVisibility(View.GONE);
			to_right_icon.setVisibility(View.GONE);
			login_right_now.setVisibility(View.VISIBLE);
			my_menu_list.setVisibility(View.GONE);
		}else{
			my_phone.setVisibility(View.VISIBLE);
			to_right_icon.setVisibility(View.VISIBLE);
			login_right_now.setVisibility(View.GONE);
			my_menu_list.setVisibility(View.VISIBLE);
			my_name.setText(BaseApplication.getInstance().getBaseSharePreference().readUsername());
			my_phone.setText("手机号 :"+BaseApplication.getInstance().getBaseSharePreference().readUserPhone());
			// A stored picture path is relative and is appended to the server base before loading;
			// an empty path falls back to the bundled default picture.
			if (!"".equals(BaseApplication.getInstance().getBaseSharePreference().readUserPic())) {
				ImageLoader.getInstance().displayImage("http://www.server.example/"+BaseApplication.getInstance().getBaseSharePreference().readUserPic(), roundIv,BaseApplication.getInstance().getOptions());
			}else{
				roundIv.setImageResource(R.drawable.pic);
			}
		}
		
		my_collection.setOnClickListener(this);
		login_right_now.setOnClickListener(this);
		myPerson_message.setOnClickListener(this);
		my_menu_layout.setOnClickListener(this);
		option_back.setOnClickListener(this);
		about_layout.setOnClickListener(this);
		rl_menumake.setOnClickListener(this);
		rl_vi.setOnClickListener(this);
		rl_takephoto.setOnClickListener(this);
		
		// Cached JSON is rendered before any request, so the three entries show their last known
		// content while offline; getMyh5infos writes this cache on every success.
		GetList(BaseApplication.getInstance().getBaseSharePreference().readMeFragmentH5());
		setCircleAdvert();
		getMyh5infos();
		
		// Ending the pull animation is left to getMyh5infos, which calls onRefreshComplete both
		// when there is no network and when its request finishes; getMyinfos never ends it.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (!"".equals(BaseApplication.getInstance().getLoginUserId())) {
					getMyinfos();
				}
				getMyh5infos();
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.myPerson_message:
			// This case checks the application's login id, while the collection, menu and feedback
			// cases check the user id read from preferences.
			if (BaseApplication.getInstance().getLoginUserId().equals("")) {
				startActivity(LoginActivity.class);
			}else{
				startActivity(PersonalMessage.class);
			}
			break;
		case R.id.login_right_now:
			startActivity(LoginActivity.class);
			break;
		case R.id.my_collection:
			if (BaseApplication.getInstance().getBaseSharePreference().readUserId().equals("")) {
				showToast("尚未登录账号");
				startActivity(LoginActivity.class);
			}else{
				startActivity(MyCollectActivity.class);
			}
			break;
		case R.id.my_menu_layout:
			if (BaseApplication.getInstance().getBaseSharePreference().readUserId().equals("")) {
				showToast("尚未登录账号");
				startActivity(LoginActivity.class);
			}else{
				startActivity(AllMenuActivity.class);
			}
			break;
		
		case R.id.rl_mycaimade_fragment:
			
				// Example: if item 0 arrived with type "1", the web activity receives h5url, title
				// and type "1"; with type "0" it receives h5aid instead of a URL; any other type,
				// or null before data arrives, starts nothing.
				if ("1".equals(caiMakeType)) {
					Intent guanggao = new Intent(getActivity(), GuangGaoWbActivity.class);
					guanggao.putExtra("h5url", caiMakeHttp);
					guanggao.putExtra("title", tv_caimake.getText().toString().trim());
					guanggao.putExtra("type", "1");
					startActivity(guanggao);
				}else if("0".equals(caiMakeType)){
					Intent guanggao = new Intent(getActivity(), GuangGaoWbActivity.class);
					guanggao.putExtra("title", tv_caimake.getText().toString().trim());
					guanggao.putExtra("type", "0");
					guanggao.putExtra("h5aid", caiMakeAid);
					startActivity(guanggao);
				}
			
			break;

		case R.id.rl_mymvi_myfragment:
			// Same routing as the first entry, using the fields filled from item 1.
			if ("1".equals(myviType)) {
				Intent guanggaovi = new Intent(getActivity(), GuangGaoWbActivity.class);
				guanggaovi.putExtra("h5url", myviHttp);
				guanggaovi.putExtra("title", tv_myvi.getText().toString().trim());
				guanggaovi.putExtra("type", "1");
				startActivity(guanggaovi);
			}else if("0".equals(myviType)){
				Intent guanggaovi = new Intent(getActivity(), GuangGaoWbActivity.class);
				guanggaovi.putExtra("title", tv_myvi.getText().toString().trim());
				guanggaovi.putExtra("type", "0");
				guanggaovi.putExtra("h5aid", myviAid);
				startActivity(guanggaovi);
			}
				
			
			break;

		case R.id.rl_takePhoto_myfragment:
			// Same routing again, using the fields filled from item 2.
			if ("1".equals(takePhotoType)) {
				Intent takePhoto = new Intent(getActivity(), GuangGaoWbActivity.class);
				takePhoto.putExtra("h5url", takePhotoHttp);
				takePhoto.putExtra("title", tv_takephoto.getText().toString().trim());
				takePhoto.putExtra("type", "1");
				startActivity(takePhoto);
			}else if("0".equals(takePhotoType)){
				Intent takePhoto = new Intent(getActivity(), GuangGaoWbActivity.class);
				takePhoto.putExtra("title", tv_takephoto.getText().toString().trim());
				takePhoto.putExtra("type", "0");
				takePhoto.putExtra("h5aid", takePhotoAid);
				startActivity(takePhoto);
			}
				
				
		
			break;
		// Like the collection and menu cases, a missing user id shows a toast and opens login
		// instead of the target screen.
		case R.id.option_back:
			//意见反馈
			if (BaseApplication.getInstance().getBaseSharePreference().readUserId().equals("")) {
				showToast("尚未登录账号");
				startActivity(LoginActivity.class);
			}else{
				startActivity(OpinionFeedback.class);
			}
			break;
		case R.id.about_layout:
			startActivity(AboutActivity.class);
			break;
		default:
			break;
		}
	}

	public void updata() {
		
	}

	/**
	 * Requests the ad list with cid "1". Only a parsed, non-empty list replaces aList and rebuilds
	 * the slider, so an empty or unparseable response keeps the current slides. A failed request
	 * only shows a toast.
	 */
	private void setCircleAdvert() {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			showToast("网络不可用");

		}else {
			RequestParams params = new RequestParams();
			params.put("cid", "1");
			AsyncHttpUtil.post("http://www.server.example/api.php?m=data.ad", params,
					new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					List<AdvertisementBean> ll =  FastJsonUtils.getObjectsList(content, AdvertisementBean.class);
					if (ll!=null&&ll.size()>0) {
						aList.clear();
						aList.addAll(ll);
						setSlider();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					showToast("网络请求超时");
				}

				@Override
				public void onFinish() {
					super.onFinish();

				}

			});
		}

	}

	/**
	 * Existing slides are removed first, so repeated loads replace the slides instead of adding to
	 * them. Each slide stores its loop index under "position": three ads give positions 0, 1 and
	 * 2, matching their places in aList.
	 */
	private void setSlider() {
		slider.removeAllSliders();
		DefaultSliderView defaultSliderView;
		for (int i = 0; i < aList.size(); i++) {
			defaultSliderView = new DefaultSliderView(getActivity());
			defaultSliderView
			.image("http://www.server.example/"+aList.get(i)
					.getImgurl())
					.setOnSliderClickListener(this);

			defaultSliderView.getBundle().putInt("position", i);
			slider.addSlider(defaultSliderView);

		}
		slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The stored position picks the ad. Type "1" opens its http value through a generic VIEW
	 * intent, which lets the system choose an app for the URI; type "0" and any other type do
	 * nothing.
	 */
	@Override
	public void onSliderClick(BaseSliderView slider) {
		int position = slider.getBundle().getInt("position");
		if (aList != null) {
			if ("0".equals(aList.get(position).getType())) {
				// type 0 has no action here
			} else if ("1".equals(aList.get(position).getType())) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(aList.get(position).getHttp());
				intent.setData(content_url);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Registering on every resume re-arms the receiver, because ReCart unregisters itself
		// after handling one broadcast.
		registerRe();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the shared receiver when the fragment is destroyed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(re);
	}
	
	private void registerRe() {

		IntentFilter intent=new IntentFilter();
		intent.addAction("refresh");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(re, intent);
	}
	
		
		/**
		 * Without a network this returns without a request or a toast. A parsed response replaces
		 * the name, phone line and avatar; a response that does not parse leaves the header
		 * unchanged.
		 */
		private void getMyinfos(){
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				RequestParams params = new RequestParams();
				params.put("uid", BaseApplication.getInstance().getLoginUserId());
				AsyncHttpUtil.post("http://www.server.example/api.php?m=my.basicInfo", params,
						new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						MyinfosBean myaBean = FastJsonUtils.parseObject(content, MyinfosBean.class);
						if (myaBean!=null) {
							my_name.setText(myaBean.getNickname());
							my_phone.setText("手机号 :"+myaBean.getMobile());
							ImageLoader.getInstance().displayImage("http://www.server.example/"+myaBean.getAvatar(),roundIv);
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
		

		
		/**
		 * Fetches the same ad list as setCircleAdvert but uses it for the three entries rather
		 * than the slider.
		 */
		private void getMyh5infos(){
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				showToast("网络不可用");
				// No request is sent here, so no onFinish will follow; the pull animation has to
				// be ended directly.
				scrollView.onRefreshComplete();
			}else{
				RequestParams params = new RequestParams();
				params.put("cid", "1");
				AsyncHttpUtil.post("http://www.server.example/api.php?m=data.ad", params,
						new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// The raw response is cached before parsing, so the next OnActCreate feeds
						// exactly this text to GetList, whether or not it parses now.
						BaseApplication.getInstance().getBaseSharePreference().saveMeFragmentH5(content);
						List<AdvertisementBean> ll =  FastJsonUtils.getObjectsList(content, AdvertisementBean.class);
						if (ll!=null) {
							// Only the first three items are used and extra items are ignored. A
							// shorter list updates only the entries it covers: with two items, the
							// third entry keeps its earlier title, text, URL, type and id.
							for(int i=0;i<ll.size();i++){
								if (i==0) {
									tv_caimake.setText(ll.get(i).getTitle());
									tv_caiindro.setText(ll.get(i).getDescription());
									caiMakeHttp = ll.get(i).getHttp();
									caiMakeType = ll.get(i).getType();
									caiMakeAid = ll.get(i).getAdid();
								}else if(i==1){
									tv_myvi.setText(ll.get(i).getTitle());
									tv_myviindro.setText(ll.get(i).getDescription());
									myviHttp = ll.get(i).getHttp();
									myviType = ll.get(i).getType();
									myviAid = ll.get(i).getAdid();
								}else if(i==2){
									tv_takephoto.setText(ll.get(i).getTitle());
									tv_takephotoIndro.setText(ll.get(i).getDescription());
									takePhotoHttp = ll.get(i).getHttp();
									takePhotoType = ll.get(i).getType();
									takePhotoAid = ll.get(i).getAdid();
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
					@Override
					public void onFinish() {
						super.onFinish();
						// The handler calls onFinish after both success and failure, so the pull
						// animation ends on either outcome.
						scrollView.onRefreshComplete();
					}

				});
			}
			
		}
		
		
	/**
	 * Applies the same item-to-entry mapping as the success handler in getMyh5infos, but takes its
	 * input from a string. It is used for the cached copy, and if parsing yields null, every entry
	 * keeps its current state.
	 */
	private void GetList(String json){
			List<AdvertisementBean> ll =  FastJsonUtils.getObjectsList(json, AdvertisementBean.class);
			if (ll!=null) {
				for(int i=0;i<ll.size();i++){
					if (i==0) {
						tv_caimake.setText(ll.get(i).getTitle());
						tv_caiindro.setText(ll.get(i).getDescription());
						caiMakeHttp = ll.get(i).getHttp();
						caiMakeType = ll.get(i).getType();
						caiMakeAid = ll.get(i).getAdid();
					}else if(i==1){
						tv_myvi.setText(ll.get(i).getTitle());
						tv_myviindro.setText(ll.get(i).getDescription());
						myviHttp = ll.get(i).getHttp();
						myviType = ll.get(i).getType();
						myviAid = ll.get(i).getAdid();
					}else if(i==2){
						tv_takephoto.setText(ll.get(i).getTitle());
						tv_takephotoIndro.setText(ll.get(i).getDescription());
						takePhotoHttp = ll.get(i).getHttp();
						takePhotoType = ll.get(i).getType();
						takePhotoAid = ll.get(i).getAdid();
					}
					
					
				}
			}
		}
		
	/**
	 * On each "refresh" broadcast, re-reads the login id. Signed out resets the header and avatar
	 * to defaults. Signed in shows the phone, arrow and menu list, then reloads the profile (which
	 * sets the name) and the three entries.
	 */
	public class ReCart extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (BaseApplication.getInstance().getLoginUserId().equals("")) {
				my_name.setText("未登录");
				my_phone.setVisibility(View.GONE);
				to_right_icon.setVisibility(View.GONE);
				login_right_now.setVisibility(View.VISIBLE);
				my_menu_list.setVisibility(View.GONE);
				roundIv.setImageResource(R.drawable.pic);
			}else{
				my_menu_list.setVisibility(View.VISIBLE);
				my_phone.setVisibility(View.VISIBLE);
				to_right_icon.setVisibility(View.VISIBLE);
				login_right_now.setVisibility(View.GONE);
				getMyinfos();
				getMyh5infos();
			}
			//收到通知就注销广播
			LocalBroadcastManager.getInstance(MeFragment.this.getActivity()).unregisterReceiver(this);
		}
	}
	
}
