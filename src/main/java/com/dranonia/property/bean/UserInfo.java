package com.dranonia.property.bean;

/**
 * Logged-in user, stored through FinalDb by LoginActivity; MyApp.loadUserInfo reads back the
 * first stored row.
 */
public class UserInfo {
	/**
	 * Only the first stored row is read back, so any rows stored after it are ignored.
	 */
	private String id;
	private String name;
	private String loginName;

	public String getId() {
		return id;
	}
	public String getLoginName() {
		return loginName;
	}
	public String getName() {
		return name;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public void setName(String name) {
		this.name = name;
	}
}
