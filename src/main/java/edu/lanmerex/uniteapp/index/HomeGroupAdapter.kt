package edu.lanmerex.uniteapp.index

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lz.common.AppUtils
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.model.LgApp
import edu.lanmerex.uniteapp.model.LgHomeGroup

/**
 * The rows of the home tab, one per LgHomeGroup of /index/data: LBTW is the banner, TOP4 and FAVS
 * use their own cell adapters, every other group is a grid of IndexGroupAdapter cells.
 */
class HomeGroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var datas = listOf<LgHomeGroup>()
    /**
     * Every cell and banner page hands its LgApp here; nothing happens while it is null.
     */
    var clickOnApp: ((LgApp) -> Unit)? = null

    fun setList(list: List<LgHomeGroup>) {
        datas = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = datas.size

    override fun getItemViewType(position: Int): Int {
        return if (datas[position].type == LgHomeGroup.LBTW) type_banner else type_group
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == type_banner) {
            VHBanner(LayoutInflater.from(parent.context).inflate(R.layout.item_home_banner, parent, false))
        } else {
            VHGroup(LayoutInflater.from(parent.context).inflate(R.layout.item_home_group, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val group = datas[position]
        if (holder is VHBanner) {
            holder.banner.setAdapter(object : BannerImageAdapter<LgApp>(group.datas) {
                override fun onBindView(holder: BannerImageHolder, data: LgApp, position: Int, size: Int) {
                    AppUtils.shared.loadNetImage(holder.imageView, data.image)
                }
            })
            holder.banner.setOnBannerListener { data, _ -> clickOnApp?.invoke(data as LgApp) }
            return
        }
        holder as VHGroup
        holder.tvTitle.text = group.name
        holder.tvTitle.visibility = if (group.showName) View.VISIBLE else View.GONE
        holder.recycler.layoutManager = GridLayoutManager(holder.itemView.context, 4)
        when (group.type) {
            LgHomeGroup.TOP4 -> {
                val adapter = Top4Adapter()
                adapter.datas = group.datas
                adapter.clickListener = object : Top4Adapter.OnItemClickListener {
                    override fun onClick(app: LgApp) {
                        clickOnApp?.invoke(app)
                    }
                }
                holder.recycler.adapter = adapter
            }
            LgHomeGroup.FAVS -> {
                val adapter = FavAdapter()
                adapter.datas = ArrayList(group.datas)
                adapter.clickListener = object : FavAdapter.OnItemClickListener {
                    override fun onClick(app: LgApp) {
                        clickOnApp?.invoke(app)
                    }
                }
                holder.recycler.adapter = adapter
            }
            else -> {
                val adapter = IndexGroupAdapter()
                adapter.datas = ArrayList(group.datas)
                adapter.clickAction = object : IndexGroupAdapter.OnItemClickAction {
                    override fun onClick(obj: LgApp) {
                        clickOnApp?.invoke(obj)
                    }
                }
                holder.recycler.adapter = adapter
            }
        }
    }

    inner class VHBanner(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val banner: Banner<LgApp, BannerImageAdapter<LgApp>> = itemView.findViewById(R.id.banner)
    }

    inner class VHGroup(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.title)
        val recycler: RecyclerView = itemView.findViewById(R.id.recycler)
    }

    companion object {
        const val type_banner = 1
        const val type_group = 2
    }
}
