/*
 * Holds the user's preferences as one stored ObjectBox entity, whose fields the download code
 * reads directly through App.userSettings.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

/**
 * The one stored settings row. The counts start at values the download code can use as they are.
 */
@Entity
public class UserSettings {
    /**
     * Stays 0 until the first put, which assigns the stored id and writes it back here (see
     * UserSettingsCursor.put).
     */
    public long id;
    public int retry = 3;//extra attempts after a failed request
    public int threadsNumber = 3;//parts or segments of one download in flight
    public int taskNumber = 2;//downloads running at once
    public int bufferSize = 8192;//read buffer in bytes
    public boolean isMobileNetworkDown;
    /**
     * May be null; the cursor then leaves this property unwritten.
     */
    public String savePath;
    public boolean ignoreBattery;
    public boolean isNightTheme;
    public boolean isMobileNetworkPlayer;
    public boolean isCanPlayerRotate;
}
