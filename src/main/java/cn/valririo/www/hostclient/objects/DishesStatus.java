package cn.valririo.www.hostclient.objects;

/** Kitchen state of a dish: normal, wait to call, urgent, served. */
public enum DishesStatus {
    Normal, DelayedProduction, UrgentProduction, ServeOfFood
}
