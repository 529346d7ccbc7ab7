package com.yh.crashsdk.bean;

/**
 * The game, device and user fields of a report, read from the caller's JSON. Each field is a column of the
 * crashInfo table (CrashDbHelper); the memory fields and timestamp are Long, every other field is a String.
 */
public class BasicParameter {
    private String gameId;
    private String project;
    private String platform;
    private String identifier;
    private String version;
    private String clientVersion;
    private String channelId;
    private String subChannelId;
    private String cpuCore;
    private String cpuType;
    private String memSize;
    private String macAddr;
    private String brand;
    private String model;
    private String os;
    private String logLevel;
    private String reportType;
    private String time;
    private Long luaMem;
    private Long monoMem;
    private Long unityMem;
    private String uid;
    private String ulv;
    private String uname;
    private String serverName;
    private String serverIp;
    private String wifi;
    private String isFight;
    private String dungeonId;
    private String teamMode;
    private String mapName;
    private Long timestamp;
    private String batchNo;
}
