/*
 * Shows one album's images in a grid and returns a single chosen image to the caller. Tapping an
 * image finishes at once with result code 23 and the image path in the "uri" extra. Cancel
 * finishes with code 23 and no data intent, and back finishes without setting a result.
 */
package com.elmedex.android.ImageHandler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmedex.android.fanyi.R;

import java.util.List;

/**
 * 显示指定路径下的图片
 */
public class PImageGridActivity extends Activity implements PmageGridAdapter.OnItemClickListener {
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	List<ImageItem> dataList;
	PmageGridAdapter adapter;
	AlbumHelper helper;
	/** 返回按钮 **/
	private LinearLayout back;
	/** 顶部标题栏文本 **/
	private TextView title;
	/** 取消按钮 **/
	private TextView cancel;
	
	/*** 列表 **/
	GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pimage_grid);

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

		// The ImageItem list comes serialized under EXTRA_IMAGE_LIST. initView hands it to
		// PmageGridAdapter, which reports taps back through onItemClick.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
		initView();
	}

	/**
	 * 初始化动作
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new PmageGridAdapter(dataList);
		adapter.setOnItemClickListener(this);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 返回点击的图片路径
	 * @param position
	 */
	public void onItemClick(int position) {
		// No selection state is kept: the first tap ends the activity, and the caller receives the
		// tapped path in the "uri" extra of the returned intent.
		Intent intent = new Intent();
		intent.putExtra("uri", dataList.get(position).getImagePath());
		setResult(23, intent);
		finish();
	}
}
