package cn.valririo.www.hostclient.objects.request;

/**
 * The data of the host's void-order action (2006): the table status whose order was voided.
 */
public class DeletePendingOrderRequest {
    private long tableStatusUid;

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.tableStatusUid = tableStatusUid;
    }
}
