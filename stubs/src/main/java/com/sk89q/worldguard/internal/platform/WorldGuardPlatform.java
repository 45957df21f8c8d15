/*
 * A class here; in WorldGuard this platform is an interface.
 */
package com.sk89q.worldguard.internal.platform;

import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.session.SessionManager;

/** Stand-in for WorldGuard's platform: its session manager and region container. */
public class WorldGuardPlatform {

    private final SessionManager sessionManager = new SessionManager();
    private final RegionContainer regionContainer = new RegionContainer();

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public RegionContainer getRegionContainer() {
        return regionContainer;
    }
}
