package cn.valririo.www.hostclient.objects;

/** State of a table's sitting. */
public enum TableInStatus {
    Normal, BookedUp, Ordered, Paid, PartialPaid, LocalPaid, ToBeCleared
}
