package cn.valririo.www.hostclient.communication.entity;

import cn.valririo.www.hostclient.communication.common.NotifyType;

/**
 * A notice from the host. code 0 is success, else msg says why. An action result carries the
 * request's callbackData; a sync notice carries the other device's actionItem.
 */
public class NotifyInformation {
    private NotifyType notifyType;
    private int code;
    private String msg;
    private CallbackData callbackData;
    private ActionItem actionItem;

    public NotifyInformation(NotifyType notifyType, int code, String msg) {
        this.notifyType = notifyType;
        this.code = code;
        this.msg = msg;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public CallbackData getCallbackData() {
        return callbackData;
    }

    public void setCallbackData(CallbackData callbackData) {
        this.callbackData = callbackData;
    }

    public ActionItem getActionItem() {
        return actionItem;
    }

    public void setActionItem(ActionItem actionItem) {
        this.actionItem = actionItem;
    }

    /** Which request of this device the notice answers: its tag and action, and what kind of order change it was. */
    public static class CallbackData {
        private final String actionTag;
        private final int actionType;
        private final int changeType;

        public static final int REFUND_DISHES = 1;
        public static final int ITEM_MODIFY = 2;
        public static final int GIFT_DISHES = 3;

        public CallbackData(String actionTag, int actionType, int changeType) {
            this.actionTag = actionTag;
            this.actionType = actionType;
            this.changeType = changeType;
        }

        public String getActionTag() {
            return actionTag;
        }

        public int getActionType() {
            return actionType;
        }

        public boolean isRefundDishes() {
            return changeType == REFUND_DISHES;
        }

        public boolean isItemModify() {
            return changeType == ITEM_MODIFY;
        }

        public boolean isGiftDishes() {
            return changeType == GIFT_DISHES;
        }
    }

    /** An action another device made on the host: its type and its data (JSON). */
    public static class ActionItem {
        private int actionType;
        private String actionData;

        public int getActionType() {
            return actionType;
        }

        public String getActionData() {
            return actionData;
        }
    }
}
