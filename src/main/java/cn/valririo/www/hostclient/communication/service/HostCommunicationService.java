package cn.valririo.www.hostclient.communication.service;

import android.app.Activity;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.valririo.www.android_phone_pos.activity.chineseFood.DialogCallback;
import cn.valririo.www.android_phone_pos.activity.chineseFood.PopServiceBellWarningDialog;
import cn.valririo.www.hostclient.manager.HostClient;
import cn.valririo.www.hostclient.objects.ServiceBell;

/**
 * Tells the screen in front of new calls for service the host has: it shows each call in a warning
 * once, and a confirm there handles the call on the host.
 */
public class HostCommunicationService {
    private static final HostCommunicationService instance = new HostCommunicationService();
    private final Set<Long> warned = new HashSet<>();
    private final Deque<ServiceBell> shownBells = new ArrayDeque<>();

    public static HostCommunicationService getInstance() {
        return instance;
    }

    /** Shows the first call not yet shown over the screen in front. */
    public void onServiceBells(Activity front, List<ServiceBell> serviceBells) {
        if (front == null || serviceBells == null) return;
        for (ServiceBell bell : serviceBells) {
            if (warned.add(bell.getUid())) {
                shownBells.push(bell);
                PopServiceBellWarningDialog dialog = PopServiceBellWarningDialog.Companion.newInstance(bell);
                dialog.setDialogListener(new DialogCallback());
                dialog.show(front);
                return;
            }
        }
    }

    /** The call of the warning on top is handled: the host hears so. */
    public void handleConfirm() {
        ServiceBell shownBell = shownBells.peek();
        if (shownBell == null) return;
        new HostClient().handleServiceBells("HostCommunicationService", Collections.singletonList(shownBell), info -> {
        });
    }

    /** The warning on top is closed. */
    public void handleDismiss() {
        shownBells.poll();
    }
}
