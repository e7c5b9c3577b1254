// Stand-in for the UVC framework's GlobalPoolInterface: the client's connection to the UVC server and its local cache.
package com.uvc.services;

import com.uvc.database.LocalDatabaseManager;
import com.uvc.database.RemoteProcedureInterface;

public interface GlobalPoolInterface {
    int getUserIDCode();

    boolean isWorkingOffline();

    boolean isLocalCachingEnabled();

    boolean isDisconnected();

    RemoteProcedureInterface getRemoteProcedure(String name, int paramCount, Object progress);

    LocalDatabaseManager getLocalDatabaseManager();
}
