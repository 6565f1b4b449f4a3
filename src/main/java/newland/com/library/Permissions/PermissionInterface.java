package newland.com.library.Permissions;

/**
 * 当前类注释:运行时权限动态申请
 *
 */

public interface PermissionInterface {

    /**
     * 请求码
     * requestCode
     *
     * @return
     */
    int getPermissionsRequestCode();

    /**
     * 需要获取的权限列表
     * permission
     *
     * @return
     */
    String[] getPermissions();


    /**
     * @return void
     * @Title: requestPermissionsSuccess
     * @Description: 请求权限成功时执行的操作
     */
    void requestPermissionsSuccess();

    /**
     * @return void
     * @Title: requestPermissionsFail
     * @Description: 请求权限失败是执行的操作
     */
    void requestPermissionsFail();
}
