/*
 * Shows the service-bell calls passed in the launching Intent as a multi-select list and sends the
 * chosen ones to the host for handling. Rows are drawn as activated when their bell is in
 * selectServiceBellList, so each change to the selection is followed by notifyDataSetChanged. OK
 * sends the selection through HostClient; on success the screen posts a refresh event, sets
 * RESULT_OK and finishes, and on failure it shows the host's message.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.databinding.ActivityPopServiceBellOperationBinding
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.hostclient.manager.HostClient
import cn.valririo.www.hostclient.communication.service.NotifyCallback
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.objects.ServiceBell
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateTimeUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder

/**
 * 呼叫服务poppos处理页
 *
 */
class PopServiceBellOperationActivity : ChineseFoodPopBaseActivity(), View.OnClickListener {
    private val hostClient by lazy { HostClient() }
    private lateinit var binding: ActivityPopServiceBellOperationBinding
    /**
     * Filled from the "data" extra, and null when that extra is missing or is not a list.
     */
    private var serviceBells: MutableList<ServiceBell>? = null
    /**
     * Holds the bells the user has ticked; contains and remove rely on ServiceBell equality.
     */
    private lateinit var selectServiceBellList: MutableList<ServiceBell>
    private lateinit var adapter: CommonAdapter<ServiceBell>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPopServiceBellOperationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        serviceBells = intent.getSerializableExtra("data") as? MutableList<ServiceBell>
        selectServiceBellList = java.util.ArrayList()
        binding.closeIb.setOnClickListener(this)
        binding.selectAllBtn.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)
        adapter = object : CommonAdapter<ServiceBell>(activity, serviceBells, R.layout.adapter_multi_selector) {
            override fun convert(helper: ViewHolder, item: ServiceBell, position: Int) {
                // A row's highlight comes from selection membership and is not stored per row, so
                // every redraw shows the current selection.
                helper.setActivated(R.id.root_ll, selectServiceBellList.contains(item))
                helper.setText(R.id.value_tv, DateTimeUtil.formatDateTime(item.syncDateTime) + "  " + item.serviceItems)
            }
        }
        binding.itemLs.setAdapter(adapter)
        binding.itemLs.setOnItemClickListener { parent, view, position, id ->
            if (selectServiceBellList.contains(serviceBells!![position])) {
                selectServiceBellList.remove(serviceBells!![position])
            } else {
                selectServiceBellList.add(serviceBells!![position])
            }
            adapter.notifyDataSetChanged()
            updateSelectAllState()
        }
    }

    private fun updateSelectAllState() {
        // ListUtil.hasSameElements compares the selection with the full list, and its result sets
        // whether select-all appears active.
        binding.selectAllBtn.isActivated = ListUtil.hasSameElements(selectServiceBellList, serviceBells)
    }

    override fun onClick(v: View?) {
        // Taps that ClickGuard reports as too fast are dropped before any button is handled, so a
        // double tap on OK does not start a second request.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> {
                setResult(RESULT_CANCELED)
                finish()
            }
            R.id.select_all_btn -> {
                // Acts only when the button is not already active, so pressing it again does not
                // clear the selection; otherwise every bell replaces the current selection.
                if (!binding.selectAllBtn.isActivated) {
                    binding.selectAllBtn.isActivated = true
                    selectServiceBellList.clear()
                    selectServiceBellList.addAll(serviceBells!!)
                    adapter.notifyDataSetChanged()
                }
            }
            R.id.ok_btn -> {
                // With an empty selection, OK does nothing and shows no message.
                if (selectServiceBellList.size > 0) {
                    showLoading()
                    // A copy of the selection is sent, so later taps cannot change the list the
                    // request holds.
                    hostClient.handleServiceBells(tag, selectServiceBellList.toMutableList(), object : NotifyCallback {
                        override fun onNotify(notifyInformation: NotifyInformation) {
                            runOnUiThread {
                                hideLoading()
                                // Code 0 means success; any other code shows the host's msg, or an
                                // empty warning when msg is null.
                                if (notifyInformation.code == 0) {
                                    showToast(R.string.hang_handler_ok)
                                    // Bus listeners are told to refresh before this screen closes
                                    // with RESULT_OK.
                                    val event = RefreshEvent(54, null)
                                    BusProvider.getInstance().post(event)
                                    setResult(RESULT_OK)
                                    finish()
                                } else {
                                    showWarning(notifyInformation.msg ?: "")
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    companion object
}
