/*
 * Log record of six strings, set once in the constructor and read through getters; the class has
 * no setters. toString prints all six fields in constructor order.
 */
package com.brileTra.together.model;

/**
 * Usage log entry saved by DBModule.saveLog and sent by SyncLogThread.
 */
public class DbLog {
    private String token;
    private String type;
    private String device;
    private String version;
    private String channel;
    private String uuid;

    /**
     * All six parameters are strings, so passing them out of order compiles and silently swaps
     * fields. The order is token, type, device, version, channel, uuid.
     */
    public DbLog(String token, String type, String device, String version, String channel, String uuid) {
        this.token = token;
        this.type = type;
        this.device = device;
        this.version = version;
        this.channel = channel;
        this.uuid = uuid;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getDevice() {
        return device;
    }

    public String getVersion() {
        return version;
    }

    public String getChannel() {
        return channel;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, for example token='null'.
        return "DbLog{" +
                "token='" + token + '\'' +
                ", type='" + type + '\'' +
                ", device='" + device + '\'' +
                ", version='" + version + '\'' +
                ", channel='" + channel + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
