/*
 * Shared string keys for the HashMaps that the game passes to PlatformCore's role and pay hooks,
 * plus action names. DangleSdkTest shows how the Dangle channel reads them: role keys that were
 * not put arrive as empty strings, and extra arrives as null.
 */
package com.common.sdk.m.model.constant;

public class MsdkConstant {

    public static final String SUBMIT_ACTION_ROLE_CREATE = "roleCreate";
    public static final String SUBMIT_ACTION_SERVER_SELECT = "serverSelect";
    public static final String SUBMIT_ACTION_ROLE_ENTERGAME = "roleEnterGame";
    public static final String SUBMIT_ACTION_ROLE_UPLEVEL = "roleUpLevel";
    public static final String SUBMIT_ACTION_ROLE_CHANGENAME = "roleChangeName";

    public static final String SUBMIT_ROLE_ID = "roleId";
    public static final String SUBMIT_ROLE_NAME = "roleName";
    public static final String SUBMIT_ROLE_LEVEL = "roleLevel";
    public static final String SUBMIT_ROLE_VIP = "roleVip";
    public static final String SUBMIT_ROLE_BALANCE = "roleBalance";
    public static final String SUBMIT_ROLE_PARTYNAME = "rolePartyName";
    public static final String SUBMIT_ROLE_GENDER = "roleGender";
    public static final String SUBMIT_ROLE_FIGHTVALUE = "roleFightValue";
    public static final String SUBMIT_ROLE_PROFESSION = "roleProfession";
    public static final String SUBMIT_SERVER_ID = "serverId";
    public static final String SUBMIT_SERVER_NAME = "serverName";
    /**
     * Parsed as a number by the channel: in DangleSdkTest "1700000000" reaches it as
     * 1700000000000.
     */
    public static final String SUBMIT_TIME_CREATE = "timeCreate";
    public static final String SUBMIT_TIME_LEVELUP = "timeLevelUp";
    public static final String SUBMIT_EXTRA = "extra";

    /**
     * Must hold JSON text: if it does not, the pay fails with an empty message and no dialog
     * opens.
     */
    public static final String PAY_ORDER_CCH_DATA = "payOrderCchData";
}
