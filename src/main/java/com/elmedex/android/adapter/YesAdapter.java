/*
 * Shows a list of BaseBean items as rows inflated from item_designer, and reuses recycled rows
 * through a ViewHolder kept in each row's tag. Each bind loads an image through the image loader
 * owned by BaseApplication. Taps on the whole row, the like area and the collect area are passed
 * to one OnMyClickListener along with the row position. The handlers call the listener field
 * directly, so setOnMyClickListener must be called before any row can be tapped.
 */
package com.elmedex.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.base.BaseParams;
import com.elmedex.android.bean.BaseBean;
import com.elmedex.android.fanyi.R;

import java.util.ArrayList;
import java.util.List;

public class YesAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list by reference, so the adapter
     * reads the caller's list directly and sees later changes once the view is refreshed.
     */
    private List<BaseBean> list = new ArrayList<>();

    public YesAdapter(List<BaseBean>list){
        this.list=list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen only for new rows. Recycled rows get their cached
        // views back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout params on the XML root are not applied to the
            // inflated row.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_designer, null);
            holder.ivDesignerImage=(ImageView)convertView.findViewById(R.id.iv_designer_image);
            holder.ivDesignerCollect=(ImageView)convertView.findViewById(R.id.iv_designer_collect);
            holder.tvDesignerName=(TextView)convertView.findViewById(R.id.tv_designer_designer);
            holder.llDesignerZan=(LinearLayout)convertView.findViewById(R.id.ll_designer_zan);
            holder.llDesignerCollect=(LinearLayout)convertView.findViewById(R.id.ll_designer_collect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
       BaseBean bean=list.get(position);
        // Every row asks the loader for the same address, BaseParams.BaseUrl, whatever its item
        // is.
        BaseApplication.getInstance().getImageLoader().displayImage(BaseParams.BaseUrl,holder.ivDesignerImage);
        //item
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handlers are set again on each bind and capture the final position, so a
                // recycled row reports its current position, not the one it had before.
                listener.onClickItem(position);
            }
        });
        //赞
        holder.llDesignerZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLike(position);
            }
        });
        //收藏
        holder.llDesignerCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCollect(position);
            }
        });


        return convertView;
    }

    /**
     * Caches a row's child views; getView fills only the image, name and two layout fields.
     */
    class ViewHolder {
        ImageView ivDesignerImage;
        TextView tvDesignerName;
        ImageView ivDesignerZan;
        TextView tvDesignerZan;
        ImageView ivDesignerCollect;
        TextView tvDesignerCollect;
        LinearLayout llDesignerCollect;
        LinearLayout llDesignerZan;
    }


    /**
     * 创建适配器点击事件回调接口
     */
    public interface OnMyClickListener {
        void onClickItem(int position);
        void onLike(int position);
        void onCollect(int position);
    }

    /**
     * One listener serves all rows, and a later set call replaces it.
     */
    private OnMyClickListener listener;

    public void setOnMyClickListener(OnMyClickListener l) {
        this.listener = l;
    }
}
