/*
 * Stand-in for the AI training client's account (cn.valririo.www.ai.sync): the AI training server
 * and the engine it trains cannot be had here; the learned-list queue reaches this only with an
 * engine session, which the AiService stand-in never has.
 */
package cn.valririo.www.ai.sync;

public class AiAccount {
    private static final AiAccount current = new AiAccount();

    public static AiAccount getCurrent() {
        return current;
    }
}
