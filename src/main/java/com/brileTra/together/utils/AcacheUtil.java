/*
 * Wraps cache access behind a lazily created singleton, so callers can store and read app state
 * such as the selected sex, age and range choices, location, counters and many string flags. Each
 * accessor except isHuntDogActivityStarted looks up the cache through ACache.get with the caller's
 * context and then does one put, getAsString, getAsObject or remove. A few accessors bind fixed
 * keys from Constants or KeyUtil. Most take the key from the caller, so a getter only sees what a
 * setter wrote under the same key. Values are strings except the run text and the first-frame
 * message, which go in and come out as objects.
 */
package com.brileTra.together.utils;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class AcacheUtil {

    /**
     * volatile makes a reader that sees a non-null reference also see the finished constructor's
     * writes; the double-checked lock in getInstance relies on this.
     */
    private volatile static AcacheUtil instance = null;

    private AcacheUtil() {

    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each constructing one.
     */
    public static AcacheUtil getInstance() {
        if (instance == null) {
            synchronized (AcacheUtil.class) {
                if (instance == null) {
                    instance = new AcacheUtil();
                }
            }
        }
        return instance;
    }


    public void setMatcherSelectedSex(Context mContext, String selectSexkey, String sex) {
        // The put runs while holding the AcacheUtil.class monitor, the same one getInstance locks,
        // so the guarded writers here don't run at the same time as each other. The reads and the
        // unguarded setters take no lock.
        synchronized (AcacheUtil.class) {
            ACache.get(mContext).put(selectSexkey, sex);
        }
    }

    /**
     * Reads back what setMatcherSelectedSex stored, provided the caller passes the same key.
     */
    public String getMatcherSelectedSex(Context mContext, String selectSexkey) {
        return ACache.get(mContext).getAsString(selectSexkey);
    }

    public void setRadioAge(Context mContext, String Radioagekey, String radioage) {
        synchronized (AcacheUtil.class) {
            ACache.get(mContext).put(Radioagekey, radioage);
        }
    }

    public String getRadioAge(Context mContext, String Radioagekey) {
        return ACache.get(mContext).getAsString(Radioagekey);
    }

    /**
     * Stores exactly as setRadioAge does. Only a different key passed by the caller keeps the two
     * settings apart.
     */
    public void setDisPriority(Context mContext, String Radioagekey, String radioage) {
        synchronized (AcacheUtil.class) {
            ACache.get(mContext).put(Radioagekey, radioage);
        }
    }

    public String getDisPriority(Context mContext, String Radioagekey) {
        return ACache.get(mContext).getAsString(Radioagekey);
    }


    public String getAccurateRange(Context mContext, String AccurateRangeKey) {
        return ACache.get(mContext).getAsString(AccurateRangeKey);
    }

    /**
     * Pairs with getAccurateRange above; both sides must use the same caller-supplied key.
     */
    public void setAccurateRange(Context mContext, String AccurateRangeKey, String AccurateRange) {
        synchronized (AcacheUtil.class) {
            ACache.get(mContext).put(AccurateRangeKey, AccurateRange);
        }
    }

    /**
     * Removes the entry for any key, whichever setter wrote it.
     */
    public void removeKeyValue(Context mContext, String removeKey) {
        ACache.get(mContext).remove(removeKey);
    }


    /**
     * Uses the fixed key Constants.ALREADY_BLACKHOUSE, which getBlackMatchUserAccid reads back, so
     * callers never supply a key here.
     */
    public void putBlackMatchUserAccid(Context mContext, String accid) {
        ACache.get(mContext).put(Constants.ALREADY_BLACKHOUSE, accid);
    }

    public String getBlackMatchUserAccid(Context mContext) {
        String accid = ACache.get(mContext).getAsString(Constants.ALREADY_BLACKHOUSE);
        return accid;
    }

    /**
     * The value is kept as an opaque string under Constants.REVERSETABS; callers decide how to
     * interpret it.
     */
    public void setReverseTabs(Context mContext, String value) {
        ACache.get(mContext).put(Constants.REVERSETABS, value);
    }

    public String getReverseTabs(Context mContext) {
        String reverseTabs = ACache.get(mContext).getAsString(Constants.REVERSETABS);
        return reverseTabs;
    }

    /**
     * 设置设备的纬度
     *
     * @param mContext
     * @param value
     */
    public void setLatitude(Context mContext, String value) {
        // Coordinates are kept as strings, so callers must parse them before doing any numeric
        // work.
        ACache.get(mContext).put(Constants.LATITUDE_KEY, value);
    }

    /**
     * 获取设备的纬度
     *
     * @param mContext
     * @return
     */

    public String getLatitude(Context mContext) {
        String result = ACache.get(mContext).getAsString(Constants.LATITUDE_KEY);
        return result;
    }

    /**
     * 设置设备的经度
     *
     * @param mContext
     * @param value
     */
    public void setLongitude(Context mContext, String value) {
        ACache.get(mContext).put(Constants.LONGITUDE_KEY, value);
    }

    /**
     * 获取设备的经度
     *
     * @param mContext
     * @return
     */

    public String getLongitude(Context mContext) {
        String result = ACache.get(mContext).getAsString(Constants.LONGITUDE_KEY);
        return result;
    }

    /**
     * 设置用户最进接听的fm 声音路径
     *
     * @param mContext
     * @param value
     */
    public void setUserLastFmVoice(Context mContext, String value) {
        // The key comes from KeyUtil on every call. getUserLastFmVoice makes the same KeyUtil
        // call, so the writer and the reader agree on the key.
        ACache.get(mContext).put(KeyUtil.getInstance().getUSERLASTFMVOICEKey(), value);
    }

    /**
     * 获取用户最进接听的fm 声音的路径
     *
     * @param mContext
     * @return
     */
    public String getUserLastFmVoice(Context mContext) {
        String result = ACache.get(mContext).getAsString(KeyUtil.getInstance().getUSERLASTFMVOICEKey());
        return result;
    }

    /**
     * 设置跑男剧本的结果
     *
     * @param mContext
     * @param value
     */
    public void setRunText(Context mContext, Serializable value) {
        // Any Serializable is accepted here, and getRunText returns it as a plain Object stored
        // under the same KeyUtil key.
        ACache.get(mContext).put(KeyUtil.getInstance().getRunTextKey(), value);
    }

    /**
     * 获取跑男剧本结果
     *
     * @param mContext
     * @return
     */

    public Object getRunText(Context mContext) {
        // 以对象的形式存放于本地,获取后需要调用方转型
        Object result = ACache.get(mContext).getAsObject(KeyUtil.getInstance().getRunTextKey());
        return result;
    }

    /**
     * 接收保存的首帧消息
     */
    public Object getFbMessage(Context mContext, String key) {
        // The result comes back as Object, so a caller expecting what setFbMessage stored must
        // cast it to IMMessage and use the same key.
        Object result = ACache.get(mContext).getAsObject(key);
        return result;
    }

    /**
     * 保存首帧消息
     *
     * @param mContext
     */
    public void setFbMessage(Context mContext, String key, IMMessage message) {
        // Stores the message object under the caller's key for later retrieval through
        // getFbMessage.
        ACache.get(mContext).put(key, message);
    }

    /**
     * 存储是否从女性福利趴组件进入聊天页面 到 ACache对应的key 中
     *
     * @param mContext
     * @param value
     */

    public void setWomanPrivilegeShareLink(Context mContext, String key, String value) {
        // This setter and the share-description, hunt-dog, pop-dog, start-count, end-message,
        // start-screen, emulator, withdraw and guide setters below all do the same put of a caller
        // key and a string value. Keeping their keys distinct is the caller's job.
        ACache.get(mContext).put(key, value);
    }

    /**
     * 获得ACache对应的key 中 保存的value值，即福利点的分享链接，及展示的缩略图
     *
     */
    public String getWomanPrivilegeShareLink(Context mContext, String key) {
        String result = ACache.get(mContext).getAsString(key);
        return result;
    }

    /**
     * 存储 女性福利趴组件上，获取的即将发布的女性福利点 分享到 友珧圈时的 简介信息
     *
     * @param mContext
     * @param value
     */

    public void setWomanPrivilegeShareDes(Context mContext, String key, String value) {
        ACache.get(mContext).put(key, value);
    }

    /**
     * 获取缓存的，即将发布的女性福利点 的分享时的信息
     *
     * @param mContext
     * @param key
     * @return
     */
    public String getWomanPrivilegeShareDes(Context mContext, String key) {
        String result = ACache.get(mContext).getAsString(key);
        return result;
    }

    /**
     * 存储 进入任意一个 猎狗或追狗 组件 事件
     *
     * @param mContext
     * @param value
     */

    public void setHuntDogUIFlag(Context mContext, String key, String value) {
        ACache.get(mContext).put(key, value);
    }

    /**
     * 获取进入猎狗或追狗组件时存储的标识
     *
     * @param mContext
     * @param key
     * @return
     */
    public String getHuntDogUIFlag(Context mContext, String key) {
        String result = ACache.get(mContext).getAsString(key);
        return result;
    }

    /**
     * 存储 追狗 组件 事件，以区分是猎狗还是追狗的入口并调页面
     *
     * @param mContext
     * @param value
     */

    public void setPopDogUIFlag(Context mContext, String key, String value) {
        ACache.get(mContext).put(key, value);
    }

    /**
     * 获取追狗组件存储的标识
     *
     * @param mContext
     * @param key
     * @return
     */
    public String getPopDogUIFlag(Context mContext, String key) {
        String result = ACache.get(mContext).getAsString(key);
        return result;
    }


    /**
     * 获取各个猎狗入口的猎狗开始时间标识
     *
     * @param mContext
     * @param startedKey
     * @return
     */
    public String getHuntDogActivityStartedFlag(Context mContext, String startedKey) {
        String result = ACache.get(mContext).getAsString(startedKey);
        return result;
    }


    /**
     * 判断是否为猎狗开始的标志
     *
     * @param mContext
     * @param key
     * @return
     */
    public boolean isHuntDogActivityStarted(Context mContext, String key) {
        // Goes through the getter, so it sees whatever setHuntDogActivityStartedFlag last wrote
        // under this key.
        String huntDogStartedFlag = getHuntDogActivityStartedFlag(mContext, key);
        boolean isStared = false;

        // Calling equalsIgnoreCase on the constant turns a missing (null) stored value into false
        // rather than an exception. With the constant at "1", a stored "1" gives true, while "0"
        // or null gives false.
        if (Constants.HUNT_DOG_ACTIVITY_STARTED_FLAG.equalsIgnoreCase(huntDogStartedFlag)) {
            isStared = true;
        }

        return isStared;
    }


    /**
     * 存储猎狗开始时的标志
     */
    public void setHuntDogActivityStartedFlag(Context mContext, String startFlagkey, String startFlag) {
        ACache.get(mContext).put(startFlagkey, startFlag);
    }

    /**
     * 存储猎狗组件的标签文本
     */
    public void setHuntDogTabText(Context mContext, String startFlagkey, String startFlag) {
        ACache.get(mContext).put(startFlagkey, startFlag);
    }

    /**
     * 获取猎狗组件的标签文本
     */
    public String getHuntDogTabText(Context mContext, String startFlagkey) {
        String result = ACache.get(mContext).getAsString(startFlagkey);
        return result;
    }


    /**
     * 存储App 的启动次数
     *
     * @param mContext
     * @param value
     */

    public void setAppStartCount(Context mContext, String key, String value) {
        // The count is stored as a string, so callers convert it to and from a number on each
        // side.
        ACache.get(mContext).put(key, value);
    }

    /**
     * 获取App 的启动次数
     *
     * @param mContext
     * @param key
     * @return
     */
    public String getAppStartCount(Context mContext, String key) {
        String result = ACache.get(mContext).getAsString(key);
        return result;
    }

    /**
     * 存储猎狗组件轮结束的标志
     */
    public void setHuntDogActivityEndMsg(Context mContext, String key, String value) {
        ACache.get(mContext).put(key, value);
    }

    /**
     * 获取猎狗组件轮结束的标志
     */
    public String getHuntDogActivityEndMsg(Context mContext, String key) {
        String result = ACache.get(mContext).getAsString(key);
        return result;
    }

    /**
     * 存储启动页是否为一狗启动页
     */
    public void setSingleDogStartScreen(Context mContext, String key, String value) {
        ACache.get(mContext).put(key, value);
    }

    /**
     * 获取启动页是否为一狗启动页
     */

    public String getSingleDogStartScreen(Context mContext, String key) {
        String result = ACache.get(mContext).getAsString(key);
        return result;
    }


    /**
     * 存储模拟器标识
     *
     * @param mContext
     * @param value
     */

    public void setCheckEmulator(Context mContext, String key, String value) {
        ACache.get(mContext).put(key, value);
    }

    /**
     * 获取模拟器标识
     *
     * @param mContext
     * @param key
     * @return
     */
    public String getCheckEmulator(Context mContext, String key) {
        String result = ACache.get(mContext).getAsString(key);
        return result;
    }

    /**
     * 存储注销时 提示的相关信息
     *
     * @param mContext
     * @param value
     */

    public void setWithdrawSInfo(Context mContext, String key, String value) {
        ACache.get(mContext).put(key, value);
    }

    /**
     * 获取注销时 提示的相关信息
     *
     * @param mContext
     * @param key
     * @return
     */
    public String getWithdrawSInfo(Context mContext, String key) {
        String result = ACache.get(mContext).getAsString(key);
        return result;
    }

    /**
     * 存储当前猎狗模式
     */
    public void setHuntDogGuide(Context mContext, String key, String value) {
        ACache.get(mContext).put(key, value);
    }

    /**
     * 获取猎狗模式
     */

    public String getHuntDogGuide(Context mContext, String key) {
        String result = ACache.get(mContext).getAsString(key);
        return result;
    }


}
