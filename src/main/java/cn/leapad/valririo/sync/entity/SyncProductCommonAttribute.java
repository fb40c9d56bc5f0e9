package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/**
 * A product's common attributes (productcommonattribute table), as the sync delivers them.
 */
public class SyncProductCommonAttribute implements Serializable {
}
