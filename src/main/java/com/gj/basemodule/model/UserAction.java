/*
 * Gson-mapped record of one client event, holding caller-supplied data (timestamp, event id, an
 * Info payload and an optional duration) plus app and build context. The field initializers fill
 * in version, platform, package id and channel on every construction, before either constructor
 * body runs, so those four values are read at the moment each event object is created. Info is a
 * flat set of optional string fields that is serialized under the key "c". Only channel can be
 * changed after construction.
 */
package com.gj.basemodule.model;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.utils.ChannelUtils;
import com.gj.basemodule.utils.VersionUtils;
import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.util.AppUtils;

public class UserAction {

    public static final String PFM = "pfm";
    public static final String STAT = "stat";

    @SerializedName("mid")
    public String mid;
    @SerializedName("type")
    public String type;

    @SerializedName("v")
    private String version = VersionUtils.getVersionName();
    @SerializedName("plat")
    private String platform = "android";
    @SerializedName("packageId")
    private String packageId = Constants.PACKAGE_ID;
    @SerializedName("channel")
    private String channel = ChannelUtils.getChannel(AppUtils.getContext()); // 渠道号

    @SerializedName("t")
    private long time; // 事件发生的时间(毫秒时间戳)
    @SerializedName("e")
    private String eventId; // 事件id, eg: hv
    @SerializedName("c")
    private Info info;
    @SerializedName("duration")
    private Long duration; // 访问或停留时长, 毫秒

    public UserAction(long time, String eventId, Info info) {
        this.time = time;
        this.eventId = eventId;
        this.info = info;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Same as the three-argument constructor, but also records a duration in milliseconds. Passing
     * null here behaves exactly like the shorter constructor.
     */
    public UserAction(long time, String eventId, Info info, Long duration) {
        this.time = time;
        this.eventId = eventId;
        this.info = info;
        this.duration = duration;
    }

    /**
     * Every field is a String, including numeric-looking ones such as time, cpu, memory and
     * httpCode, so callers must convert numbers to text before setting them. The JSON key for
     * memory is "mem", not the field name.
     */
    public static class Info {
        @SerializedName("uid")
        public String uid;
        @SerializedName("targetUid")
        public String targetUid;
        @SerializedName("toUid")
        public String toUid;
        @SerializedName("tabId")
        public String tabId;
        @SerializedName("deviceId")
        public String deviceId;
        @SerializedName("mid")
        public String mid;
        @SerializedName("rid")
        public String rid;
        @SerializedName("roomId")
        public String roomId;
        @SerializedName("time")
        public String time;
        @SerializedName("logId")
        public String logId; // 如http的日志ID
        @SerializedName("callWaitingTime")
        public String callWaitingTime;  // 拨打电话等待时长
        @SerializedName("url")
        public String url;
        @SerializedName("cpu")
        public String cpu;
        @SerializedName("mem")
        public String memory;
        @SerializedName("httpCode")
        public String httpCode; // http请求后的返回码
        @SerializedName("cmd")
        public String cmd;      // socket传来的命令信息
    }


}
