/*
 * Stand-in for the AI recognition engine's service (com.garsafen.AiService): the engine runs only on
 * the devices it is built for, so on this host it never starts and holds no session.
 */
package com.garsafen;

public class AiService {
    public static final AiService instance = new AiService();

    /**
     * The engine's open session; null, as no engine runs here.
     */
    public Object getSession() {
        return null;
    }
}
