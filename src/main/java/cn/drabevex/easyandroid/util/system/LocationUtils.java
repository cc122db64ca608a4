/*
 * Wraps the platform LocationManager in static helpers that look it up from the passed Context on
 * every call and keep no state of their own. The plain read methods return a cached fix at once.
 * The listener overloads register with at most one provider and then push that provider's cached
 * fix to the listener immediately. Those registrations stay active until removeUpdates is called
 * with the same listener. The enable checks decide which provider getLocation uses, and
 * calculateLineDistance is pure math on coordinates with no platform calls.
 */
package cn.drabevex.easyandroid.util.system;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import cn.drabevex.easyandroid.easypermission.EasyPermission;

import java.util.List;

/**
 * Android 位置管理封装
 */
public class LocationUtils{

    /**
     * 获得最近已知的定位
     * @param context 上下文
     * @return 定位实体类
     */
    @Nullable
    @SuppressLint("MissingPermission")
    public static Location getLastKnownLocation(Context context){
        // A null context yields null before any service lookup. Otherwise providers are tried in
        // the fixed order GPS, network, passive, and the first acceptable fix wins.
        if(context == null) return null;
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // No permission check is made here, unlike getGPSLocation, so the caller must already hold
        // location permission.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // A fix counts only if both latitude and longitude are non-zero, so a GPS fix at exactly
        // latitude 0 is passed over and the network provider is asked instead.
        if(location != null && location.getLatitude() != 0d && location.getLongitude() != 0d){
            return location;
        }else{
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if(location != null && location.getLatitude() != 0d && location.getLongitude() != 0d){
                return location;
            }else{
                // The passive result is returned unchecked: it may be null or carry zero
                // coordinates, so callers still need their own null check.
                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                return location;
            }
        }
    }

    /**
     * 打开位置设置
     * @param context 上下文
     */
    public static void openLocationSetting(Context context){
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as an
        // application context. The context must not be null.
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 取消注册的 LocationListener
     * @param context 上下文
     * @param locationListener 定位回调
     */
    public static void removeUpdates(Context context, LocationListener locationListener){
        // A null context is ignored. The listener must be the same instance passed to a
        // getLocation, getGPSLocation or getNetworkLocation overload for its updates to stop.
        if(context == null) return;
        ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    /*******************************************
     * 获取定位服务
     *******************************************/

    /**
     * 检查设备定位服务是否可用
     * @param context 上下文
     * @return true可用，false不可用
     */
    public static boolean isLocationEnable(Context context){
        // True when either the GPS or the network provider is switched on. It is false for a null
        // context, since both checks return false then.
        return isGPSLocationEnable(context) || isNetworkLocationEnable(context);
    }

    /**
     * 获取手机当前位置信息
     * @param context 上下文
     * @return 位置信息
     */
    @Nullable
    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public static Location getLocation(Context context){
        // The choice depends only on which provider is enabled, not on whether it has a cached
        // fix. With GPS enabled but no GPS fix yet, the result is null and the network provider is
        // never asked.
        if(isGPSLocationEnable(context)){
            return getGPSLocation(context);
        }else if(isNetworkLocationEnable(context)){
            return getNetworkLocation(context);
        }
        return null;
    }

    /**
     * 获取手机当前位置信息
     * @param context 上下文
     * @param minTime 回调最小时间，毫秒
     * @param minDistance 回调最小距离，米
     * @param locationListener 定位回调
     */
    public static void getLocation(Context context, long minTime, float minDistance, LocationListener locationListener){
        // Registers the listener with GPS if it is enabled, else with the network provider. If
        // neither is enabled nothing is registered and the listener is never called.
        if(isGPSLocationEnable(context)){
            getGPSLocation(context, minTime, minDistance, locationListener);
        }else if(isNetworkLocationEnable(context)){
            getNetworkLocation(context, minTime, minDistance, locationListener);
        }
    }

    /*******************************************
     * GPSLocationProvider 获取定位服务
     *******************************************/

    /**
     * 检查设备是否支持GPS定位服务
     * @param context 上下文
     * @return true支持，false不支持
     */
    public static boolean hasGPSLocationProvider(Context context){
        // Reports whether the device has a GPS provider at all, whether or not the user has it
        // turned on; isGPSLocationEnable covers the switch.
        if(context == null) return false;
        List<String> providers = ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).getAllProviders();
        if(providers == null || !providers.contains(LocationManager.GPS_PROVIDER)) return false;
        return true;
    }

    /**
     * 检查设备GPS定位服务是否可用
     * @param context 上下文
     * @return true可用，false不可用
     */
    public static boolean isGPSLocationEnable(Context context){
        // Reflects the user-controlled switch for the GPS provider; a null context counts as
        // disabled.
        if(context == null) return false;
        return ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 获取GPS手机当前位置信息
     * @param context 上下文
     * @return 位置信息
     */
    @SuppressLint("MissingPermission")
    @Nullable
    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public static Location getGPSLocation(Context context){
        if(context == null) return null;
        // Both permissions go to one hasPermissions call here, while the network variants accept
        // either permission through two separate calls. When the check fails the result is null,
        // just as when no fix is cached.
        if(!EasyPermission.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) return null;
        return ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /**
     * 获取GPS手机当前位置信息
     * @param context 上下文
     * @param minTime 回调最小时间，毫秒
     * @param minDistance 回调最小距离，米
     * @param locationListener 定位回调
     */
    @SuppressLint("MissingPermission")
    public static void getGPSLocation(Context context, long minTime, float minDistance, LocationListener locationListener){
        if(context == null) return;
        if(!EasyPermission.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) return;
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // Without a Looper argument, updates are delivered on the calling thread's Looper, so this
        // must run on a thread that has one, such as the main thread.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener);
        // The cached fix is handed to the listener synchronously right after registration, so it
        // may be older than minTime allows and arrives before any live update. The null check only
        // guards this immediate call.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if(locationListener != null && location != null){
            locationListener.onLocationChanged(location);
        }
    }

    /*******************************************
     * NetworkLocationProvider 获取定位服务
     *******************************************/

    /**
     * 检查设备是否支持网络定位服务
     * @param context 上下文
     * @return true支持，false不支持
     */
    public static boolean hasNetworkLocationProvider(Context context){
        if(context == null) return false;
        List<String> providers = ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).getAllProviders();
        if(providers == null || !providers.contains(LocationManager.NETWORK_PROVIDER)) return false;
        return true;
    }

    /**
     * 检查设备网络定位服务是否可用
     * @param context 上下文
     * @return true可用，false不可用
     */
    public static boolean isNetworkLocationEnable(Context context){
        if(context == null) return false;
        return ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 获取网络手机当前位置信息
     * @param context 上下文
     * @return 位置信息
     */
    @SuppressLint("MissingPermission")
    @Nullable
    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public static Location getNetworkLocation(Context context){
        // Follows the same flow as getGPSLocation but against the network provider, with a null
        // context returning null first.
        if(context == null) return null;
        // Either permission is enough for the network provider.
        if(!EasyPermission.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION) && !EasyPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) return null;
        return ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 获取网络手机当前位置信息
     * @param context 上下文
     * @param minTime 回调最小时间，毫秒
     * @param minDistance 回调最小距离，米
     * @param locationListener 定位回调
     */
    @SuppressLint("MissingPermission")
    public static void getNetworkLocation(Context context, long minTime, float minDistance, LocationListener locationListener){
        if(context == null) return;
        if(!EasyPermission.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION) && !EasyPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) return;
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // The listener stays registered for network updates until removeUpdates, and the cached
        // network fix is delivered to it straight after, as in getGPSLocation.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, locationListener);
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if(locationListener != null && location != null){
            locationListener.onLocationChanged(location);
        }
    }

    /**
     * 根据经纬度获计算直线距离，单位米
     * @param latitude1 纬度1
     * @param longitude1 经度1
     * @param latitude2 纬度2
     * @param longitude2 经度2
     * @return 距离，单位米
     */
    public static double calculateLineDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        // An empty unit string is not "km", so the result is in metres.
        return calculateLineDistance(latitude1, longitude1, latitude2, longitude2, "");
    }

    /**
     * 根据经纬度获计算直线距离
     * @param latitude1 纬度1
     * @param longitude1 经度1
     * @param latitude2 纬度2
     * @param longitude2 经度2
     * @param units 单位 km代表千米，其他米
     * @return 距离，出错时返回0
     */
    public static double calculateLineDistance(double latitude1, double longitude1, double latitude2, double longitude2, String units) {
        // All four angles are scaled by the same factor before reaching Math.cos and Math.sin,
        // which take radians.
        double radLng1 = longitude1 * 0.01745329251994329;
        double radLat1 = latitude1 * 0.01745329251994329;
        double radLng2 = longitude2 * 0.01745329251994329;
        double radLat2 = latitude2 * 0.01745329251994329;
        // Starts at 0 and the catch also resets to 0, so a 0 return means either identical points
        // or a failure inside the block.
        double distance = 0d;
        try{
            // 两点在单位球面上的直角坐标之差
            double x = Math.cos(radLng1) * Math.cos(radLat1) - Math.cos(radLng2) * Math.cos(radLat2);
            double y = Math.cos(radLat1) * Math.sin(radLng1) - Math.cos(radLat2) * Math.sin(radLng2);
            double z = Math.sin(radLat1) - Math.sin(radLat2);
            // Each point becomes a unit vector, and this is the straight chord between the two. It
            // ranges from 0 for the same point to 2 for opposite points.
            distance = Math.sqrt(x * x + y * y + z * z);
            // 1.27420015798544E07 为地球平均直径，单位米
            if("km".equalsIgnoreCase(units)){
                // asin(chord / 2) is half the central angle, so multiplying by the diameter gives
                // the arc length along the surface. For example, opposite points give chord 2, so
                // asin(1) = π/2 and the distance is π/2 × diameter, half a great circle. The km
                // branch only divides by 1000; unit matching ignores case, and null counts as
                // metres.
                distance = Math.asin(distance / 2d) * 1.27420015798544E07 / 1000d;
            }else{
                distance = Math.asin(distance / 2d) * 1.27420015798544E07;
            }
        }catch(Throwable e){
            e.printStackTrace();
            distance = 0d;
        }
        return distance;
    }
}
