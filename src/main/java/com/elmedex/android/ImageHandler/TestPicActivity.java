/*
 * Lists the device's photo albums in a grid with cover, name and image count, read once from
 * AlbumHelper when the screen is created. Tapping an album hands its image list and name to
 * PImageGridActivity for a result. When that screen returns result code 23, this one closes, first
 * forwarding any "uri" extra to its own caller under result code 24.
 */
package com.elmedex.android.ImageHandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.fanyi.R;

import java.io.Serializable;
import java.util.List;

/**
 * 相册列表，选择一个相册后显示其中的图片
 */
public class TestPicActivity extends Activity {
	/** 相册列表 **/
	private List<ImageBucket> dataList;
	private AlbumHelper helper;
	/** 返回按钮 **/
	private TextView back;
	/*** 列表 **/
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);

		back = (TextView) findViewById(R.id.back_tv);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		helper = AlbumHelper.getHelper();
		// init must come before the bucket list is read, because the query needs the
		// ContentResolver set here.
		helper.init(getApplicationContext());
		dataList = helper.getImagesBucketList();

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new BucketAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TestPicActivity.this, PImageGridActivity.class);
				// The image list goes as a Serializable extra, which relies on ImageItem
				// implementing Serializable.
				intent.putExtra(PImageGridActivity.EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				intent.putExtra("album", dataList.get(position).bucketName);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 图片页面返回23：带"uri"时把选中的图片路径以24交给调用者，不带时为取消
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any other result code, including a cancel, leaves this
		// screen open.
		if (resultCode == 23) {
			if (data != null) {
				Intent intent = new Intent();
				intent.putExtra("uri", data.getStringExtra("uri"));
				setResult(24, intent);
			}
			finish();
		}
	}

	/**
	 * 相册的封面、名称和图片数量
	 */
	private class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_bucket, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView count = (TextView) convertView.findViewById(R.id.count);
			ImageBucket bucket = dataList.get(position);
			// Never empty: AlbumHelper creates an album only while adding its first image, and
			// because images are read newest first this is the album's newest one.
			ImageItem item = bucket.imageList.get(0);
			BaseApplication.getInstance().getImageLoader().displayImage(
					"file://" + (item.thumbnailPath != null ? item.thumbnailPath : item.imagePath), image);
			name.setText(bucket.bucketName);
			// Concatenating with an empty string produces text; passing the int itself would be
			// read as a string resource id.
			count.setText("" + bucket.count);
			return convertView;
		}
	}
}
