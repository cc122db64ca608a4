package cn.drabevex.easyandroid.util.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.ToastUtils;

/**
 * 系统原生地图封装
 */
public class MapUtils{

    /*******************************************
     * 跳转指定地图并导航到经纬度坐标
     *******************************************/

    /**
     * 跳转到地图应用并查看或导航到目的地，优先跳转到谷歌，高德，腾讯，百度，提示没有地图应用
     * @param context 上下文
     * @param name 目的地名称
     * @param latitude 目的地纬度
     * @param longitude 目的地经度
     * @param travels 导航方式，0:驾车,1:公交,2:步行,3:骑行
     */
    public static void goToMapApp(Context context, String name, double latitude, double longitude, int travels){
        try{
            // The apps are checked in a fixed order and only the first one installed is opened.
            if(AppUtils.hasInstall(context, "com.google.android.apps.maps")){
                goToGoogleMapApp(context, name, latitude, longitude, travels);
            }else if(AppUtils.hasInstall(context, "com.autonavi.minimap")){
                goToAutonaviMapApp(context, name, latitude, longitude, travels);
            }else if(AppUtils.hasInstall(context, "com.tencent.map")){
                gotoTencentMapApp(context, name, latitude, longitude, travels);
            }else if(AppUtils.hasInstall(context, "com.baidu.BaiduMap")){
                goToBaiduMapApp(context, name, latitude, longitude, travels);
            }else{
                ToastUtils.show(context, R.string.tips_no_map_app);
            }
        }catch(Exception e){
            // The installed app could not take the link, so no map app is usable.
            ToastUtils.show(context, R.string.tips_no_map_app);
        }
    }

    /**
     * 跳转谷歌地图并查看或导航到目的地
     * @param context 上下文
     * @param name 目的地名称
     * @param latitude 目的地纬度
     * @param longitude 目的地经度
     * @param travels 导航方式，0:驾车,1:公交,2:步行,3:骑行
     */
    public static void goToGoogleMapApp(Context context, String name, double latitude, double longitude, int travels){
        // Transit (1) and any other value leave "mode=" empty.
        String extra = "mode=";
        if(travels == 0) extra += "d";
        if(travels == 2) extra += "w";
        if(travels == 3) extra += "b";
        // The name is not used. Coordinates are passed unchanged, with no datum conversion.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&" + extra));
        context.startActivity(intent);
    }

    /**
     * 跳转高德地图并查看或导航到目的地
     * @param context 上下文
     * @param name 目的地名称
     * @param latitude 目的地纬度
     * @param longitude 目的地经度
     * @param travels 导航方式，0:驾车,1:公交,2:步行,3:骑行
     */
    public static void goToAutonaviMapApp(Context context, String name, double latitude, double longitude, int travels){
        // The name and the coordinates are concatenated without URL encoding, so characters such
        // as & or spaces in the name can break the query. travels is passed through as the numeric
        // t value.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?dname=" + name + "&dlat=" + latitude + "&dlon=" + longitude + "&t=" + travels));
        context.startActivity(intent);
    }

    /**
     * 跳转腾讯地图并查看或导航到目的地
     * @param context 上下文
     * @param name 目的地名称
     * @param latitude 目的地纬度
     * @param longitude 目的地经度
     * @param travels 导航方式，0:驾车,1:公交,2:步行,3:骑行
     */
    public static void gotoTencentMapApp(Context context, String name, double latitude, double longitude, int travels){
        // A value outside 0..3 leaves "type=" empty.
        String extra = "type=";
        if(travels == 0) extra += "drive";
        if(travels == 1) extra += "bus";
        if(travels == 2) extra += "walk";
        if(travels == 3) extra += "bike";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?to=" + name + "&tocoord=" + latitude + "," + longitude + "&" + extra));
        context.startActivity(intent);
    }

    /**
     * 跳转百度地图并查看或导航到目的地
     * @param context 上下文
     * @param name 目的地名称
     * @param latitude 目的地纬度
     * @param longitude 目的地经度
     * @param travels 导航方式，0:驾车,1:公交,2:步行,3:骑行
     */
    public static void goToBaiduMapApp(Context context, String name, double latitude, double longitude, int travels){
        String extra = "mode=";
        // A value outside 0..3 leaves "mode=" empty.
        if(travels == 0) extra += "driving";
        if(travels == 1) extra += "transit";
        if(travels == 2) extra += "walking";
        if(travels == 3) extra += "riding";
        // The input is treated as GCJ-02 and converted to BD-09 before it is passed to Baidu; the
        // name is not used.
        double[] bd09Data = gcj02ToBd09(latitude, longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=" + bd09Data[0] + "," + bd09Data[1] + "&" + extra));
        context.startActivity(intent);
    }

    /**
     * GCJ02坐标转换为BD09坐标
     * @return {纬度, 经度}
     */
    private static double[] gcj02ToBd09(double latitude, double longitude){
        double x = longitude, y = latitude;
        // This is an offset in polar form: the radius gets a small sine term in latitude, and the
        // angle gets a cosine term in longitude.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        // A constant shift of 0.0065 in longitude and 0.006 in latitude finishes the conversion.
        // The result is ordered latitude first.
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lng};
    }
}
