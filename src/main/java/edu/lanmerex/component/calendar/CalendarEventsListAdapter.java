/*
 * Shows calendar events in a RecyclerView, one calendar_events_cell row per event, grouped under
 * String keys by the base adapter. resetGroupData hands a new key-to-events map and key order to
 * the base class, and onBindViewHolder fills the cached row views with the time range or all-day
 * label, title and optional location.
 */
package edu.lanmerex.component.calendar;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.bean.AppCalendarEvent;
import edu.lanmerex.uniteapp.util.DateUtils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * @Description : RecyclerView的适配器
 */
public class CalendarEventsListAdapter extends GroupRecyclerAdapter<String, AppCalendarEvent> {


    public CalendarEventsListAdapter(Context context) {
        super(context);
    }

    public void resetGroupData(LinkedHashMap<String, List<AppCalendarEvent>> map,List<String> list){
        resetGroups(map,list);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.calendar_events_cell, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, AppCalendarEvent obj, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Keeps only the characters from index 11 onward of the formatted start time, so the
        // formatted string must be at least 11 characters long or substring throws.
        final String startDateBeijingTime=DateUtils.formatDateTimeMinute(DateUtils.toBeijingDate(obj.getStartDateTime())).substring(11);
        // A stop time of 0 counts as unset, so the repeat end time is formatted the same way
        // instead.
        String stopDateTime = obj.getStopDateTime() == 0 ?
                DateUtils.formatDateTimeMinute(DateUtils.toBeijingDate(obj.getRepeatEndDateTime())).substring(11) :
                DateUtils.formatDateTimeMinute(DateUtils.toBeijingDate(obj.getStopDateTime())).substring(11);
        String time=startDateBeijingTime+"-"+stopDateTime;
        // All-day events replace the computed range with a fixed label.
        time=obj.isAllDay()?"全天":time;
        holder.mTextTime.setText(time);
        holder.mTextTitle.setText(obj.getTitle());
        // A location that is empty or null hides both the icon and the text. The else branch must
        // set them visible again because a recycled holder may still be GONE from an earlier row.
        if (TextUtils.isEmpty(obj.getLocation())){
            holder.imageLocation.setVisibility(View.GONE);
            holder.tvLocation.setVisibility(View.GONE);
        }else{
            holder.imageLocation.setVisibility(View.VISIBLE);
            holder.tvLocation.setVisibility(View.VISIBLE);
            holder.tvLocation.setText(obj.getLocation());
        }

    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextTime;
        private TextView mTextTitle;
        private TextView tvLocation;
        private ImageView imageLocation;

        private ViewHolder(View itemView) {
            super(itemView);

            mTextTime = (TextView) itemView.findViewById(R.id.ets_time);
            mTextTitle = (TextView) itemView.findViewById(R.id.ets_title);
            tvLocation = (TextView) itemView.findViewById(R.id.ets_loc);
            imageLocation = (ImageView) itemView.findViewById(R.id.ets_loc_icon);
        }
    }
}
