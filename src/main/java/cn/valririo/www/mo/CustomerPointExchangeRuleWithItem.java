/*
 * Holds a synced point-exchange rule and its gift item side by side in one Serializable object.
 * Both fields start null and are set separately through plain setters, and nothing here checks
 * that the item belongs to the rule, so readers must null-check each before use.
 */
package cn.valririo.www.mo;

import cn.leapad.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.leapad.valririo.sync.entity.SyncCustomerPointExchangeRuleItem;
import java.io.Serializable;

/**
 * A point-exchange rule with its gift line, when it has one.
 */
public class CustomerPointExchangeRuleWithItem implements Serializable {
    private SyncCustomerPointExchangeRule rule;
    private SyncCustomerPointExchangeRuleItem item;

    public SyncCustomerPointExchangeRule getRule() { return rule; }

    public void setRule(SyncCustomerPointExchangeRule rule) { this.rule = rule; }

    public SyncCustomerPointExchangeRuleItem getItem() { return item; }

    public void setItem(SyncCustomerPointExchangeRuleItem item) { this.item = item; }
}
