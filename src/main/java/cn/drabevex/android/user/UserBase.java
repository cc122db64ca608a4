package cn.drabevex.android.user;

/**
 * The signed-in user as the server sends it in the "data" of a login reply.
 */
public class UserBase {
    /**
     * This class is also the JSON kept on the device by UserBaseUtils.setCurUser. Renaming a field
     * leaves it empty in the kept user until the next login writes it again.
     */
    private String userId;
    private String phone;
    /**
     * "1" when the account has a login password.
     */
    private String lpwd;
    private String avatar;
    private String nickName;
    /**
     * 0 ordinary user; 10 and up VIP; 21 VIP for ever.
     */
    private int vipType;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String vipExpireAt;
    private String redMoney;
    private String redBean;

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getLpwd() {
        return lpwd;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public int getVipType() {
        return vipType;
    }

    public String getVipExpireAt() {
        return vipExpireAt;
    }

    public String getRedMoney() {
        return redMoney;
    }

    public String getRedBean() {
        return redBean;
    }
}
