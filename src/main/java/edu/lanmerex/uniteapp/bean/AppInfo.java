/*
 * Describes an installable app through public string fields, plus a helper that picks one package
 * name out of a comma-separated list.
 */
package edu.lanmerex.uniteapp.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppInfo
{
    public String packageName;             //包名
    public String apkUrl;                 //下载地址
    public String androidActivityName;
    public String androidParams;
    public String appId;                 //应用标识
    public String versionName;           //版本名
    public String appName;               //应用名称

    public String getShortPackageName()
    {
        String sPackageName = null;
        if(packageName != null)
        {
            
            // Returns the last comma-separated part, or null when packageName is null. Example:
            // "a.b,c.d" gives "c.d", a name with no comma comes back whole, and split drops
            // trailing empty parts, so "a.b," gives "a.b".
            List<String> aList = new ArrayList<String>(Arrays.asList(packageName.split(",")));
            sPackageName =  aList.get(aList.size() - 1);
        }

        return sPackageName;
    }
}
