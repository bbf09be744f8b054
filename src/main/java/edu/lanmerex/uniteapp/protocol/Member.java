/*
 * Plain data holder for one member's profile as exchanged with the server, with public fields and
 * no behaviour.
 */
package edu.lanmerex.uniteapp.protocol;

import edu.external.activeandroid.Model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Wrapper fields such as id, praise and isApproved stay null until assigned, while userNameChanged
 * is a primitive and reads false; isPraised is preset to false.
 */
public class Member extends Model {

    /** 会员编号*/
    public Long id;

    /** 会员姓名*/
    public String name;

    /** 会员性别*/
    public String gender;

    /** 会员生日*/
    public Date birthday;

    /** 会员手机号*/
    public String mobile;

    /** 会员头像*/
    public String headImage;

    /** 会员证件号*/
    public String identity;

    /** 好学币个数*/
    public Integer experienceAllValue;

    /** 首选注册公司*/
    public AppCompany registeCompany;

    /** 好评数*/
    public Integer praise;

    /** 最好学员*/
    public Long goodMemberRanking;

    /** 认证状态*/
    public Boolean isApproved;

    /** 是否被当前用户点赞*/
    public Boolean isPraised = false;

    /** 用户名字是否修改过*/
    public boolean userNameChanged;

    /** 会员身份信息*/
    public List<AppAppointImage> appointImages = new ArrayList<AppAppointImage>();

    /** 预约标签ID*/
    public List<AppTag> tags = new ArrayList<AppTag>();

    /** 最后一次发表预约*/
    public AppTopic lastTopic;

    /**
     * Like appointImages and tags, this list starts empty, so a member whose lists were never
     * assigned can be looped over without a null check.
     */
    public List<AppMemberCompany> companys = new ArrayList<AppMemberCompany>();
}
