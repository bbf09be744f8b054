/*
 * Lists the user's applications from a JSON array, one row each with an icon, a name, a status
 * label and a creation time. The status code chooses both the label text and its color. The time
 * is formatted by CommonUtils.formatDate as year-month-day hour:minute. Rows are recycled through
 * a holder stored in the view tag.
 */
package edu.lanmerex.uniteapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.util.CommonUtils;
import edu.lanmerex.uniteapp.util.ImageUtils;

public class CooMyListAdapter extends BaseAdapter {

    /**
     * Each entry must be a JSONObject, because getView casts it. The keys read are icon, name,
     * status and createDate.
     */
    public JSONArray list = new JSONArray();

    private Context context;
    private LayoutInflater inflater;

    public CooMyListAdapter(Context context) {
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
        // Views are looked up once, when a row is first inflated, and later bindings reuse them
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_coo_my, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.coo_apply_icon);
            holder.name = (TextView) convertView.findViewById(R.id.coo_apply_name);
            holder.status = (TextView) convertView.findViewById(R.id.coo_apply_status);
            holder.time = (TextView) convertView.findViewById(R.id.coo_apply_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject obj = (JSONObject) list.get(position);

        ImageUtils.delayLoadImage(context, obj.getString("icon"), holder.icon);
        // A missing name shows as empty text. For the status below, getIntValue reads a missing
        // key as 0. Any value other than 1, 2 or 3 clears the text.
        holder.name.setText(obj.getString("name") == null ? "" : obj.getString("name"));
        
        //1-审核中，2-审核成功，3-审核失败
        if (obj.getIntValue("status") == 1) {
            holder.status.setText("审核中");
            // Each known status sets its own text color. For example, status 2 gives the blue
            // rgb(27, 130, 209).
            holder.status.setTextColor(Color.rgb(255, 153, 0));
        } else if (obj.getIntValue("status") == 2) {
            holder.status.setText("已通过");
            holder.status.setTextColor(Color.rgb(27, 130, 209));
        } else if (obj.getIntValue("status") == 3) {
            holder.status.setText("未通过");
            holder.status.setTextColor(Color.rgb(242, 89, 73));
        } else {
            holder.status.setText("");
        }
        
        // The pattern shows minutes with a 24-hour hour and no seconds.
        holder.time.setText(CommonUtils.formatDate(obj.getDate("createDate"), "yyyy-MM-dd HH:mm"));
        return convertView;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView status;
        private TextView time;
    }
}
