/*
 * Serializable record of one device entry: a camera's type, IP address, ping status and connect
 * status; the IP address and ping status of a reader, a client and an LED unit; park, sentry box,
 * device id, index and device type fields; and an update time, all reached through plain getters
 * and setters that neither check nor convert a value.
 */
package com.dranonia.property.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Implementing Serializable lets a Device pass through Java object streams, and its fields are all
 * String or Date, which serialize on their own.
 */
public class Device implements Serializable {
	/**
	 * id and deviceId are separate strings, and nothing in this class links or compares them.
	 */
	private String id;
	private String cameraType;
	private String cameraIpAddress;
	private String cameraPingStatus;
	private String cameraConnectStatus;
	private String readerIpAddress;
	/**
	 * Each ping status sits beside its unit's IP address as free text, and the class never checks
	 * it against a fixed set of values.
	 */
	private String readerPingStatus;		
	private String clientIpAddress;
	private String clientPingStatus;
	private String ledIpAddress;
	private String ledPingStatus;
	private String parkId;
	/**
	 * updateTime is the only field that is not text. Its getter and setter pass the same Date
	 * object through, so mutating that object later also changes this record.
	 */
	private Date updateTime;
	private String deviceId;
	private String sentryBox;
	/**
	 * index is stored as text like the other fields, so any numeric meaning and any parsing are
	 * left to callers.
	 */
	private String index;
	private String deviceType;
	
	public String getCameraConnectStatus() {
		return cameraConnectStatus;
	}
	public String getCameraIpAddress() {
		return cameraIpAddress;
	}
	public String getCameraPingStatus() {
		return cameraPingStatus;
	}
	public String getCameraType() {
		return cameraType;
	}
	public String getClientIpAddress() {
		return clientIpAddress;
	}
	public String getClientPingStatus() {
		return clientPingStatus;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public String getId() {
		return id;
	}
	public String getIndex() {
		return index;
	}
	public String getLedIpAddress() {
		return ledIpAddress;
	}
	public String getLedPingStatus() {
		return ledPingStatus;
	}
	public String getParkId() {
		return parkId;
	}
	public String getReaderIpAddress() {
		return readerIpAddress;
	}
	public String getReaderPingStatus() {
		return readerPingStatus;
	}
	
	public String getSentryBox() {
		return sentryBox;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setCameraConnectStatus(String cameraConnectStatus) {
		this.cameraConnectStatus = cameraConnectStatus;
	}
	public void setCameraIpAddress(String cameraIpAddress) {
		this.cameraIpAddress = cameraIpAddress;
	}
	public void setCameraPingStatus(String cameraPingStatus) {
		this.cameraPingStatus = cameraPingStatus;
	}
	public void setCameraType(String cameraType) {
		this.cameraType = cameraType;
	}
	public void setClientIpAddress(String clientIpAddress) {
		this.clientIpAddress = clientIpAddress;
	}
	public void setClientPingStatus(String clientPingStatus) {
		this.clientPingStatus = clientPingStatus;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public void setLedIpAddress(String ledIpAddress) {
		this.ledIpAddress = ledIpAddress;
	}
	public void setLedPingStatus(String ledPingStatus) {
		this.ledPingStatus = ledPingStatus;
	}
	public void setParkId(String parkId) {
		this.parkId = parkId;
	}
	public void setReaderIpAddress(String readerIpAddress) {
		this.readerIpAddress = readerIpAddress;
	}
	public void setReaderPingStatus(String readerPingStatus) {
		this.readerPingStatus = readerPingStatus;
	}
	
	public void setSentryBox(String sentryBox) {
		this.sentryBox = sentryBox;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
