/*
 * Shows a JSON array as a simple list, one row per entry, with an icon loaded through ImageUtils
 * and a name. Rows are recycled through a holder kept in the view tag.
 */
package edu.lanmerex.uniteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.util.ImageUtils;

public class CooListAdapter extends BaseAdapter {

    /**
     * Entries are read for their icon and name keys. The cast in getView needs each element to be
     * a JSONObject.
     */
    public JSONArray list = new JSONArray();

    private Context context;
    private LayoutInflater inflater;

    public CooListAdapter(Context context) {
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
        // Only a new row is inflated and searched for its views. A recycled row brings its holder
        // back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_coo, null);
            // 1
            holder.image1 = (ImageView) convertView.findViewById(R.id.coo_img1);
            holder.name1 = (TextView) convertView.findViewById(R.id.coo_name1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject obj = (JSONObject) list.get(position);

        ImageUtils.delayLoadImage(context, obj.getString("icon"), holder.image1);
        // A missing name becomes empty text, so a recycled row does not keep the previous entry's
        // name.
        holder.name1.setText(obj.getString("name") == null ? "" : obj.getString("name"));

        return convertView;
    }

    class ViewHolder {
        private ImageView image1;
        private TextView name1;
    }
}
