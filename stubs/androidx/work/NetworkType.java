// Stand-in for androidx.work.NetworkType (WorkManager is served only as an AAR): the constants the project names.
package androidx.work;

public enum NetworkType {
    NOT_REQUIRED, CONNECTED, UNMETERED, NOT_ROAMING, METERED, TEMPORARILY_UNMETERED
}
