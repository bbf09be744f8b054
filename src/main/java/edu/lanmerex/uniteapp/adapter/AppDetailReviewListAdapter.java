/*
 * Shows review entries in a list, one row per element of the public JSON array list, with a name,
 * a star rating, a time and review text. Callers fill list and then refresh the list view. getView
 * reads the row's object by position and fills a recycled row, so any missing key shows as empty
 * text or zero stars.
 */
package edu.lanmerex.uniteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.uniteapp.R;

/**
 * 评论列表adapter
 *
 */
public class AppDetailReviewListAdapter extends BaseAdapter {

    /**
     * Holds one JSON object per review. Callers change it directly, and the row count follows its
     * size.
     */
    public JSONArray list = new JSONArray();

    private Context context;
    private LayoutInflater inflater;

    public AppDetailReviewListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating the row and looking up its four child views happens only for a new row. A
        // recycled row gets its holder back from the tag set below.
        if(convertView == null){
            holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.app_detail_review_cell, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.cell_appreviews_name);
                holder.ratingBarStar = (RatingBar) convertView.findViewById(R.id.cell_appreviews_star);
                holder.tv_createdate = (TextView) convertView.findViewById(R.id.cell_appreviews_time);
                holder.tv_content = (TextView) convertView.findViewById(R.id.cell_appreviews_content);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = list.getJSONObject(position);
        // Each field falls back to a default when its key is absent, so a recycled row never keeps
        // a value from an earlier review.
        String name =  "";
        if(jsonObject.containsKey("name")){
            name = jsonObject.getString("name");
        }
        holder.tv_name.setText(name);


        // The star value is read as an int, so the bar shows only whole stars. For example, a
        // stored 4 fills four stars, and with no key it shows 0.
        int star = 0;
        if(jsonObject.containsKey("star")){
            star = jsonObject.getIntValue("star");
        }
        holder.ratingBarStar.setRating(star);

        String time = "";
        if(jsonObject.containsKey("time")){
            time = jsonObject.getString("time");
        }
        holder.tv_createdate.setText(time);

        String review = "";
        if(jsonObject.containsKey("review")){
            review = jsonObject.getString("review");
        }
        holder.tv_content.setText(review);

        return convertView;
    }

    class ViewHolder {
        private TextView tv_name;
        private TextView tv_content;
        private RatingBar ratingBarStar;
        private TextView tv_createdate;
    }


}
