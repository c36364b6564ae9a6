package cn.obdavio.sdk.wiiauth.net.bean.resquest;

/**
 * Description : 请求对象基类，子类字段名即为提交的 JSON 键名
 */
public class BaseBean {
}
