/*
 * Shows and edits the logged-in user's profile. On create it posts the stored user id for the
 * basic info and fills the nickname, phone, company and avatar views. The nickname and company
 * rows open a dialog whose confirm writes the text into its view and calls savePersonalData, which
 * sends whatever those views hold. The avatar opens a popup for camera or in-app gallery. Either
 * result goes through the system crop, is saved to path, uploaded by toService, and the returned
 * URL is then saved through savePersonalData. Logout, the back arrow and the back key all finish
 * the activity and send a local "refresh" broadcast.
 */
package com.elmedex.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.widget.image.RoundImageView;
import com.elmedex.android.ImageHandler.TestPicActivity;
import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.bean.MyinfosBean;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.elmedex.android.utils.FastJsonUtils;
import com.elmedex.android.utils.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class PersonalMessage extends BaseActivity {

	private Intent intent;
	@SuppressLint("SdCardPath")
	public String folderName = Environment.getExternalStorageDirectory()+"/DCIM/Camera/";
	/**
	 * Built once when the activity is constructed, from a 14-digit second-resolution timestamp.
	 * Every camera shot and cropped image in this activity's lifetime reuses this single file
	 * name.
	 */
	private String path = folderName+"IMG"+getDate()+".jpg";
	/**
	 * Shared static formatter, replaced with a new instance on every getDate call.
	 */
	private static SimpleDateFormat sdf = null;
	/**
	 * Request codes read by onActivityResult. PHOTO_ZOOM is the code used to start the gallery
	 * picker, and its result is what gets sent to the crop step.
	 */
	public static final int TAKE_PHOTO = 1;
	public static final int PHOTO_ZOOM = 0;
	public static final int PHOTO_RESULT = 2;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private Uri uri;

	private RoundImageView head_image;

	private RelativeLayout nickname, my_information_tuichu, changepassword, company_name_rl;
	private TextView my_nickname_text, my_information_tel, company_text;
	/**
	 * Last confirmed dialog text, shared by the nickname and company dialogs.
	 */
	private String string;
	private Button set_nickname_cancle;
	private Button set_nickname_sure;
	private EditText set_nickname;
	/**
	 * Null until an avatar upload succeeds; once set, every later savePersonalData call sends it
	 * again as "avatar".
	 */
	private String avatarUrl;
	/**
	 * Both dialog fields are overwritten each time a dialog opens, so the listeners always dismiss
	 * the current one.
	 */
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	private ImageView left_allow;  //返回箭头
	private LinearLayout ll_title_left;  //退出箭头背景

	@Override
	public int getLayout() {
		return R.layout.activity_my_information;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("个人信息");
		left_allow=(ImageView) findViewById(R.id.left_allow);
		ll_title_left=(LinearLayout) findViewById(R.id.ll_title_left_textViewbac);
		setBackfinish();
		head_image = (RoundImageView) findViewById(R.id.my_information_head_image);
		my_nickname_text = (TextView) findViewById(R.id.my_nickname_text);
		company_text = (TextView) findViewById(R.id.my_information_company_text);
		my_information_tel = (TextView) findViewById(R.id.my_information_tel);
		nickname = (RelativeLayout) findViewById(R.id.my_information_nickname);
		company_name_rl = (RelativeLayout) findViewById(R.id.my_information_company_name);
		my_information_tuichu = (RelativeLayout) findViewById(R.id.my_information_tuichu);
		changepassword = (RelativeLayout) findViewById(R.id.my_information_changepwd);
		head_image.setOnClickListener(this);
		nickname.setOnClickListener(this);
		company_name_rl.setOnClickListener(this);
		my_information_tuichu.setOnClickListener(this);
		changepassword.setOnClickListener(this);
		getMyinfos();
	}

	@Override
	public void OnViewClick(View v) {

		switch (v.getId()) {
		case R.id.my_information_head_image:
			new PopupWindows(PersonalMessage.this, head_image);
			break;

		case R.id.my_information_nickname:
			// 自定义dailog，弹出视图
			LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The nickname and company cases inflate the same layout and differ only in hint,
			// empty-input toast and target TextView.
			View layout1  =inflater1.inflate(R.layout.syw_nickname_set,null);
			set_nickname_sure = (Button) layout1.findViewById(R.id.set_nickname_sure);
			set_nickname_cancle = (Button) layout1.findViewById(R.id.set_nickname_cancle);
			set_nickname = (EditText) layout1.findViewById(R.id.set_nickname);
			builder = new AlertDialog.Builder(this);
			alertDialog = builder.create();
			alertDialog.setView(layout1, 0, 0, 0, 0);
			alertDialog.show();
			set_nickname.setHint("请输入昵称");
			set_nickname_sure.setSelected(true);
			set_nickname_sure.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					string=set_nickname.getText().toString();
					// An empty entry keeps the dialog open and shows a toast. A whitespace-only
					// entry passes this check, but savePersonalData trims it to "" and leaves
					// nickname out of the request.
					if(string==null||"".equals(string)){
						showToast("昵称不能为空");
					}else{
						// The view is updated before saving because savePersonalData reads the
						// nickname from this TextView, not from string.
						my_nickname_text.setText(string);
						alertDialog.dismiss();
						savePersonalData();
					}
				}
			});
			set_nickname_cancle.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			break;
		case R.id.my_information_company_name:

			LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout2  =inflater2.inflate(R.layout.syw_nickname_set,null);
			set_nickname_sure = (Button) layout2.findViewById(R.id.set_nickname_sure);
			set_nickname_cancle = (Button) layout2.findViewById(R.id.set_nickname_cancle);
			set_nickname = (EditText) layout2.findViewById(R.id.set_nickname);
			builder = new AlertDialog.Builder(this);
			alertDialog = builder.create();
			alertDialog.setView(layout2, 0, 0, 0, 0);
			alertDialog.show();
			set_nickname.setHint("请输入公司名称");
			set_nickname_sure.setSelected(true);
			set_nickname_sure.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					string=set_nickname.getText().toString();
					if(string==null||"".equals(string)){
						showToast("名称不能为空");
					}else{
						// Same order as the nickname case: savePersonalData reads the company name
						// back from company_text.
						company_text.setText(string);
						alertDialog.dismiss();
						savePersonalData();
					}
				}
			});
			set_nickname_cancle.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			break;
		case R.id.my_information_changepwd:
			Intent changepwd=new Intent(PersonalMessage.this, ChangePasswordActivity.class);
			startActivity(changepwd);

			break;
		case R.id.my_information_tuichu:
			// Logout clears the stored user data and returns to MainActivity, with
			// FLAG_ACTIVITY_CLEAR_TOP removing activities above it. It then broadcasts "refresh"
			// so local receivers can update.
			BaseApplication.getInstance().removeUserAllinfomation();// 清除用户信息
			Intent intents = new Intent(PersonalMessage.this, MainActivity.class);
			intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intents);
			finish();
			Intent i = new Intent();
			i.setAction("refresh");
			LocalBroadcastManager.getInstance(PersonalMessage.this).sendBroadcast(i);
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDate() {
		// 获取当前时间并作为图标名称
		long time = System.currentTimeMillis();
		Date d = new Date(time);
		sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(d);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PHOTO_ZOOM:
			// The in-app gallery reports success with result code 24 and the chosen file path in
			// the "uri" extra, not with RESULT_OK.
			if (resultCode == 24 && data != null) {
				File picture = new File(data.getExtras().getString("uri"));
				photoZoom(Uri.fromFile(picture));
			}
			break;
		case TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				// The camera wrote its image to path through EXTRA_OUTPUT, so the file is read
				// back from there instead of from data.
				File picture = new File(path);
				photoZoom(Uri.fromFile(picture));
			}
			break;
		case PHOTO_RESULT:
			// The cropped bitmap arrives inline in the "data" extra because photoZoom asked for
			// return-data.
			if(data != null){
				Bundle extras = data.getExtras();
				if(extras != null){
					Bitmap bitmap = extras.getParcelable("data");
					head_image.setImageBitmap(bitmap);
					// Any earlier file at path, such as the camera original, is removed so the
					// cropped bitmap replaces it under the same name.
					File deleteWhenReSelected=new File(path);
					if(deleteWhenReSelected.exists()){
						deleteWhenReSelected.delete();
					}
					try {
						// If saving throws, the error is only printed and toService still uploads
						// whatever is at path.
						saveMyBitmap(path, bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
					toService(path);
				}break;
			}
		}
	}
	/**
	 * Starts the system crop activity for a square 1:1 crop scaled to 250 by 250 pixels.
	 * return-data makes the bitmap come back in the result Intent, with request code PHOTO_RESULT.
	 */
	public void photoZoom(Uri uri) {
		//调用系统裁剪功能
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri,IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		//裁剪宽高比
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		//裁剪图片像素
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		//返回额数据
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * Writes the bitmap as PNG into path, which keeps its .jpg name. A FileNotFoundException is
	 * only logged, while other IOExceptions from createNewFile, flush or close go to the caller.
	 */
	public void saveMyBitmap(String path,Bitmap mBitmap) throws IOException {
		File f = new File(path);
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);	
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			Log.i("错误", e.toString());
		}
	}
	/**
	 * Uploads the file as the multipart field "imgFile". When the JSON reply has errno 0, it
	 * stores the returned "url" in avatarUrl and calls savePersonalData so the profile points at
	 * it. Otherwise it shows errmsg. Upload failure has no visible effect here.
	 */
	public	 void  toService(String uri){
		File f  = new File(uri);
		RequestParams params = new RequestParams();
		try {
			params.put("imgFile",f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}	  
		try {
			AsyncHttpUtil.postFile("http://www.translation-app.example/kindeditor/php/uploadApi.php?mode=1", uri, params,  new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					JSONObject obj;
					try {
						obj = FastJsonUtils.parseObject(content);
						// fastjson's getInteger returns null for a missing key, so unboxing it
						// throws and the reply ends in the catch block with no toast.
						int errno = obj.getInteger("errno");
						if (errno==0){
							avatarUrl = obj.getString("url");
							savePersonalData();
						}else{
							showToast(obj.getString("errmsg"));
						}
					} catch (Exception e) {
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
			},PersonalMessage.this);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * Sends the profile as shown on screen: stored uid, any avatarUrl, and the trimmed nickname
	 * and company view texts. The progress dialog shown before posting is closed in onFinish,
	 * whether the request succeeds or fails.
	 */
	public void savePersonalData(){
		AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					org.json.JSONObject obj=new org.json.JSONObject(content);
					// errno is compared as the string "0". On success the trimmed view values, and
					// the avatar URL when present, are copied into the stored preferences so other
					// screens read the new data.
					if("0".equals(obj.getString("errno"))){
						showToast(obj.getString("errmsg"));
						//修改成功后，更新用户信息
						BaseApplication.getInstance().getBaseSharePreference().saveCompany(company_text.getText().toString().trim());
						BaseApplication.getInstance().getBaseSharePreference().saveUsername(my_nickname_text.getText().toString().trim());
						if(avatarUrl!=null&&!"".equals(avatarUrl)){
							BaseApplication.getInstance().getBaseSharePreference().saveUserPic(avatarUrl);
						}
					}else{
						showToast(obj.getString("errmsg"));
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
				disProgressDialog();
			}
		};

		// The offline toast appears only when both checks report no connection. Either one being
		// available lets the request go out.
		if (!NetworkUtil.isNetworkAvailable(this)
				&& !NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！");
		}else{
			showProgressDialog();
			RequestParams params=new RequestParams();
			params.put("t","1");
			params.put("uid",BaseApplication.getInstance().getBaseSharePreference().readUserId());
			if(avatarUrl!=null&&!"".equals(avatarUrl)){
				params.put("avatar",avatarUrl);
			}
			// Empty nickname or company texts are left out of the request instead of being sent as
			// "".
			if(my_nickname_text.getText().toString().trim()!=null&&!"".equals(my_nickname_text.getText().toString().trim())){
				params.put("nickname",my_nickname_text.getText().toString().trim());
			}

			if (company_text.getText().toString().trim() != null
					&& !"".equals(company_text.getText().toString().trim())) {
				params.put("companyName",company_text.getText().toString().trim());
			}
			AsyncHttpUtil.post("http://www.translation-app.example/api.php?m=my.saveInfo",params,handler);
		}
	}

	/**
	 * Posts the stored uid and maps the reply onto MyinfosBean to fill the views. On failure it
	 * toasts the raw response content.
	 */
	private void getMyinfos() {
		AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				MyinfosBean myaBean = FastJsonUtils.parseObject(content, MyinfosBean.class);
				if (myaBean != null) {
					android.util.Log.i("myaBean", "个人信息："+content);
					my_nickname_text.setText(myaBean.getNickname());
					my_information_tel.setText(myaBean.getMobile());
					company_text.setText(myaBean.getCompanyName());
					// The avatar field is joined to the site root to form the full image address
					// for the image loader.
					BaseApplication.getInstance().getImageLoader().displayImage("http://www.translation-app.example/"+myaBean.getAvatar(), head_image);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(content);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				disProgressDialog();
			}
		};

		// Unlike savePersonalData, only isNetworkAvailable is checked here.
		if (!NetworkUtil.isNetworkAvailable(PersonalMessage.this)) {
			showToast("网络不可用");
		}else{
			showProgressDialog();
			RequestParams params = new RequestParams();
			params.put("uid",BaseApplication.getInstance().getBaseSharePreference().readUserId());
			AsyncHttpUtil.post("http://www.translation-app.example/api.php?m=my.basicInfo", params,handler);
		}
	}
	/**
	 * 动画窗口
	 */
	public class PopupWindows extends PopupWindow {
		/**
		 * Building the popup also shows it at the bottom of the parent, full screen, so creating
		 * an instance is enough. The camera option hands path to the camera through EXTRA_OUTPUT.
		 * The gallery option starts TestPicActivity in single-pick mode with PHOTO_ZOOM. Each
		 * option dismisses the popup.
		 */
		@SuppressWarnings("deprecation")
		public PopupWindows(final Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));

			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

			setWidth(LayoutParams.MATCH_PARENT);  
			setHeight(LayoutParams.MATCH_PARENT); 
			// On older Android versions a PopupWindow needs a background drawable for outside
			// touches and the back key to dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			View cView = view.findViewById(R.id.item_popupwindows_view);
			TextView bt1 = (TextView) view.findViewById(R.id.item_popupwindows_camera);
			TextView bt2 = (TextView) view.findViewById(R.id.item_popupwindows_Photo);
			TextView bt3 = (TextView) view.findViewById(R.id.item_popupwindows_cancel);
			// Tapping the dimmed area outside the option panel closes the popup.
			cView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});	
			
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
					uri = Uri.fromFile(new File(path));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, TAKE_PHOTO);	
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					//图库的请求码PHOTO_ZOOM
					//使用自己写的图库dialog
					Intent intent = new Intent(PersonalMessage.this,TestPicActivity.class);
					intent.putExtra("isSingle", true);
					startActivityForResult(intent, PHOTO_ZOOM);	
					dismiss();
				}
				});
			bt3.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	/**
	 * Shows the title back arrow. Tapping it finishes the activity and broadcasts "refresh", the
	 * same as the back key.
	 */
	private void setBackfinish(){

		ll_title_left.setVisibility(View.VISIBLE);
		left_allow.setVisibility(View.VISIBLE);
		ll_title_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent i = new Intent();
				i.setAction("refresh");
				LocalBroadcastManager.getInstance(PersonalMessage.this).sendBroadcast(i);
			}
		});
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the first back press, with repeat count 0, is handled and consumed here. Held
		// repeats and other keys go to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){//判断返回按键
			finish();
			Intent i = new Intent();
			i.setAction("refresh");
			LocalBroadcastManager.getInstance(PersonalMessage.this).sendBroadcast(i);
			flag =true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
	  return flag;
	}




}
