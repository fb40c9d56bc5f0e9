package cn.valririo.www.tables;

import cn.valririo.www.hostclient.objects.ServiceBell;

/** Local copy of the calls for service the host has from the tables. */
public class ServiceBellRepository extends HostDataTable<ServiceBell> {
    private static final ServiceBellRepository instance = new ServiceBellRepository();

    public static ServiceBellRepository getInstance() {
        return instance;
    }

    private ServiceBellRepository() {
        super("serviceBell", "tableStatusUid", ServiceBell.class);
    }

    @Override
    protected long uidOf(ServiceBell row) {
        return row.getUid();
    }

    @Override
    protected long keyOf(ServiceBell row) {
        return row.getTableStatusUid();
    }
}
