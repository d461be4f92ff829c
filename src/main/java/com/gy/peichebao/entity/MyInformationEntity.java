/*
 * Holds profile data as fifteen String properties, each with a getter and setter that store and
 * return the value unchanged, with no validation, trimming or defaults, so each property is null
 * until set. Personal and company details sit side by side, and the image-related properties are
 * kept as text paths.
 */
package com.gy.peichebao.entity;

/**
 * Unlike Car, it does not implement Serializable, so writing an instance with ObjectOutputStream
 * throws NotSerializableException.
 */
public class MyInformationEntity {
private String headiportraitPath;
/**
 * state, loginNum, score and isIdentification are all text, not numbers or booleans, so callers
 * must compare or parse them themselves.
 */
private String state;
private String loginNum;
private String score;
private String isIdentification;
private String name;
private String personIDnum;
/**
 * The Path fields hold image locations only as text; nothing here checks that the files exist or
 * that the strings are well formed.
 */
private String personIDcardPath;
private String companyPlace;
private String companyAddress;
private String companyContacts;
/**
 * Stored separately from companyContacts, and the setters keep no link between the two.
 */
private String companyContactsNum;
private String companyOrganizationPath;
private String companyBusinesslicensePath;
private String companyRevenuePath;
public String getHeadiportraitPath() {
	return headiportraitPath;
}
/**
 * Like every setter here, it accepts null and any string and stores it as given.
 */
public void setHeadiportraitPath(String headiportraitPath) {
	this.headiportraitPath = headiportraitPath;
}
public String getState() {
	return state;
}
public void setState(String state) {
	this.state = state;
}
public String getLoginNum() {
	return loginNum;
}
public void setLoginNum(String loginNum) {
	this.loginNum = loginNum;
}
public String getScore() {
	return score;
}
public void setScore(String score) {
	this.score = score;
}
public String getIsIdentification() {
	return isIdentification;
}
public void setIsIdentification(String isIdentification) {
	this.isIdentification = isIdentification;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public String getPersonIDnum() {
	return personIDnum;
}
public void setPersonIDnum(String personIDnum) {
	this.personIDnum = personIDnum;
}
public String getPersonIDcardPath() {
	return personIDcardPath;
}
public void setPersonIDcardPath(String personIDcardPath) {
	this.personIDcardPath = personIDcardPath;
}
public String getCompanyPlace() {
	return companyPlace;
}
public void setCompanyPlace(String companyPlace) {
	this.companyPlace = companyPlace;
}
public String getCompanyAddress() {
	return companyAddress;
}
public void setCompanyAddress(String companyAddress) {
	this.companyAddress = companyAddress;
}
public String getCompanyContacts() {
	return companyContacts;
}
public void setCompanyContacts(String companyContacts) {
	this.companyContacts = companyContacts;
}
public String getCompanyContactsNum() {
	return companyContactsNum;
}
public void setCompanyContactsNum(String companyContactsNum) {
	this.companyContactsNum = companyContactsNum;
}
public String getCompanyOrganizationPath() {
	return companyOrganizationPath;
}
public void setCompanyOrganizationPath(String companyOrganizationPath) {
	this.companyOrganizationPath = companyOrganizationPath;
}
public String getCompanyBusinesslicensePath() {
	return companyBusinesslicensePath;
}
public void setCompanyBusinesslicensePath(String companyBusinesslicensePath) {
	this.companyBusinesslicensePath = companyBusinesslicensePath;
}
public String getCompanyRevenuePath() {
	return companyRevenuePath;
}
public void setCompanyRevenuePath(String companyRevenuePath) {
	// No copy or conversion; the same String reference is kept.
	this.companyRevenuePath = companyRevenuePath;
}

}
