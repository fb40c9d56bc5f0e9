package cn.valririo.www.hostclient.objects;

/** How combo dishes are listed: each dish on its own line, or merged under the combo. */
public enum ComboShowType {
    TYPE_SPLIT, TYPE_MERGE
}
