/*
 * Plain record of one login channel (ids and name, push keys, company contact fields, payment
 * account ids, a selection flag, expiry and timestamps, domain addresses, logo path and SMS
 * template id), which MyApp.loadChannelBean reads back from the FinalDb table for this class,
 * keeping only the first row.
 */
package com.dranonia.property.bean;

public class LoginChannelBean {

    /**
     * id and channelId are held separately, and nothing here ties one to the other or requires
     * either to be set.
     */
    private String id;
    private String channelId;
    private String name;


    /**
     * Both push keys are stored and handed back exactly as given; the bean never derives, trims or
     * checks them.
     */
    private String jgAppKey; //极光APP KEY
    private String jgMasterSecret; //极光签名Master key

    /**
     * The four company fields are independent strings with no format rules, so a phone number or
     * address is kept exactly as supplied.
     */
    private String companyName;
    private String companyPhone;
    private String companyManager;
    private String companyAddress;

    private String alipayAccountId;
    private String weixinAccountId;

    /**
     * Follows the boolean bean naming with isChecked and setChecked, and starts as false on a new
     * instance.
     */
    private boolean checked; //是否被选中
    /**
     * expiryDate, createTime and updateTime are longs that default to 0. This class fixes no unit
     * for them and does no date conversion.
     */
    private long expiryDate;

    private String checkEmail;
    private long createTime;
    private long updateTime;

    /**
     * The domain addresses and logoImgPath are kept apart, and nothing here joins a domain with a
     * path into a full address.
     */
    private String dataDomainAddress;
    private String imgDomainAddress;
    private String logoImgPath;
    private String smsTemplateId;

    public String getAlipayAccountId() {
        return alipayAccountId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCheckEmail() {
        return checkEmail;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyManager() {
        return companyManager;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDataDomainAddress() {
        return dataDomainAddress;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public String getId() {
        return id;
    }

    public String getImgDomainAddress() {
        return imgDomainAddress;
    }

    public String getJgAppKey() {
        return jgAppKey;
    }

    public String getJgMasterSecret() {
        return jgMasterSecret;
    }

    public String getLogoImgPath() {
        return logoImgPath;
    }

    public String getName() {
        return name;
    }

    public String getSmsTemplateId() {
        return smsTemplateId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getWeixinAccountId() {
        return weixinAccountId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAlipayAccountId(String alipayAccountId) {
        this.alipayAccountId = alipayAccountId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCheckEmail(String checkEmail) {
        this.checkEmail = checkEmail;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setCompanyManager(String companyManager) {
        this.companyManager = companyManager;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDataDomainAddress(String dataDomainAddress) {
        this.dataDomainAddress = dataDomainAddress;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgDomainAddress(String imgDomainAddress) {
        this.imgDomainAddress = imgDomainAddress;
    }

    public void setJgAppKey(String jgAppKey) {
        this.jgAppKey = jgAppKey;
    }

    public void setJgMasterSecret(String jgMasterSecret) {
        this.jgMasterSecret = jgMasterSecret;
    }

    public void setLogoImgPath(String logoImgPath) {
        this.logoImgPath = logoImgPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSmsTemplateId(String smsTemplateId) {
        this.smsTemplateId = smsTemplateId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setWeixinAccountId(String weixinAccountId) {
        this.weixinAccountId = weixinAccountId;
    }
}
