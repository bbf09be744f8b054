/*
 * Carries what is needed to open one app entry: its id and type, launch URLs, a startup parameter,
 * the Android package name and install URL, contact details, a flag limiting access to the school
 * network, and advert fields (app id, slot id, position, display time, reading task id). Every
 * field has a plain getter and setter with no checks. Any value is stored as given, including null
 * for the String, Integer and Long fields.
 */
package edu.lanmerex.uniteapp.model;

public class LgOpenApp {
    private String id;
    /**
     * Boxed Integer, so it stays null until set, unlike the primitive int fields, which default to
     * 0.
     */
    private Integer appType;

    private String url;
    private String oneFlowUrl;
    private int nav; // 启动参数
    private String appName;

    private String androidPackName;

    private String androidInstallUrl;
    private String contact;
    private String contactPhone;
    private String contactGh;
    /**
     * Defaults to false when never set.
     */
    private boolean onlySchoolNet;//是否只能校内网访问

    private String advAppId;//广告应用ID
    private String advPosId;//广告位ID
    /**
     * Primitive int, so an unset position reads as 0.
     */
    private int advPosition;//广告位置
    private int advShowTime;//广告的显示时间
    /**
     * Boxed Long, so null means no reading task has been set.
     */
    private Long taskId;//广告的阅读任务ID
    
    
	public String getContactGh() {
		return contactGh;
	}

	public void setContactGh(String contactGh) {
		this.contactGh = contactGh;
	}

	public String getOneFlowUrl() {
		return oneFlowUrl;
	}

	public void setOneFlowUrl(String oneFlowUrl) {
		this.oneFlowUrl = oneFlowUrl;
	}

	public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAndroidPackName() {
        return androidPackName;
    }

    public void setAndroidPackName(String androidPackName) {
        this.androidPackName = androidPackName;
    }

    public String getAndroidInstallUrl() {
        return androidInstallUrl;
    }

    public void setAndroidInstallUrl(String androidInstallUrl) {
        this.androidInstallUrl = androidInstallUrl;
    }

    public boolean isOnlySchoolNet() {
        return onlySchoolNet;
    }

    public void setOnlySchoolNet(boolean onlySchoolNet) {
        this.onlySchoolNet = onlySchoolNet;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNav() {
        return nav;
    }

    public void setNav(int nav) {
        this.nav = nav;
    }

	public String getAdvAppId() {
		return advAppId;
	}

	public void setAdvAppId(String advAppId) {
		this.advAppId = advAppId;
	}

	public String getAdvPosId() {
		return advPosId;
	}

	public void setAdvPosId(String advPosId) {
		this.advPosId = advPosId;
	}

	public int getAdvPosition() {
		return advPosition;
	}

	public void setAdvPosition(int advPosition) {
		this.advPosition = advPosition;
	}

	public int getAdvShowTime() {
		return advShowTime;
	}

	public void setAdvShowTime(int advShowTime) {
		this.advShowTime = advShowTime;
	}

	public Long getTaskId() {
		return taskId;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

}
