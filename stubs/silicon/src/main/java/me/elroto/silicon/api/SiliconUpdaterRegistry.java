// Stand-in for silicon's legacy updater registry: records the mods that register and starts their sessions. It
// contacts no server.
package me.elroto.silicon.api;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SiliconUpdaterRegistry {
    private static final Map<String, Session> SESSIONS = new LinkedHashMap<>();

    private SiliconUpdaterRegistry() {
    }

    public static synchronized void register(String modId, String name, String modrinthProject) {
        SESSIONS.put(modId, new Session(modId, name, modrinthProject));
    }

    public static synchronized Session getSession(String modId) {
        Session session = SESSIONS.get(modId);
        if (session == null) throw new IllegalArgumentException("No updater registered for " + modId);
        return session;
    }

    /** One registered mod's updater session. */
    public static final class Session {
        private final String modId;
        private final String name;
        private final String modrinthProject;
        private boolean started;

        Session(String modId, String name, String modrinthProject) {
            this.modId = modId;
            this.name = name;
            this.modrinthProject = modrinthProject;
        }

        public void init() {
            if (started) return;
            started = true;
            System.out.println("silicon: updater session for " + modId + " (" + name + ", project "
                    + modrinthProject + ") started");
        }
    }
}
