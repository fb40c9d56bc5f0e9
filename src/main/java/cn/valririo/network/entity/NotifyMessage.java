package cn.valririo.network.entity;

/**
 * A push message: its type and JSON content.
 */
public class NotifyMessage {
    public String MessageType;
    public String MessageContent;
}
