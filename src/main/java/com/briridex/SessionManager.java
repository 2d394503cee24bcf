/*
 * Keeps the app's session values (a token, operator and country details, send and minimum values,
 * and one status string per service category) as string entries in a single SharedPreferences
 * file, and reads them back. The constructor opens the file and keeps one editor. Each setter puts
 * one key and commits it at once, and each getter reads that key, returning null until it has been
 * set. A setter and its getter are linked only by the shared key constant, so a value is visible
 * only through the getter that uses the same constant.
 */
package com.briridex;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    /**
     * Opened once in the constructor; every getter reads through this instance.
     */
    SharedPreferences pref;
    /**
     * One editor shared by all setters; since each setter commits right after its single put, no
     * edit is left pending between calls.
     */
    SharedPreferences.Editor editor;
    Context _context;

    /**
     * Zero is the value of Context.MODE_PRIVATE, so only this app can open the file.
     */
    int PRIVATE_MODE = 0;
    /**
     * File name of the store; changing it opens a new, empty file and earlier values are no longer
     * read.
     */
    private static final String PREF_NAME = "AndroidHivePref";
    /**
     * Each key names one stored entry; changing a key's text leaves values saved under the old
     * text unreachable.
     */
    private static final String TOKEN = "token";
    private static final String MOBILE = "mobile";
    private static final String OPERATOR = "operator";
    private static final String COUNTRY = "country";
    private static final String DISPLAYTEXT = "display_text";
    private static final String PROVIDERCODE = "provider_code";
    private static final String SENDVALUE = "send_value";
    private static final String MINVALUE = "min_value";
    /**
     * Status keys for the service categories; the values are free strings and this class does not
     * check them.
     */
    private static final String INDIANRECHARGE="indian_recharge";
    private static final String DATACARD="data_cards";
    private static final String CALLINGCARD="calling_cards";
    private static final String RECHARGECARD="recharge_cards";
    private static final String ENTCARD="entertainment_cards";
    private static final String DTH="dth";
    private static final String ELECTRICITY="electricity";
    private static final String MOBILETRANSFER="mobile_transfer";
    private static final String LANDLINE="landline";
    private static final String INTRNATIONALRECHARGE="international_recharges";


    /**
     * Android returns the same SharedPreferences object for the same file name within a process,
     * so separate SessionManager instances see each other's writes.
     */
    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    public void setToken(String token){
        editor.putString(TOKEN, token);
        // commit() writes on the calling thread and returns only after the write, so a getter
        // called next sees the new value.
        editor.commit();
    }

    public String getToken(){
        // Passing null to setToken removes the key through putString, so this getter returns null
        // again.
        return pref.getString(TOKEN, null);
    }

    public void setOperatorMob(String val){
        editor.putString(MOBILE, val);
        editor.commit();
    }

    public String getOperatorMob(){
        return pref.getString(MOBILE, null);
    }

    public void setOperatorName(String val){
        editor.putString(OPERATOR, val);
        editor.commit();
    }

    public String getOperatorName(){
        return pref.getString(OPERATOR, null);
    }

    public void setCountry(String val){
        editor.putString(COUNTRY, val);
        editor.commit();
    }

    public String getCountry(){
        return pref.getString(COUNTRY, null);
    }

    public void setDisplaytext(String val){
        editor.putString(DISPLAYTEXT, val);
        editor.commit();
    }

    public String getDisplayText(){
        return pref.getString(DISPLAYTEXT, null);
    }

    public void setProviderCode(String val){
        editor.putString(PROVIDERCODE, val);
        editor.commit();
    }

    public String getProviderCode(){
        return pref.getString(PROVIDERCODE, null);
    }

    public void setSendValue(String val){
        editor.putString(SENDVALUE, val);
        editor.commit();
    }

    public String getSendValue(){
        return pref.getString(SENDVALUE, null);
    }

    public void setMinValue(String val){
        editor.putString(MINVALUE, val);
        editor.commit();
    }

    public String getMinValue(){
        return pref.getString(MINVALUE, null);
    }

    public void setIndianrechargeStatus(String val){
        editor.putString(INDIANRECHARGE, val);
        editor.commit();
    }

    public String getIndianrechargeStatus(){
        return pref.getString(INDIANRECHARGE, null);
    }
    public void setDatacardStatus(String val){
        editor.putString(DATACARD, val);
        editor.commit();
    }

    public String getDatacardStatus(){
        return pref.getString(DATACARD, null);
    }

    public void setCallingcardStatus(String val){
        editor.putString(CALLINGCARD, val);
        editor.commit();
    }

    public String getCallingcardStatus(){
        return pref.getString(CALLINGCARD, null);
    }

    public void setRechargecardStatus(String val){
        editor.putString(RECHARGECARD, val);
        editor.commit();
    }

    public String getRechargecardStatus(){
        return pref.getString(RECHARGECARD, null);
    }

    public void setEntcardStatus(String val){
        editor.putString(ENTCARD, val);
        editor.commit();
    }

    /**
     * Reads the entry written by setEntcardStatus, which uses the same ENTCARD key.
     */
    public String getEntcard(){
        return pref.getString(ENTCARD, null);
    }

    public void setDthStatus(String val){
        editor.putString(DTH, val);
        editor.commit();
    }

    public String getDthStatus(){
        return pref.getString(DTH, null);
    }

    public void setElectricityStatus(String val){
        editor.putString(ELECTRICITY, val);
        editor.commit();
    }

    public String getElectricityStatus(){
        return pref.getString(ELECTRICITY, null);
    }

    public void setMobiletransferStatus(String val){
        editor.putString(MOBILETRANSFER, val);
        editor.commit();
    }

    public String getMobiletransferStatus(){
        return pref.getString(MOBILETRANSFER, null);
    }

    public void setLandlineStatus(String val){
        editor.putString(LANDLINE, val);
        editor.commit();
    }

    public String getLandlineStatus(){
        return pref.getString(LANDLINE, null);
    }

    public void setIntrnationalrechargeStatus(String val){
        editor.putString(INTRNATIONALRECHARGE, val);
        // Same put-then-commit pattern as the other setters; the value is stored as given, with no
        // check.
        editor.commit();
    }

    public String getIntrnationalrechargeStatus(){
        // Returns null when setIntrnationalrechargeStatus has never run on this install.
        return pref.getString(INTRNATIONALRECHARGE, null);
    }

}
