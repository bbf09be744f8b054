/*
 * Supplies the rows of the medium schedule widget's list from one course list held in the
 * companion object. The service ignores the incoming intent and gives every request a factory
 * bound to the application context. That factory reads showList on each count and row call, so the
 * list must be assigned before the widget host queries it. Each row shows the course name and a
 * room, section, time and teacher line, and takes its background and colours from ScheduleHelper
 * by row position. The lifecycle callbacks are empty, so nothing is loaded here.
 */
package edu.lanmerex.uniteapp.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R

class ScheduleMediumWidgetRemoteViewsService : RemoteViewsService() {
    companion object {
        /**
         * Shared by all factory instances; its size sets the positions the host will request in
         * getViewAt.
         */
        var showList: List<Course> = listOf()
    }

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        val applicationContext = MyApp.app.applicationContext
        return ScheduleMediumWidgetListFactory(applicationContext)
    }

    class ScheduleMediumWidgetListFactory(private val context: Context) : RemoteViewsFactory {
        override fun onCreate() {
        }

        override fun onDataSetChanged() {
        }

        override fun onDestroy() {
        }

        override fun getCount(): Int {
            // 返回 ListView 子项数量
            return showList.size
        }

        override fun getItemId(position: Int): Long {
            // 返回子项唯一 ID
            return position.toLong()
        }

        override fun getLoadingView(): RemoteViews? {
            return null
        }

        @SuppressLint("RemoteViewLayout")
        override fun getViewAt(position: Int): RemoteViews {
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_schedule_medium_list_item)
            // The host asks only for positions from 0 to getCount() - 1, so position indexes
            // showList directly.
            val course = showList[position]
            remoteViews.setTextViewText(R.id.tv_name, course.kcmc)
            // For room "A101", sections "1-2", time "08:00-09:40" and teachers "T", this yields
            // "A101(1-2节 08:00-09:40) T".
            val info = "${course.classRoomName}(${course.classSeqRange}节 ${course.timeRange}) ${course.ghNames}"
            remoteViews.setTextViewText(R.id.tv_address, info)
            // Styling depends on the row index and not on the course, so a course restyles when
            // its position in showList changes.
            val itemBgDrawable = ScheduleHelper.shared().getItemBgDrawable(position)
            val itemTitleColor = ScheduleHelper.shared().getItemTitleColor(position)
            val itemContentColor = ScheduleHelper.shared().getItemContentColor(position)
            val itemFlagColor = ScheduleHelper.shared().getItemFlagColor(position)
            remoteViews.setInt(R.id.ll_item, "setBackgroundResource", itemBgDrawable)
            // The colour helpers return colour resource ids, which getColor turns into ARGB ints;
            // the background is a drawable resource id passed to setBackgroundResource.
            remoteViews.setInt(R.id.tv_flag, "setBackgroundColor", context.resources.getColor(itemFlagColor))
            remoteViews.setTextColor(R.id.tv_name, context.resources.getColor(itemTitleColor))
            remoteViews.setTextColor(R.id.tv_address, context.resources.getColor(itemContentColor))
            return remoteViews
        }

        override fun getViewTypeCount(): Int {
            // 返回视图类型数量（同一布局返回 1）
            return 1
        }

        /**
         * getItemId returns the position, so an id names a slot in the list rather than a
         * particular course.
         */
        override fun hasStableIds(): Boolean {
            // 数据是否有稳定 ID
            return true
        }
    }

}
