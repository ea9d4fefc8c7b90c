/*
 * Carries one group notification as plain fields, along with int constants for its message type,
 * the state of a join application, and its read and pinned flags. It is built in one of three
 * ways: the full constructor, the empty constructor followed by setters, or the Parcel constructor
 * used by CREATOR. writeToParcel and the Parcel constructor must handle the fields in the same
 * order and with the same types, or every later field is read from the wrong slot.
 */
package com.dravinix.up.greendao.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMessage implements Parcelable
{
    /**
     * 申请加入小组
     */
    public static final int TYPE_APPLY_GROUP = 1;
    /**
     * 推荐你一个朋友
     */
    public static final int TYPE_COMMEND_NOTE = 2;
    /**
     * 你的申请失败由于课程屏蔽
     */
    public static final int TYPE_MANAGER_COURSE = 3;
    /**
     * 加入小组申请/邀请通过结果
     */
    public static final int TYOE_GROUP_APPLY_RESULT = 11;
    /**
     * 待初审中
     */
    public static final int APPLY_STATUS_PENDING = 0;
    /**
     * 同意
     */
    public static final int APPLY_STATUS_AGREE = 1;
    /**
     * 拒绝
     */
    public static final int APPLY_STATUS_REFUSE = 2;
    /**
     * 失效
     */
    public static final int APPLY_STATUS_INVALIDATION = 3;
    /**
     * 忽略
     */
    public static final int APPLY_STATUS_IGNORE = 4;

    /**
     * 小组解散
     */
    public static final int TYPE_GROUP_DISSOLVE = 5;
    /**
     * 成员退出
     */
    public static final int TYPE_MEMEBER_QUITE = 6;
    /**
     * 成员被管理移除
     */
    public static final int TYPE_MEMEBER_REMOVE = 7;
    /**
     * 成员管理员被设置
     */
    public static final int TYPE_MANAGER_SET = 8;
    /**
     * 成员管理员被移除
     */
    public static final int TYPE_MANAGER_REMOVE = 9;
    /**
     * 小组转让
     */
    public static final int TYPE_GROUP_TRANSFER = 10;

    /**
     * 已读
     */
    public static final int READ_FINISH = 1;
    /**
     * 未读
     */
    public static final int READ_NO = 0;

    /**
     * 置顶
     */
    public static final int STICKY = 1;
    /**
     * 不置顶
     */
    public static final int STICKY_NO = 0;

    /**
     * Android reads this static field to rebuild instances from a Parcel; createFromParcel hands
     * the whole Parcel to the protected constructor, which reads it in write order.
     */
    public static final Creator<GroupMessage> CREATOR = new Creator<GroupMessage>()
    {
        @Override
        public GroupMessage createFromParcel(Parcel source)
        {
            return new GroupMessage(source);
        }

        @Override
        public GroupMessage[] newArray(int size)
        {
            // Returns an array of the requested size with every slot null; the framework fills it
            // afterwards.
            return new GroupMessage[size];
        }
    };
    /**
     * 自增ID
     */
    private Long id;
    /**
     * 消息ID
     */
    private String message_id;
    /**
     * 信息所属的小组ID
     */
    private String group_id;
    /**
     * 关联实体ID
     */
    private String entity_id;
    /**
     * 发送此消息的用户ID
     */
    private String send_by;
    /**
     * 消息类型
     */
    private int type;
    /**
     * 消息
     */
    private String message;
    /**
     * 消息创建的时间
     */
    private int create_at;
    /**
     * 这条消息对应的用户名
     */
    private String userName;
    /**
     * 这条消息对应的用户头像
     */
    private String userAvatar;
    /**
     * 这条消息对应的小组名
     */
    private String group_name;
    /**
     * 这条消息对应的课程信息(学校 年份 课程名 老师)
     */
    private String group_course;

    /**
     * 已读状态 0 未读 1 已读
     */
    private int isRead;
    /**
     * 是否置顶
     */
    private int isSticky;
    /**
     * 当前申请的状态 1 为同意
     * 0 待初审中
     */
    private int applyStatus;

    /**
     * The parameter order differs from the field declaration order: isRead comes before create_at.
     * Since isRead, create_at, isSticky and applyStatus are all int, swapped positional arguments
     * still compile, so check each position when calling this.
     */
    public GroupMessage(Long id, String message_id, String group_id,
            String entity_id, String send_by, int type, String message, int isRead,
            int create_at, String userName, String userAvatar, String group_name,
            String group_course, int isSticky, int applyStatus)
    {
        this.id = id;
        this.message_id = message_id;
        this.group_id = group_id;
        this.entity_id = entity_id;
        this.send_by = send_by;
        this.type = type;
        this.message = message;
        this.isRead = isRead;
        this.create_at = create_at;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.group_name = group_name;
        this.group_course = group_course;
        this.isSticky = isSticky;
        this.applyStatus = applyStatus;
    }

    /**
     * Leaves id and all Strings null and every int 0, which reads as READ_NO, STICKY_NO and
     * APPLY_STATUS_PENDING until the setters run.
     */
    public GroupMessage()
    {
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getMessage_id()
    {
        return message_id;
    }

    public void setMessage_id(String message_id)
    {
        this.message_id = message_id;
    }

    public String getGroup_id()
    {
        return group_id;
    }

    public void setGroup_id(String group_id)
    {
        this.group_id = group_id;
    }

    public String getEntity_id()
    {
        return entity_id;
    }

    public void setEntity_id(String entity_id)
    {
        this.entity_id = entity_id;
    }

    public String getSend_by()
    {
        return send_by;
    }

    public void setSend_by(String send_by)
    {
        this.send_by = send_by;
    }

    /**
     * Expected to be one of the TYPE_ constants; nothing here checks the value.
     */
    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * Holds READ_NO (0) or READ_FINISH (1); the setter accepts any int.
     */
    public int getIsRead()
    {
        return isRead;
    }

    public void setIsRead(int isRead)
    {
        this.isRead = isRead;
    }

    public int getCreate_at()
    {
        return create_at;
    }

    public void setCreate_at(int create_at)
    {
        this.create_at = create_at;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserAvatar()
    {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar)
    {
        this.userAvatar = userAvatar;
    }

    public String getGroup_name()
    {
        return group_name;
    }

    public void setGroup_name(String group_name)
    {
        this.group_name = group_name;
    }

    public String getGroup_course()
    {
        return group_course;
    }

    public void setGroup_course(String group_course)
    {
        this.group_course = group_course;
    }

    /**
     * Holds STICKY (1) or STICKY_NO (0); any other int is stored as given.
     */
    public int getIsSticky()
    {
        return isSticky;
    }

    public void setIsSticky(int isSticky)
    {
        this.isSticky = isSticky;
    }

    /**
     * Meant to hold one of the APPLY_STATUS_ values 0 to 4; the setter stores any int unchecked.
     */
    public int getApplyStatus()
    {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus)
    {
        this.applyStatus = applyStatus;
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * The write order, which is the constructor's parameter order, is the parcel format. Adding a
     * field means adding the matching write here and read below at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue records a type tag before the value, so a null id survives the round trip;
        // writeLong could not represent null.
        dest.writeValue(this.id);
        dest.writeString(this.message_id);
        dest.writeString(this.group_id);
        dest.writeString(this.entity_id);
        dest.writeString(this.send_by);
        dest.writeInt(this.type);
        dest.writeString(this.message);
        dest.writeInt(this.isRead);
        dest.writeInt(this.create_at);
        dest.writeString(this.userName);
        dest.writeString(this.userAvatar);
        dest.writeString(this.group_name);
        dest.writeString(this.group_course);
        dest.writeInt(this.isSticky);
        dest.writeInt(this.applyStatus);
    }

    /**
     * Reads each value in exactly the order writeToParcel wrote it; only CREATOR calls this.
     */
    protected GroupMessage(Parcel in)
    {
        // readValue returns null when a null was written, so the cast to Long keeps an unsaved id
        // as null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.message_id = in.readString();
        this.group_id = in.readString();
        this.entity_id = in.readString();
        this.send_by = in.readString();
        this.type = in.readInt();
        this.message = in.readString();
        this.isRead = in.readInt();
        this.create_at = in.readInt();
        this.userName = in.readString();
        this.userAvatar = in.readString();
        this.group_name = in.readString();
        this.group_course = in.readString();
        this.isSticky = in.readInt();
        this.applyStatus = in.readInt();
    }
}
