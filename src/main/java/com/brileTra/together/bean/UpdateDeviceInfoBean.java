package com.brileTra.together.bean;

/**
 * Server reply of APIService.updateDeviceInfo.
 */
public class UpdateDeviceInfoBean {
}
