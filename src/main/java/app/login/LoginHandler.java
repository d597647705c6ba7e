package app.login;

/**
 * Callback surface for the login flow; the token is only stored and read through the implementer.
 */
public interface LoginHandler {

    /**
     * 登录结果回调
     * @param type LoginType
     * @param leftDays : 用户剩余天数，默认为-1
     */
    public void loginResult(int type, String app, String param, String pcSocketId, int leftDays);
    /**
     * 切换登录类型
     * @param name  账号
     */
    public void changeLoginType(int type, String name);
    /**
     * 发送验证码
     * @param name  账号
     */
    public void sendVerifyCode(String name);



    // 获取账号
    public String getAccount();
    // 获取Token
    public String getToken();
    // 设置Token
    public void setToken(String token);

}
