package edu.lanmerex.uniteapp.contact

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lz.view.WatermarkView
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.MainActivity
import edu.lanmerex.uniteapp.R
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.model.LgContact
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        StandIn.pointAppAtServer(app)
        StandIn.signIn("s2024002", "pass1234")
        AppHelper.shared.waterMark = null
        AppHelper.shared.freqAddList.clear()
        AppHelper.shared.freqDelList.clear()
    }

    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString())
        else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOf()

    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString()

    /** Waits until a row of [list] shows [text], and returns that row. */
    private fun row(list: RecyclerView, text: String): View {
        var found: View? = null
        assertTrue("no row $text", StandIn.waitUntil {
            found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) }
            found != null
        })
        return found!!
    }

    private fun <T : Activity> start(cls: Class<T>, i: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, i.setClass(app, cls)).setup().get()

    private fun next(from: Activity, cls: Class<*>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    private fun contactTab(): Pair<MainActivity, ContactFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_4).performClick()
        StandIn.waitUntil(500) { false }
        return main to main.supportFragmentManager.fragments.filterIsInstance<ContactFragment>().single()
    }

    private fun page(tab: ContactFragment, pos: Int): RecyclerView {
        val page = { tab.childFragmentManager.fragments.firstOrNull { it.arguments?.getInt("position") == pos }?.view }
        assertTrue(StandIn.waitUntil { page() != null })
        return page()!!.findViewById(R.id.recycler)
    }

    @Test
    fun contactTabWalksDepartmentsToPeopleUnderWatermark() {
        val (main, tab) = contactTab()
        row(page(tab, 0), "行政部门").performClick()
        val nl = start(NlActivity::class.java, next(main, NlActivity::class.java))
        val chain = nl.findViewById<RecyclerView>(R.id.recycler_chain)
        val list = nl.findViewById<RecyclerView>(R.id.recycler)
        row(chain, "行政部门")
        row(list, "教务处").performClick()
        row(list, "郑明川")
        row(chain, "教务处")
        assertTrue(texts(chain).containsAll(listOf("行政部门", "教务处")))
        row(list, "郑明川").performClick()
        assertEquals("t1002", (next(nl, ContactInfoActivity::class.java).getSerializableExtra("contact") as LgContact).userName)

        val root = nl.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertTrue(root.getChildAt(root.childCount - 1) is WatermarkView)
        assertTrue(StandIn.waitUntil { AppHelper.shared.waterMark == "陈若溪 s2024002" })
    }

    @Test
    fun publicPhonesListAndDial() {
        val (main, tab) = contactTab()
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.tab)
        assertEquals("公共服务电话", tabs.getTabAt(1)!!.text)
        row(page(tab, 1), "综合服务").performClick()
        val gg = start(GgPhoneActivity::class.java, next(main, GgPhoneActivity::class.java))
        val list = gg.findViewById<RecyclerView>(R.id.recycler)
        assertFalse(texts(list).contains("宿舍维修热线"))
        row(list, "一卡通服务中心").findViewById<View>(R.id.img_callphone).performClick()
        val dial = shadowOf(gg).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0571-80001001", dial.dataString)
    }

    @Test
    fun contactInfoShowsNumbersAndCalls() {
        val who = LgContact().apply { userName = "t1004"; name = "何知秋" }
        val info = start(ContactInfoActivity::class.java, Intent().putExtra("contact", who))
        val m2 = info.findViewById<InfoItemView>(R.id.item_m2)
        assertTrue(StandIn.waitUntil { m2.tvContent.text.toString() == "13900000114" })
        assertTrue(texts(info.findViewById(R.id.item_dept)).contains("计算机系"))
        // An empty number shows no call or message button.
        assertEquals(View.GONE, info.findViewById<InfoItemView>(R.id.item_dh2).imgCall.visibility)
        m2.imgCall.performClick()
        assertEquals("tel:13900000114", shadowOf(info).nextStartedActivity.dataString)
        info.findViewById<View>(R.id.tv_msg).performClick()
        assertEquals("smsto:13900000014", shadowOf(info).nextStartedActivity.dataString)

        start(ContactInfoActivity::class.java, Intent().putExtra("contact", LgContact().apply { userName = "nobody" }))
        assertTrue(StandIn.waitUntil { lastToast() == "联系人不存在" })
    }

    @Test
    fun searchFindsColleaguesAndRefusesEmptyKey() {
        val search = start(ContactSearchActivity::class.java)
        val field = search.findViewById<EditText>(R.id.et_search)
        field.setText("知秋")
        val list = search.findViewById<RecyclerView>(R.id.recycler)
        row(list, "何知秋").performClick()
        next(search, ContactInfoActivity::class.java)

        field.setText("")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入联系人姓名哦", lastToast())
        assertTrue(texts(list).contains("何知秋"))
    }

    @Test
    fun frequentContactsAddedAndDeleted() {
        val add = start(FreqAddActivity::class.java)
        add.findViewById<View>(R.id.tv_complete).performClick()
        assertEquals("请选择联系人", lastToast())
        val list = add.findViewById<RecyclerView>(R.id.recycler)
        row(list, "信息工程学院").performClick()
        row(list, "计算机系").performClick()
        row(list, "冯雨桐").performClick()
        assertEquals("完成(1)", add.findViewById<TextView>(R.id.tv_complete).text)
        add.findViewById<View>(R.id.tv_complete).performClick()
        assertTrue(StandIn.waitUntil { add.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)

        val freq = start(FreqActivity::class.java)
        row(freq.findViewById(R.id.recycler), "冯雨桐")
        val mine = start(ContactSearchActivity::class.java, Intent().putExtra("searchMode", 1))
        mine.findViewById<EditText>(R.id.et_search).setText("冯")
        row(mine.findViewById(R.id.recycler), "冯雨桐")

        // A tick made in the delete screen's search shows on return to it.
        val del = start(FreqDelActivity::class.java)
        del.findViewById<View>(R.id.ll_search).performClick()
        val req = shadowOf(del).nextStartedActivityForResult
        val search = start(ContactSearchActivity::class.java, req.intent)
        search.findViewById<EditText>(R.id.et_search).setText("冯")
        row(search.findViewById(R.id.recycler), "冯雨桐").performClick()
        search.findViewById<View>(R.id.tv_complete).performClick()
        shadowOf(del).receiveResult(req.intent, shadowOf(search).resultCode, null)
        assertEquals("完成(1)", del.findViewById<TextView>(R.id.tv_complete).text)
        del.findViewById<View>(R.id.tv_complete).performClick()
        assertTrue(StandIn.waitUntil { del.isFinishing })
        val after = start(FreqActivity::class.java)
        StandIn.waitUntil(2000) { false }
        assertFalse(texts(after.findViewById(R.id.recycler)).contains("冯雨桐"))
    }

    /** The phone's contacts: what the test inserts through ContentResolver, as the phone table. */
    class PhoneContacts : ContentProvider() {
        private val rows = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri { rows.add(values!!); return uri }
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER))
                .apply { rows.forEach { addRow(arrayOf(it.get("display_name"), it.get("data1"))) } }
        override fun getType(uri: Uri) = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    }

    @Test
    fun mobileContactsReadFromPhone() {
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        app.contentResolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContentValues().apply {
            put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "王小明")
            put(ContactsContract.CommonDataKinds.Phone.NUMBER, "138 0000 9999")
        })
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val mobile = start(MobileContactActivity::class.java)
        val item = row(mobile.findViewById(R.id.recycler), "王小明")
        assertTrue(texts(item).contains("小明"))
        item.findViewById<View>(R.id.img_call).performClick()
        assertEquals("tel:13800009999", shadowOf(mobile).nextStartedActivity.dataString)
    }

    @Test
    fun phoneContactWithoutNameHidesNoContacts() {
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        app.contentResolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContentValues().apply {
            putNull(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            put(ContactsContract.CommonDataKinds.Phone.NUMBER, "10086")
        })
        app.contentResolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContentValues().apply {
            put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "王小明")
            put(ContactsContract.CommonDataKinds.Phone.NUMBER, "138 0000 9999")
        })
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val mobile = start(MobileContactActivity::class.java)
        val list = mobile.findViewById<RecyclerView>(R.id.recycler)
        row(list, "王小明")
        assertEquals(2, list.adapter!!.itemCount)
    }
}
