/*
 * Plain data holder for a member's profile, grouping simple values with nested company, topic,
 * tag, company-membership and image objects.
 */
package com.zendenex.uniteapp.protocol;

import com.external.activeandroid.Model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Member extends Model {
    
    public Long id;
    
    public String mobile;
    
    public String name;

    public String headImage;

    public String gender;
    
    public AppCompany registeCompany;
    
    public String identity;
    
    public Integer experienceAllValue;

    public Date birthday;
        
    public Boolean isApproved;

    public Long goodMemberRanking;
    
    public Integer praise;
    
    public AppTopic lastTopic;
    
    /**
     * The list fields start as empty lists rather than null, so a member built without them can be
     * iterated directly.
     */
    public List<AppTag> tags = new ArrayList<AppTag>();

    public boolean userNameChanged;

    public List<AppMemberCompany> companys= new ArrayList<AppMemberCompany>();

    /**
     * isPraised defaults to false, while the other Boolean fields stay null until something sets
     * them.
     */
    public Boolean isPraised = false;
    
    public List<AppAppointImage> appointImages = new ArrayList<AppAppointImage>();
}
