/*
 * Lists app categories, one row per LgAppCat, each with a title and a non-scrolling grid of the
 * category's apps. Each row gets an AppMarketAppAdapter built from the category's apps and set on
 * the row's grid. A map keyed by category id is checked first, and a new adapter is built only
 * when the map holds none.
 */
package edu.lanmerex.uniteapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.lanmerex.bee.view.NoScrollGridView;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.model.LgApp;
import edu.lanmerex.uniteapp.model.LgAppCat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表分组
 *
 */
public class AppMarketAppGroupAdapter extends BaseAdapter{

	/**
	 * Categories to show, in display order. Callers fill it directly before refreshing.
	 */
	public List<LgAppCat> list = new ArrayList<LgAppCat>();
	
	/**
	 * Grid adapters keyed by category id as a string. getView reads it before creating a new
	 * adapter.
	 */
	private Map<String, AppMarketAppAdapter> adapters = new HashMap<String, AppMarketAppAdapter>();
	
	private Activity context;
	private LayoutInflater inflater;
	
	public AppMarketAppGroupAdapter(Activity context) {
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
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.appmarket_appgroup_cell, null);
			holder.tv_catname = (TextView) convertView.findViewById(R.id.tv_catname);
			holder.gv_apps = (NoScrollGridView) convertView.findViewById(R.id.gv_apps);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		LgAppCat cat = list.get(position);

		holder.tv_catname.setText(cat.getName());
		
		// 根据分类编号查询对应的列表
		String catid = String.valueOf(cat.getCatId());
		// The id was turned into a string above so that it matches the map's key type.
		AppMarketAppAdapter adapter = (AppMarketAppAdapter) adapters.get(catid);
		
		// A new grid adapter is created and attached only when the map has none for this category.
		if(adapter==null){
			List<LgApp> apps = cat.getApps();
			adapter = new AppMarketAppAdapter(context, apps, null, 1, 1);
			holder.gv_apps.setAdapter(adapter);
			// The grid's item click listener has an empty body, so tapping an app inside this grid
			// does nothing here.
			holder.gv_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
			
			adapter.notifyDataSetChanged();
		}
		
		return convertView;
	}

	class ViewHolder {
		private TextView tv_catname;
		private NoScrollGridView gv_apps;
	}

}
