/*
 * Supplies the rows of the large widget's course list. The provider writes the courses into the
 * companion field showList and then binds this service. The factory keeps no copy and reads that
 * field on each getCount and getViewAt call, so rows follow the latest assignment. Each row takes
 * its background, flag and text colours from ScheduleHelper according to its position.
 */
package edu.lanmerex.uniteapp.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import edu.lanmerex.uniteapp.MyApp
import edu.lanmerex.uniteapp.R

class ScheduleLargeWidgetRemoteViewsService : RemoteViewsService() {

    companion object {
        /**
         * Shared by all large widget instances; it stays empty until the provider assigns it.
         */
        var showList: List<Course> = emptyList()
    }

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        // The factory is built on the application context from MyApp rather than on this service
        // instance.
        val context = MyApp.app.applicationContext
        return ScheduleLargeWidgetListFactory(context)
    }

    class ScheduleLargeWidgetListFactory(private val context: Context) : RemoteViewsFactory {
        override fun onCreate() {

        }

        override fun onDataSetChanged() {

        }

        override fun onDestroy() {

        }

        override fun getCount(): Int {
            return showList.size
        }

        @SuppressLint("RemoteViewLayout")
        override fun getViewAt(position: Int): RemoteViews {
            val itemView = RemoteViews(context.packageName, R.layout.widget_schedule_large_list_item)
            // The index comes from the host and is meant to be below the count returned by
            // getCount, which reads the same field.
            val course = showList[position]
            itemView.setTextViewText(R.id.tv_name, course.kcmc)

            itemView.setTextViewText(R.id.tv_address,
                "${course.classRoomName}(${course.classSeqRange}节 ${course.timeRange}) ${course.ghNames}")
            // Styling is chosen by the row's position, not by the course, so a course's colours
            // change when earlier rows drop out of the list.
            val drawable = ScheduleHelper.shared().getItemBgDrawable(position)
            val titleColor = ScheduleHelper.shared().getItemTitleColor(position)
            val contentColor = ScheduleHelper.shared().getItemContentColor(position)
            val tagColor = ScheduleHelper.shared().getItemFlagColor(position)
            itemView.setInt(R.id.ll_item, "setBackgroundResource", drawable);
            itemView.setInt(R.id.tv_flag, "setBackgroundColor", context.resources.getColor(tagColor))
            itemView.setTextColor(R.id.tv_name, context.resources.getColor(titleColor))
            itemView.setTextColor(R.id.tv_address, context.resources.getColor(contentColor))

            // 设置点击事件
            val fillInIntent = Intent() // 只需要一个空的 Intent
            // On tap, this empty intent is merged into the template PendingIntent that the
            // provider set on list_course.
            itemView.setOnClickFillInIntent(R.id.ll_item, fillInIntent)
            return itemView
        }

        override fun getLoadingView(): RemoteViews? {
            return null
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
        return true
        }

    }
}
