package cn.valririo.www.hostclient.objects;

/** Whether a pending order is still open or already paid. */
public enum PendingOrderState {
    Unpaid, Paid
}
