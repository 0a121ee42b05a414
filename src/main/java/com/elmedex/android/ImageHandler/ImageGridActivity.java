/*
 * Lets the user tick images from one album for a multi-image pick, using the static path lists in
 * Bimp as state shared with the caller. Bimp.drr2 holds the working selection across visits and is
 * used to pre-tick matching items on open, and Bimp.size caps how many may be ticked. The done
 * button copies drr2 into Bimp.drr and finishes with result code 23. Cancel finishes with code 23
 * without touching drr, and back finishes without setting a result.
 */
package com.elmedex.android.ImageHandler;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmedex.android.fanyi.R;

import java.util.List;

/**
 * 显示指定路径下的图片
 */
public class ImageGridActivity extends Activity implements ImageGridAdapter.OnItemClickListener {
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	private List<ImageItem> dataList;
	private ImageGridAdapter adapter;
	private AlbumHelper helper;
	/** 返回按钮 **/
	private LinearLayout back;
	/** 顶部标题栏文本 **/
	private TextView title;
	/** 完成按钮 **/
	private Button bt;
	/** 顶部取消按钮 **/
	private TextView cancel;
	
	/*** 列表 **/
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);

		title = (TextView) findViewById(R.id.activity_image_grid_textView_title);
		title.setText(getIntent().getExtras().getString("album"));

		back = (LinearLayout) findViewById(R.id.activity_image_grid_linearLayout_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		cancel = (TextView) findViewById(R.id.activity_image_grid_textView_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(23);
				finish();
			}
		});

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		// The list arrives serialized in the intent. initView must run before the loop below,
		// because the loop calls notifyDataSetChanged on the adapter that initView creates.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(
				EXTRA_IMAGE_LIST);
		initView();

		// Marks each item whose path exactly equals an entry of drr2 as selected, so picks from an
		// earlier visit show as ticked.
		for(int i = 0; i < dataList.size(); i ++){
			if(Bimp.drr2.size() > 0){
				for(int j = 0 ; j < Bimp.drr2.size(); j++ ){ 
					if(dataList.get(i).getImagePath().equals(Bimp.drr2.get(j))){ 
						dataList.get(i).setSelected(true); 
						adapter.notifyDataSetChanged();
					} 
				}
			}
		}
		
		bt = (Button) findViewById(R.id.bt);
		// The label carries the current count; with three paths in drr2 it reads 完成(3).
		bt.setText("完成"+"("+Bimp.drr2.size()+")");
		bt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bimp.drr.clear();
				Bimp.drr.addAll(Bimp.drr2);
				setResult(23);
				finish();
			}
		});
	}

	/**
	 * 初始化动作
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(dataList);
		adapter.setOnItemClickListener(this);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 点击图片切换选中状态
	 * @param position
	 */
	public void onItemClick(int position) {
		ImageItem item = dataList.get(position);
		String path = dataList.get(position).imagePath;
		
		// Below the cap, a tap toggles the item and adds or removes its path in drr2. At the cap,
		// only a ticked item can be changed. With Bimp.size 9 and nine paths held, tapping an
		// unticked image posts message 0 instead, while tapping a ticked one drops the count to 8.
		if(Bimp.drr2.size() < Bimp.size){
			item.isSelected = !item.isSelected;
			if (item.isSelected) {
				dataList.get(position).setSelected(true); 
				Bimp.drr2.add(path);
				bt.setText("完成"+"("+Bimp.drr2.size()+")");
			} else if (!item.isSelected) {
				dataList.get(position).setSelected(false); 
				Bimp.drr2.remove(path);
				bt.setText("完成"+"("+Bimp.drr2.size()+")");
			}
		} else if(Bimp.drr2.size() >= Bimp.size){
			if(item.isSelected){
				item.isSelected = item.isSelected ? false : true;
				dataList.get(position).setSelected(false); 
				Bimp.drr2.remove(path);
				bt.setText("完成"+"("+Bimp.drr2.size()+")");
			} else{
				// The limit toast is raised through mHandler as message what 0 rather than shown
				// directly here.
				Message message = Message.obtain(mHandler, 0);
				message.sendToTarget();
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
		    switch (msg.what) {
		    case 0:
		    	Toast.makeText(ImageGridActivity.this, "最多选择"+Bimp.size+"张图片", 400).show();
		    	break;
            default:
                    break;
		    }
		}
	};
}
